package com.talrizo.compas.ui.listeners

import android.view.View
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import org.greenrobot.eventbus.EventBus

/**
 * Toggles the player. The button's state follows PlayerStartEvent/PlayerStopEvent.Response.
 */
open class PlayPauseListener : View.OnClickListener {

    override fun onClick(v: View) {
        if (CompasCoreHolder.instance.playing()) {
            EventBus.getDefault().post(PlayerStopEvent.Request())
        } else {
            EventBus.getDefault().post(PlayerStartEvent.Request())
        }
    }
}
