/*
 * Shows an editable grid for the active preset: each row is one of the active patterns, each
 * column a sequence element, and ticking a box adds or removes that pattern's id in that element
 * and then posts an OVERWRITE request on the EventBus. State is shared through ComposeViewModel,
 * whose observers (registered in onViewCreated) rebuild the table and the toolbar whenever the
 * preset or the view mode changes. While the fragment is started, EventBus subscriptions highlight
 * the column being played and keep the play button and tempo slider in sync with the player.
 * Toolbar buttons open popups to load, save or delete presets and to show help. A downloaded
 * preset that is not saved locally, without the pro purchase, is restricted: its pattern editing,
 * pattern adding and most controls are disabled.
 */
package com.talrizo.compas.ui.compose

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.safeGet
import com.talrizo.compas.engine.domain.trim
import com.talrizo.compas.engine.events.CompasPositionEvent
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.engine.events.TempoChangedEvent
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.extensions.getAllChildViews
import com.talrizo.compas.ui.TempoChangeHandler
import com.talrizo.compas.ui.compose.widgets.SavePresetPopupWindow
import com.talrizo.compas.ui.compose.widgets.SelectPatternPopupWindow
import com.talrizo.compas.ui.compose.widgets.SelectPresetPopupWindow
import com.talrizo.compas.ui.listeners.PlayPauseListener
import com.talrizo.compas.ui.listeners.TempoButtonListener
import com.talrizo.compas.ui.widgets.GeneralPopupWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max
import kotlin.math.roundToInt

class ComposeSequenceFragment : Fragment() {
    /**
     * Scoped to the activity through ViewModelProvider, so every fragment of the same activity
     * that asks for ComposeViewModel gets this same instance.
     */
    internal val model: ComposeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java)
    }

    /**
     * updatePatternTable builds columns 0..sequenceElementCount inclusive, so the default of 10
     * yields 11 columns; the highest column is kept empty as a spare and grows the table once it
     * is used.
     */
    private var sequenceElementCount = 10 // init table with 10 sequence elements (=columns)

    /**
     * Needs a non-null activePreset. The tag "row-element" (e.g. "2-5") is what
     * onCompasPositionEvent matches on to highlight the playing column.
     */
    private fun addCheckBox(sequenceElement: Int, row: Int, pattern: PatternDO, cell: LinearLayout) {
        val preset = model.activePreset.value!!
        val checkbox = layoutInflater.inflate(R.layout.compose_checkbox, null) as CheckBox
        checkbox.isChecked = preset.patternSequence.safeGet(sequenceElement).patternIds.contains(pattern.patternId)
        checkbox.tag = "$row-$sequenceElement"
        checkbox.contentDescription = "patternCheckbox"
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            preset.isChanged = true
            // Edits a copy and then writes the result back into the existing patternIds
            // collection, so the preset keeps holding the same collection object.
            val temp = preset.patternSequence.safeGet(sequenceElement).patternIds.toMutableList()
            if (isChecked) {
                temp.add(pattern.patternId)
            } else {
                temp.remove(pattern.patternId)
            }
            preset.patternSequence.safeGet(sequenceElement).patternIds.clear()
            temp.forEach { preset.patternSequence.safeGet(sequenceElement).patternIds.add(it) }
            preset.patternSequence.trim()
            // tempPatterns carries every active pattern, including ones added via the add button
            // that the preset's sequence may not reference yet.
            val event = PresetActivatedEvent.Request(
                    preset,
                    -1,
                    mode = PresetActivatedEvent.Mode.OVERWRITE,
                    tempPatterns = model.activePatterns.values.toList()
            )
            EventBus.getDefault().post(event)
            // Columns run 0..sequenceElementCount, so this fires for any change in the last
            // column: with a count of 10, touching column 10 gives 10 > 9, raises the count to 11
            // and appends column 11.
            if (sequenceElement > sequenceElementCount - 1) { // add one column if necessary
                sequenceElementCount += 1
                addColumn(sequenceElement + 1)
            }
        }
        cell.addView(checkbox)
    }

    private fun addColumn(sequenceElement: Int) {
        // Must use the same ordering as updatePatternTable, because getChildAt(row) assumes row
        // index i holds the i-th pattern by type; the add-pattern row at the end is never reached.
        val patternsByType = model.activePatterns.values.sortedBy { it.type } // order rows by pattern type
        for ((row, p) in patternsByType.withIndex()) {
            val tr = requireView().findViewById<TableLayout>(R.id.patternSequenceTable).getChildAt(row) as TableRow
            val cell = LinearLayout(context)
            addCheckBox(sequenceElement, row, p, cell)
            tr.addView(cell)
        }
    }

    /**
     * A null preset is never restricted.
     */
    private fun isRestricted(preset: PresetDO?) : Boolean {
        return preset?.isDownloadedAndNotSavedLocal() == true && !BillingUtil.instance.isProVersionPurchased
    }

    /**
     * The count never drops below 10: a 14-element sequence gives 14 (15 columns), a 3-element one
     * gives 10 (11 columns).
     */
    private fun onPresetSelected(preset: PresetDO?) {
        preset?.patternSequence?.let {
            sequenceElementCount = max(10, it.size)
        }

        preset?.let {
            EventBus.getDefault().post(PresetActivatedEvent.Request(
                    preset,
                    -1,
                    mode = PresetActivatedEvent.Mode.RESET,
                    tempPatterns = model.activePatterns.values.toList()
            ))
        }

        updatePatternTable()
    }

    /**
     * With a restricted preset only play/pause and the tempo slider stay enabled; otherwise every
     * control is enabled exactly when a preset is present.
     */
    private fun updateControls(preset: PresetDO?) {
        listOf(
            requireView().findViewById<TextView>(R.id.tempoLabel),
            requireView().findViewById<ImageButton>(R.id.playPauseButton),
            requireView().findViewById<ImageView>(R.id.savePresetButton),
            requireView().findViewById<ImageView>(R.id.deletePresetButton),
            requireView().findViewById<ImageButton>(R.id.tempoMinusButton),
            requireView().findViewById<ImageButton>(R.id.tempoPlusButton),
            requireView().findViewById<SeekBar>(R.id.tempoSlider)
        ).forEach {
            if(isRestricted(preset) && !listOf(
                    requireView().findViewById<ImageButton>(R.id.playPauseButton),
                    requireView().findViewById<SeekBar>(R.id.tempoSlider)
                ).contains(it)
            ) {
                it.isEnabled = false
            } else {
                it.isEnabled = (preset != null)
            }
        }

        // Runs after the loop, so for any non-null preset the delete button's final state comes
        // from builtIn alone.
        preset?.let {
            val deleteButton = requireView().findViewById<ImageView>(R.id.deletePresetButton)
            deleteButton.isEnabled = !it.builtIn
        }
    }

    /**
     * Rebuilds the whole grid from scratch; with no palo or no preset it stays empty. Pattern rows
     * are added first, then columns are appended to them, and the add-pattern row comes last.
     */
    internal fun updatePatternTable() {
        val patternSequenceTable = requireView().findViewById<TableLayout>(R.id.patternSequenceTable)
        patternSequenceTable.removeAllViews()

        if (model.activePalo == null || model.activePreset.value == null) {
            return
        }

        val patternsByType = model.activePatterns.values.sortedBy { it.type } // order rows by pattern type
        for (p in patternsByType) {
            val tr = layoutInflater.inflate(R.layout.compose_table_row, null) as TableRow

            val textview = layoutInflater.inflate(R.layout.compose_table_textview, null) as TextView
            textview.setBackgroundResource(R.drawable.rounded_corners_small)
            textview.text = p.name
            textview.tag = "editPatternButton"

            // no editing of pattern if restricted:
            textview.isEnabled = !isRestricted(model.activePreset.value)

            // Italic marks a pattern with edits that are not saved yet; the save button refuses to
            // save while any such pattern exists.
            if (p.isChanged) {
                textview.setTypeface(null, Typeface.ITALIC)
            }

            tr.addView(textview)

            // Switches the model to the pattern view; the observer for LOOP rebuilds this table
            // when the user returns.
            textview.setOnClickListener {
                model.activeView.value = ComposeViewModel.View.PATTERN
                model.activePattern.value = p
            }

            patternSequenceTable.addView(tr)
        }

        if (sequenceElementCount >= 0) {
            // Inclusive range: sequenceElementCount + 1 columns, the last one being the spare.
            for (sequenceElement in 0..sequenceElementCount) {
                addColumn(sequenceElement)
            }
        }

        val tr = layoutInflater.inflate(R.layout.compose_table_row, null) as TableRow

        val addButton = ImageView(context)
        addButton.setBackgroundResource(R.drawable.rounded_corners_small)
        addButton.setImageResource(R.drawable.ic_add_16dp)
        addButton.tag = "addPatternButton"
        addButton.contentDescription = "addPatternButton"

        // if restricted no adding new pattern:
        addButton.isEnabled = !isRestricted(model.activePreset.value)

        tr.addView(addButton)

        patternSequenceTable.addView(tr)

        addButton.setOnClickListener {
            // Looks the active palo up by name in the repository. The preselection is every
            // pattern id used by the palo's non-demo presets, deduplicated, minus the patterns
            // already in the table, resolved to patterns with unresolvable ids dropped.
            val palo = DOPaloRepository.getInstance().getPalos().find { p -> p.name == model.activePalo!!.name }!!
            val preselect = palo.presetList.filter {
                !it.isDemo()
            }.flatMap {
                it.patternSequence
            }.flatMap { patternSequenceElement ->
                patternSequenceElement.patternIds
            }.distinct().minus(model.activePatterns.keys).map {
                palo.getPattern(it)
            }.filterNotNull()
            val pw = SelectPatternPopupWindow(context, preselect, palo)
            // A chosen pattern joins activePatterns and the palo's pattern list, and the table is
            // rebuilt to give it a row.
            pw.onSelectedListener = { pattern ->
                model.activePatterns[pattern.patternId] = pattern
                palo.patternList.add(pattern)
                updatePatternTable()
            }
            pw.showAtLocation(addButton, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Highlights the column being played. For position 3, tags "0-3" and "2-3" match "-3", while
     * "1-13" does not, because the hyphen is part of the suffix.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompasPositionEvent(event: CompasPositionEvent) {
        val patternSequenceTable = requireView().findViewById<TableLayout>(R.id.patternSequenceTable)
        val checkboxes = patternSequenceTable.getAllChildViews().filterIsInstance<CheckBox>()
        checkboxes.forEach {
            it.isActivated = it.tag.toString().endsWith("-${event.patternPosition}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.compose_sequence_fragment, container, false)
    }

    /**
     * No thread mode is given, so with EventBus's default POSTING mode this runs on whatever
     * thread posted the event.
     */
    @Subscribe
    fun onPlayerStart(event: PlayerStartEvent.Response) {
        requireView().findViewById<ImageButton>(R.id.playPauseButton).isActivated = true
    }

    @Subscribe
    fun onPlayerStop(event: PlayerStopEvent.Response) {
        requireView().findViewById<ImageButton>(R.id.playPauseButton).isActivated = false
    }

    /**
     * Subscribers receive events only between onStart and onStop, when the view exists for
     * requireView().
     */
    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTempoChangedEvent(event: TempoChangedEvent.Response) {
        model.activePalo?.let {
            val slider = requireView().findViewById<SeekBar>(R.id.tempoSlider)
            // Maps the tempo linearly onto the slider's 0..100 range: with a minimum of 60 and a
            // maximum of 260, tempo 160 gives (100 * 100) / 200 = 50.
            val progress = (event.tempo - config.getMinTempo(it)) * 100 / (config.getMaxTempo(it) - config.getMinTempo(it))
            slider.progress = progress.roundToInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Covers the loop editor with the busy overlay while the model reports work in progress.
        model.busy.observe(viewLifecycleOwner) {
            val overlay = requireView().findViewById<View>(R.id.loopBusyOverlay)
            overlay.visibility = if (it) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Each preset change first rebuilds the table and posts a RESET request, then updates the
        // enabled state of the controls.
        model.activePreset.observe(viewLifecycleOwner) {
            onPresetSelected(it)
            updateControls(it)
        }

        model.activeView.observe(viewLifecycleOwner) {
            when (it) {
                // Coming back from the pattern view, the table is rebuilt so edits (such as italic
                // names) show, and the preset is re-sent in RESET mode with the current patterns.
                ComposeViewModel.View.LOOP -> {
                    updatePatternTable()
                    model.activePreset.value?.let { preset ->
                        EventBus.getDefault().post(PresetActivatedEvent.Request(
                            preset,
                            -1,
                            mode = PresetActivatedEvent.Mode.RESET,
                            tempPatterns = model.activePatterns.values.toList()
                        ))
                    }
                }

                else -> {
                }
            }
        }

        // Leaves all controls disabled until the activePreset observer delivers a value.
        updateControls(null)

        // The right button tries the YouTube app through a vnd.youtube URI first and falls back to
        // the web watch URL if starting that intent throws.
        view.findViewById<ImageView>(R.id.helpButton).setOnClickListener {
            val gpw = GeneralPopupWindow(
                    context,
                    textResId = R.string.compose_help_text,
                    leftButtonTextResId = R.string.no,
                    rightButtonTextResId = R.string.yes,
                    onLeftButtonClickedListener = {},
                    onRightButtonClickedListener = {
                        val videoId = activity!!.getString(R.string.compose_help_youtube_id)
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$videoId"))
                        intent.putExtra("force_fullscreen", true)
                        val intentYt = Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.youtube.com/watch?v=$videoId"))
                        try {
                            startActivity(intent)
                        } catch (ex: Exception) {
                            // YouTube is not installed.
                            startActivity(intentYt)
                        }
                    }

            )
            gpw.showAsDropDown(requireView().findViewById<ImageButton>(R.id.tempoPlusButton))
        }

        // The palo chosen in the popup is ignored; only the preset is handed to loadLocalLoop.
        view.findViewById<ImageView>(R.id.openPresetButton).setOnClickListener {
            val popupWindow = SelectPresetPopupWindow(context)
            popupWindow.onSelectedListener = { _: PaloDO, preset: PresetDO ->
                model.loadLocalLoop(preset)
            }
            popupWindow.showAsDropDown(requireView().findViewById<ImageView>(R.id.openPresetButton), 200, 0)
        }

        // Saving is refused with a hint while any active pattern has unsaved changes; otherwise
        // the save popup opens, and the saved preset is loaded back as the active loop.
        view.findViewById<ImageView>(R.id.savePresetButton).setOnClickListener {
            val preset = model.activePreset.value
            if (preset != null) {
                val changedPattern = model.activePatterns.values.firstOrNull { it.isChanged }
                if (changedPattern != null) { // found pattern that has changed
                    val gpw = GeneralPopupWindow(
                            context,
                            textResId = R.string.compose_save_hint_patterns_not_saved,
                            rightButtonTextResId = R.string.button_close,
                            onRightButtonClickedListener = {}
                    )
                    gpw.showAsDropDown(requireView().findViewById<ImageButton>(R.id.tempoPlusButton))
                } else {
                    val popupWindow = SavePresetPopupWindow(context!!, model.activePalo!!, preset, model)
                    popupWindow.onSavedListener = {
                        model.loadLocalLoop(it)
                    }
                    popupWindow.showAsDropDown(requireView().findViewById<ImageView>(R.id.savePresetButton), 200, 0)
                }
            }
        }

        // A preset is in use when any loop element of any stored song matches both its presetId
        // and paloName; such a preset is not deleted and a hint is shown.
        view.findViewById<ImageView>(R.id.deletePresetButton).setOnClickListener {
            val preset = model.activePreset.value
            if (preset != null) {
                val song = LocalStoreService.instance.getAllSongs().firstOrNull {
                    it.songLoopElementList.any { sledo ->
                        sledo.loop.presetId == preset.presetId &&
                        sledo.loop.paloName == preset.paloName
                    }
                }
                if (song != null) {
                    val gpw = GeneralPopupWindow(
                            context,
                            textResId = R.string.compose_delete_hint_loop_is_used,
                            rightButtonTextResId = R.string.button_close,
                            onRightButtonClickedListener = {}
                    )
                    gpw.showAsDropDown(requireView().findViewById<ImageView>(R.id.deletePresetButton))
                } else {
                    LocalStoreService.instance.deletePreset(preset)
                }
            }
            // Runs on every click, whether the preset was deleted, kept because it is in use, or
            // was null.
            model.clearLoop()
        }

        // Playback and tempo are handled by shared listener classes; tempo changes come back
        // through onTempoChangedEvent to move the slider.
        view.findViewById<ImageButton>(R.id.playPauseButton).setOnClickListener(PlayPauseListener())
        view.findViewById<ImageButton>(R.id.tempoMinusButton).setOnTouchListener(TempoButtonListener(TempoButtonListener.Type.MINUS))
        view.findViewById<ImageButton>(R.id.tempoPlusButton).setOnTouchListener(TempoButtonListener(TempoButtonListener.Type.PLUS))
        view.findViewById<SeekBar>(R.id.tempoSlider).setOnSeekBarChangeListener(TempoChangeHandler())
    }
}
