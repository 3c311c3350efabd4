package com.talrizo.compas.ui.events

/**
 * Asks for one of the app's screens; position is the screen's place in the navigation bar.
 */
class NavigationEvent(val target: Target, val position: Int) {
  enum class Target {
    SIMPLE,
    COMPOSE,
    CONFIG,
    EXTRAS
  }
}
