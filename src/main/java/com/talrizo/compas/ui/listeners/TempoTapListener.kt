package com.talrizo.compas.ui.listeners

import android.view.MotionEvent
import android.view.View
import com.talrizo.compas.engine.events.TempoChangedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Tap tempo: from minTaps taps on, the tempo is set from the mean interval of the last maxTaps
 * taps. A pause of more than two seconds starts a new count.
 */
class TempoTapListener(private val minTaps: Int, private val maxTaps: Int) : View.OnTouchListener {

    private val taps = mutableListOf<Long>()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (taps.isNotEmpty() && event.eventTime - taps.last() > 2000) {
                taps.clear()
            }
            taps.add(event.eventTime)
            if (taps.size > maxTaps) {
                taps.removeAt(0)
            }
            if (taps.size >= minTaps) {
                val averageInterval = (taps.last() - taps.first()).toDouble() / (taps.size - 1)
                EventBus.getDefault().post(TempoChangedEvent.Request(60000 / averageInterval))
            }
        }
        return false
    }
}
