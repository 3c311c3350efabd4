package com.talrizo.compas.engine.notelisteners

import com.talrizo.compas.engine.events.PlayerStopEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Observes if player is idle for a long time.
 *
 * @param[fireInMs] time in ms after timeout
 * @param[renewTimeout] set to true if callback should be fired again
 * @param[callback] callback
 */
class TimeoutObserver(
  val fireInMs: Long = 30 * 1000,
  val renewTimeout: Boolean = true,
  val callback: () -> Unit
) {
  var startTime: Long = -1

  init {
    EventBus.getDefault().register(this)
  }

  @Suppress("unused")
  @Subscribe
  fun onStop(@Suppress("UNUSED_PARAMETER") event: PlayerStopEvent.Request) {
    startTime = -1
  }

  fun observe() {
    // The first call after creation or after a stop starts the idle clock.
    if (startTime == -1L) {
      startTime = System.currentTimeMillis()
    }

    // Time is only checked when observe is called, so firing can come late.
    if (startTime + fireInMs < System.currentTimeMillis()) {
      callback()
      // Without renewal startTime stays old, so callback fires on every later call until a stop
      // resets it.
      if (renewTimeout) {
        startTime = System.currentTimeMillis()
      }
    }
  }
}
