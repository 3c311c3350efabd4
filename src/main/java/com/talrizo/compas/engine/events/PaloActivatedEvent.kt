/*
 * The Request names a palo, with the stopPlayer and setDefaultTempo flags both defaulting to true;
 * the Response carries the palo alone.
 */
package com.talrizo.compas.engine.events

import com.talrizo.compas.engine.domain.PaloDO

sealed class PaloActivatedEvent {

  class Request(
    val palo: PaloDO,
    val stopPlayer: Boolean = true,
    val setDefaultTempo: Boolean = true
  )

  class Response(val palo: PaloDO)
}
