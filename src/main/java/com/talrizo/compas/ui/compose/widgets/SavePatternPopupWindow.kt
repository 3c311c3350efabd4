/*
 * A popup that names a pattern and stores it for the given palo, either updating it or saving it
 * as a copy. A text watcher disables Save and shows a hint while the typed name clashes with a
 * built-in pattern or with another user pattern in the palo. The mode spinner is preset and locked
 * for built-in, foreign or unstored patterns, and every mode change reruns the name check. Save
 * changes the passed pattern object itself, stores it locally under the palo's name, notifies
 * onSavedListener and closes.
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
import com.talrizo.compas.engine.domain.Mapper
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.ui.widgets.BasePopupWindow

import org.koin.java.KoinJavaComponent

import java.util.UUID

class SavePatternPopupWindow(context: Context, palo: PaloDO, pattern: PatternDO) : BasePopupWindow(context) {
    var onSavedListener: ((pattern: PatternDO) -> Unit)? = null
    var context: Context
    val mapper: Mapper = KoinJavaComponent.get(Mapper::class.java)
    /**
     * These values are spinner indices and must match the order of the adapter items: update
     * first, then new copy.
     */
    val MODE_UPDATE: Int = 0
    val MODE_COPY: Int = 1
    init {
        this.context = context
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = layoutInflater.inflate(R.layout.save_pattern_popup, null)
        val patternNameEditText: EditText = contentView.findViewById(R.id.patternNameEditText)
        // A popup window must be focusable for its EditText to receive keyboard input.
        isFocusable = true
        update()
        val modeSpinner: Spinner = contentView.findViewById(R.id.modeSpinner)
        val closePopupButton: TextView = contentView.findViewById(R.id.closePopupButton)
        closePopupButton.setOnClickListener { dismiss() }
        val savePopupButton: TextView = contentView.findViewById(R.id.savePopupButton)
        savePopupButton.setOnClickListener {
            pattern.name = patternNameEditText.text.toString()
            if (pattern.patternId.isBlank()) {
                pattern.patternId = UUID.randomUUID().toString()
            }
            // A saved result is always a user pattern, even when the source was built-in.
            pattern.builtIn = false
            if (modeSpinner.selectedItemPosition == MODE_COPY) {
                // Copy mode detaches the pattern from its stored, user and cloud identity and
                // gives it a fresh id, replacing any id assigned just above.
                pattern.databaseId = 0
                pattern.patternId = UUID.randomUUID().toString()
                pattern.userId = null
                pattern.cloudId = null
            }
            LocalStoreService.instance.storePattern(pattern, palo.name)
            onSavedListener?.invoke(pattern)
            this.dismiss()
        }
        val hintTextRow: TableRow = contentView.findViewById(R.id.hintTextRow)
        val hintTextView: TextView = contentView.findViewById(R.id.hintText)
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // In update mode the pattern being saved is not a clash with itself, so keeping
                // its current name is allowed. In copy mode its own name blocks saving.
                val nameExists = palo.patternList.any { p ->
                    !p.builtIn && text == p.name && (modeSpinner.selectedItemPosition != MODE_UPDATE || p.databaseId != pattern.databaseId)
                }
                // Built-in names block saving in both modes. Matching is exact and case-sensitive.
                val builtInNameExists = palo.patternList.any { p ->
                    p.builtIn && text == p.name
                }
                if (nameExists || builtInNameExists) {
                    savePopupButton.isEnabled = false
                    hintTextRow.visibility = View.VISIBLE
                    hintTextView.text = this@SavePatternPopupWindow.context.resources.getString(R.string.compose_save_hint_pattern_exists)
                } else {
                    savePopupButton.isEnabled = true
                    hintTextRow.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        }
        // The watcher is registered before setText, so the prefilled name is checked at once. The
        // spinner has no adapter yet at that moment, so that first check does not treat the mode
        // as update.
        patternNameEditText.addTextChangedListener(textWatcher)
        // A built-in pattern is offered a prefixed name so it does not clash with its own built-in
        // name.
        patternNameEditText.setText(if (pattern.builtIn) context.resources.getString(R.string.copy_of) + " " + pattern.name else pattern.name)
        modeSpinner.adapter = ArrayAdapter(context, R.layout.compas_spinner, listOf(context.resources.getString(R.string.label_pattern_save_mode_update), context.resources.getString(R.string.label_pattern_save_mode_new)))
        // With no else branch, an ordinary locally stored user pattern keeps an enabled spinner on
        // its first item, which is update.
        when {
            pattern.builtIn -> {
                // built in patterns can't be modified.
                modeSpinner.setSelection(MODE_COPY)
                modeSpinner.isEnabled = false
            }
            pattern.isOwnerNotActualUser() && !pattern.isDownloadedAndNotSavedLocal() -> {
                // fetched from other user and not saved local. user can only copy
                modeSpinner.setSelection(MODE_COPY)
                modeSpinner.isEnabled = false
            }
            // This branch is reached only after the built-in and foreign checks fail, so those
            // cases force copy even when databaseId is 0.
            pattern.databaseId == 0L -> {
                // pattern not yet stored in the database
                modeSpinner.setSelection(MODE_UPDATE)
                modeSpinner.isEnabled = false
            }
        }
        modeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // nameExists depends on the selected mode, so the current name is checked again
                // whenever the mode changes.
                textWatcher.afterTextChanged(patternNameEditText.text)
            }
        }
    }
}
