/*
 * Calls the two per-element song observers directly, each observe() standing for one call during
 * play, and checks what they do to the engine's shared tempo and which EventBus requests they
 * post. element builds a song element of bulerías with its first preset, the given position and
 * length, and tempo settings that default to KEEP.
 */
package com.talrizo.compas.engine.notelisteners

import com.talrizo.compas.AppTest
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.domain.TempoSetting
import com.talrizo.compas.engine.domain.TempoSettingType
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.SongActivatedEvent
import com.talrizo.compas.engine.events.SongElementActivatedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class SongElementObserversTest : AppTest() {

    private val palo get() = DOPaloRepository.getInstance().getPaloByName("bulerias")!!

    private fun element(position: Int, length: Int, begin: TempoSetting = TempoSetting(TempoSettingType.KEEP), end: TempoSetting = TempoSetting(TempoSettingType.KEEP)) =
        SongLoopElementDO("e$position", position = position, length = length, palo = palo, loop = palo.presetList[0], tempoBegin = begin, tempoEnd = end)

    @Test
    fun tempoStartsRelativeToTheCurrentEndsRelativeToTheStartAndRampsInEqualSharesOfTheRest() {
        // A known start tempo, since RELATIVE_PERCENT is taken from the current one.
        CompasCoreHolder.instance.tempo = 100.0
        // 192 ticks at a raster of 48: four calls per length unit.
        val ramp = SongElementTempoObserver(element(0, 1, TempoSetting(TempoSettingType.RELATIVE_PERCENT, 10), TempoSetting(TempoSettingType.RELATIVE_BPM, 20)), 192, 48)
        val tempos = (1..4).map { ramp.observe(); CompasCoreHolder.instance.tempo }
        assertArrayEquals(doubleArrayOf(110.0, 116.667, 123.333, 130.0), tempos.toDoubleArray(), 0.001)
        // a compás more of the element, when the next one takes over late
        ramp.observe()
        // Beyond its length the ramp holds the end tempo.
        assertEquals(130.0, CompasCoreHolder.instance.tempo, 0.001)

        val noLength = SongElementTempoObserver(element(0, 0, TempoSetting(TempoSettingType.ABSOLUTE, 150), TempoSetting(TempoSettingType.ABSOLUTE, 200)), 192, 48)
        repeat(3) { noLength.observe() }
        // With length 0 there is nothing to ramp over: only the begin tempo is set, and three
        // calls leave it at 150.
        assertEquals(150.0, CompasCoreHolder.instance.tempo, 0.0)
    }

    @Test
    fun playtimeRequestsTheNextElementAfterItsLengthStopsAfterTheLastAndIsOffOnceAnElementIsRequested() {
        val first = element(0, 2)
        val last = element(1, 1)
        EventBus.getDefault().post(SongActivatedEvent.Request(SongDO("s", songLoopElementList = mutableListOf(first, last))))
        val requested = mutableListOf<Any>()
        // Records both requests an observer may post into one list, in the order posted.
        val recorder = object {
            @Subscribe fun on(event: SongElementActivatedEvent.Request) { requested.add(event.element) }
            @Subscribe fun on(event: PlayerStopEvent.Request) { requested.add("stop") }
        }
        EventBus.getDefault().register(recorder)
        try {
            val toNext = SongElementPlaytimeObserver(first, last)
            toNext.observe()
            // Nothing is requested on the first call.
            assertEquals(listOf<Any>(), requested)
            toNext.observe()
            toNext.observe()
            toNext.observe()
            // After four calls on an element of length 2, the next element has been requested
            // exactly once.
            assertEquals(listOf<Any>(last), requested)

            // With no next element the last element's observer asks the player to stop instead, on
            // its first call.
            SongElementPlaytimeObserver(last, null).observe()
            assertEquals(listOf(last, "stop"), requested)

            val skipped = SongElementPlaytimeObserver(first, last)
            // Once an element is requested elsewhere, skipped posts nothing of its own; the first
            // in the list below is this posted request itself.
            EventBus.getDefault().post(SongElementActivatedEvent.Request(first))
            repeat(2) { skipped.observe() }
            assertEquals(listOf(last, "stop", first), requested)
            // Both observers have left the bus by now.
            assertFalse(listOf(toNext, skipped).any { EventBus.getDefault().isRegistered(it) })
        } finally {
            EventBus.getDefault().unregister(recorder)
        }
    }
}
