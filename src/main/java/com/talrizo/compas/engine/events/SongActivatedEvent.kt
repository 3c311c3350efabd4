/*
 * The Request holds a song and a start position that defaults to 0; the Response wraps that
 * Request.
 */
package com.talrizo.compas.engine.events

import com.talrizo.compas.engine.domain.SongDO

sealed class SongActivatedEvent {
  class Request(
    val song: SongDO,
    val startPosition: Int = 0
  )

  class Response(val request: Request)
}
