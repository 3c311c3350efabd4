/*
 * Robolectric tests of the pattern editor of compose mode, reached from the Bulerías Completo loop
 * that @Before opens. Notes are set with synthetic touches: `x` puts the finger in the middle of
 * the grid cell that holds a note position. `touch` holds the finger for a given time on the
 * paused looper, so 1000 ms makes a long press and 10 ms a tap. Assertions read the active pattern
 * from ComposeViewModel, the PatternEditNoteView rows of the table and the patterns stored for
 * bulerías, so both the editor and storage are checked.
 */
package com.talrizo.compas.ui.compose

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import com.talrizo.compas.R
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.extensions.getAllChildViews
import com.talrizo.compas.ui.compose.widgets.PatternEditNoteView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PatternTest : ComposeTest() {

    @Before
    fun openALoop() {
        click(R.id.navigationComposeMode)
        openLoop("Bulerías", "Completo")
    }

    /**
     * `!!` throws when no pattern is open, so this is used only after `openPattern`.
     */
    private val pattern: PatternDO get() = model.activePattern.value!!
    private val storedPatterns get() = LocalStoreService.instance.getAllPatterns("bulerias")

    /**
     * Collects every descendant of the note table that is a PatternEditNoteView, one row per
     * instrument in table order.
     */
    private val noteRows: List<PatternEditNoteView>
        get() = patternView<TableLayout>(R.id.patternDetailPatternTable).getAllChildViews().filterIsInstance<PatternEditNoteView>()

    /**
     * Empty labels are dropped, so a pattern without instruments yields an empty list.
     */
    private val instrumentNames: List<String>
        get() = patternView<TableLayout>(R.id.patternDetailInstrumentNameTable).getAllChildViews()
            .filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    /** The x of a note position in a row whose segments are tickSize long (16ths: 12). */
    private fun x(row: PatternEditNoteView, position: Int, tickSize: Int = 12) =
        row.width * (position / tickSize + 0.5f) / (pattern.size / tickSize)

    private fun touch(row: View, x: Float, holdMillis: Long) {
        val down = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, row.height / 2f, 0))
        // Advancing the looper clock between down and up runs the row's delayed long-press work
        // when the hold is long enough; the up keeps the original down time and carries the
        // advanced event time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis))
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, row.height / 2f, 0))
        idle()
    }

    /** A long press sets a note, or removes the one there. */
    private fun longPress(row: PatternEditNoteView, x: Float) = touch(row, x, 1000)

    /** A tap selects the note there. */
    private fun tap(row: PatternEditNoteView, x: Float) = touch(row, x, 10)

    private fun positions() = pattern.noteList.map { it.position }.sorted()

    @Test
    fun opensAPatternOfTheLoopWithARowOfNotesPerInstrument() {
        openPattern("Cajón base")

        assertEquals(View.VISIBLE, view<View>(R.id.patternDetailFragment).visibility)
        assertEquals(View.GONE, view<View>(R.id.patternSequenceFragment).visibility)
        assertEquals("bulerias_cajon", pattern.patternId)
        assertEquals(listOf("Cajón grave", "Cajón agudo"), instrumentNames)
        // The two cajón rows hold notes at 0 and 288, and at 144, 384 and 480.
        assertEquals(listOf(listOf(0, 288), listOf(144, 384, 480)), noteRows.map { row -> row.notes.map { it.position } })

        tapPattern(R.id.patternDetailBackButton)
        assertEquals(View.VISIBLE, view<View>(R.id.patternSequenceFragment).visibility)
    }

    @Test
    fun addsANewPatternToTheLoopAndAnInstrumentRowToIt() {
        // The add button is found by its tag among the table's descendants; the popup preselects
        // the new-pattern entry, and type index 0 is the cajón.
        loopView<TableLayout>(R.id.patternSequenceTable).getAllChildViews().first { it.tag == "addPatternButton" }.performClick()
        idle()
        assertEquals(activity.getString(R.string.pattern_spinner_new), inPopup<Spinner>(R.id.patternSpinner).selectedItem)
        inPopup<Spinner>(R.id.patternTypeSpinner).setSelection(0) // cajón
        idle()
        tapInPopup(R.id.selectPopupButton)

        // The new pattern appears in the loop under the new-pattern entry's text, so that text is
        // used to open it.
        openPattern(activity.getString(R.string.pattern_spinner_new))
        assertTrue(instrumentNames.isEmpty())
        patternView<TableLayout>(R.id.patternDetailInstrumentNameTable).getAllChildViews().first { it.tag == "addInstrumentButton" }.performClick()
        idle()
        choose(inPopup(R.id.instrumentSpinner), "Cajón agudo")
        tapInPopup(R.id.selectPopupButton)

        assertEquals(listOf("Cajón agudo"), instrumentNames)
        // A long press at position 48 on the only row sets a note for the instrument just added.
        longPress(noteRows.single(), x(noteRows.single(), 48))
        assertEquals(listOf("cajon_agudo"), pattern.noteList.map { it.instrument })
    }

    @Test
    fun setsAndRemovesNotes() {
        openPattern("Pitos")
        val row = noteRows.single()
        assertEquals(listOf(48, 144, 240, 336, 432, 528), positions())

        // A long press on an empty cell adds a note with velocity 0.5 and marks the pattern
        // changed; a long press on the note at 144 removes it.
        longPress(row, x(row, 96))
        assertEquals(listOf(48, 96, 144, 240, 336, 432, 528), positions())
        assertEquals(0.5, pattern.noteList.first { it.position == 96 }.velocity, 0.0)
        assertTrue(pattern.isChanged)

        longPress(row, x(row, 144))
        assertEquals(listOf(48, 96, 240, 336, 432, 528), positions())
    }

    @Test
    fun theResolutionSetsTheGridOfTheNotes() {
        openPattern("Pitos")
        val row = noteRows.single()

        tapPattern(R.id.viewButton) // shows resolution and zoom in place of the volume
        assertEquals(View.GONE, patternView<View>(R.id.editView).visibility)

        // With R8 the cells are 24 ticks wide, so the note lands at 24; with R16T they are 8 ticks
        // wide and it lands at 8.
        choose(patternView(R.id.resolutionSpinner), ComposeResolutionEnum.R8.toString())
        longPress(row, x(row, 24, tickSize = 24))
        assertTrue(24 in positions())

        choose(patternView(R.id.resolutionSpinner), ComposeResolutionEnum.R16T.toString())
        longPress(row, x(row, 8, tickSize = 8))
        assertTrue(8 in positions())
    }

    @Test
    fun zoomsThePattern() {
        openPattern("Pitos")
        val table = patternView<TableLayout>(R.id.patternDetailPatternTable)
        tapPattern(R.id.viewButton)

        tapPattern(R.id.zoomInButton)
        // The 600 ms idle runs the zoom's delayed work before the table width is read: zooming in
        // gives 16 times the pattern size, and two steps out give 4 times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(pattern.size * 16, table.layoutParams.width)

        tapPattern(R.id.zoomOutButton)
        tapPattern(R.id.zoomOutButton)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(pattern.size * 4, table.layoutParams.width)
    }

    @Test
    fun setsTheVolumeOfTheSelectedNote() {
        openPattern("Pitos")
        val row = noteRows.single()
        val volume = patternView<SeekBar>(R.id.volumeSeekBar)
        // The volume slider stays disabled until a tap selects a note; the note at 144 then shows
        // progress 60 for its velocity of 0.6.
        assertFalse(volume.isEnabled)

        tap(row, x(row, 144))
        assertTrue(volume.isEnabled)
        assertEquals(60, volume.progress)

        // the user's finger at 30 % of the bar
        touch(volume, volume.paddingLeft + 0.3f * (volume.width - volume.paddingLeft - volume.paddingRight), 10)
        // Setting 30 % changes only the selected note to 0.3; the note at 48 keeps 0.6.
        assertEquals(30, volume.progress)
        assertEquals(0.3, pattern.noteList.first { it.position == 144 }.velocity, 0.001)
        assertEquals(0.6, pattern.noteList.first { it.position == 48 }.velocity, 0.001)
    }

    @Test
    fun playsThePattern() {
        openPattern("Pitos")

        tapPattern(R.id.playPauseButton)
        assertTrue(CompasCoreHolder.instance.playing())
        assertTrue(patternView<View>(R.id.playPauseButton).isActivated)

        tapPattern(R.id.playPauseButton)
        assertFalse(CompasCoreHolder.instance.playing())
        assertFalse(patternView<View>(R.id.playPauseButton).isActivated)
    }

    @Test
    fun savesABuiltInPatternAsNewForTheLoopAndUpdatesIt() {
        openPattern("Pitos")
        val row = noteRows.single()
        // The long press adds a seventh note at 96 to the six Pitos notes, so the pattern is
        // changed before the first save.
        longPress(row, x(row, 96))

        tapPattern(R.id.savePatternButton)
        // a built-in pattern can only be saved as a new one
        assertEquals(1, inPopup<Spinner>(R.id.modeSpinner).selectedItemPosition)
        assertFalse(inPopup<Spinner>(R.id.modeSpinner).isEnabled)
        inPopup<EditText>(R.id.patternNameEditText).setText("My pitos")
        tapInPopup(R.id.savePopupButton)

        val saved = storedPatterns.single()
        assertEquals("My pitos", saved.name)
        assertEquals(7, saved.noteList.size)
        assertFalse(pattern.isChanged)
        // the loop now plays the new pattern where it played the built-in one
        val loop = model.activePreset.value!!
        // Saving as new puts the new pattern ID in block 0 of the open loop and leaves no block
        // with the built-in `bulerias_pitos`.
        assertTrue(saved.patternId in loop.patternSequence[0].patternIds)
        assertFalse(loop.patternSequence.any { "bulerias_pitos" in it.patternIds })

        // A second long press at 96 removes that note; update mode then keeps the `databaseId` and
        // stores 6 notes.
        longPress(row, x(row, 96))
        tapPattern(R.id.savePatternButton)
        assertEquals(0, inPopup<Spinner>(R.id.modeSpinner).selectedItemPosition) // update
        tapInPopup(R.id.savePopupButton)

        val updated = storedPatterns.single()
        assertEquals(saved.databaseId, updated.databaseId)
        assertEquals(6, updated.noteList.size)
    }

    @Test
    fun deletesAStoredPatternButKeepsItWhileAnotherLoopUsesIt() {
        openPattern("Pitos")
        tapPattern(R.id.savePatternButton)
        inPopup<EditText>(R.id.patternNameEditText).setText("My pitos")
        tapInPopup(R.id.savePopupButton)
        tapPattern(R.id.patternDetailBackButton)
        // loop A and, as a copy of it, loop B both use the pattern; B is open
        tapLoop(R.id.savePresetButton)
        inPopup<EditText>(R.id.presetNameEditText).setText("A")
        tapInPopup(R.id.savePopupButton)
        tapLoop(R.id.savePresetButton)
        inPopup<Spinner>(R.id.modeSpinner).setSelection(1)
        inPopup<EditText>(R.id.presetNameEditText).setText("B")
        tapInPopup(R.id.savePopupButton)

        openPattern("My pitos")
        // While another loop still holds the pattern, delete shows the in-use hint and keeps it
        // stored; the right button then removes it only from the open loop's rows.
        tapPattern(R.id.deletePatternButton)
        assertEquals(activity.getString(R.string.compose_delete_hint_pattern_is_used), inPopup<TextView>(R.id.hintText).text)
        assertEquals(1, storedPatterns.size)
        tapInPopup(R.id.rightPopupButton)
        assertFalse("My pitos" in rowNames)

        // without B, A is the only loop using it
        tapLoop(R.id.deletePresetButton)
        openLoop("Bulerías", "A")
        openPattern("My pitos")
        tapPattern(R.id.deletePatternButton)
        // This time the pattern leaves storage, and the editor returns to the loop screen.
        assertTrue(storedPatterns.isEmpty())
        assertEquals(View.VISIBLE, view<View>(R.id.patternSequenceFragment).visibility)
    }
}
