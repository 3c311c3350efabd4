/*
 * The Request holds a tempo and an ignoreLimits flag that defaults to false; the Response carries
 * only a tempo.
 */
package com.talrizo.compas.engine.events

sealed class TempoChangedEvent {

  data class Request(
    val tempo: Double,
    val ignoreLimits: Boolean = false
  )

  data class Response(val tempo: Double)
}
