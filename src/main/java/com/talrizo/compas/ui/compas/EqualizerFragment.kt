/*
 * Shows three equalizer sliders and a preset spinner, and keeps them, the active preset and the
 * audio core in step through EventBus. Spinner picks and onStart post PRESET requests, while
 * slider drags post VALUES requests. onEqualizerChanged applies either kind, pushes the slider
 * levels to CompasCoreHolder and answers with a Response. Responses and player start/stop events
 * drive a one-minute timer that reverts to the first preset unless the pro version is bought. The
 * fragment must be registered on the bus, which onStart does, before its own requests reach it.
 */
package com.talrizo.compas.ui.compas

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar

import androidx.fragment.app.Fragment

import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.events.EqualizerChangedEvent
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.config.EQPreset
import com.talrizo.compas.ui.widgets.NoTitleSpinner

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A simple [Fragment] subclass.
 * Use the [EqualizerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class EqualizerFragment : Fragment(), SeekBar.OnSeekBarChangeListener {

    /**
     * Starts as the configured preset and is replaced on each PRESET request. Slider drags write
     * into this object's setting in place.
     */
    private var activeEqualizer: EQPreset = config.activeEqualizer

    companion object {

        /**
         * Lives in the companion, so one timer is shared by every instance of the fragment.
         */
        var paymentTimer: CountDownTimer? = null

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment EqualizerFragment.
         */
        @JvmStatic
        fun newInstance() : EqualizerFragment {
            val fragment = EqualizerFragment()
            val args = Bundle()
            // The arguments bundle is empty, and nothing in this class reads it.
            fragment.arguments = args

            return fragment
        }
    }

    private fun updatePresets() {
        val presetBox = ObjectBox.boxStore.boxFor(EQPreset::class.java)
        val presetSelector = requireView().findViewById<NoTitleSpinner>(R.id.equalizerPresetSpinner)

        // Entries are preset names in the order box.all returns them. onItemSelected maps a
        // position back through config.equalizerPresets, so both lists must share the same order.
        val adapter: ArrayAdapter<String> =
            presetBox.all.map{ it.name }.toMutableList().run {
                ArrayAdapter<String>(this@EqualizerFragment.activity!!.applicationContext, R.layout.compas_spinner_medium, this)
            }
        presetSelector.adapter = adapter
        // Position is id minus 1, so preset id 3 selects the third entry. This relies on ids
        // starting at 1 with no gaps.
        presetSelector.setSelection((activeEqualizer.id-1).toInt())
    }

    @Suppress("unused")
    @Subscribe
    fun checkPaymentStatus() {
        // Pro buyers never get the countdown.
        if (BillingUtil.instance.isProVersionPurchased) {
            return;
        }

        // Cancelling first means each trigger restarts the full 60 seconds instead of running a
        // second timer alongside. The tick callback is empty because only the end matters.
        paymentTimer?.cancel()
        paymentTimer = object : CountDownTimer(60000, 60000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // Posted sticky, so a fragment registering later still receives the revert. It is
                // handled by onEqualizerChanged like any other preset pick.
                EventBus.getDefault().postSticky(EqualizerChangedEvent.Request(config.equalizerPresets.first(), EqualizerChangedEvent.Type.PRESET))
            }

        }
        paymentTimer?.start()
    }

    @Suppress("unused")
    @Subscribe
    fun checkPaymentStatus(event: EqualizerChangedEvent.Response) {
        // Only a preset switch to an id above 1 during playback starts the countdown. For example,
        // picking id 2 while playing does, but picking id 1 or any VALUES change does not.
        if (event.request.type == EqualizerChangedEvent.Type.PRESET && event.request.preset.id > 1 && CompasCoreHolder.instance.playing()) {
            checkPaymentStatus()
        }
    }

    @Suppress("unused")
    @Subscribe
    fun checkPaymentStatus(event: PlayerStartEvent.Response) {
        // Starting playback starts the countdown whatever preset is active.
        checkPaymentStatus()
    }

    @Suppress("unused")
    @Subscribe
    fun checkPaymentStatus(event: PlayerStopEvent.Response) {
        // Stopping playback cancels a running countdown, so no revert fires.
        paymentTimer?.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.simple_equalizer_fragment, container, false)
    }

    @Suppress("unused")
    @Subscribe(sticky = true)
    fun onEqualizerChanged(event: EqualizerChangedEvent.Request) {
        if (event.type == EqualizerChangedEvent.Type.PRESET) {
            activeEqualizer = event.preset

            // Progress set from code reaches onProgressChanged with fromUser false, which returns
            // early, so this does not echo a VALUES request.
            requireView().findViewById<SeekBar>(R.id.equalizerLowSlider)?.progress = event.preset.setting.target.low
            requireView().findViewById<SeekBar>(R.id.equalizerMidSlider)?.progress = event.preset.setting.target.mid
            requireView().findViewById<SeekBar>(R.id.equalizerHighSlider)?.progress = event.preset.setting.target.high

            listOf(
                requireView().findViewById<SeekBar>(R.id.equalizerLowSlider),
                requireView().findViewById<SeekBar>(R.id.equalizerMidSlider),
                requireView().findViewById<SeekBar>(R.id.equalizerHighSlider)
            )
                .forEach { it.apply {
                        // Non-changeable presets lock the sliders and switch them to the disabled
                        // drawables. Both branches set everything, so no slider keeps the previous
                        // preset's look.
                        if (event.preset.isChangeable) {
                            isEnabled = true
                            thumb = this@EqualizerFragment.context!!.getDrawable(R.drawable.compas_seek_bar_thumb)
                            progressDrawable = this@EqualizerFragment.context!!.getDrawable(R.drawable.compas_seek_bar_progress)
                        }
                        else {
                            isEnabled = false
                            thumb = this@EqualizerFragment.context!!.getDrawable(R.drawable.compas_seek_bar_thumb_disabled)
                            progressDrawable = this@EqualizerFragment.context!!.getDrawable(R.drawable.compas_seek_bar_progress_disabled)
                        }
                    }
                }

            // If this changes the spinner position, its listener posts another PRESET request for
            // the preset at that position.
            requireView().findViewById<NoTitleSpinner>(R.id.equalizerPresetSpinner).setSelection((event.preset.id - 1).toInt())
        }

        // Runs for both PRESET and VALUES requests. For a PRESET request the slider levels were
        // just set from the preset.
        CompasCoreHolder.instance.setEqualizer(
            requireView().findViewById<SeekBar>(R.id.equalizerLowSlider).progress,
            requireView().findViewById<SeekBar>(R.id.equalizerMidSlider).progress,
            requireView().findViewById<SeekBar>(R.id.equalizerHighSlider).progress
        )

        // The Response is what the checkPaymentStatus handler inspects to decide whether to start
        // the countdown.
        EventBus.getDefault().post(EqualizerChangedEvent.Response(event))
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Ignoring changes made from code keeps onViewCreated and onEqualizerChanged from posting
        // requests.
        if (!fromUser) return

        // All three sliders are read, not only the one moved, and written straight into the active
        // preset object.
        activeEqualizer.setting.target.low = requireView().findViewById<SeekBar>(R.id.equalizerLowSlider).progress
        activeEqualizer.setting.target.mid = requireView().findViewById<SeekBar>(R.id.equalizerMidSlider).progress
        activeEqualizer.setting.target.high = requireView().findViewById<SeekBar>(R.id.equalizerHighSlider).progress
        EventBus.getDefault().post(EqualizerChangedEvent.Request(activeEqualizer, EqualizerChangedEvent.Type.VALUES))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStart() {
        // EventBus throws when an object is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Posted after registering so this fragment receives its own request, which reapplies the
        // active preset to the core on every start.
        EventBus.getDefault().post(EqualizerChangedEvent.Request(activeEqualizer, EqualizerChangedEvent.Type.PRESET))
        super.onStart()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached before progress is seeded, but that seeding is not from the user,
        // so onProgressChanged ignores it.
        requireView().findViewById<SeekBar>(R.id.equalizerLowSlider).setOnSeekBarChangeListener(this)
        requireView().findViewById<SeekBar>(R.id.equalizerMidSlider).setOnSeekBarChangeListener(this)
        requireView().findViewById<SeekBar>(R.id.equalizerHighSlider).setOnSeekBarChangeListener(this)

        requireView().findViewById<SeekBar>(R.id.equalizerLowSlider).progress = activeEqualizer.setting.target.low
        requireView().findViewById<SeekBar>(R.id.equalizerMidSlider).progress = activeEqualizer.setting.target.mid
        requireView().findViewById<SeekBar>(R.id.equalizerHighSlider).progress = activeEqualizer.setting.target.high

        requireView().findViewById<NoTitleSpinner>(R.id.equalizerPresetSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                EventBus.getDefault().post(EqualizerChangedEvent.Request(config.equalizerPresets[position], EqualizerChangedEvent.Type.PRESET))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        // Runs last, once the view and the spinner listener exist, to fill the preset list and
        // select the active preset.
        updatePresets()
    }
}
