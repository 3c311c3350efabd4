/*
 * Shows a popup for choosing a pattern that is not yet in the preset, or for creating a new one of
 * a chosen instrument type. The pattern spinner lists a generated "new" pattern at index 0,
 * followed by the given patterns sorted by name. The type spinner is enabled only while that new
 * entry is selected. Picking a type rebuilds the entry at index 0 with that type's pattern type
 * and channel. Both spinner listeners and updateInputs write selectedPattern, and the select
 * button passes it to onSelectedListener before dismissing.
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
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.drumkit.InstrumentType
import com.talrizo.compas.extensions.getLocalizedName
import com.talrizo.compas.ui.widgets.BasePopupWindow

import java.util.UUID

class SelectPatternPopupWindow(context: Context?, patternsNotInPreset: List<PatternDO>, palo: PaloDO)
    : BasePopupWindow(context) {

    val context: Context = context!!
    /**
     * Positions in the type spinner index straight into this list, and updateInputs maps a
     * pattern's instrumentType back to a position by matching channel.
     */
    val instrumentTypes = listOf(InstrumentType.CAJON, InstrumentType.PALMAS_CLARAS, InstrumentType.PALMAS_SORDAS, InstrumentType.MESA, InstrumentType.SNIP)
    var selectedPattern: PatternDO? = null
    var onSelectedListener: ((PatternDO) -> Unit)? = null

    init {
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.select_pattern_popup, null)

        val closeButton = contentView.findViewById<TextView>(R.id.closePopupButton)
        closeButton.setOnClickListener {
            dismiss()
        }

        val selectButton = contentView.findViewById<TextView>(R.id.selectPopupButton)
        selectButton.setOnClickListener {
            selectedPattern?.let { onSelectedListener?.invoke(it) }
            dismiss()
        }

        // create list of possible patterns
        val patterns = patternsNotInPreset.sortedBy { it.name }.toMutableList()
        val newPatternName = this.context.resources.getString(R.string.pattern_spinner_new)
        // This placeholder for creating a pattern gets a fresh random id, the palo's default size
        // and an empty type until a type is picked.
        val newPattern = PatternDO(
                patternId = UUID.randomUUID().toString(),
                name = newPatternName,
                size = palo.defaultPatternSize,
                type = "",
                builtIn = false)
        // Index 0 is always the new pattern, so pattern spinner position 0 means create. For
        // example, existing patterns B and A become [new, A, B].
        patterns.add(0, newPattern)

        val patternAdapter = ArrayAdapter(
                context,
                R.layout.compas_spinner,
                patterns.map { it.name })

        val patternSpinner = contentView.findViewById<Spinner>(R.id.patternSpinner)
        patternSpinner.adapter = patternAdapter
        patternSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedPattern = patterns[position]
                // Enables or disables the type spinner to match the newly selected pattern.
                updateInputs()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        val patternTypeSpinner = contentView.findViewById<Spinner>(R.id.patternTypeSpinner)
        val patternAdapterTypeItems = instrumentTypes.map { this.context.resources.getLocalizedName(it) }
        val patternAdapterType = ArrayAdapter(
                context,
                R.layout.compas_spinner,
                patternAdapterTypeItems
        )
        patternTypeSpinner.adapter = patternAdapterType
        patternTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The type spinner shares its order with instrumentTypes, so position picks the
                // type directly.
                val type = instrumentTypes[position]
                // The entry is replaced with a copy that keeps the name, size, id and builtIn
                // flag, so the spinner label stays the same while the type and channel change.
                patterns[0] = PatternDO(
                        type = type.patternType,
                        instrumentType = type.channel,
                        name = newPattern.name,
                        size = newPattern.size,
                        patternId = newPattern.patternId,
                        builtIn = newPattern.builtIn)
                patterns[0].isChanged = true
                // This reads from the pattern spinner's current position rather than from index 0.
                // When updateInputs moves the type spinner to match an existing pattern, that
                // pattern stays selected.
                selectedPattern = patterns[patternSpinner.selectedItemPosition]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // Selects the new pattern first, matching the spinner's default position 0.
        selectedPattern = patterns[0]

        // Runs once here because the spinner callbacks only arrive later; with position 0
        // selected, the type spinner starts enabled.
        updateInputs()
    }

    private fun updateInputs() {
        val patternTypeSpinner = contentView.findViewById<Spinner>(R.id.patternTypeSpinner)
        val patternSpinner = contentView.findViewById<Spinner>(R.id.patternSpinner)

        if (patternSpinner.selectedItemPosition == 0) {
            patternTypeSpinner.isEnabled = true
        } else {
            patternTypeSpinner.isEnabled = false
            selectedPattern?.also {
                // A negative instrumentType leaves the type spinner as it is. Otherwise the
                // spinner shows the entry whose channel matches; for example, a cajon-channel
                // pattern selects position 0.
                if (it.instrumentType >= 0) {
                    val position = instrumentTypes.indexOf(instrumentTypes.firstOrNull { t -> t.channel == it.instrumentType })
                    patternTypeSpinner.setSelection(position)
                }
            }
        }
    }
}
