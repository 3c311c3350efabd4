package com.talrizo.compas.engine.notelisteners

/**
 * Observer fired once.
 *
 * @param[observer] function called when event fired
 */
class FireOnceObserver(val observer: () -> Unit) {

  var enabled: Boolean = true

  fun observeOnce() {
    if (!enabled) return

    // If observer throws, enabled stays true and the next call runs it again.
    observer()
    enabled = false
  }
}
