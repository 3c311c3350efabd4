/*
 * The Request holds a string-named channel, a volume, and a lock flag that defaults to false; the
 * Response wraps that Request.
 */
package com.talrizo.compas.engine.events

sealed class ChannelVolumeChangedEvent {
  class Request(
    val channel: String,
    val volume: Float,
    val lock: Boolean = false
  )

  class Response(val request: Request)
}
