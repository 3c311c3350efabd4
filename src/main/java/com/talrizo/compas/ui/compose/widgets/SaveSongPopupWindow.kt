/*
 * Shows a popup that saves the current song under a typed name, either overwriting its stored
 * entry or as a new copy. The init block inflates the layout, then wires close and save buttons, a
 * name watcher and a two-item mode spinner. The watcher compares the name with all songs in
 * LocalStoreService and disables saving on a clash. Saving edits the song in place, passes it to
 * model.saveSong, notifies onSavedListener and closes the popup.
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
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongMapper
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.ui.compose.ComposeViewModel
import com.talrizo.compas.ui.widgets.BasePopupWindow
import org.mapstruct.factory.Mappers
import java.util.UUID

class SaveSongPopupWindow(
    var context: Context,
    song: SongDO, model: ComposeViewModel
) : BasePopupWindow(context) {

    /**
     * These values are spinner positions and must match the order of the options list: update
     * first, new copy second.
     */
    val MODE_UPDATE = 0
    val MODE_COPY = 1

    /**
     * Receives the saved song after model.saveSong, right before dismissal.
     */
    var onSavedListener: ((SongDO) -> Unit)? = null

    val mapper: SongMapper = Mappers.getMapper(SongMapper::class.java)

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.save_song_popup, null)
        val saveEditText = contentView.findViewById<EditText>(R.id.songNameEditText)

        isFocusable = true
        update()

        val closeButton = contentView.findViewById<TextView>(R.id.closePopupButton)
        closeButton.setOnClickListener { view ->
            dismiss()
        }

        val spinner = contentView.findViewById<Spinner>(R.id.modeSpinner)
        val saveButton = contentView.findViewById<TextView>(R.id.savePopupButton)
        saveButton.setOnClickListener { view ->
            if (spinner.selectedItemPosition == MODE_COPY) {
                // save as copy
                song.databaseId = 0L
                // With databaseId reset above, a fresh songId, no user or cloud id and new element
                // rows make the copy save as a new entry, unlinked from the original.
                song.songLoopElementList.forEach { it.databaseId = 0 }
                song.songId = UUID.randomUUID().toString()
                song.userId = null
                song.cloudId = null
            }
            song.name = saveEditText.text.toString()
            // A song that has never been stored may arrive with a blank id; it gets a UUID so it
            // is always saved with one.
            if (song.songId.isBlank()) song.songId = UUID.randomUUID().toString()
            song.isChanged = false
            model.saveSong(song)
            onSavedListener?.invoke(song)
            dismiss()
        }

        val hintRow = contentView.findViewById<TableRow>(R.id.hintTextRow)
        val textListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val name = s.toString()
                // Every locally stored song is checked. In update mode the song's own entry is
                // skipped by databaseId: renaming song 3 to "Intro" when only song 3 has that name
                // is allowed, but in copy mode the same name is blocked.
                val songExists = LocalStoreService.instance.getAllSongs().any { storedSong ->
                    name == storedSong.name && (spinner.selectedItemPosition != MODE_UPDATE || song.databaseId != storedSong.databaseId)
                }
                if (songExists) {
                    saveButton.isEnabled = false
                    // No text is set here, so the hint row shows whatever text its layout holds.
                    hintRow.visibility = View.VISIBLE
                } else {
                    saveButton.isEnabled = true
                    hintRow.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, x: Int, y: Int, z: Int) {}
            override fun onTextChanged(s: CharSequence?, x: Int, y: Int, z: Int) {}
        }
        // Attached before setText so the initial name is validated at once. With no adapter yet,
        // the spinner has no selection, so any same-named song counts as a clash until a mode
        // selection reruns the check.
        saveEditText.addTextChangedListener(textListener)
        saveEditText.setText(song.name)

        val options = listOf(
            context.resources.getString(R.string.label_song_save_mode_update),
            context.resources.getString(R.string.label_song_save_mode_new)
        )
        val adapter = ArrayAdapter(context, R.layout.compas_spinner, options)
        spinner.adapter = adapter
        // Songs owned by another user can only be copied unless downloaded and not yet saved
        // locally. A song with no databaseId has never been stored, so the mode is fixed to
        // update.
        if (song.isOwnerNotActualUser() && !song.isDownloadedAndNotSavedLocal()) {
            spinner.setSelection(MODE_COPY)
            spinner.isEnabled = false
        } else if(song.databaseId == 0L) {
            spinner.setSelection(MODE_UPDATE)
            spinner.isEnabled = false
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Re-runs the name check because whether a same-named song blocks saving depends
                // on the selected mode.
                textListener.afterTextChanged(saveEditText.text)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }
}
