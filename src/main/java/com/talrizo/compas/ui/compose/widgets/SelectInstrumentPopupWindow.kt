/*
 * Shows a popup with a spinner of instrument names and reports the instrument the user picks. The
 * init block inflates the layout, wires the close and select buttons, and keeps selectedInstrument
 * in step with the spinner position. Pressing select passes that value to onSelectedListener, if
 * one is set, and then dismisses. Pressing close only dismisses.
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
import com.talrizo.compas.engine.domain.InstrumentDO
import com.talrizo.compas.ui.widgets.BasePopupWindow

class SelectInstrumentPopupWindow(context: Context?, instruments: List<InstrumentDO>) : BasePopupWindow(context) {

    /**
     * This is a non-null copy of the constructor argument, so the !! throws at construction when
     * null is passed. It is declared above init, so it is already set when init asks it for the
     * inflater.
     */
    val context: Context = context!!
    var selectedInstrument: InstrumentDO? = null
    var onSelectedListener: ((InstrumentDO) -> Unit)? = null

    /**
     * If no listener is set, or nothing is selected, the popup still closes without reporting
     * anything.
     */
    private fun onInstrumentSelected() {
        selectedInstrument?.let { onSelectedListener?.invoke(it) }
        dismiss()
    }

    init {
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.select_instrument_popup, null)

        val closeButton = contentView.findViewById<TextView>(R.id.closePopupButton)
        closeButton.setOnClickListener {
            dismiss()
        }

        val selectButton = contentView.findViewById<TextView>(R.id.selectPopupButton)
        selectButton.setOnClickListener {
            onInstrumentSelected()
        }

        val instrumentAdapter = ArrayAdapter(
                context,
                R.layout.compas_spinner,
                instruments.map { it.name })
        val instrumentSpinner = contentView.findViewById<Spinner>(R.id.instrumentSpinner)
        instrumentSpinner.adapter = instrumentAdapter
        instrumentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Spinner position maps straight to instruments, because the adapter lists their
                // names in the same order.
                selectedInstrument = instruments[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // This preselects the first instrument so that select works before the spinner fires any
        // callback. first() throws on an empty list, so the constructor needs at least one
        // instrument.
        selectedInstrument = instruments.first()
    }
}
