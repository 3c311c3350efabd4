/*
 * Popup for choosing a palo in one spinner and then one of that palo's presets in a second
 * spinner. Choosing a palo calls onPaloSelected, which rebuilds the preset spinner and resets
 * selectedPreset to a "new preset" placeholder at the top. selectedPalo and selectedPreset carry
 * the choice from the spinner callbacks to the select button. The select button passes the pair to
 * onSelectedListener when one is set, and otherwise posts activation request events on the default
 * EventBus; both buttons dismiss the popup.
 */
package com.talrizo.compas.ui.compose.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.extensions.getLocalizedName
import com.talrizo.compas.ui.widgets.BasePopupWindow

import org.greenrobot.eventbus.EventBus

class SelectPresetPopupWindow(
    ctx: Context?
) : BasePopupWindow(ctx) {
    private var selectedPalo: PaloDO? = null
    /**
     * Holds the preset chosen in the preset spinner, or the placeholder right after a palo is
     * chosen; it stays null until a palo has been chosen.
     */
    var selectedPreset: PresetDO? = null
    var onSelectedListener: ((PaloDO, PresetDO) -> Unit)? = null
    /**
     * The `!!` means the constructor throws if a null context is passed.
     */
    var context: Context = ctx!!

    init {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = layoutInflater.inflate(R.layout.select_preset_popup, null)

        contentView.findViewById<TextView>(R.id.closePopupButton).setOnClickListener {
            this.dismiss()
        }

        contentView.findViewById<TextView>(R.id.selectPopupButton).setOnClickListener {
            sendEventsForSelection()
            this.dismiss()
        }

        // Names are sorted by their localized text, so spinner position n shows the n-th palo in
        // localized-name order, not repository order.
        val paloList = DOPaloRepository.getInstance().getPalos()
        val paloNames = paloList.map {
            context.resources.getLocalizedName(it)
        }.sorted()
        val adapter = ArrayAdapter(context, R.layout.compas_spinner, paloNames)
        val spinner = contentView.findViewById<Spinner>(R.id.paloSelectSpinner)
        spinner.adapter = adapter

        val onSelectedListener: AdapterView.OnItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Re-sorts the palos by the same localized-name key used for the spinner
                    // labels, so that position maps back to the palo whose name is shown there.
                    val sortedPaloList =
                        DOPaloRepository.getInstance().getPalos().sortedBy { p -> context.resources.getLocalizedName(p) }
                    val palo = sortedPaloList[position]
                    onPaloSelected(palo)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        spinner.onItemSelectedListener = onSelectedListener
    }

    private fun sendEventsForSelection() {
        // A set listener takes priority; it then gets the choice only when both a palo and a
        // preset are set, and no events are posted.
        if (onSelectedListener != null) {
            if (selectedPalo != null && selectedPreset != null) {
                onSelectedListener!!(selectedPalo!!, selectedPreset!!)
            }
        } else {
            EventBus.getDefault().post(selectedPalo?.let { PaloActivatedEvent.Request(it) })
            EventBus.getDefault().post(selectedPreset?.let { PresetActivatedEvent.Request(it) })
        }
    }

    fun onPaloSelected(palo: PaloDO) {
        selectedPalo = palo

        // Demo presets are left out, and the rest are ordered by localized name, the same text the
        // spinner shows.
        val presets = palo.presetList
            .filter { !it.isDemo() }
            .sortedBy { preset -> context.resources.getLocalizedName(palo, preset) }
            .toMutableList()

        // Placeholder entry at the top for creating a new preset
        val newPreset = PresetDO()
        // paloName ties the placeholder to the chosen palo.
        newPreset.name = context.resources.getString(R.string.preset_spinner_new)
        newPreset.paloName = palo.name
        presets.add(0, newPreset)

        val presetNames = presets.map { context.resources.getLocalizedName(palo, it) }

        // Defaults to the placeholder, so pressing select without touching the preset spinner
        // returns the "new" entry.
        selectedPreset = presets.first()

        val adapter = ArrayAdapter(contentView.context, R.layout.compas_spinner, presetNames)
        val spinner = contentView.findViewById<Spinner>(R.id.presetSpinner)
        // The old listener is removed before the adapter is swapped. It captured the previous
        // palo's list, so it could otherwise index the wrong presets while the spinner resets.
        spinner.onItemSelectedListener = null
        spinner.adapter = adapter
        spinner.setSelection(0, false)

        val onSelectedListener: AdapterView.OnItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // `presets` is this call's list, built in the same order as presetNames, so
                    // the position picks the preset whose name was shown.
                    selectedPreset = presets[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

        spinner.onItemSelectedListener = onSelectedListener
    }
}
