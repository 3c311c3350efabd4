package com.talrizo.compas.ui.compose

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Compose mode as MainActivity shows it, with the popups it opens. */
abstract class ComposeTest : AppTest() {

    val model: ComposeViewModel get() = ViewModelProvider(activity).get(ComposeViewModel::class.java)

    /** The popup shown last. */
    fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    fun <T : View> inPopup(id: Int): T = popup().contentView.findViewById(id)

    fun tapInPopup(id: Int) {
        inPopup<View>(id).performClick()
        idle()
    }

    fun choose(spinner: Spinner, text: String) {
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text })
        idle()
    }

    /** A view of the loop screen (the ids repeat on the pattern and song screens). */
    fun <T : View> loopView(id: Int): T = view<View>(R.id.patternSequenceFragment).findViewById(id)

    fun <T : View> patternView(id: Int): T = view<View>(R.id.patternDetailFragment).findViewById(id)

    fun tapLoop(id: Int) {
        loopView<View>(id).performClick()
        idle()
    }

    fun tapPattern(id: Int) {
        patternView<View>(id).performClick()
        idle()
    }

    /** Opens a loop through the open popup: palo and loop by their shown names. */
    fun openLoop(palo: String, loop: String) {
        tapLoop(R.id.openPresetButton)
        choose(inPopup(R.id.paloSelectSpinner), palo)
        choose(inPopup(R.id.presetSpinner), loop)
        tapInPopup(R.id.selectPopupButton)
    }

    private val sequenceRows: List<TableRow>
        get() = loopView<TableLayout>(R.id.patternSequenceTable).let { t -> (0 until t.childCount).map { t.getChildAt(it) as TableRow } }

    /** The pattern names of the loop's rows, in their order. */
    val rowNames: List<String>
        get() = sequenceRows.mapNotNull { (it.getChildAt(0) as? TextView)?.text?.toString() }

    fun row(pattern: String): TableRow = sequenceRows.first { (it.getChildAt(0) as? TextView)?.text == pattern }

    /** The box of a pattern in a block (column) of the loop's sequence. */
    fun box(pattern: String, block: Int): CheckBox = (row(pattern).getChildAt(block + 1) as ViewGroup).getChildAt(0) as CheckBox

    /** The blocks (columns) each holding the pattern, as the table shows them. */
    fun blocksOf(pattern: String): List<Int> = (0 until row(pattern).childCount - 1).filter { box(pattern, it).isChecked }

    fun tapBox(pattern: String, block: Int) {
        box(pattern, block).performClick()
        idle()
    }

    /** Opens a pattern of the loop by tapping its name. */
    fun openPattern(pattern: String) {
        row(pattern).getChildAt(0).performClick()
        idle()
    }

    /** Runs until the condition holds, for at most the given time. */
    fun runUntil(millis: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) runFor(20)
        return condition()
    }
}
