/*
 * Drives the song detail pane through the UI. It opens the songs view of compose mode, adds a
 * second element and selects the first. It then sets a beginning tempo in the tempo tab and the
 * palmas level in the mixer tab. The assertions check that only the selected element took the
 * settings and that the song is flagged as changed.
 */
package com.talrizo.compas.ui.compose

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Spinner
import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.MixerSetting
import com.talrizo.compas.engine.domain.TempoSetting
import com.talrizo.compas.engine.domain.TempoSettingType
import com.talrizo.compas.ui.compose.widgets.LoopBlock
import com.talrizo.compas.ui.widgets.InvisibleSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SongDetailTest : ComposeTest() {

    /**
     * Looks the id up inside the detail pane only, so views with the same id elsewhere on screen
     * are not found.
     */
    private fun <T : View> detailView(id: Int): T = view<View>(R.id.songDetail).findViewById(id)

    private fun tapDetail(id: Int) {
        detailView<View>(id).performClick()
        idle()
    }

    @Test
    fun thePaneSetsTheSelectedElementsTempoAndMixerAndMarksTheSongChanged() {
        click(R.id.navigationComposeMode)
        view<InvisibleSpinner>(R.id.subNaviSpinner).setSelection(1)
        idle()
        val song = model.activeSong.value!!
        fun blocks(v: View): List<LoopBlock> =
            if (v is LoopBlock) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { blocks(v.getChildAt(it)) } else listOf()
        // Searches the song view again on each call, so it sees the blocks as they are after the
        // latest click.
        fun block(i: Int) = blocks(view(R.id.songFragment))[i]
        block(0).findViewById<View>(R.id.addRight).performClick()
        idle()
        // Adding made the new element the selected one, so the first block is tapped to select the
        // first element instead.
        block(0).findViewById<View>(R.id.loopBlock).performClick()
        idle()
        // The destructuring needs at least two elements, which the add above provides.
        val (first, second) = song.songLoopElementList
        assertTrue(view<View>(R.id.songDetail).layoutParams.width > 0)

        tapDetail(R.id.songDetailNaviTempo)
        assertEquals(View.VISIBLE, detailView<View>(R.id.songDetailTempo).visibility)
        choose(detailView<Spinner>(R.id.tempoBeginSpinner), TempoSetting(TempoSettingType.ABSOLUTE, 200).toString())
        tapDetail(R.id.songDetailNaviMixer)
        // A progress of 30 is expected back on the element as a palmas level of 0.3.
        detailView<View>(R.id.songDetailMixer).findViewWithTag<SeekBar>("mixer-palmas").progress = 30
        idle()

        assertEquals(TempoSetting(TempoSettingType.ABSOLUTE, 200), first.tempoBegin)
        assertEquals(TempoSettingType.KEEP, first.tempoEnd.type)
        assertEquals(listOf(MixerSetting("palmas", 0.3f)), first.mixerSettings)
        assertEquals(TempoSettingType.KEEP, second.tempoBegin.type)
        assertEquals(listOf<MixerSetting>(), second.mixerSettings)
        assertTrue(song.isChanged)
    }
}
