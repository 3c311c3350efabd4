/*
 * The Request names a song loop element, and the Response wraps that Request and tags it as either
 * PENDING or PLAYING.
 */
package com.talrizo.compas.engine.events

import com.talrizo.compas.engine.domain.SongLoopElementDO

sealed class SongElementActivatedEvent {

  class Request(val element: SongLoopElementDO)

  class Response(val request: Request,
                 val type: Type
  )

  enum class Type {
    PENDING,
    PLAYING
  }
}
