/*
 * Runs the simple compás screen: it shows the sequencer position, tempo and selected palo, and
 * wires the play, tempo, tap and toolbox controls. Engine state arrives as EventBus events
 * (position, tempo, preset, player start/stop, MIDI), and the fragment receives them only between
 * onStart and onStop. onViewCreated reads the active palo from config, fills the palo spinner and
 * sets up the child toolbox fragments. Palo choices go back out through the shared view model and
 * a PaloActivatedEvent.Request. Each preset response rebuilds the compás-display spinner for the
 * active palo.
 */
package com.talrizo.compas.ui.compas

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.Core
import com.talrizo.compas.engine.PatternPlayer
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.events.CompasPositionEvent
import com.talrizo.compas.engine.events.MidiEvent
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.engine.events.TempoChangedEvent
import com.talrizo.compas.extensions.getLocalizedName
import com.talrizo.compas.ui.MainActivity
import com.talrizo.compas.ui.TempoChangeHandler
import com.talrizo.compas.ui.listeners.PlayPauseListener
import com.talrizo.compas.ui.listeners.TempoButtonListener
import com.talrizo.compas.ui.listeners.TempoTapListener
import com.talrizo.compas.ui.widgets.HintPopupWindow
import com.talrizo.compas.ui.widgets.InvisibleSpinner
import com.talrizo.compas.ui.widgets.NoTitleSpinner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.min
import kotlin.math.roundToInt

class SimpleCompasFragment : Fragment() {

    private val LOG_TAG = "SimpleCompasFragment"
    /**
     * Written to config.domain as the first step of both onStart and onViewCreated.
     */
    private val CONFIG_DOMAIN = "simple"

    /**
     * Holder.INSTANCE is built once, and the lazy instance below hands out that same object on
     * every access.
     */
    private object Holder {
        val INSTANCE =
            SimpleCompasFragment()
    }

    companion object {
        val instance: SimpleCompasFragment by lazy { Holder.INSTANCE }
    }

    /**
     * Scoped to the activity, so other fragments of the same activity share this model;
     * requireActivity throws if it is first read while detached.
     */
    private val model: CompasViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CompasViewModel::class.java)
    }

    private var core: Core? = null
    private var patternPlayer: PatternPlayer? = null
    /**
     * Taken from config in onViewCreated and replaced by PaloChangeHandler; onViewCreated and
     * presetChanged dereference it with !!, so it must be non-null by then.
     */
    private var activePalo: PaloDO? = null
    private var tempo: Int = 0

    /**
     * Shows the 1-based or 0-based position exactly as the event carries it, and marks accented
     * beats by color and activated state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompasPositionChanged(event: CompasPositionEvent) {
        requireView().findViewById<TextView>(R.id.compasPosition)?.text =
            event.sequencerPosition.position.toString()

        if (event.sequencerPosition.accent) {
            requireView().findViewById<TextView>(R.id.compasPosition)
                ?.setTextColor(resources.getColor(R.color.colorActive, null))
            requireView().findViewById<TextView>(R.id.compasPosition)?.isActivated = true

            if (config.showAccentsInBackground) {
                val mainActivity = activity as MainActivity
                // ArgbEvaluator blends the two colors each frame, so over 50 ms the window
                // background flashes from the active color back to the normal background, ending
                // where it started.
                val colorFadeAnimator = ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    resources.getColor(R.color.colorActive, null),
                    resources.getColor(R.color.colorBackground, null)
                )
                colorFadeAnimator.duration = 50//ms
                colorFadeAnimator.addUpdateListener { animator ->
                    mainActivity.window.decorView.setBackgroundColor(animator.animatedValue as Int)
                }
                colorFadeAnimator.start()
            }
        } else {
            requireView().findViewById<TextView>(R.id.compasPosition)
                ?.setTextColor(resources.getColor(R.color.colorForeground, null))
            requireView().findViewById<TextView>(R.id.compasPosition)?.isActivated = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.simple_compas_fragment, container, false)
    }

    /**
     * If no fragment has that id, an empty transaction is still committed.
     */
    private fun showFragment(id : Int) {
        val fragment = childFragmentManager.findFragmentById(id)
        childFragmentManager.beginTransaction().apply {
            if (fragment != null) {
                show(fragment)
            }
            commit()
        }
    }

    private fun hideFragment(id : Int) {
        val fragment = childFragmentManager.findFragmentById(id)
        childFragmentManager.beginTransaction().apply {
            if (fragment != null) {
                hide(fragment)
            }
            commit()
        }
    }

    /**
     * Hides all three toolbox fragments before showing the requested one, so exactly one of them
     * stays visible when id is one of the three.
     */
    private fun activateToolboxFragment(id : Int) {
        hideFragment(R.id.presetFragment)
        hideFragment(R.id.equalizerFragment)
        hideFragment(R.id.configFragment)

        showFragment(id)
    }

    /**
     * Clears the activated state on all three toolbox buttons, then sets it on the given one, so
     * only one looks selected.
     */
    private  fun activateToolbox(view : TextView) {
        listOf<TextView>(
            requireView().findViewById(R.id.showEqualizerButton),
            requireView().findViewById(R.id.showPresetButton),
            requireView().findViewById(R.id.showConfigButton)
        ).forEach {
            it.isActivated =false
        }
        view.isActivated=true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMidiEvent(event: MidiEvent) {
        // START and STOP become explicit player requests, while START_STOP clicks the play button
        // so PlayPauseListener decides which way to toggle.
        when (event.type) {
            MidiEvent.Type.START -> EventBus.getDefault().post(
                PlayerStartEvent.Request()
            )

            MidiEvent.Type.STOP -> EventBus.getDefault().post(
                PlayerStopEvent.Request()
            )

            // Any other MIDI type is ignored.
            MidiEvent.Type.START_STOP -> requireView().findViewById<Button>(R.id.playPauseButton)
                .performClick()

            else -> {
                //NOP
            }
        }
    }

    override fun onStart() {
        config.domain = CONFIG_DOMAIN
        // Registration here and removal in onStop limit event handling to the started lifecycle,
        // when the view exists.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Without a threadMode, EventBus delivers this on the posting thread.
     */
    @Subscribe
    fun onTempoChangedEvent(event: TempoChangedEvent.Response) {
        tempo = event.tempo.roundToInt()
        requireView().findViewById<TextView>(R.id.tempoText).text = tempo.toString()
        activePalo?.let {
            // Maps the tempo linearly onto the slider's 0 to 100 range between the palo's min and
            // max tempo; for example, min 60, max 240 and tempo 150 give (90 * 100 / 180) = 50.
            // With no active palo the slider is left unchanged.
            requireView().findViewById<SeekBar>(R.id.tempoSlider).progress =
                ((event.tempo - config.getMinTempo(it)) * 100 / (config.getMaxTempo(it) - config.getMinTempo(
                    it
                ))).roundToInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        config.domain = CONFIG_DOMAIN
        super.onViewCreated(view, savedInstanceState)
        patternPlayer = PatternPlayer.getInstance(view.context)
        core = CompasCoreHolder.instance

        activePalo = config.activePalo

        requireView().findViewById<Button>(R.id.playPauseButton)
            .setOnClickListener(PlayPauseListener())
        requireView().findViewById<SeekBar>(R.id.tempoSlider)
            .setOnSeekBarChangeListener(TempoChangeHandler())

        // Rows hold localized palo names sorted as strings. PaloChangeHandler sorts the palos by
        // the same names, so a row position maps back to a palo.
        val paloAdapter: ArrayAdapter<String> = ArrayAdapter(
            requireContext(),
            R.layout.compas_spinner,
            DOPaloRepository.getInstance().getPalos().map { resources.getLocalizedName(it) }.sorted()
        )

        requireView().findViewById<NoTitleSpinner>(R.id.paloSpinner).apply {
            adapter = paloAdapter
            onItemSelectedListener = PaloChangeHandler()
            // Preselects the row whose name matches the active palo's localized name.
            setSelection(paloAdapter.getPosition(this@SimpleCompasFragment.resources.getLocalizedName(activePalo!!)))
        }

        requireView().findViewById<Button>(R.id.tempoTap)
            .setOnTouchListener(TempoTapListener(3, 5))
        requireView().findViewById<InvisibleSpinner>(R.id.compasPositionSpinner)
            .onItemSelectedListener = CompasDisplayChangeHandler()

        // Acts on ACTION_DOWN instead of on a click, and returns true to consume every touch
        // event; performClick is therefore called by hand.
        requireView().findViewById<TextView>(R.id.showPresetButton).setOnTouchListener { v, event ->
            if(event.action == MotionEvent.ACTION_DOWN) {
                activateToolboxFragment(R.id.presetFragment)
                activateToolbox(requireView().findViewById(R.id.showPresetButton))
                v.performClick()
            }
            true
        }
        requireView().findViewById<TextView>(R.id.showEqualizerButton).setOnTouchListener { v, event ->
            if(event.action == MotionEvent.ACTION_DOWN) {
                val mainActivity = activity as MainActivity
                activateToolboxFragment(R.id.equalizerFragment)
                activateToolbox(requireView().findViewById(R.id.showEqualizerButton))
                // Besides switching to the equalizer, each press also asks the activity to show
                // its payment popup.
                mainActivity.showPaymentPopup("professional", view, 60)
                v.performClick()
            }
            true
        }

        // Unlike the other two toolbox buttons, this one reacts to a normal click.
        requireView().findViewById<TextView>(R.id.showConfigButton)?.setOnClickListener {
            activateToolboxFragment(R.id.configFragment)
            activateToolbox(requireView().findViewById(R.id.showConfigButton))
        }

        // Starting state: the preset toolbox is shown and its button activated, and the equalizer
        // is hidden. The config fragment is not hidden here.
        showFragment(R.id.presetFragment)
        hideFragment(R.id.equalizerFragment)
        requireView().findViewById<TextView>(R.id.showPresetButton).isActivated = true

        requireView().findViewById<TextView>(R.id.tempoMinusButton)
            .setOnTouchListener(TempoButtonListener(TempoButtonListener.Type.MINUS))
        requireView().findViewById<TextView>(R.id.tempoPlusButton)
            .setOnTouchListener(TempoButtonListener(TempoButtonListener.Type.PLUS))

        // Posting delays the hint popup until the view has been attached and laid out, so it can
        // anchor below the palo spinner.
        view.post {
            activity?.let { HintPopupWindow(it.baseContext, R.array.hints_simple).showAsDropDown(it.findViewById<NoTitleSpinner>(R.id.paloSpinner)) }

        }

        model.minTempo.observe(viewLifecycleOwner,
            Observer { }
        )
        model.maxTempo.observe(viewLifecycleOwner,
            Observer { }
        )
    }

    @Subscribe
    fun presetChanged(event: PresetActivatedEvent.Response) {
        // The resource is found by a name built from the active palo's name, so each palo needs
        // its own compasdisplay array.
        val id = resources.getIdentifier(
            "compasdisplay_${activePalo!!.name}_values", "array", "com.talrizo.compas" //@todo: define name
        )
        val arrayAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            id,
            android.R.layout.simple_spinner_dropdown_item
        )
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<InvisibleSpinner>(R.id.compasPositionSpinner).adapter =
            arrayAdapter

        // Tapping the position number opens the hidden spinner, letting the user choose a display
        // mode.
        requireView().findViewById<TextView>(R.id.compasPosition).setOnClickListener {
            requireView().findViewById<InvisibleSpinner>(R.id.compasPositionSpinner).performClick()
        }

        // Clamps the stored display index to the new array; for example, a saved index 4 with a
        // 3-entry array becomes 2. The clamped value is written back to config.
        val index = min(config.activeCompasDisplay, resources.getStringArray(id).size - 1)
        requireView().findViewById<InvisibleSpinner>(R.id.compasPositionSpinner)
            .setSelection(index)
        config.setActiveCompasDisplay(index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startPlaying(event: PlayerStartEvent.Response) {
        // The button's activated state follows the player's responses, not the click itself.
        requireView().findViewById<Button>(R.id.playPauseButton).isActivated = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopPlaying(event: PlayerStopEvent.Response) {
        requireView().findViewById<Button>(R.id.playPauseButton).isActivated = false
    }

    private inner class PaloChangeHandler : AdapterView.OnItemSelectedListener {

        /**
         * Sets the local field and the shared model, then asks the engine to switch palo.
         */
        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
            // The position is looked up in palos sorted by their localized names, the order of the
            // spinner's rows.
            activePalo = DOPaloRepository.getInstance().getPalos().sortedBy { resources.getLocalizedName(it) }[position]
            Log.d(LOG_TAG, "selected ${activePalo!!}")

            model.activePalo.value = activePalo
            EventBus.getDefault().post(PaloActivatedEvent.Request(activePalo!!))
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {
        }
    }

    private inner class CompasDisplayChangeHandler : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Passes the chosen row index straight to the player; the safe call skips it while the
            // player has not been set yet.
            patternPlayer?.setActiveCompasDisplay(position)
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {
            //no-op
        }
    }

}
