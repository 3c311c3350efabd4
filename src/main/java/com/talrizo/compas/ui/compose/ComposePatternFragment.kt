/*
 * Edits one drum pattern: a left table lists instrument names and a right table holds a header and
 * one note lane per instrument, all built from the pattern held in the shared ComposeViewModel.
 * Each new activePattern rebuilds the instrument rows from the pattern's notes, redraws both
 * tables and pushes a one-pattern preset to the player over EventBus. Every note edit marks the
 * pattern changed and pushes it again. activeNote drives the volume seek bar, whose user changes
 * go to the last activated note view. Save and delete swap or remove the pattern id in the active
 * preset and re-read the palo from the repository.
 */
package com.talrizo.compas.ui.compose

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.talrizo.compas.R
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.Note
import com.talrizo.compas.engine.domain.DODrumkitRepository
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.InstrumentDO
import com.talrizo.compas.engine.domain.NoteDO
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PatternSequenceElementDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.extensions.getAllChildViews
import com.talrizo.compas.ui.Constants
import com.talrizo.compas.ui.compose.widgets.PatternEditHeaderView
import com.talrizo.compas.ui.compose.widgets.PatternEditNoteView
import com.talrizo.compas.ui.compose.widgets.PatternEditViewBase
import com.talrizo.compas.ui.compose.widgets.SavePatternPopupWindow
import com.talrizo.compas.ui.compose.widgets.SelectInstrumentPopupWindow
import com.talrizo.compas.ui.widgets.GeneralPopupWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.math.max
import kotlin.math.min

class ComposePatternFragment : Fragment() {
    /**
     * Width per pattern unit, multiplied by pattern.size to get the pattern table width; e.g. a
     * pattern of size 96 at zoom 8 gives 768.
     */
    private val zoomValues = listOf(2, 4, 8, 16, 32)
    /**
     * Lane whose note was activated last; the volume seek bar sends user changes to it.
     */
    var activePatternEditNoteView: PatternEditNoteView? = null
    /**
     * Scoped to the activity, so other compose screens share the same pattern, note, preset and
     * view state.
     */
    private val model: ComposeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java)
    }
    /**
     * Instrument rows in display order; reset on each pattern change to the instruments found in
     * its notes, then extended by the add popup.
     */
    private val instruments = mutableListOf<InstrumentDO>()

    /**
     * Index 2 selects 8. updatePatternView sets the minimum width by the selected factor.
     */
    private var zoomIndex = 2

    /**
     * Animates the pattern table from its current width to pattern.size * value over
     * ANIMATION_TIME, or down to 0 when no pattern is active; each frame keeps layout width and
     * minimum width equal.
     */
    private fun setZoom(value: Int) {
        val valueAnimator = if (model.activePattern.value == null) {
            ValueAnimator.ofInt(
                requireView().findViewById<TableLayout>(R.id.patternDetailPatternTable).width,
                0
            )
        } else {
            ValueAnimator.ofInt(
                requireView().findViewById<TableLayout>(R.id.patternDetailPatternTable).width,
                (model.activePattern.value!!.size * value)
            )
        }
        valueAnimator.addUpdateListener {
            val layoutParams = requireView().findViewById<TableLayout>(R.id.patternDetailPatternTable).layoutParams
            layoutParams.width = it.animatedValue as Int
            requireView().findViewById<TableLayout>(R.id.patternDetailPatternTable).layoutParams = layoutParams
            requireView().findViewById<TableLayout>(R.id.patternDetailPatternTable).minimumWidth = layoutParams.width
            requireView().findViewById<TableLayout>(R.id.patternDetailPatternTable).invalidate()
        }
        valueAnimator.duration = Constants.ANIMATION_TIME
        valueAnimator.start()
    }

    /**
     * Wraps the pattern in a new preset whose sequence has a single element holding only this
     * pattern id, and asks the player to overwrite its state with it, passing the pattern object
     * along.
     */
    private fun updatePatternInPlayer(pattern: PatternDO) {
        val preset = PresetDO()
        val patternSequenceElement = PatternSequenceElementDO()
        patternSequenceElement.patternIds.add(pattern.patternId)
        preset.patternSequence.add(patternSequenceElement)
        EventBus.getDefault().post(PresetActivatedEvent.Request(preset, 0, PresetActivatedEvent.Mode.OVERWRITE, listOf(pattern)))
    }

    /**
     * Shared by all lane edit listeners; it flags the model's active pattern, not the argument, as
     * changed, then resends the argument so playback follows the edit.
     */
    private fun onPatternUpdated(pattern: PatternDO) {
        model.activePattern.value?.isChanged = true
        updatePatternInPlayer(pattern)
    }

    /**
     * Rebuilds both tables from scratch: a header row, one row per entry in instruments, then an
     * add row if the drumkit offers more. Lanes are created inside post so they run after layout,
     * when name rows have heights to copy; rows in the two tables line up only by insertion order.
     */
    private fun updatePatternView(pattern: PatternDO) {
        val instrumentNameTable = requireView().findViewById<TableLayout>(R.id.patternDetailInstrumentNameTable)
        val patternDetailTable = requireView().findViewById<TableLayout>(R.id.patternDetailPatternTable)
        instrumentNameTable.removeAllViews()
        patternDetailTable.removeAllViews()
        // E.g. size 64 at the default index 2 (zoom 8) gives a minimum width of 512.
        patternDetailTable.minimumWidth = pattern.size * zoomValues[zoomIndex]

        val instrumentNameHeaderTableRow =
            layoutInflater.inflate(R.layout.compose_table_row, null) as TableRow
        instrumentNameHeaderTableRow.addView(TextView(context))
        instrumentNameTable.addView(instrumentNameHeaderTableRow)

        val headerView = PatternEditHeaderView(context)
        // Posted so the header name row has been measured and its height can be reused.
        patternDetailTable.post {
            headerView.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    instrumentNameHeaderTableRow.height
                )
            // The spinner position indexes ComposeResolutionEnum.values(), the same list the
            // adapter was built from.
            headerView.setResolution(
                ComposeResolutionEnum.values()[requireView().findViewById<Spinner>(R.id.resolutionSpinner).selectedItemPosition].value)
            headerView.setPatternSize(pattern.size)
            patternDetailTable.addView(headerView)
        }

        for (instrument in instruments) {
            val tableRow = layoutInflater.inflate(R.layout.compose_table_row, null) as TableRow
            instrumentNameTable.addView(tableRow)

            val instrumentNameView = TextView(context)
            instrumentNameView.setBackgroundResource(R.drawable.rounded_corners_small)
            instrumentNameView.text = instrument.name
            // Tapping a name previews the instrument at full velocity 1.0 without touching the
            // pattern.
            instrumentNameView.setOnClickListener {
                val note = Note()
                note.instrument = instrument.id
                note.velocity = 1.0
                CompasCoreHolder.instance.playNote(note)
            }

            tableRow.addView(instrumentNameView)

            patternDetailTable.post {
                // Only this instrument's notes go to the lane; lane edits reach pattern.noteList
                // through the listeners below.
                val noteList = pattern.noteList.filter { instrument.id == it.instrument }
                val patternEditNoteView = PatternEditNoteView(context, instrument.id)
                patternEditNoteView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, tableRow.measuredHeight
                    )
                patternEditNoteView.setResolution(
                    ComposeResolutionEnum.values()[requireView().findViewById<Spinner>(R.id.resolutionSpinner).selectedItemPosition].value)
                patternEditNoteView.setPatternSize(pattern.size)
                patternEditNoteView.notes = noteList
                // Removing a note also clears activeNote, which disables the volume bar.
                patternEditNoteView.onNoteRemovedListener = {
                    pattern.noteList.remove(it)
                    model.activeNote.value = null
                    onPatternUpdated(pattern)
                }
                patternEditNoteView.onNoteAddedListener = {
                    pattern.noteList.add(it)
                    onPatternUpdated(pattern)
                }
                patternEditNoteView.onNoteChangedListener = {
                    onPatternUpdated(pattern)
                }
                // Keeps at most one active note across all lanes: every lane is reset with -1
                // first, then this lane marks the note's position and becomes the seek bar target.
                patternEditNoteView.onNoteActivatedListener = {
                    // deactivate all note views of the pattern
                    patternDetailTable.getAllChildViews().filterIsInstance<PatternEditNoteView>()
                        .forEach { other ->
                            other.setActiveNote(-1)
                        }
                    // activate this view and note
                    patternEditNoteView.setActiveNote(it.position)
                    activePatternEditNoteView = patternEditNoteView
                    model.activeNote.value = it
                }
                patternDetailTable.addView(patternEditNoteView)
            }

        }

        // add view for instruments not yet used in the pattern, if any
        val instrumentsInDrumkit =
            DODrumkitRepository.getInstance().getInstruments(pattern.instrumentType)
        // Matched by id, so instruments already shown are left out of the add popup.
        val instrumentsNotInPattern = instrumentsInDrumkit.filter { !instruments.map { i -> i.id }.contains(it.id) }

        if (instrumentsNotInPattern.isNotEmpty()) {
            val tableRow = TableRow(context)
            val addView = ImageView(context)
            addView.setBackgroundResource(R.drawable.rounded_corners_small)
            addView.setImageResource(R.drawable.ic_add_16dp)
            addView.tag = "addInstrumentButton"
            addView.setOnClickListener {
                val popupWindow =
                    SelectInstrumentPopupWindow(context, instrumentsNotInPattern)
                popupWindow.showAtLocation(addView, Gravity.CENTER, 0, 0)
                // A chosen instrument is appended to the rows and the whole view is rebuilt from
                // the active pattern; its lane starts empty.
                popupWindow.onSelectedListener = {
                    instruments.add(it)
                    model.activePattern.value?.let { it1 -> updatePatternView(it1) }
                }
            }
            tableRow.addView(addView)
            instrumentNameTable.addView(tableRow)
        }

        requireView().findViewById<LinearLayout>(R.id.patternDetailView).invalidate()
    }

    /**
     * Applies the spinner's resolution to the header and every lane in place, without rebuilding
     * the table.
     */
    private fun updateResolution() {
        val newResolution = ComposeResolutionEnum.values()[requireView().findViewById<Spinner>(R.id.resolutionSpinner).selectedItemPosition].value
        requireView().findViewById<TableLayout>(R.id.patternDetailPatternTable).getAllChildViews().filterIsInstance<PatternEditViewBase>().forEach {
            it.setResolution(newResolution)
            it.invalidate()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.compose_pattern_fragment, container, false)
    }

    @Subscribe()
    fun onPlayerStart(event: PlayerStartEvent.Response) {
        requireView().findViewById<ImageButton>(R.id.playPauseButton).isActivated = true
    }

    @Subscribe()
    fun onPlayerStop(event: PlayerStopEvent.Response) {
        requireView().findViewById<ImageButton>(R.id.playPauseButton).isActivated = false
    }

    /**
     * Pairs with unregister in onStop, so player responses never touch the view of a stopped
     * fragment.
     */
    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null pattern only empties the instrument list and leaves the tables as they were.
        model.activePattern.observe(viewLifecycleOwner, Observer<PatternDO> {
            instruments.clear()
            if (it == null) return@Observer

            // Instruments come in order of first appearance in the notes, one per id; an empty
            // pattern shows just the header and the add row.
            val instrumentList = it.noteList.toList().map { note ->
                DODrumkitRepository.getInstance().getInstrument(note.instrument)
            }.distinctBy { instrument -> instrument.id }

            instruments.addAll(instrumentList)
            updatePatternView(it)

            // Pushes the newly shown pattern so the player always holds what is on screen.
            model.activePattern.value?.let { pattern ->
                updatePatternInPlayer(pattern)
            }
        })

        // The bar is enabled only while a note is active; e.g. velocity 0.75 sets progress 75,
        // which the listener ignores because it is not from the user.
        model.activeNote.observe(viewLifecycleOwner, Observer<NoteDO> { noteDO ->
            requireView().findViewById<SeekBar>(R.id.volumeSeekBar).isEnabled = noteDO != null
            if (noteDO != null) {
                requireView().findViewById<SeekBar>(R.id.volumeSeekBar).progress = (100 * noteDO.velocity).toInt()
            }
        })

        // The delete handler reuses this button through callOnClick to leave the editor.
        requireView().findViewById<Button>(R.id.patternDetailBackButton).setOnClickListener {
            model.activeView.value = ComposeViewModel.View.LOOP
            model.activeNote.value = null
        }

        requireView().findViewById<ImageButton>(R.id.playPauseButton).setOnClickListener {
            if (CompasCoreHolder.instance.playing()) EventBus.getDefault()
                .post(PlayerStopEvent.Request())
            else {
                // Before starting, the pattern is pushed again so the player starts with the
                // latest edits.
                model.activePattern.value?.let {
                    updatePatternInPlayer(it)
                }

                EventBus.getDefault().post(PlayerStartEvent.Request())
            }
        }

        requireView().findViewById<SeekBar>(R.id.volumeSeekBar).isEnabled = false
        requireView().findViewById<SeekBar>(R.id.volumeSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // Progress set from code, as when a note is activated, leaves the note and the
            // pattern as they are.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                model.activePattern.value?.isChanged = true
                // Converts progress back to velocity, e.g. 75 becomes 0.75.
                activePatternEditNoteView?.setVolumeOfActiveNote(progress.toDouble()/100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // Adapter items are the enum values in order, which is what lets a position map straight
        // back to ComposeResolutionEnum.values().
        requireView().findViewById<Spinner>(R.id.resolutionSpinner).adapter =  ArrayAdapter(context!!, android.R.layout.simple_spinner_item, ComposeResolutionEnum.values())

        requireView().findViewById<Spinner>(R.id.resolutionSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    p1: View?,
                    p2: Int,
                    p3: Long
                ) {
                    updateResolution()
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                }
            }

        // The selection listener then applies this resolution to the views in the table.
        requireView().findViewById<Spinner>(R.id.resolutionSpinner).setSelection(1)

        requireView().findViewById<Button>(R.id.zoomOutButton).setOnClickListener {
            // Clamped to 0..4; zooming out at index 0 stays at 2 but still runs the animation.
            zoomIndex = max(0, zoomIndex - 1)
            setZoom(zoomValues[zoomIndex])
        }

        requireView().findViewById<Button>(R.id.zoomInButton).setOnClickListener {
            zoomIndex = min(zoomValues.size - 1, zoomIndex + 1)
            setZoom(zoomValues[zoomIndex])
        }

        requireView().findViewById<ImageButton>(R.id.viewButton).setOnClickListener {
            // Toggles between the edit and view panels, so exactly one of them stays visible.
            val editVisibility = requireView().findViewById<LinearLayout>(R.id.editView).visibility == View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.editView).visibility = if (editVisibility) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.viewView).visibility = if (editVisibility) View.VISIBLE else View.GONE
            requireView().findViewById<ImageButton>(R.id.viewButton).setImageResource(
                if (editVisibility) R.drawable.ic_view_24dp else R.drawable.ic_music_note_24dp
            )
        }

        // On save, each sequence element of the active preset that held the old id gets the new
        // id, activePatterns swaps the old entry for the new pattern marked unchanged, and
        // activePalo is re-read from the repository by name.
        requireView().findViewById<Button>(R.id.savePatternButton).setOnClickListener {
            model.activePattern.value?.let { origPattern ->
                val currentPalo = model.activePalo!!
                val popup = SavePatternPopupWindow(context!!, currentPalo, origPattern)
                popup.showAsDropDown(requireView().findViewById<Button>(R.id.savePatternButton), 200, 0)

                val origPatternId = origPattern.patternId

                popup.onSavedListener = { newPattern ->
                    model.activePreset.value?.let {
                        it.patternSequence?.forEach { element ->
                            if (element.patternIds.remove(origPatternId)) {
                                element.patternIds.add(newPattern.patternId)
                            }
                        }
                    }

                    newPattern.isChanged = false
                    model.activePatterns.remove(origPatternId)
                    model.activePatterns[newPattern.patternId] = newPattern

                    model.activePalo = DOPaloRepository.getInstance().getPalos().firstOrNull { it.name == model.activePalo!!.name }

                }
            }
        }

        // Acts only when pattern, preset and palo are all set; the pattern always leaves
        // activePatterns and the active preset's sequence first, and storage deletion follows only
        // if no other preset of the palo still uses it.
        requireView().findViewById<Button>(R.id.deletePatternButton).setOnClickListener {deletePatternButton ->
            val currentPattern = model.activePattern.value
            val currentPreset = model.activePreset.value
            val currentPalo = model.activePalo

            if (currentPattern != null && currentPreset != null && currentPalo != null) {
                model.activePatterns.remove(currentPattern.patternId)
                currentPreset.patternSequence.forEach {
                    it.patternIds.remove(currentPattern.patternId)
                }

                val updatedPalo = DOPaloRepository.getInstance().getPalos().firstOrNull { it.name == currentPalo.name }
                // Presets compared by databaseId so the active preset's stored copy does not count
                // as a use.
                val presetsExcludingSelf = updatedPalo!!.presetList.filter { it.databaseId != currentPreset.databaseId }
                val patternSequences = mutableListOf<PatternSequenceElementDO>()
                presetsExcludingSelf.forEach { patternSequences.addAll(it.patternSequence) }
                val filteredList = patternSequences.filter { it.patternIds.contains(currentPattern.patternId) }

                // Unused elsewhere: the pattern is removed from storage and the editor goes back;
                // otherwise a popup explains it is still used, and closing it goes back.
                if (filteredList.isEmpty()) {
                    LocalStoreService.instance.deletePattern(currentPattern)
                    requireView().findViewById<Button>(R.id.patternDetailBackButton).callOnClick()
                } else {
                    val popupWindow = GeneralPopupWindow(
                        context,
                        R.string.compose_delete_hint_pattern_is_used,
                        rightButtonTextResId = R.string.button_close,
                        onRightButtonClickedListener = {
                            requireView().findViewById<Button>(R.id.patternDetailBackButton).callOnClick()
                        }
                    )
                    popupWindow.showAsDropDown(deletePatternButton)
                }
            }
        }

    }
}
