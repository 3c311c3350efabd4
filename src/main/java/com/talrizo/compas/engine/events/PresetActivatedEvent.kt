/*
 * The Request holds a preset and defaults to sourceId -1, mode RESET and an empty temporary
 * pattern list; the Response wraps the Request, and each Mode carries a fixed integer: 0, 1 or 2.
 */
package com.talrizo.compas.engine.events

import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PresetDO

sealed class PresetActivatedEvent {

  class Request(val preset: PresetDO,
                val sourceId: Int = -1,
                val mode: Mode = Mode.RESET,
                val tempPatterns: List<PatternDO> = listOf()
  )

  class Response(val request: Request)

  enum class Mode(val value: Int) {
    RESET(0),
    OVERWRITE(1),
    APPEND(2)
  }
}
