/*
 * Shows a popup that saves the current preset under a name the user types, either overwriting the
 * stored preset or as a new copy. The init block inflates the layout, then wires the close and
 * save buttons, a name watcher and a two-item mode spinner whose position is compared with
 * MODE_UPDATE and MODE_COPY. The watcher disables saving while the name clashes with another
 * preset of the palo. Saving edits the preset in place, hands it to model.saveLoop, tells
 * onSavedListener and closes the popup.
 */
package com.talrizo.compas.ui.compose.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.MapperImpl
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.trim
import com.talrizo.compas.extensions.getLocalizedName
import com.talrizo.compas.ui.compose.ComposeViewModel
import com.talrizo.compas.ui.widgets.BasePopupWindow
import java.util.UUID

class SavePresetPopupWindow(var context: Context, palo: PaloDO, preset: PresetDO, model: ComposeViewModel) :
    BasePopupWindow(context) {

    /**
     * These values are spinner positions, so they must follow the order of the options list below:
     * the update label first, the new-copy label second.
     */
    val MODE_UPDATE = 0
    val MODE_COPY = 1

    /**
     * Called with the saved preset after model.saveLoop returns, just before the popup is
     * dismissed.
     */
    var onSavedListener: ((PresetDO) -> Unit)? = null

    val mapper = MapperImpl()

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.save_preset_popup, null)
        val saveEditText = contentView.findViewById<EditText>(R.id.presetNameEditText)

        isFocusable = true
        update()

        val closeButton = contentView.findViewById<TextView>(R.id.closePopupButton)
        closeButton.setOnClickListener { view ->
            dismiss()
        }

        val spinner = contentView.findViewById<Spinner>(R.id.modeSpinner)
        val saveButton = contentView.findViewById<TextView>(R.id.savePopupButton)
        // In copy mode the database, user and cloud ids are cleared and a fresh presetId is
        // issued, so the save makes a new entry and leaves the original untouched.
        saveButton.setOnClickListener { view ->
            if (spinner.selectedItemPosition == MODE_COPY) {
                // save as copy
                preset.databaseId = 0L
                preset.presetId = UUID.randomUUID().toString()
                preset.userId = null
                preset.cloudId = null
            }
            preset.paloName = palo.name
            preset.name = saveEditText.text.toString()
            // A preset that was never stored may have a blank id; it gets a UUID here so it is
            // always saved with one.
            if (preset.presetId.isBlank()) preset.presetId = UUID.randomUUID().toString()
            preset.patternSequence.trim()
            preset.isChanged = false
            // The saved result always counts as a user preset, even when a built-in one was
            // loaded.
            preset.builtIn = false
            model.saveLoop(preset)
            onSavedListener?.invoke(preset)
            dismiss()
        }

        val hintRow = contentView.findViewById<TableRow>(R.id.hintTextRow)
        val hintText = contentView.findViewById<TextView>(R.id.hintText)
        val textListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val name = s.toString()
                // In update mode the preset's own stored entry is excluded by databaseId. Example:
                // renaming preset 5 to "Slow" when only preset 5 is named "Slow" passes in update
                // mode but is blocked in copy mode.
                val presetExists = palo.presetList.any { p ->
                    !p.builtIn && name == p.name && (spinner.selectedItemPosition != MODE_UPDATE || p.databaseId != preset.databaseId)
                }
                // Built-in presets are matched by their localized display name, the name the user
                // actually sees.
                val builtInPresetExists = palo.presetList.any { p ->
                    p.builtIn && context.resources.getLocalizedName(palo, p) == name
                }
                if (presetExists || builtInPresetExists) {
                    saveButton.isEnabled = false
                    hintRow.visibility = View.VISIBLE
                    hintText.setText(context.resources.getString(R.string.compose_save_hint_preset_exists))
                } else {
                    saveButton.isEnabled = true
                    hintRow.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, x: Int, y: Int, z: Int) {}
            override fun onTextChanged(s: CharSequence?, x: Int, y: Int, z: Int) {}
        }
        // The watcher is attached before setText so the default name is checked at once. The
        // spinner has no adapter yet, so this first check treats any same-named user preset as a
        // clash until a mode selection reruns it.
        saveEditText.addTextChangedListener(textListener)
        // A built-in preset can only be copied, so its suggested name is the copy-of label
        // followed by its localized name.
        val defaultName = if (preset.builtIn) "${context.resources.getString(R.string.copy_of)} ${context.resources.getLocalizedName(palo, preset)}" else preset.name
        saveEditText.setText(defaultName)

        val options = listOf(
            context.resources.getString(R.string.label_preset_save_mode_update),
            context.resources.getString(R.string.label_preset_save_mode_new)
        )
        val adapter = ArrayAdapter(context, R.layout.compas_spinner, options)
        spinner.adapter = adapter
        // Built-in presets, and presets owned by another user unless downloaded and not yet saved
        // locally, can only be copied. A preset with no databaseId has never been stored, so the
        // mode is fixed to update.
        if (preset.builtIn || (preset.isOwnerNotActualUser() && !preset.isDownloadedAndNotSavedLocal())) {
            spinner.setSelection(MODE_COPY)
            spinner.isEnabled = false
        } else if(preset.databaseId == 0L) {
            spinner.setSelection(MODE_UPDATE)
            spinner.isEnabled = false
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The clash check depends on the mode, so each new selection revalidates the
                // current name.
                textListener.afterTextChanged(saveEditText.text)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }
}
