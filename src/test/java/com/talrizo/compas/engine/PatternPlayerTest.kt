/*
 * Drives the playing engine only through EventBus requests, as the screens do, and checks what it
 * answers and reports. The test object registers itself before each test, so its three subscribers
 * collect compás positions, tempo answers and stop answers into synchronized lists that the
 * engine's threads may fill while the test reads them. After each test it stops playback and
 * clears the billing override, so the next test starts silent and unpaid. Each request is followed
 * by idle, and playUntil polls the collected positions against wall-clock time, because playback
 * goes on while the test thread sleeps.
 */
package com.talrizo.compas.engine

import com.talrizo.compas.AppTest
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.PatternSequenceElementDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.events.CompasPositionEvent
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent.Mode
import com.talrizo.compas.engine.events.TempoChangedEvent
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class PatternPlayerTest : AppTest() {

    /** The compás positions the engine reports: (number shown, accent, compás of the preset). */
    private val positions = Collections.synchronizedList(mutableListOf<Triple<Int, Boolean, Int>>())
    /**
     * Tempo values from TempoChangedEvent.Response and PlayerStopEvent.Response objects, kept in
     * arrival order so a test can check both what was answered and in which sequence.
     */
    private val answers = Collections.synchronizedList(mutableListOf<Any>())

    @Subscribe
    fun onPosition(event: CompasPositionEvent) {
        // The first value is the count as shown, not an index: the bulerías display begins at 12,
        // as the first test shows.
        positions += Triple(event.sequencerPosition.position, event.sequencerPosition.accent, event.patternPosition)
    }

    @Subscribe
    fun onTempo(event: TempoChangedEvent.Response) { answers += event.tempo }

    @Subscribe
    fun onStop(event: PlayerStopEvent.Response) { answers += event }

    @Before
    fun listen() = EventBus.getDefault().register(this)

    @After
    fun stopAndUnlisten() {
        // Stopping first leaves the engine idle, so no positions keep coming while the next test
        // starts.
        post(PlayerStopEvent.Request())
        EventBus.getDefault().unregister(this)
        // null drops the forced purchase state set by the paid case of the last test.
        BillingUtil.instance.purchasedOverride = null
    }

    private fun post(event: Any) {
        // idle after the post lets main-thread work queued by the request run before the test's
        // next step looks at the result.
        EventBus.getDefault().post(event)
        idle()
    }

    /**
     * !! fails the test at once if the repository has no palo by that name.
     */
    private fun palo(name: String) = DOPaloRepository.getInstance().getPaloByName(name)!!

    /**
     * Builds an unsaved preset in which each list given is one compás holding the pattern ids that
     * play together, so preset("tangos", listOf("tangos_palmas"), listOf("tangos_palmas")) is two
     * compases of the same pattern.
     */
    private fun preset(palo: String, vararg compases: List<String>) =
        PresetDO(name = "test", paloName = palo, patternSequence = compases.map { PatternSequenceElementDO(it.toMutableList()) }.toMutableList())

    /** Plays until [done] holds for the reported positions; fails after [millis]. */
    private fun playUntil(millis: Long = 4000, done: (List<Triple<Int, Boolean, Int>>) -> Boolean) {
        // The deadline is wall-clock time, since playback advances while this thread sleeps rather
        // than on the looper's clock.
        val end = System.currentTimeMillis() + millis
        // done gets a copy, so the engine can keep adding positions while the check runs.
        while (!done(positions.toList())) {
            // The failure message lists every position collected so far, showing how far playback
            // got.
            assertTrue("positions so far: $positions", System.currentTimeMillis() < end)
            Thread.sleep(5)
            idle()
        }
    }

    @Test
    fun playingReportsThePalosCompasDisplayWithItsAccentsUntilStopped() {
        val bulerias = palo("bulerias")
        post(PaloActivatedEvent.Request(bulerias))
        post(PresetActivatedEvent.Request(bulerias.presetList.first { it.name == "palmas" }))
        // 300 is the top of the bulerías range (see the clamping test), so six counts arrive
        // quickly.
        post(TempoChangedEvent.Request(300.0))
        post(PlayerStartEvent.Request())
        assertTrue(CompasCoreHolder.instance.playing())

        playUntil { it.size >= 6 }
        // The bulerías display starts on 12 and accents 12 and 3, so the first six counts are 12,
        // 1, 2, 3, 4, 5 with accents on the first and fourth.
        assertEquals(listOf(12 to true, 1 to false, 2 to false, 3 to true, 4 to false, 5 to false),
            positions.take(6).map { it.first to it.second })
        // Every report so far belongs to the preset's compás 0.
        assertTrue(positions.all { it.third == 0 })

        post(PlayerStopEvent.Request())
        assertTrue(answers.last() is PlayerStopEvent.Response)
        assertFalse(CompasCoreHolder.instance.playing())
        // Counts already under way when stop came may still arrive; running 50 ms lets them in
        // before the list is cleared.
        runFor(50)
        positions.clear()
        // 600 ms without a single new position shows that playback itself has ended, not just the
        // playing flag.
        runFor(600)
        assertEquals(listOf<Any>(), positions.toList())
    }

    @Test
    fun aDisplayOverTwoCompasesCountsOnThroughTheSecondCompas() {
        val tangos = palo("tangos")
        post(PaloActivatedEvent.Request(tangos))
        post(PresetActivatedEvent.Request(tangos.presetList.first { it.name == "palmas" }))
        // Chooses the second compás display of tangos directly on the player; index 1 is the
        // display spanning two compases.
        PatternPlayer.getInstance(activity).setActiveCompasDisplay(1)
        // ignoreLimits keeps 300 even where it lies outside the tangos range.
        post(TempoChangedEvent.Request(300.0, ignoreLimits = true))
        post(PlayerStartEvent.Request())

        playUntil { it.size >= 6 }
        // The counts run on to 6 instead of wrapping after 4: the second compás continues the
        // numbering, with accents on 1 and 5.
        assertEquals(listOf(1 to true, 2 to false, 3 to false, 4 to false, 5 to true, 6 to false),
            positions.take(6).map { it.first to it.second })
    }

    @Test
    fun tempoRequestsAreClampedToThePalosRangeUnlessTheyIgnoreLimits() {
        post(PaloActivatedEvent.Request(palo("bulerias")))
        // Only the answers to the four requests below are compared.
        answers.clear()
        post(TempoChangedEvent.Request(400.0))
        post(TempoChangedEvent.Request(50.0))
        post(TempoChangedEvent.Request(250.0))
        post(TempoChangedEvent.Request(400.0, ignoreLimits = true))
        // By these answers the bulerías range is 120 to 300: 400 comes back as 300, 50 as 120, 250
        // unchanged, and 400 with ignoreLimits unchanged.
        assertEquals(listOf<Any>(300.0, 120.0, 250.0, 400.0), answers.toList())
        // The engine keeps the last value, unclamped.
        assertEquals(400.0, CompasCoreHolder.instance.tempo, 0.0)
    }

    @Test
    fun resetRestartsOverwriteKeepsThePositionAndAppendPlaysAfterTheCurrentCompas() {
        val tangos = palo("tangos")
        val two = preset("tangos", listOf("tangos_palmas"), listOf("tangos_palmas"))
        val three = preset("tangos", listOf("tangos_palmas"), listOf("tangos_palmas"), listOf("tangos_palmas"))
        post(PaloActivatedEvent.Request(tangos))
        // RESET starts the new preset at count 1; OVERWRITE keeps count and compás index, so after
        // 3, 4 of compás 0 it goes on in compás 1; APPEND finishes the current compás before
        // starting the new preset at 1.
        post(TempoChangedEvent.Request(300.0, ignoreLimits = true))
        // (number shown, compás of the preset) after the new preset is scheduled in the first
        // compás of the playing one, on its count 2
        val expected = mapOf(
            Mode.RESET to listOf(1 to 0, 2 to 0, 3 to 0),
            Mode.OVERWRITE to listOf(3 to 0, 4 to 0, 1 to 1),
            Mode.APPEND to listOf(3 to 0, 4 to 0, 1 to 0, 2 to 0),
        )
        for ((mode, after) in expected) {
            // Each mode starts from a stopped player and the two-compás preset, so the modes don't
            // inherit each other's state.
            post(PlayerStopEvent.Request())
            post(PresetActivatedEvent.Request(two))
            // Cleared after activation and before start, so only counts of this run are collected.
            positions.clear()
            post(PlayerStartEvent.Request())
            // Waits until count 2 of compás 0 is the latest report, the moment the expected table
            // is defined for.
            playUntil { it.lastOrNull()?.let { p -> p.first == 2 && p.third == 0 } == true }
            // Reports from this index on are those after the switch.
            val mark = positions.size

            post(PresetActivatedEvent.Request(three, mode = mode))
            // the count playing when the new preset came is reported again, and so may be the
            // first count after it: the player forgets the last count shown after scheduling
            val reported = { positions.drop(mark).map { it.first to it.third }.dropWhile { it == 2 to 0 }.let { r -> r.filterIndexed { i, p -> i == 0 || p != r[i - 1] } } }
            playUntil { reported().size >= after.size }
            assertEquals("$mode", after, reported().take(after.size))
        }
    }

    @Test
    fun professionalChannelsOfAnUnpaidUserGetATimeoutEveryCompas() {
        val completo = palo("bulerias").presetList.first { it.name == "completo" }
        // Builds new element lists with every channel- id removed, leaving completo's own lists as
        // they are, so each activation starts from the same list and what it adds shows plainly.
        val copy = { completo.copy(patternSequence = completo.patternSequence.map { PatternSequenceElementDO(it.patternIds.filterNot { id -> id.startsWith("channel-") }.toMutableList()) }.toMutableList()) }
        post(PaloActivatedEvent.Request(palo("bulerias")))

        val unpaid = copy()
        post(PresetActivatedEvent.Request(unpaid))
        // Activation edits the preset's own list: for an unpaid user the first compás gains these
        // two ids, in this order.
        assertEquals(listOf("channel-deactivator-not_categorized", "channel-deactivator-mesa"),
            unpaid.patternSequence.first().patternIds.filter { it.startsWith("channel-") })

        // Once the user counts as paid, activation adds no channel ids.
        BillingUtil.instance.purchasedOverride = true
        val paid = copy()
        post(PresetActivatedEvent.Request(paid))
        assertEquals(listOf<String>(), paid.patternSequence.first().patternIds.filter { it.startsWith("channel-") })
    }
}
