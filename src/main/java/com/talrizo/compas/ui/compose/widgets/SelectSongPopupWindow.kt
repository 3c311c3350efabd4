/*
 * Popup that shows every stored song, sorted by name, in one spinner, with a "new song"
 * placeholder at the top. The spinner callback records the chosen song in selectedSong. The select
 * button passes it to onSelectedListener only if both are set, and otherwise does nothing. Both
 * buttons dismiss the popup.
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
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.ui.widgets.BasePopupWindow

class SelectSongPopupWindow(
    ctx: Context?
) : BasePopupWindow(ctx) {
    /**
     * Stays null until the spinner reports a selection.
     */
    var selectedSong: SongDO? = null
    var onSelectedListener: ((SongDO) -> Unit)? = null
    /**
     * Throws at construction if a null context is passed.
     */
    var context: Context = ctx!!

    init {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = layoutInflater.inflate(R.layout.select_song_popup, null)

        contentView.findViewById<TextView>(R.id.closePopupButton).setOnClickListener {
            this.dismiss()
        }

        contentView.findViewById<TextView>(R.id.selectPopupButton).setOnClickListener {
            sendEventsForSelection()
            this.dismiss()
        }

        // Made mutable so the placeholder can be inserted at index 0 ahead of the name-sorted
        // songs.
        val songs = LocalStoreService.instance.getAllSongs().sortedBy { it.name }.toMutableList()

        // Placeholder entry at the top for creating a new song
        val palo = DOPaloRepository.getInstance().getPalos()[0]
        // The placeholder has a single block at position 0 with length 1, using the first
        // repository palo and its first preset. If there are no palos, or that palo has no
        // presets, the indexing throws.
        songs.add(
            0,
            SongDO(
                "new song",
                songLoopElementList = mutableListOf(
                    SongLoopElementDO(
                        "new block",
                        position = 0,
                        length = 1,
                        palo = palo,
                        loop = palo.presetList[0]
                    )
                )
            )
        )

        val songNames = songs.map {
            it.name
        }
        val adapter = ArrayAdapter(context, R.layout.compas_spinner, songNames)

        val spinner = contentView.findViewById<Spinner>(R.id.songSpinner)
        spinner.adapter = adapter

        val onSelectedListener: AdapterView.OnItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // songNames was mapped from songs after the placeholder was inserted, so
                    // spinner positions and list indices match; position 0 is the placeholder.
                    selectedSong = songs[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        spinner.onItemSelectedListener = onSelectedListener
    }

    private fun sendEventsForSelection() {
        // Without a listener the selection is simply discarded; no event is posted.
        if (selectedSong != null && onSelectedListener != null) {
            onSelectedListener!!(selectedSong!!)
        }
    }
}
