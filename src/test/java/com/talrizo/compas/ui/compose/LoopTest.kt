/*
 * Robolectric tests of the loop screen of compose mode. They cover opening a built-in loop as a
 * table of patterns and blocks, ticking boxes, playing with the playing block highlighted, tempo
 * controls, saving as new and updating, deleting when no song uses the loop, and asking before
 * unsaved changes are left. Each test first opens compose mode through the navigation. The
 * `ComposeTest` helpers then open loops through the popup and address boxes by pattern name and
 * block. Stored loops are read straight from LocalStoreService for bulerías, so persistence is
 * checked directly rather than through the views.
 */
package com.talrizo.compas.ui.compose

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.talrizo.compas.R
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.ui.compas.SimpleCompasFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class LoopTest : ComposeTest() {

    /**
     * Queries storage again on every access, so each assertion sees what the last save or delete
     * left.
     */
    private val storedLoops get() = LocalStoreService.instance.getAllPresets("bulerias")

    /** The player adds these to the first block for unpaid users (professional channels). */
    private fun isChannelDeactivator(id: String) = id.startsWith("channel-deactivator-")

    @Before
    fun openComposeMode() = click(R.id.navigationComposeMode)

    /**
     * With a null name the name field stays as the popup filled it.
     */
    private fun saveLoop(name: String? = null) {
        tapLoop(R.id.savePresetButton)
        name?.let { inPopup<EditText>(R.id.presetNameEditText).setText(it) }
        tapInPopup(R.id.savePopupButton)
    }

    @Test
    fun opensABuiltInLoopAsATableOfItsPatternsAndBlocks() {
        openLoop("Bulerías", "Completo")

        // Completo shows 7 pattern rows, and each row's ticked boxes give the blocks holding that
        // pattern.
        assertEquals(7, rowNames.size)
        assertEquals(listOf(0), blocksOf("Cajón base"))
        assertEquals(listOf(1), blocksOf("Mesa"))
        assertEquals(listOf(0, 1), blocksOf("Sordas"))
        assertTrue(loopView<View>(R.id.playPauseButton).isEnabled)
        // a built-in loop is kept from deletion
        assertFalse(loopView<View>(R.id.deletePresetButton).isEnabled)
    }

    @Test
    fun addsMovesAndRemovesBlocksOfTheSequence() {
        openLoop("Bulerías", "Completo")

        // Each tap toggles a box, so a pattern already in the block is removed and one missing is
        // added; the expected sets show the result block by block, leaving out the deactivator
        // entries.
        tapBox("Pitos", 1)
        tapBox("Mesa", 1)
        tapBox("Cajón remate", 1)
        tapBox("Cajón remate", 2)

        val loop = model.activePreset.value!!
        assertEquals(listOf(setOf("bulerias_palmas", "bulerias_sordas", "bulerias_cajon", "bulerias_pitos"),
                            setOf("bulerias_contra", "bulerias_sordas", "bulerias_pitos"),
                            setOf("bulerias_remate")),
                     loop.patternSequence.map { it.patternIds.filterNot(::isChannelDeactivator).toSet() })
        assertTrue(loop.isChanged)

        // a block in the last (spare) column adds a new spare column
        tapBox("Pitos", 10)
        // Block 10 holds only Pitos, and box 11 appears unticked as the new spare column.
        assertEquals(listOf("bulerias_pitos"), loop.patternSequence[10].patternIds)
        assertFalse(box("Pitos", 11).isChecked)
    }

    @Test
    fun playsTheLoopAndHighlightsThePlayingBlock() {
        openLoop("Tangos", "Completo")

        tapLoop(R.id.playPauseButton)

        assertTrue(CompasCoreHolder.instance.playing())
        assertTrue(loopView<View>(R.id.playPauseButton).isActivated)
        // `runUntil` polls the live playback for up to 3 s until block 0 is highlighted, then up
        // to 6 s for block 1. By then block 0 has lost its highlight, so only the playing block is
        // marked.
        assertTrue(runUntil(3000) { box("Palmas", 0).isActivated })
        assertTrue(runUntil(6000) { box("Palmas", 1).isActivated })
        assertFalse(box("Palmas", 0).isActivated)

        tapLoop(R.id.playPauseButton)
        assertFalse(CompasCoreHolder.instance.playing())
    }

    @Test
    fun changesTheTempoBySliderAndButtons() {
        openLoop("Tangos", "Completo")
        val slider = loopView<SeekBar>(R.id.tempoSlider)
        assertEquals(40, slider.progress) // 100 bpm in 60..160

        // One key step on the slider adds 1 to the progress; across tangos' span of 100 bpm that
        // is 1 bpm, so 41 gives 101.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        idle()
        assertEquals(41, slider.progress)
        assertEquals(101.0, CompasCoreHolder.instance.tempo, 0.001)

        val plus = loopView<View>(R.id.tempoPlusButton)
        val now = SystemClock.uptimeMillis()
        // A down and an up with the same time count as a single tap: the tempo goes from 101 to
        // 102, and the slider follows to 42.
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
        assertEquals(102.0, CompasCoreHolder.instance.tempo, 0.001)
        assertEquals(42, slider.progress)
    }

    @Test
    fun savesABuiltInLoopAsNewOpensItFromStorageAndUpdatesIt() {
        openLoop("Bulerías", "Completo")
        tapBox("Pitos", 1)
        tapLoop(R.id.savePresetButton)
        // a built-in loop can only be saved as a new one
        assertEquals(1, inPopup<Spinner>(R.id.modeSpinner).selectedItemPosition)
        assertFalse(inPopup<Spinner>(R.id.modeSpinner).isEnabled)
        inPopup<EditText>(R.id.presetNameEditText).setText("Mine")
        tapInPopup(R.id.savePopupButton)

        val saved = storedLoops.single()
        assertEquals("Mine", saved.name)
        // The saved loop holds Pitos in blocks 0 and 1: the original block plus the one ticked
        // above.
        assertEquals(listOf(0, 1), saved.patternSequence.indices.filter { "bulerias_pitos" in saved.patternSequence[it].patternIds })

        // Leaving compose mode and coming back clears the open loop, so the next open really loads
        // the stored copy.
        click(R.id.navigationSimpleCompas)
        click(R.id.navigationComposeMode)
        openLoop("Bulerías", "Mine")
        assertEquals(listOf(0, 1), blocksOf("Pitos"))
        assertTrue(loopView<View>(R.id.deletePresetButton).isEnabled)

        tapBox("Pitos", 0)
        tapLoop(R.id.savePresetButton)
        // For a stored loop the popup offers update (mode 0), and saving keeps the same
        // `databaseId` while Pitos stays only in block 1.
        assertEquals(0, inPopup<Spinner>(R.id.modeSpinner).selectedItemPosition) // update
        tapInPopup(R.id.savePopupButton)

        val updated = storedLoops.single()
        assertEquals(saved.databaseId, updated.databaseId)
        assertEquals(listOf(1), updated.patternSequence.indices.filter { "bulerias_pitos" in updated.patternSequence[it].patternIds })
    }

    @Test
    fun deletesAStoredLoopButNotWhileASongUsesIt() {
        openLoop("Bulerías", "Completo")
        saveLoop("Mine")
        // The song stores an element that points to the saved loop, so the delete button finds the
        // loop in use and shows the hint instead of deleting.
        val song = SongDO("Song", songLoopElementList = mutableListOf(
            SongLoopElementDO("Mine", position = 0, length = 1, palo = DOPaloRepository.getInstance().getPaloByName("bulerias")!!, loop = storedLoops.single())))
        LocalStoreService.instance.storeSong(song)

        tapLoop(R.id.deletePresetButton)
        assertEquals(activity.getString(R.string.compose_delete_hint_loop_is_used), inPopup<TextView>(R.id.hintText).text)
        assertEquals(1, storedLoops.size)

        // Once the song is gone the same delete removes the loop from storage and empties the
        // table.
        LocalStoreService.instance.deleteSong(song)
        openLoop("Bulerías", "Mine")
        tapLoop(R.id.deletePresetButton)
        assertTrue(storedLoops.isEmpty())
        assertTrue(rowNames.isEmpty())
    }

    @Test
    fun leavingWithUnsavedChangesAsksFirst() {
        openLoop("Bulerías", "Completo")
        tapBox("Pitos", 1)
        // a configuration change keeps the edit
        controller.recreate()
        idle()
        assertEquals(listOf(0, 1), blocksOf("Pitos"))

        // Leaving with unsaved changes keeps ComposeFragment in the container and shows the
        // not-saved hint; only the popup's right button goes on to the simple compás screen.
        click(R.id.navigationSimpleCompas)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.contentContainer) is ComposeFragment)
        assertEquals(activity.getString(R.string.compose_exit_hint_not_saved), inPopup<TextView>(R.id.hintText).text)

        tapInPopup(R.id.rightPopupButton)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.contentContainer) is SimpleCompasFragment)
    }
}
