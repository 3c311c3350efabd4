/*
 * Exercises the songs view of compose mode through its own buttons and popups. The tests add,
 * move, delete and configure song elements, play a song through the engine, switch elements by
 * MIDI, and save, open and delete songs in local storage. Helpers look views up inside the song
 * view, tap and then idle the main looper, and pick popup entries by their text. Element tempos
 * and mixer settings are set directly on the model's objects before playing, and playback tests
 * poll the engine in real time with runUntil before checking what it reached.
 */
package com.talrizo.compas.ui.compose

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.CompasMidiReceiver
import com.talrizo.compas.engine.domain.MixerSetting
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.domain.TempoSetting
import com.talrizo.compas.engine.domain.TempoSettingType
import com.talrizo.compas.engine.events.ChannelVolumeChangedEvent
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.compas.model.SongLoopElementEntity
import com.talrizo.compas.ui.compose.widgets.LoopBlock
import com.talrizo.compas.ui.compose.widgets.SaveSongPopupWindow
import com.talrizo.compas.ui.compose.widgets.SelectPresetPopupWindow
import com.talrizo.compas.ui.compose.widgets.SelectSongPopupWindow
import com.talrizo.compas.ui.widgets.InvisibleSpinner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SongTest : AppTest() {

    /**
     * A getter, so each use asks the activity's provider, which hands back the same
     * activity-scoped model.
     */
    private val model get() = ViewModelProvider(activity)[ComposeViewModel::class.java]
    /**
     * Fails with a null-pointer error once no song is active, which is why the deletion test reads
     * model.activeSong instead.
     */
    private val song get() = model.activeSong.value!!

    /** Compose mode, then "songs" in the compose sub-navigation. */
    private fun openSongs() {
        click(R.id.navigationComposeMode)
        view<InvisibleSpinner>(R.id.subNaviSpinner).setSelection(1)
        idle()
    }

    private fun blocks(): List<LoopBlock> {
        // Collects the blocks depth-first in child order, so indexes follow their order on screen,
        // which the move test compares with the list order.
        fun find(v: View): List<LoopBlock> =
            if (v is LoopBlock) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { find(v.getChildAt(it)) } else listOf()
        return find(view(R.id.songFragment))
    }

    /** The songs view's own controls (the loops view holds views with the same ids). */
    private fun <T : View> songView(id: Int): T = view<View>(R.id.songFragment).findViewById(id)

    private fun tap(id: Int) {
        songView<View>(id).performClick()
        idle()
    }

    /**
     * Clicks a child of this block only, so ids that every block shares reach the intended one.
     */
    private fun LoopBlock.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Adds an element after the last one and gives it the palo's loop at [loopIndex]. */
    private fun addElement(loopIndex: Int): SongLoopElementDO {
        blocks().last().tap(R.id.addRight)
        // Inside apply, palo is the new element's own palo; the added element starts with the loop
        // of the block it was added from, so its loop is replaced here.
        return song.songLoopElementList.last().apply { loop = palo.presetList[loopIndex] }
    }

    /**
     * Sets both tempo ends and the length and returns the element, so it chains after addElement;
     * the end defaults to KEEP and the length to 1.
     */
    private fun SongLoopElementDO.tempo(begin: TempoSetting, end: TempoSetting = TempoSetting(TempoSettingType.KEEP), length: Int = 1) = apply {
        tempoBegin = begin
        tempoEnd = end
        this.length = length
    }

    private fun absolute(bpm: Int) = TempoSetting(TempoSettingType.ABSOLUTE, bpm)

    /** Polls the main looper every 2 ms until [done] holds, at most [millis]. */
    private fun runUntil(millis: Long, each: () -> Unit = {}, done: () -> Boolean) {
        // The deadline is wall-clock time because the engine plays in real time; done is checked
        // before each sleep, and a timeout does not fail, so callers assert afterwards.
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(2)
            idle()
            each()
        }
    }

    private fun <T : android.widget.PopupWindow> popup(button: Int): T {
        tap(button)
        // The cast is unchecked, so a popup of another type only fails where the caller uses it as
        // T.
        @Suppress("UNCHECKED_CAST")
        return shadowOf(activity.application).latestPopupWindow as T
    }

    private fun saveAs(name: String, copy: Boolean = false) {
        val popup = popup<SaveSongPopupWindow>(R.id.saveSongButton)
        if (copy) popup.contentView.findViewById<Spinner>(R.id.modeSpinner).setSelection(popup.MODE_COPY)
        popup.contentView.findViewById<EditText>(R.id.songNameEditText).setText(name)
        popup.contentView.findViewById<View>(R.id.savePopupButton).performClick()
        idle()
    }

    /**
     * Sorted by name so assertions do not depend on the store's order.
     */
    private fun storedSongs() = LocalStoreService.instance.getAllSongs().sortedBy { it.name }

    private fun choose(popup: android.widget.PopupWindow, spinnerId: Int, item: String) {
        val spinner = popup.contentView.findViewById<Spinner>(spinnerId)
        // Compares each item to the string with equals; first throws when nothing matches, which
        // fails the test.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == item })
        idle()
    }

    private fun open(name: String) {
        val popup = popup<SelectSongPopupWindow>(R.id.openSongButton)
        choose(popup, R.id.songSpinner, name)
        popup.contentView.findViewById<View>(R.id.selectPopupButton).performClick()
        idle()
    }

    /** Chooses the selected element's loop in the detail pane's palo-and-loop popup. */
    private fun chooseLoop(loop: String) {
        songView<View>(R.id.songElementLoopButton).performClick()
        idle()
        val popup = shadowOf(activity.application).latestPopupWindow as SelectPresetPopupWindow
        // The palo is always Bulerías, so only its loops can be chosen.
        choose(popup, R.id.paloSelectSpinner, "Bulerías")
        choose(popup, R.id.presetSpinner, loop)
        popup.contentView.findViewById<View>(R.id.selectPopupButton).performClick()
        idle()
    }

    @Test
    fun aNewSongStartsFromTheFirstLoopAndItsElementsAreAddedMovedAndRemoved() {
        openSongs()
        // single fails unless a new song holds exactly one element.
        val first = song.songLoopElementList.single()
        assertEquals("palmas", first.loop.presetId)
        assertTrue(blocks().single().isActivated)

        blocks()[0].tap(R.id.addRight)
        val added = song.songLoopElementList[1]
        assertSame(first.loop, added.loop)
        assertSame(added, model.activeSongLoopElement.value)
        // Adding selects the new element, so only the second block is activated.
        assertEquals(listOf(false, true), blocks().map { it.isActivated })
        assertEquals(View.VISIBLE, blocks()[1].findViewById<View>(R.id.moveLeft).visibility)
        assertEquals(View.GONE, blocks()[1].findViewById<View>(R.id.moveRight).visibility)

        blocks()[1].tap(R.id.moveLeft)
        assertEquals(listOf(added, first), song.songLoopElementList)
        // Moving renumbers the positions to match the new order.
        assertEquals(listOf(0, 1), song.songLoopElementList.map { it.position })
        assertEquals(listOf(added, first), blocks().map { it.songLoop })

        // Block 0 now holds the added element, so deleting it leaves the first one alone at
        // position 0.
        blocks()[0].tap(R.id.delete)
        assertEquals(listOf(first), song.songLoopElementList)
        assertEquals(0, first.position)
        assertEquals(1, blocks().size)
    }

    @Test
    fun theSongsViewIsReachedAgainAfterLeavingComposeMode() {
        openSongs()
        // Leaving compose mode and entering again must bring back the sub-navigation button, the
        // songs view and its single block.
        click(R.id.navigationSimpleCompas)
        openSongs()
        assertEquals(View.VISIBLE, view<View>(R.id.subNaviButton).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.songFragment).visibility)
        assertEquals(1, blocks().size)
    }

    @Test
    fun theElementsLoopIsChosenInThePane() {
        openSongs()
        chooseLoop("Completo")
        val element = song.songLoopElementList.single()
        // The element keeps the loop and palo under their lower-case names but shows the loop's
        // display name, and the pane's button joins the palo and loop names.
        assertEquals("completo", element.loop.name)
        assertEquals("bulerias", element.palo.name)
        assertEquals("Completo", element.name)
        assertEquals("Completo", blocks().single().findViewById<TextView>(R.id.loopBlock).text.toString())
        assertEquals("Bulerías – Completo", songView<TextView>(R.id.songElementLoopButton).text.toString())
    }

    /** Each element plays one compás of a loop of two, so the next one takes over after it. */
    @Test
    fun playingAppendsEachElementInTurnWithItsTempoAndMixerThenStops() {
        openSongs()
        chooseLoop("Completo")
        // The first element plays at 300 bpm with palmas at 0.2; the second ramps from 240 to 300
        // with palmas at 0.9.
        val first = song.songLoopElementList[0].tempo(absolute(300))
        first.mixerSettings.add(MixerSetting("palmas", 0.2f))
        blocks().last().tap(R.id.addRight)
        val second = song.songLoopElementList.last().tempo(absolute(240), absolute(300))
        second.mixerSettings.add(MixerSetting("palmas", 0.9f))
        // Adding selected the second element, so the first block is tapped to start playing from
        // the first.
        blocks()[0].findViewById<View>(R.id.loopBlock).performClick()
        idle()
        val volumes = CopyOnWriteArrayList<Float>() // the engine's callbacks set the mixer from their own threads
        val mixer = object {
            @Subscribe
            fun on(event: ChannelVolumeChangedEvent.Response) {
                // Keeps only the palmas channel's levels from the bus's volume responses.
                if (event.request.channel == "palmas") volumes.add(event.request.volume)
            }
        }
        EventBus.getDefault().register(mixer)
        val tempos = mutableListOf<Double>()
        var secondPlayed = false

        tap(R.id.playPauseButton)
        // Each poll records the engine's tempo and whether the second element became active;
        // polling ends when playing stops or after 15 s.
        runUntil(15000, each = {
            tempos.add(CompasCoreHolder.instance.tempo)
            secondPlayed = secondPlayed || model.activeSongLoopElement.value === second
        }) { !CompasCoreHolder.instance.playing() }
        EventBus.getDefault().unregister(mixer)

        assertTrue(secondPlayed)
        assertFalse(CompasCoreHolder.instance.playing())
        assertFalse(songView<View>(R.id.playPauseButton).isActivated)
        // Drops repeats of the previous value, so 300, 300, 240, 270, 300 becomes 300, 240, 270,
        // 300.
        val changes = tempos.filterIndexed { i, t -> i == 0 || t != tempos[i - 1] }
        // The part from the first 240 on is the second element's ramp.
        val ramp = changes.dropWhile { it != 240.0 }
        assertTrue(changes.all { it.isFinite() })
        // 300 must come before 240; if 240 never appears, indexOf gives -1, the range is empty and
        // the check fails.
        assertTrue(changes.indexOf(300.0) in 0 until changes.indexOf(240.0))
        assertEquals(300.0, ramp.last(), 1e-9)
        // At least 240, one value between and 300, in non-decreasing order.
        assertTrue(ramp.size >= 3)
        assertEquals(ramp.sorted(), ramp)
        // Collapsed the same way, the palmas levels are each element's in turn.
        assertEquals(listOf(0.2f, 0.9f), volumes.filterIndexed { i, v -> i == 0 || v != volumes[i - 1] })
    }

    @Test
    fun jumpToStartSelectsTheFirstElementAndPlayingStartsThere() {
        openSongs()
        // Each element gets its own tempo, so the engine's tempo shows which one is playing.
        song.songLoopElementList[0].tempo(absolute(200), length = 100)
        addElement(0).tempo(absolute(250), length = 100)
        assertSame(song.songLoopElementList[1], model.activeSongLoopElement.value)

        tap(R.id.jumpToStartButton)
        assertSame(song.songLoopElementList[0], model.activeSongLoopElement.value)
        assertEquals(listOf(true, false), blocks().map { it.isActivated })

        tap(R.id.playPauseButton)
        // Reaching 200 rather than 250 shows that playing started at the element that
        // jump-to-start selected.
        runUntil(3000) { CompasCoreHolder.instance.tempo == 200.0 }
        assertEquals(200.0, CompasCoreHolder.instance.tempo, 0.0)
        tap(R.id.playPauseButton)
    }

    @Test
    fun midiNextAndPreviousSwitchTheElementWhilePlaying() {
        openSongs()
        val first = song.songLoopElementList[0].tempo(absolute(600), length = 100)
        // The second element takes the palo's second loop; both elements run at 600 bpm.
        val second = addElement(1).tempo(absolute(600), length = 100)
        tap(R.id.jumpToStartButton)
        tap(R.id.playPauseButton)
        val midi = CompasMidiReceiver()
        // Sends a three-byte MIDI control change with value 127 for the given controller number
        // straight to the receiver.
        fun control(number: Int) = midi.onSend(byteArrayOf(0xB0.toByte(), number.toByte(), 127), 0, 3, 0)

        // Controller 12 moves to the next element and 11 back to the previous one, while playing
        // goes on.
        control(12)
        runUntil(5000) { model.activeSongLoopElement.value === second }
        assertSame(second, model.activeSongLoopElement.value)
        assertTrue(CompasCoreHolder.instance.playing())

        control(11)
        runUntil(5000) { model.activeSongLoopElement.value === first }
        assertSame(first, model.activeSongLoopElement.value)
        tap(R.id.playPauseButton)
    }

    @Test
    fun savesTheSongNewThenUpdatesItOrSavesACopy() {
        openSongs()
        saveAs("Bulerías de Jerez")
        assertEquals(listOf("Bulerías de Jerez"), storedSongs().map { it.name })

        blocks()[0].tap(R.id.addRight)
        // Saving again under the same name updates the stored song instead of adding another.
        saveAs("Bulerías de Jerez")
        assertEquals(listOf(2), storedSongs().map { it.songLoopElementList.size })
        // the elements stored before are replaced, not left behind
        assertEquals(2, ObjectBox.boxStore.boxFor(SongLoopElementEntity::class.java).count())

        val copyPopup = popup<SaveSongPopupWindow>(R.id.saveSongButton)
        copyPopup.contentView.findViewById<Spinner>(R.id.modeSpinner).setSelection(copyPopup.MODE_COPY)
        idle()
        // Choosing copy mode without typing a new name leaves the save button disabled.
        assertFalse(copyPopup.contentView.findViewById<View>(R.id.savePopupButton).isEnabled)
        copyPopup.dismiss()
        saveAs("Copia", copy = true)
        assertEquals(listOf("Bulerías de Jerez", "Copia"), storedSongs().map { it.name })
        // The copy becomes the active song under its new name.
        assertEquals("Copia", song.name)

        // a copy of a stored song shares no elements with it
        open("Bulerías de Jerez")
        saveAs("Otra", copy = true)
        // Deleting the copy that is now active must leave both other songs with their two elements
        // each.
        tap(R.id.deleteSongButton)
        assertEquals(listOf(2, 2), storedSongs().map { it.songLoopElementList.size })
    }

    @Test
    fun opensAStoredSongOrANewOneAndPlaysItFromItsFirstElement() {
        openSongs()
        song.songLoopElementList[0].tempo(absolute(200), length = 100)
        saveAs("Uno")

        open("new song")
        // Opening new song gives a song with a single placeholder block.
        assertEquals(listOf("new block"), blocks().map { it.findViewById<TextView>(R.id.loopBlock).text.toString() })
        blocks()[0].tap(R.id.addRight)
        assertSame(song.songLoopElementList[1], model.activeSongLoopElement.value)

        open("Uno")
        assertEquals("Uno", song.name)
        assertEquals(1, blocks().size)
        // Opening a stored song selects no element, yet playing starts at its first element at
        // 200.
        assertNull(model.activeSongLoopElement.value)
        tap(R.id.playPauseButton)
        runUntil(3000) { CompasCoreHolder.instance.tempo == 200.0 }
        assertEquals(200.0, CompasCoreHolder.instance.tempo, 0.0)
        tap(R.id.playPauseButton)
    }

    @Test
    fun deletesTheSong() {
        openSongs()
        saveAs("Borrar")
        tap(R.id.deleteSongButton)
        assertEquals(listOf<Any>(), storedSongs())
        assertNull(model.activeSong.value)
        assertEquals(0, blocks().size)
        assertFalse(songView<View>(R.id.playPauseButton).isEnabled)
    }
}
