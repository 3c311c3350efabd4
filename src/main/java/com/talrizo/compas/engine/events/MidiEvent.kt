/*
 * Wraps a single command type: start, stop, start-stop, or activate previous or next.
 */
package com.talrizo.compas.engine.events

class MidiEvent(val type: Type) {
  enum class Type {
    START,
    STOP,
    START_STOP,
    ACTIVATE_PREVIOUS,
    ACTIVATE_NEXT
  }
}
