/*
 * Robolectric tests of the panels under the simple compás screen. They cover the preset buttons
 * with channel volumes kept per preset, the equalizer panel with its paid and demo limits, and the
 * tempo range slider. Helpers dispatch synthetic touches at a view's middle or at a fraction of a
 * slider's track, pick spinner items by their shown text, and advance the paused main looper's
 * clock so one-minute demo timers fire without real waiting. Tests share state through `config`,
 * the ObjectBox store, `BillingUtil` and the engine in `CompasCoreHolder`, so the @After step
 * stops playback and drops the purchase override before the next test.
 */
package com.talrizo.compas.ui.compas

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.config.EQSettings
import java.time.Duration
import org.florescu.android.rangeseekbar.RangeSeekBar
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The panels below the simple compás screen: presets, equalizer and tempo range. */
class PanelsTest : AppTest() {

    /**
     * Posting the stop request on the default EventBus ends any playback a test started, and
     * setting `purchasedOverride` back to null undoes the `true` that the paid-user tests set.
     */
    @After
    fun stopAndUnpay() {
        EventBus.getDefault().post(PlayerStopEvent.Request())
        BillingUtil.instance.purchasedOverride = null
    }

    /**
     * Each call dispatches one MotionEvent straight to the view, with down time and event time
     * both at the current uptime, at `x` (the horizontal middle by default), at the vertical
     * middle, and with no meta state.
     */
    private fun touch(v: View, action: Int, x: Float = v.width / 2f) {
        val time = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, v.height / 2f, 0))
    }

    /** Lifts a finger off a slider at [fraction] of its track. */
    private fun drag(slider: SeekBar, fraction: Float) {
        // The x skips the left padding and scales the fraction over the track between the
        // paddings, which is the part a SeekBar maps to progress; e.g. width 200 with 10 px
        // padding on each side and fraction 0.4 gives 10 + 0.4 * 180 = 82.
        val x = slider.paddingLeft + fraction * (slider.width - slider.paddingLeft - slider.paddingRight)
        // A down and an up at the same x set the progress with no move in between; idle() then
        // runs the queued listener work so its effects can be asserted.
        touch(slider, MotionEvent.ACTION_DOWN, x)
        touch(slider, MotionEvent.ACTION_UP, x)
        idle()
    }

    /** Drags the range thumb that stands at [from] to [to] (the bar is not drawn here, so its thumbs sit at the bar's edges). */
    private fun drag(bar: RangeSeekBar<Int>, from: Int, to: Int) {
        // Maps a value linearly over the whole width, because the undrawn bar keeps its thumbs at
        // the edges; e.g. for 120..300 on a 360 px bar, 180 gives 360 * 60 / 180 = 120 px, and 300
        // gives 360, which is pulled back to 359 so the touch stays inside the view.
        val x = { value: Int -> (bar.width * (value - bar.absoluteMinValue) / (bar.absoluteMaxValue - bar.absoluteMinValue).toFloat()).coerceAtMost(bar.width - 1f) }
        // The down at the `from` position grabs that thumb, the move carries it to `to`, and the
        // up releases it there.
        touch(bar, MotionEvent.ACTION_DOWN, x(from))
        touch(bar, MotionEvent.ACTION_MOVE, x(to))
        touch(bar, MotionEvent.ACTION_UP, x(to))
        idle()
    }

    private fun select(spinnerId: Int, item: String) {
        val spinner = view<Spinner>(spinnerId)
        // Selects the first adapter position whose item equals the text; `first` throws
        // NoSuchElementException when no item matches, which fails the test at once.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == item })
        idle()
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due on
     * the way, such as the demo's one-minute stop.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Expects every child of `draggableSequences` to be a TextView and returns the first whose
     * text equals the shown preset name.
     */
    private fun presetButton(name: String): TextView =
        view<ViewGroup>(R.id.draggableSequences).let { group -> (0 until group.childCount).map { group.getChildAt(it) as TextView } }
            .first { it.text == name }

    /**
     * The volume sliders are found by the tag "channelVolume-<channel>", not by id, because the
     * panel creates one slider per channel of the preset.
     */
    private fun channelVolume(channel: String): SeekBar = view<View>(R.id.channelVolumes).findViewWithTag("channelVolume-$channel")

    private fun latestPopup(): PopupWindow = shadowOf(activity.application).latestPopupWindow

    /**
     * Getters re-read on each access, so every assertion sees the state as it is after the
     * preceding steps.
     */
    private val playing get() = CompasCoreHolder.instance.playing()

    private val equalizer get() = listOf(R.id.equalizerLowSlider, R.id.equalizerMidSlider, R.id.equalizerHighSlider).map { view<SeekBar>(it) }

    @Test
    fun aChosenPresetShowsItsChannelsWhoseVolumesAreKeptPerPreset() {
        val bulerias = config.activePalo
        presetButton("Completo").performClick()
        idle()
        assertTrue(presetButton("Completo").isActivated)
        assertFalse(presetButton("Palmas").isActivated)
        assertEquals("completo", config.getActivePreset(bulerias).name)
        // The channel panel interleaves name labels and SeekBars, so filtering out the SeekBars
        // leaves the channel names in their shown order.
        val channels = view<ViewGroup>(R.id.channelVolumes).let { group -> (0 until group.childCount).map { group.getChildAt(it) } }
        assertEquals(listOf("Palmas claras", "Palmas sordas", "Cajón", "Mesa", "Pitos"),
            channels.filter { it !is SeekBar }.map { (it as TextView).text.toString() })

        drag(channelVolume("palmas"), 0.4f)
        drag(channelVolume("not_categorized"), 0.5f)
        val completo = config.getActivePreset(bulerias)
        // The palmas slider stores its fraction unchanged: 40 % of the track is kept as 0.4.
        assertEquals(0.4f, config.getChannelVolumeSeekbarValue(bulerias, completo, "palmas"), 0.001f)
        // the cajón's volume goes up to 2.4
        assertEquals(1.2f, config.getChannelVolumeSeekbarValue(bulerias, completo, "not_categorized"), 0.001f)

        // Switching to Palmas shows 100 for the same channel, and switching back restores 40 and
        // 50, so the values are stored per preset and not per channel.
        presetButton("Palmas").performClick()
        idle()
        assertEquals(100, channelVolume("palmas").progress)
        presetButton("Completo").performClick()
        idle()
        assertEquals(40, channelVolume("palmas").progress)
        assertEquals(50, channelVolume("not_categorized").progress)
    }

    @Test
    fun aPresetWithAPurchaseIdIsADemoThatStopsThePlayerAfterAMinute() {
        // The repository's preset object is altered in place to make it a paid preset, and the
        // `finally` puts the old purchase ID back so later tests see it unchanged even when an
        // assertion fails.
        val completo = DOPaloRepository.getInstance().getPaloByName("tangos")!!.presetList.first { it.name == "completo" }
        val purchaseID = completo.purchaseID
        completo.purchaseID = "tangos.completo"
        try {
            select(R.id.paloSpinner, "Tangos")
            // For an unpaid user the paid preset's button text is drawn in `colorDisabled`, yet
            // the button can still be chosen.
            assertEquals(activity.getColor(R.color.colorDisabled), presetButton("Completo").currentTextColor)
            // Playback starts before the paid preset is chosen, so the demo's timer has a running
            // player to stop.
            click(R.id.playPauseButton)

            presetButton("Completo").performClick()
            idle()
            assertTrue(presetButton("Completo").isActivated)
            assertTrue(latestPopup().isShowing)
            assertEquals("This is a demo of the professional version. It stops after 60 seconds.",
                latestPopup().contentView.findViewById<TextView>(R.id.paymentText).text.toString())

            // After 59 s the player is still within its 60 s demo; 2 s more bring it to 61 s, past
            // the limit, so the player stops and the play button is shown as not activated.
            idleFor(59)
            assertTrue(playing)
            idleFor(2)
            assertFalse(playing)
            assertFalse(view<View>(R.id.playPauseButton).isActivated)
        } finally {
            completo.purchaseID = purchaseID
        }
    }

    @Test
    fun theEqualizerPanelOffersItsPresetsAndStoresTheCustomValues() {
        // Only a down event is sent, because the panel switch reacts to the press; the three
        // fragments then show as gone, visible and gone.
        touch(view(R.id.showEqualizerButton), MotionEvent.ACTION_DOWN)
        idle()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
            listOf(R.id.presetFragment, R.id.equalizerFragment, R.id.configFragment).map { view<View>(it).visibility })
        assertTrue(view<View>(R.id.showEqualizerButton).isActivated)
        assertFalse(view<View>(R.id.showPresetButton).isActivated)
        // unpaid
        assertTrue(latestPopup().isShowing)
        assertTrue(latestPopup().contentView.findViewById<TextView>(R.id.paymentText).text.contains("60 seconds"))

        // The smartphone preset sets low, mid and high to 50, 60 and 70 and leaves the sliders
        // enabled; flat sets all three to 50 and disables them.
        select(R.id.equalizerPresetSpinner, "smartphone")
        assertEquals(listOf(50, 60, 70), equalizer.map { it.progress })
        assertTrue(equalizer.all { it.isEnabled })
        assertEquals("smartphone", config.activeEqualizer.name)

        select(R.id.equalizerPresetSpinner, "custom")
        drag(equalizer[0], 0.25f)
        val custom = config.activeEqualizer
        assertEquals("custom", custom.name)
        // The custom values are read back from the EQSettings box by the preset's
        // `setting.targetId`, which proves the 25 reached storage and is not only shown on the
        // slider.
        assertEquals(25, ObjectBox.boxStore.boxFor(EQSettings::class.java).get(custom.setting.targetId).low)

        select(R.id.equalizerPresetSpinner, "flat")
        assertEquals(listOf(50, 50, 50), equalizer.map { it.progress })
        assertFalse(equalizer.any { it.isEnabled })

        select(R.id.equalizerPresetSpinner, "custom")
        // Passing through flat leaves the stored custom values intact, so choosing custom again
        // shows 25, 50, 50.
        assertEquals(listOf(25, 50, 50), equalizer.map { it.progress })
    }

    @Test
    fun anUnpaidUserHearsAnEqualizerPresetForOneMinuteOfPlayAPaidUserForGood() {
        // No idle() follows the touch, because the idle() inside `select` runs the panel switch as
        // well.
        touch(view(R.id.showEqualizerButton), MotionEvent.ACTION_DOWN)
        select(R.id.equalizerPresetSpinner, "smartphone")
        click(R.id.playPauseButton)
        // For an unpaid user, 61 s of play take the equalizer back to flat in the spinner, on the
        // sliders and in `config`.
        idleFor(61)
        assertEquals("flat", view<Spinner>(R.id.equalizerPresetSpinner).selectedItem)
        assertEquals(listOf(50, 50, 50), equalizer.map { it.progress })
        assertEquals("flat", config.activeEqualizer.name)

        click(R.id.playPauseButton)
        // With the override set to paid, the same 61 s leave smartphone active with its 50, 60,
        // 70.
        BillingUtil.instance.purchasedOverride = true
        select(R.id.equalizerPresetSpinner, "smartphone")
        click(R.id.playPauseButton)
        idleFor(61)
        assertEquals("smartphone", config.activeEqualizer.name)
        assertEquals(listOf(50, 60, 70), equalizer.map { it.progress })
    }

    @Test
    fun aPaidUsersTempoRangeIsStoredPerPaloAndLimitsTheTempo() {
        BillingUtil.instance.purchasedOverride = true
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.presetFragment, R.id.equalizerFragment, R.id.configFragment).map { view<View>(it).visibility })
        click(R.id.showConfigButton)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.presetFragment, R.id.equalizerFragment, R.id.configFragment).map { view<View>(it).visibility })
        assertTrue(view<View>(R.id.showConfigButton).isActivated)

        val bar = view<RangeSeekBar<Int>>(R.id.tempoRangeSlider)
        val bulerias = config.activePalo
        // Bulerías starts with the range 120..300; dragging the max thumb to 180 stores 120..180
        // for this palo.
        assertEquals(listOf(120, 300), listOf(bar.selectedMinValue, bar.selectedMaxValue))
        drag(bar, 300, 180)
        assertEquals(180, bar.selectedMaxValue)
        assertEquals(listOf(120, 180), listOf(config.getMinTempo(bulerias), config.getMaxTempo(bulerias)))

        // 210 + 1, limited to the new maximum
        touch(view(R.id.tempoPlusButton), MotionEvent.ACTION_DOWN)
        touch(view(R.id.tempoPlusButton), MotionEvent.ACTION_UP)
        idle()
        // Tempo changes stay within the palo's current range, so the stored 180 caps the shown
        // value.
        assertEquals("180", view<TextView>(R.id.tempoText).text.toString())

        // Tangos keeps its own range of 60..160, so the stored range is per palo.
        select(R.id.paloSpinner, "Tangos")
        assertEquals(listOf(60, 160), listOf(bar.selectedMinValue, bar.selectedMaxValue))
        assertEquals(160, config.getMaxTempo(config.activePalo))
    }

    @Test
    fun anUnpaidUserGetsTheRestrictedHintAndKeepsThePalosRange() {
        // Without the paid state the drag is refused: a hint popup opens, and the stored max stays
        // at 300.
        click(R.id.showConfigButton)
        val bar = view<RangeSeekBar<Int>>(R.id.tempoRangeSlider)
        drag(bar, 300, 180)
        assertTrue(latestPopup().isShowing)
        assertEquals("Changing the tempo range needs the professional version.",
            latestPopup().contentView.findViewById<TextView>(R.id.hintText).text.toString())
        assertEquals(300, config.getMaxTempo(config.activePalo))

        touch(view(R.id.tempoPlusButton), MotionEvent.ACTION_DOWN)
        touch(view(R.id.tempoPlusButton), MotionEvent.ACTION_UP)
        idle()
        // With the range left at 120..300, the plus button moves the starting tempo of 210 to 211
        // unhindered.
        assertEquals("211", view<TextView>(R.id.tempoText).text.toString())
    }
}
