/*
 * Feeds timed touch pairs to the tempo tap view and records each tempo request it posts on the
 * event bus. The test checks when requests start, how the mean is taken and that a long pause
 * resets the count.
 */
package com.talrizo.compas.ui.listeners

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import com.talrizo.compas.engine.events.TempoChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test

class TempoTapListenerTest : AppTest() {

    /**
     * Filled by onRequest while the test is registered on the default bus.
     */
    private val requested = mutableListOf<Double>()

    @Subscribe
    fun onRequest(event: TempoChangedEvent.Request) { requested += event.tempo }

    @Test
    fun fromTheThirdTapTheTempoIsTheMeanOfTheLastFiveTapsAndAPauseStartsAgain() {
        val tap = view<View>(R.id.tempoTap)
        val start = SystemClock.uptimeMillis()
        EventBus.getDefault().register(this)
        try {
            for (time in listOf(0L, 400, 800, 1200, 1600, 1900, 4000, 4500, 5000)) {
                val at = start + time
                // Each tap is a down at the planned time and an up 50 ms later, both timed from
                // the same uptime base.
                tap.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
                tap.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
            }
        } finally {
            // Unregistered in finally so that a failing dispatch does not leave the test
            // subscribed.
            EventBus.getDefault().unregister(this)
        }
        // 60000 / 400 ms at the 3rd, 4th and 5th tap; taps 2 to 6 at the 6th: 1500 ms / 4;
        // a pause of more than 2 s, then three taps 500 ms apart
        assertEquals(listOf(150.0, 150.0, 150.0, 160.0, 120.0), requested)
    }
}
