/*
 * Drives the song composer's transport and song-management controls, sharing one ComposeViewModel
 * with the rest of the activity. Between onStart and onStop it listens on the EventBus for MIDI
 * commands, player start and stop responses and tempo responses, and turns them into play/pause
 * state, slider position and song element requests. Button handlers either post requests to the
 * bus or write the view model's LiveData. Observers of activeSong and activeSongLoopElement then
 * enable the buttons and resize the song detail pane. Tempo is mapped linearly both ways between
 * slider progress 0..100 and the palo's min..max tempo.
 */
package com.talrizo.compas.ui.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.TempoSettingType
import com.talrizo.compas.engine.events.MidiEvent
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.SongActivatedEvent
import com.talrizo.compas.engine.events.SongElementActivatedEvent
import com.talrizo.compas.engine.events.TempoChangedEvent
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.extensions.increaseViewSize
import com.talrizo.compas.extensions.toPx
import com.talrizo.compas.ui.TempoChangeHandler
import com.talrizo.compas.ui.compose.widgets.SaveSongPopupWindow
import com.talrizo.compas.ui.compose.widgets.SelectSongPopupWindow
import com.talrizo.compas.ui.listeners.PlayPauseListener
import com.talrizo.compas.ui.listeners.TempoButtonListener
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ComposeSongFragment : Fragment() {

    /**
     * The model is resolved lazily against the activity, so every fragment that uses
     * requireActivity() as owner gets the same instance. It must not be read before the fragment
     * is attached.
     */
    private val model: ComposeViewModel by lazy {
        ViewModelProvider(requireActivity())[ComposeViewModel::class.java]
    }

    /**
     * A null song is never restricted. A song that was downloaded but not saved locally is
     * restricted unless the pro version was purchased, and the activeSong observer then keeps the
     * save button disabled.
     */
    private fun isRestricted(song: SongDO?): Boolean {
        return song != null && song.isDownloadedAndNotSavedLocal()
            && !BillingUtil.instance.isProVersionPurchased
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.compose_song_fragment, container, false)
    }

    /**
     * Runs on the main thread because it touches views. With no active song or element, every MIDI
     * event is ignored, START and STOP included. The element's position is used as a list index.
     * Example: with 3 elements and position 2, next is null (3 > 3 is false) and previous is the
     * element at index 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMidiEvent(event: MidiEvent) {
        val song = model.activeSong.value ?: return
        val songLoopElement = model.activeSongLoopElement.value ?: return

        val nextRequest = if (song.songLoopElementList.size > songLoopElement.position + 1) {
            SongElementActivatedEvent.Request(song.songLoopElementList[songLoopElement.position + 1])
        } else {
            null
        }
        val previousRequest = if (songLoopElement.position > 0) {
            SongElementActivatedEvent.Request(song.songLoopElementList[songLoopElement.position - 1])
        } else {
            null
        }

        when (event.type) {
            MidiEvent.Type.START -> EventBus.getDefault().post(PlayerStartEvent.Request())
            MidiEvent.Type.STOP -> EventBus.getDefault().post(PlayerStopEvent.Request())
            // START_STOP clicks the real button, so it takes the same path as a tap, including the
            // tempo and song activation in the click listener below.
            MidiEvent.Type.START_STOP -> requireView().findViewById<ImageButton>(R.id.playPauseButton)
                .performClick()
            MidiEvent.Type.ACTIVATE_PREVIOUS -> {
                if (previousRequest != null) {
                    EventBus.getDefault().post(previousRequest)
                }
            }
            MidiEvent.Type.ACTIVATE_NEXT -> {
                if (nextRequest != null) {
                    EventBus.getDefault().post(nextRequest)
                }
            }
        }
    }

    /**
     * This has no threadMode, so it runs on whichever thread posted the response.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onPlayerStart(event: PlayerStartEvent.Response) {
        val playPauseButton = requireView().findViewById<ImageButton>(R.id.playPauseButton)
        playPauseButton.isActivated = true

        // resize the song detail pane
        val songDetailPane = requireView().findViewById<FragmentContainerView>(R.id.songDetail)
        // Grows the pane by minus its current width, for example -300 for a 300 px pane, which
        // collapses the song detail pane while playing.
        songDetailPane?.let { it.increaseViewSize(increaseWidth = 0 - it.layoutParams.width) }
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onPlayerStop(event: PlayerStopEvent.Response) {
        val playPauseButton = requireView().findViewById<ImageButton>(R.id.playPauseButton)
        playPauseButton.isActivated = false
    }

    /**
     * Subscriptions only exist while the fragment is started, so events posted while it is stopped
     * are not delivered here. Registration happens after onViewCreated, so requireView() is valid
     * in the handlers.
     */
    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Converts a tempo to slider progress. Example: with min 100, max 300 and tempo 200,
     * (200-100)*100/(300-100) = 50. Nothing happens when no palo is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTempoChangedEvent(event: TempoChangedEvent.Response) {
        val palo = model.activePalo
        if (palo != null) {
            val tempoSlider = requireView().findViewById<SeekBar>(R.id.tempoSlider)
            tempoSlider.progress =
                ((event.tempo - config.getMinTempo(palo)) * 100 / (config.getMaxTempo(palo) - config.getMinTempo(
                    palo
                ))).roundToInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // While busy, the overlay covers the song area.
        model.busy.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.songBusyOverlay).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        requireView().findViewById<ImageButton>(R.id.playPauseButton)
            .setOnClickListener(object : PlayPauseListener() {
                // Before starting playback, two requests are posted, and only then does
                // PlayPauseListener's own handling run. If the first element's tempo setting is
                // KEEP, the slider's current tempo is sent first. The song is then activated at
                // the selected element, or at position 0 when none is selected.
                override fun onClick(v: View) {
                    // set tempo to tempo on activate ?
                    if (!CompasCoreHolder.instance.playing()) {
                        val song = model.activeSong.value
                        if (song != null) {
                            if (model.activeSong.value?.songLoopElementList?.get(0)?.tempoBegin?.type == TempoSettingType.KEEP
                            ) {
                                val firstPalo = model.activeSong.value?.songLoopElementList?.get(0)?.palo
                                if (firstPalo != null)
                                    // This is the inverse of the slider mapping. Example: progress
                                    // 50 with min 100 and max 300 gives 50/100*200+100 = 200.
                                    EventBus.getDefault().post(
                                        TempoChangedEvent.Request(
                                            requireView().findViewById<SeekBar>(R.id.tempoSlider).progress.toDouble() / 100 * (config.getMaxTempo(
                                                firstPalo
                                            ) - config.getMinTempo(firstPalo)) + config.getMinTempo(firstPalo)
                                        )
                                    )
                            }
                            EventBus.getDefault().post(
                                SongActivatedEvent.Request(
                                    song,
                                    model.activeSongLoopElement.value?.position ?: 0
                                )
                            )
                        }
                    }
                    super.onClick(v)
                }
            })

        // Selecting the first element triggers the activeSongLoopElement observer, which reopens
        // the detail pane when not playing.
        requireView().findViewById<ImageButton>(R.id.jumpToStartButton).setOnClickListener {
            val song = model.activeSong.value
            if (song != null)
                model.activeSongLoopElement.value = song.songLoopElementList.first()
        }
        // One TempoButtonListener per button, used as a touch listener. Its type selects the
        // direction.
        requireView().findViewById<ImageButton>(R.id.tempoMinusButton)
            .setOnTouchListener(TempoButtonListener(TempoButtonListener.Type.MINUS))
        requireView().findViewById<ImageButton>(R.id.tempoPlusButton)
            .setOnTouchListener(TempoButtonListener(TempoButtonListener.Type.PLUS))
        val tempoSlider = requireView().findViewById<SeekBar>(R.id.tempoSlider)
        // Slider drags are handled by TempoChangeHandler. The slider position is written back from
        // TempoChangedEvent.Response.
        tempoSlider.setOnSeekBarChangeListener(TempoChangeHandler())
        requireView().findViewById<ImageView>(R.id.saveSongButton).setOnClickListener {
            // The save button is only enabled while a song is active, which is what the non-null
            // assertion relies on.
            val popupMenu = SaveSongPopupWindow(requireContext(), model.activeSong.value!!, model)
            // postValue is used rather than assigning value, so the saved song reaches the
            // observers through the main thread.
            popupMenu.onSavedListener = {
                model.activeSong.postValue(it)
            }
            popupMenu.showAsDropDown(requireView().findViewById(R.id.saveSongButton), 200, 0)
        }
        requireView().findViewById<ImageView>(R.id.openSongButton).setOnClickListener {
            val popupMenu = SelectSongPopupWindow(requireContext())
            // The selected song becomes active, and the activeSong observer re-enables the song
            // buttons.
            popupMenu.onSelectedListener = {
                model.activeSong.value = it
            }
            popupMenu.showAsDropDown(requireView().findViewById(R.id.openSongButton), 200, 0)
        }
        // The song is deleted from local storage, then both LiveData values are cleared. Clearing
        // them disables the buttons and collapses the detail pane.
        requireView().findViewById<ImageView>(R.id.deleteSongButton).setOnClickListener {
            val song = model.activeSong.value
            if (song != null) {
                LocalStoreService.instance.deleteSong(song)
            }
            model.activeSong.value = null
            model.activeSongLoopElement.value = null
        }

        model.activeSong.observe(viewLifecycleOwner) {
            // enable / disable the song buttons depending on whether a song is active
            for (button in listOf<ImageView>(
                requireView().findViewById(R.id.jumpToStartButton),
                requireView().findViewById(R.id.playPauseButton),
                requireView().findViewById(R.id.deleteSongButton),
                requireView().findViewById(R.id.saveSongButton)

            )) {
                // All four buttons follow whether a song is active.
                button.isEnabled = it != null
            }

            // The restriction check runs after the loop, so it overrides the enable state of the
            // save button.
            if (isRestricted(it)) {
                requireView().findViewById<ImageView>(R.id.saveSongButton).isEnabled = false
            }
        }

        // Expands the pane to a target width of 220 passed through toPx. The tempo slider's
        // enabled state is taken from the first element, not the selected one, and the slider is
        // disabled when that element's tempo is ABSOLUTE.
        model.activeSongLoopElement.observe(viewLifecycleOwner) {
            // show the song detail pane only while a song element is selected and nothing is playing
            if (it != null && !CompasCoreHolder.instance.playing()) {
                // resize the song detail pane
                val songDetailPane = requireView().findViewById<FragmentContainerView>(R.id.songDetail)
                songDetailPane?.let { it.increaseViewSize(increaseWidth = 220.toPx() - it.layoutParams.width) }

                model.activeSong.value?.songLoopElementList?.get(0)
                    ?.let {
                        requireView().findViewById<SeekBar>(R.id.tempoSlider).isEnabled =
                            (it.tempoBegin.type != TempoSettingType.ABSOLUTE)
                    }

            } else {
                // resize the song detail pane
                val songDetailPane = requireView().findViewById<FragmentContainerView>(R.id.songDetail)
                // With no selection, or while playing, the pane collapses the same way as in
                // onPlayerStart.
                songDetailPane?.let { it.increaseViewSize(increaseWidth = 0 - it.layoutParams.width) }
            }
        }
    }
}
