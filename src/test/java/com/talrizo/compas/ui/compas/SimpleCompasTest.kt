/*
 * Robolectric tests of the simple compás screen: choosing a palo, play and stop, keys and mouse
 * buttons, the tempo slider, plus, minus and tap buttons, and the compás position display. Touches
 * can carry a chosen uptime, which the tap-tempo test uses to space its taps. `playAndWatch`
 * starts the real engine and steps the main looper one task at a time, recording every change of
 * the position text. Assertions read both the views and the engine in `CompasCoreHolder` or
 * `config`, and the @After step posts a stop request so no playback outlives a test.
 */
package com.talrizo.compas.ui.compas

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.CompasCoreHolder
import java.time.Duration
import com.talrizo.compas.engine.events.PlayerStopEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SimpleCompasTest : AppTest() {

    private val tempo get() = view<TextView>(R.id.tempoText).text.toString()
    private val engine get() = CompasCoreHolder.instance

    @After
    fun stop() = EventBus.getDefault().post(PlayerStopEvent.Request())

    /**
     * The `time` parameter sets both the down time and the event time, so callers can place taps
     * at exact intervals.
     */
    private fun touch(v: View, action: Int, x: Float = v.width / 2f, time: Long = SystemClock.uptimeMillis()) {
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, v.height / 2f, 0))
    }

    private fun select(spinnerId: Int, item: String) {
        val spinner = view<Spinner>(spinnerId)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == item })
        idle()
    }

    /** The compás position as shown: its text, text colour and the window background. */
    private data class Shown(val text: String, val color: Int, val background: Int?)

    /**
     * Taps play and lets the engine play until the position text has changed [count] times,
     * handling the main thread's messages one by one so that each change is seen as it happens.
     */
    private fun playAndWatch(count: Int, onChange: (List<Shown>) -> Unit = {}): List<Shown> {
        val text = view<TextView>(R.id.compasPosition)
        // The starting text is kept as a baseline for the first comparison and dropped from the
        // result; its colour of 0 and null background are never asserted.
        val shown = mutableListOf(Shown(text.text.toString(), 0, null))
        view<View>(R.id.playPauseButton).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        // Five seconds of wall clock bound the wait, because the engine runs for real and posts
        // its updates from outside the main thread.
        val end = System.currentTimeMillis() + 5000
        // The size includes the baseline, so with `count` 4 the loop ends once five entries exist.
        while (shown.size <= count && System.currentTimeMillis() < end) {
            // The short sleep gives the engine time to post its next update before the queue is
            // checked again.
            Thread.sleep(5)
            while (!looper.isIdle) {
                // Running one task at a time and reading the views after each captures every
                // intermediate position, which a full idle would collapse into the last one.
                looper.runOneTask()
                val now = Shown(text.text.toString(), text.currentTextColor, (activity.window.decorView.background as? ColorDrawable)?.color)
                if (now.text != shown.last().text) {
                    shown += now
                    // The callback receives the changes so far without the baseline, which lets a
                    // test switch a setting right after a given count.
                    onChange(shown.drop(1))
                }
            }
        }
        return shown.drop(1)
    }

    @Test
    fun choosingAPaloSetsItsDefaultTempoAndItsPresets() {
        select(R.id.paloSpinner, "Tangos")

        // The tangos default of 100 bpm in its range of 60..160 gives the slider a progress of
        // (100 - 60) / (160 - 60) = 40 %.
        assertEquals("100", tempo)
        assertEquals(100.0, engine.tempo, 0.0)
        assertEquals(40, view<SeekBar>(R.id.tempoSlider).progress)
        val presets = view<ViewGroup>(R.id.draggableSequences).let { group -> (0 until group.childCount).map { group.getChildAt(it) as TextView } }
        assertEquals(listOf("Palmas", "Contratiempo", "Completo"), presets.map { it.text.toString() })
        assertEquals(listOf(true, false, false), presets.map { it.isActivated })
    }

    @Test
    fun playAndStopFollowThePlayerAndThePositionShowsTheEnginesCountsWithTheirAccents() {
        val active = activity.getColor(R.color.colorActive)
        val plain = activity.getColor(R.color.colorForeground)
        // accents in background: off for the first count, then on
        val shown = playAndWatch(4) { if (it.size == 1) config.showAccentsInBackground = true }
        assertTrue(view<View>(R.id.playPauseButton).isActivated)
        assertTrue(engine.playing())
        // Counts "12" and "3" are accented and shown in `colorActive`, while "1" and "2" are
        // plain. The window background turns active only on "3", because the setting was switched
        // on after "12" had been shown.
        assertEquals(listOf("12", "1", "2", "3"), shown.map { it.text })
        assertEquals(listOf(active, plain, plain, active), shown.map { it.color })
        assertNotEquals(active, shown[0].background)
        assertEquals(active, shown[3].background)

        click(R.id.playPauseButton)
        assertFalse(view<View>(R.id.playPauseButton).isActivated)
        assertFalse(engine.playing())
    }

    @Test
    fun aRemotesKeyOrMouseButtonTogglesPlayButBackTheVolumeKeysAndTheClickDoNot() {
        // Each key is sent as a down followed by an up through the activity, as a real key press
        // arrives.
        fun key(code: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, code)) }
        // A mouse press is sent as a generic motion event with a mouse source and the given action
        // button.
        fun mouse(button: Int) = activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_BUTTON_PRESS, 0f, 0f, 0).apply {
            source = InputDevice.SOURCE_MOUSE
            actionButton = button
        })

        // Page down starts playback, as from a remote; the volume keys and the primary mouse
        // button leave it playing, and the secondary button stops it.
        key(KeyEvent.KEYCODE_PAGE_DOWN)
        idle()
        assertTrue(engine.playing())
        assertTrue(view<View>(R.id.playPauseButton).isActivated)
        listOf(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN).forEach { key(it) }
        mouse(MotionEvent.BUTTON_PRIMARY)
        idle()
        assertTrue(engine.playing())
        mouse(MotionEvent.BUTTON_SECONDARY)
        idle()
        assertFalse(engine.playing())

        // An enabled back callback records whether the back key reached the dispatcher; it does,
        // and playback stays off.
        var back = false
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { back = true }
        })
        key(KeyEvent.KEYCODE_BACK)
        idle()
        assertFalse(engine.playing())
        assertTrue(back)
    }

    @Test
    fun theSliderSetsATempoWithinThePalosRange() {
        val slider = view<SeekBar>(R.id.tempoSlider)
        // 75 % of the track in bulerías' 120..300 range gives 120 + 0.75 * 180 = 255.
        val x = slider.paddingLeft + 0.75f * (slider.width - slider.paddingLeft - slider.paddingRight)
        touch(slider, MotionEvent.ACTION_DOWN, x)
        touch(slider, MotionEvent.ACTION_UP, x)
        idle()

        // bulerías: 120 to 300
        assertEquals("255", tempo)
        assertEquals(255.0, engine.tempo, 0.0)
        assertEquals(75, slider.progress)
    }

    @Test
    fun plusAndMinusChangeTheTempoByOneAndRepeatWhileHeld() {
        val plus = view<View>(R.id.tempoPlusButton)
        val minus = view<View>(R.id.tempoMinusButton)
        touch(plus, MotionEvent.ACTION_DOWN)
        touch(plus, MotionEvent.ACTION_UP)
        idle()
        assertEquals("211", tempo)

        // The minus button acts on the press itself, so 211 becomes 210 before any release.
        touch(minus, MotionEvent.ACTION_DOWN)
        idle()
        assertEquals("210", tempo)
        // held: again after half a second, then every 100 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750))
        // Holding for 750 ms repeats at 500, 600 and 700 ms, so 210 becomes 207; after the release
        // another 500 ms change nothing.
        assertEquals("207", tempo)
        touch(minus, MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("207", tempo)
        assertEquals(207.0, engine.tempo, 0.0)
    }

    @Test
    fun tappingSetsTheTempoOfTheTaps() {
        val tap = view<View>(R.id.tempoTap)
        val start = SystemClock.uptimeMillis()
        // Taps 400 ms apart give 60000 / 400 = 150 beats per minute; each up comes 50 ms after its
        // down.
        for (time in listOf(start, start + 400, start + 800)) {
            touch(tap, MotionEvent.ACTION_DOWN, time = time)
            touch(tap, MotionEvent.ACTION_UP, time = time + 50)
        }
        idle()
        assertEquals("150", tempo)
        assertEquals(150.0, engine.tempo, 0.0)
    }

    @Test
    fun theChosenCompasDisplayCountsTheCompas() {
        select(R.id.compasPositionSpinner, "6 + 6")
        // "6 + 6" is the entry at index 1 of the display setting. With it the position counts 6,
        // then 1, 2, 3.
        assertEquals(1, config.activeCompasDisplay)

        assertEquals(listOf("6", "1", "2", "3"), playAndWatch(4).map { it.text })
    }
}
