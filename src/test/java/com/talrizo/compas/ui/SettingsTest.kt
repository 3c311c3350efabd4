/*
 * Opens the settings screen before each test, changes each setting through its switch or spinner,
 * and checks both the stored config and its effect on the app: playing in the background, keeping
 * the screen on, orientation, accent flashes, the compose screen and MIDI control. play() leaves
 * settings for the simple screen, so a test that changes a setting after playing clicks the
 * settings button again first.
 */
package com.talrizo.compas.ui

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.CompasMidiReceiver
import com.talrizo.compas.engine.storage.local.config.ConfigRepository.KeepActive
import com.talrizo.compas.engine.storage.local.config.ConfigRepository.ScreenOrientation
import com.talrizo.compas.extensions.getAllChildViews
import com.talrizo.compas.ui.compose.ComposeViewModel
import com.talrizo.compas.ui.compose.widgets.LoopBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class SettingsTest : AppTest() {

    @Before
    fun openSettings() = click(R.id.navigationConfig)

    private fun choose(spinnerId: Int, text: String) {
        val spinner = view<Spinner>(spinnerId)
        // Selects by the shown text, not an index; first throws if no item has that text.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text })
        // Lets the selection's listener run before config or the window is read.
        idle()
    }

    private val playing get() = CompasCoreHolder.instance.playing()

    /** Plays on the simple screen. */
    private fun play() {
        click(R.id.navigationSimpleCompas)
        click(R.id.playPauseButton)
    }

    /**
     * Infix and binds tighter than !=, so this is (flags and FLAG_KEEP_SCREEN_ON) != 0.
     */
    private val screenKeptOn get() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun eachSettingIsStoredAndShownAgain() {
        // Each control is toggled from its default: keepPlaying starts on, the other two off, as
        // the asserts below show.
        click(R.id.keepPlaying)
        click(R.id.showAccentsInBackground)
        click(R.id.showNotifications)
        choose(R.id.activeSpinner, "Screen on: never")
        choose(R.id.orientationSpinner, "Landscape")

        assertFalse(config.keepPlaying)
        assertTrue(config.showAccentsInBackground)
        assertTrue(config.showNotifications)
        assertEquals(KeepActive.NEVER, config.keepActive)
        assertEquals(ScreenOrientation.LANDSCAPE, config.screenOrientation)

        // Leaving and returning shows the screen again, so the checks below read what it shows
        // from the stored settings.
        click(R.id.navigationExtras)
        click(R.id.navigationConfig)
        assertFalse(view<Switch>(R.id.keepPlaying).isChecked)
        assertTrue(view<Switch>(R.id.showAccentsInBackground).isChecked)
        assertTrue(view<Switch>(R.id.showNotifications).isChecked)
        assertEquals("Screen on: never", view<Spinner>(R.id.activeSpinner).selectedItem)
        assertEquals("Landscape", view<Spinner>(R.id.orientationSpinner).selectedItem)
    }

    @Test
    fun keepPlayingDecidesWhetherTheAppPlaysOnInTheBackground() {
        play()
        // With keepPlaying on, its default, pausing the activity leaves the player running.
        controller.pause()
        assertTrue(playing)
        controller.resume()

        click(R.id.navigationConfig)
        click(R.id.keepPlaying)
        play()
        controller.pause()
        // With keepPlaying off, a pause stops playing, and after resuming the play button shows
        // stopped.
        assertFalse(playing)
        controller.resume()
        assertFalse(view<View>(R.id.playPauseButton).isActivated)
    }

    @Test
    fun keepActiveKeepsTheScreenOnAlwaysWhilePlayingOrNever() {
        // The default keeps the screen on even while not playing.
        assertTrue(screenKeptOn) // always
        choose(R.id.activeSpinner, "Screen on: never")
        assertFalse(screenKeptOn)

        choose(R.id.activeSpinner, "Screen on: while playing")
        // While playing: off until play, on during playback, off again once the button stops it.
        assertFalse(screenKeptOn)
        play()
        assertTrue(screenKeptOn)
        click(R.id.playPauseButton)
        assertFalse(screenKeptOn)
    }

    @Test
    fun setsTheScreenOrientation() {
        // Portrait is the default.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        choose(R.id.orientationSpinner, "Landscape")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        choose(R.id.orientationSpinner, "Portrait")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun accentsFlashTheBackgroundOnlyWhenSetTo() {
        val background = ColorDrawable(Color.BLUE)
        // A plain colour drawable lets the test read the colour the accent flash sets.
        activity.window.decorView.background = background
        play()
        assertTrue(runUntilAccent())
        // With the setting off an accent still comes, but the background stays blue.
        assertEquals(Color.BLUE, background.color)

        click(R.id.navigationConfig)
        click(R.id.showAccentsInBackground)
        play()
        assertTrue(runUntilAccent())
        assertNotEquals(Color.BLUE, background.color) // flashed from the active to the background colour
    }

    /**
     * Waits up to 4 s of real time, in 10 ms steps, for the position view to be activated, and
     * returns whether it was.
     */
    private fun runUntilAccent(): Boolean {
        val position = view<TextView>(R.id.compasPosition)
        val end = System.currentTimeMillis() + 4000
        while (!position.isActivated && System.currentTimeMillis() < end) runFor(10)
        return position.isActivated
    }

    @Test
    fun showComposeRestartsTheAppWithOrWithoutComposeMode() {
        // Kept to show that toggling showCompose destroys this activity; the view lookups below
        // find the views of the one that replaces it.
        val before = activity
        click(R.id.showCompose)

        // showCompose starts on, so the first click turns it off.
        assertFalse(config.showCompose)
        assertTrue(before.isDestroyed)
        assertEquals(View.GONE, view<View>(R.id.navigationComposeMode).visibility)

        click(R.id.showCompose)
        assertEquals(View.VISIBLE, view<View>(R.id.navigationComposeMode).visibility)
    }

    /**
     * This host has no MIDI service, so the screen hides its MIDI input; the screen connects a
     * CompasMidiReceiver to the chosen port, and the port hands it the device's messages.
     */
    @Test
    fun midiStartStopAndToggleMessagesReachThePlayer() {
        assertEquals(View.GONE, view<View>(R.id.midiSpinner).visibility)
        // No MIDI selector is built on this host.
        assertNull(activity.supportFragmentManager.fragments.filterIsInstance<ConfigFragment>().single().midiSelector)
        // The receiver is driven with raw MIDI bytes; offset and count pick the message out of the
        // array.
        val receiver = CompasMidiReceiver()
        click(R.id.navigationSimpleCompas)

        receiver.send(byteArrayOf(0xFA.toByte()), 0, 1) // start
        idle()
        assertTrue(playing)
        receiver.send(byteArrayOf(0xFC.toByte()), 0, 1) // stop
        idle()
        assertFalse(playing)
        receiver.send(byteArrayOf(0x90.toByte(), 10, 100), 0, 3) // a note, not a control
        idle()
        assertFalse(playing)
        receiver.send(byteArrayOf(0xB0.toByte(), 10, 127), 0, 3) // control 10: start/stop
        idle()
        assertTrue(playing)
        // The play state reaches the screen too: the play button is activated.
        assertTrue(view<View>(R.id.playPauseButton).isActivated)
    }

    @Test
    fun midiStepsToTheNextOrPreviousSongElement() {
        click(R.id.navigationComposeMode)
        view<Spinner>(R.id.subNaviSpinner).setSelection(1) // songs
        idle()
        val model = ViewModelProvider(activity).get(ComposeViewModel::class.java)
        // Adds an element to the right of the song's only block, and the new element, position 1,
        // becomes active.
        view<View>(R.id.songFragment).getAllChildViews().filterIsInstance<LoopBlock>().single().findViewById<View>(R.id.addRight).performClick()
        idle()
        assertEquals(1, model.activeSongLoopElement.value!!.position)
        val receiver = CompasMidiReceiver()
        receiver.send(byteArrayOf(0xB0.toByte(), 10, 127), 0, 3) // play the song from the chosen element
        idle()
        // Count 1 passes only the stop byte; the second byte lies outside the given range.
        receiver.send(byteArrayOf(0xFC.toByte(), 0), 0, 1)
        idle()

        receiver.send(byteArrayOf(0xB0.toByte(), 11, 127), 0, 3) // previous
        idle()
        // Controls 11 and 12 move the active element, here from 1 to 0 and back.
        assertEquals(0, model.activeSongLoopElement.value!!.position)
        receiver.send(byteArrayOf(0xB0.toByte(), 12, 127), 0, 3) // next
        idle()
        assertEquals(1, model.activeSongLoopElement.value!!.position)
    }
}
