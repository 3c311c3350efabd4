package com.talrizo.compas.engine.notelisteners

import com.talrizo.compas.AppTest
import com.talrizo.compas.engine.events.PlayerStopEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The rule behind muting the professional channels of unpaid users: PatternPlayer observes each
 * compás with a TimeoutObserver of 30 s. The observer keeps real time, so it is shown here with a
 * short timeout.
 */
class TimeoutObserverTest : AppTest() {

    @Test
    fun firesOnceItsTimeOfPlayHasPassedThenRenewsAndAStopRestartsTheClock() {
        var fired = 0
        val observer = TimeoutObserver(fireInMs = 300) { fired++ }
        try {
            observer.observe()
            Thread.sleep(100)
            observer.observe()
            assertEquals(0, fired)
            Thread.sleep(250)
            observer.observe()
            assertEquals(1, fired)
            observer.observe()
            assertEquals(1, fired)

            EventBus.getDefault().post(PlayerStopEvent.Request())
            Thread.sleep(350)
            observer.observe()
            assertEquals(1, fired)
        } finally {
            EventBus.getDefault().unregister(observer)
        }
    }
}
