/*
 * Shows the active song's loop elements as a row of LoopBlock views and keeps the selected one
 * highlighted. All state lives in ComposeViewModel, shared through the activity. A change to
 * activeSong rebuilds every block, while a change to activeSongLoopElement only toggles which
 * block is active. Block callbacks change the song's list in place, then set the same song and a
 * new selection again, which drives both observers in that order. Playback events received between
 * onStart and onStop move the selection, and tapping or dragging the background clears it.
 */
package com.talrizo.compas.ui.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.events.SongElementActivatedEvent
import com.talrizo.compas.extensions.addPreservingOrder
import com.talrizo.compas.extensions.getAllChildViews
import com.talrizo.compas.extensions.sort
import com.talrizo.compas.ui.compose.widgets.LoopBlock
import com.talrizo.compas.ui.compose.widgets.LoopBlockCore

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

const val TAG_LOOP_BLOCK = "loopBlock"

class ComposeSongMainFragment : Fragment() {
    /**
     * Scoped to the activity so other fragments see the same song and selection; lazy so
     * requireActivity runs only after the fragment is attached.
     */
    private val model: ComposeViewModel by lazy { ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java) }

    /**
     * One LoopBlock per element, in list order; the owner supplies its add and move callbacks.
     */
    private fun updateLoopBlocks(song: SongDO?) {
        // Opening another song leaves no element of the song before it selected.
        val active = model.activeSongLoopElement.value
        // Uses identity, so an equal but distinct copy in the new list still clears the selection;
        // setting null notifies the selection observer right away, before the rebuild.
        if (active != null && song?.songLoopElementList.orEmpty().none { it === active }) model.activeSongLoopElement.value = null
        val songView = requireView() as ViewGroup
        // A null song leaves the row empty.
        songView.removeAllViews()
        song?.songLoopElementList?.forEach { element ->
            val loopBlock = layoutInflater.inflate(R.layout.loop_block, songView, false) as LoopBlock
            songView.addView(loopBlock)
            loopBlock.songLoop = element
            val core = loopBlock.findViewById<LoopBlockCore>(R.id.loopBlock)
            core.text = element.name
            core.setOnClickListener { model.activeSongLoopElement.value = element }
            // For an element at position 2, "before" inserts at 2 and "after" at 3.
            loopBlock.onAddBeforeListener = { addLoopElement(song, element, element.position) }
            loopBlock.onAddAfterListener = { addLoopElement(song, element, element.position + 1) }
            loopBlock.onMoveLeftListener = { moveLoopElement(song, element, -1) }
            loopBlock.onMoveRightListener = { moveLoopElement(song, element, 1) }
        }
        // Blocks are recreated, so the highlight is applied again here, because an unchanged
        // selection value does not notify its observer.
        updateActiveLoopBlock(model.activeSongLoopElement.value)
    }

    private fun updateActiveLoopBlock(element: SongLoopElementDO?) {
        requireView().getAllChildViews().filterIsInstance<LoopBlock>().forEach {
            // Matches with equals rather than identity; a null selection deactivates every block.
            if (element != null && it.songLoop == element) it.activate() else it.deactivate()
        }
    }

    /**
     * The new element takes the neighbour's palo and loop.
     */
    private fun addLoopElement(song: SongDO, neighbour: SongLoopElementDO, position: Int) {
        val element = SongLoopElementDO(name = "New Item", position = position, length = 1, palo = neighbour.palo, loop = neighbour.loop)
        song.songLoopElementList.addPreservingOrder(element)
        // The same song object is set again to notify the observer and rebuild the blocks after
        // the in-place list change.
        model.activeSong.value = song
        // Set after the rebuild so the new block is the one that gets activated.
        model.activeSongLoopElement.value = element
    }

    /**
     * Swaps the element with its neighbour to the left (-1) or right (1).
     */
    private fun moveLoopElement(song: SongDO, element: SongLoopElementDO, direction: Int) {
        // Treats list index as equal to position: moving the element at 1 right gives the element
        // at index 2 position 1, gives this one position 2, and then the sort puts them in that
        // order.
        song.songLoopElementList[element.position + direction].position = element.position
        element.position += direction
        song.songLoopElementList.sort()
        model.activeSong.value = song
        model.activeSongLoopElement.value = element
    }

    ///////////////////////////////////////
    // android Fragment methods
    ///////////////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.compose_song_main_fragment, container, false)

    /**
     * Delivered on the main thread, so the LiveData value can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSongElementActivated(event: SongElementActivatedEvent.Response) {
        // Only PLAYING responses move the selection; other types are ignored.
        if (event.type == SongElementActivatedEvent.Type.PLAYING) model.activeSongLoopElement.value =
            event.request.element
    }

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

        this.view?.setOnClickListener {
            model.activeSongLoopElement.value = null
        }
        // Returns false so the event is not consumed and a tap still reaches the click listener;
        // any drag clears the selection.
        this.view?.setOnTouchListener { _, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                model.activeSongLoopElement.value = null
            }
            false
        }

        // Tied to the view lifecycle so the callbacks stop once the view is destroyed.
        model.activeSong.observe(viewLifecycleOwner) { updateLoopBlocks(it) }
        model.activeSongLoopElement.observe(viewLifecycleOwner) { updateActiveLoopBlock(it) }

        model.activeView.observe(
            viewLifecycleOwner,
            Observer { t ->
                if (t == ComposeViewModel.View.SONG) {
                    // A song being loaded from the cloud is not replaced by the default one.
                    if (!model.isLoadingSongFromCloud) {
                        // Create a new song with one loop element
                        val palo = DOPaloRepository.getInstance().getPalos().find { it.name == "bulerias" }!!
                        val song = SongDO(name = "my song")
                        song.songLoopElementList.addPreservingOrder(
                            SongLoopElementDO(
                                name = "New Item",
                                position = 0,
                                length = 1,
                                palo = palo,
                                loop = palo.presetList[0],
                            )
                        )
                        // The song is set before the selection, so the blocks exist when the first
                        // element is activated.
                        model.activeSong.value = song
                        model.activeSongLoopElement.value = song.songLoopElementList[0]
                    }
                }
            })
    }
}
