/*
 * Holds an integer input code together with whether it is a MOUSE or KEYBOARD input.
 */
package com.talrizo.compas.engine.events

class RemoteControlEvent(val inputType: InputType,
                         val code: Int) {
  enum class InputType {
    MOUSE,
    KEYBOARD
  }
}
