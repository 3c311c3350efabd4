package com.talrizo.compas.engine.notelisteners

import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.SongElementActivatedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Called whenever new beat is made.
 */
class SongElementPlaytimeObserver(
  val element: SongLoopElementDO,
  val nextElement: SongLoopElementDO?
) {

  var playCount = 0
  var enabled = true

  init {
    EventBus.getDefault().register(this)
  }

  @Suppress("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onSongElementActivatedEvent(event: SongElementActivatedEvent.Request) {
    // Any element activation request, including one this observer posts below, switches it off for
    // good, and the bus lets go of it.
    enabled = false
    EventBus.getDefault().unregister(this)
  }

  fun observe() {
    if (!enabled) return

    playCount++

    if (element.length <= 0) return
    // With length 4, the fourth call posts the next element, or a stop when this is the last one.
    if (playCount < element.length) return

    if (nextElement != null) {
      EventBus.getDefault().post(SongElementActivatedEvent.Request(nextElement))
    } else {
      EventBus.getDefault().post(PlayerStopEvent.Request())
    }
  }
}
