/*
 * Builds a horizontal row of preset buttons for the active palo, plus a label and slider for each
 * active channel of the selected preset, and keeps them in step through EventBus. A palo
 * activation response rebuilds the buttons and then requests activation of the config's active
 * preset. The preset response moves the activated highlight, rebuilds the sliders and starts or
 * cancels the shared paymentTimer. Slider moves post volume requests, and volume responses write
 * the value back to the matching slider. Events only arrive between onStart and onStop, and
 * responses find buttons and sliders by id or tag, so those views must already have been built.
 */
package com.talrizo.compas.ui.compas

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.events.ChannelVolumeChangedEvent
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.engine.events.PurchasesUpdatedEvent
import com.talrizo.compas.extensions.getLocalizedName
import com.talrizo.compas.ui.Constants
import com.talrizo.compas.ui.MainActivity

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PresetFragment : Fragment() {

    /**
     * Set by each PresetActivatedEvent.Response; checkPayment dereferences it with !!, so a preset
     * response must come before any player start response.
     */
    private var activePreset: PresetDO? = null
    /**
     * Set by onPaloChanged; setChannelVolumes and onPurchasesUpdatedEvent read it.
     */
    private var activePalo: PaloDO? = null
    /**
     * View id of the highlighted preset button; stays -1 until buildPaloUI matches the active
     * preset or a preset response sets it.
     */
    private var activePresetButtonId = -1


    /**
     * Clears draggableSequences and refills it with one TextView per preset, in presetList order,
     * recording which button matches the config's active preset.
     */
    private fun buildPaloUI(palo: PaloDO) {

        val activity: Activity = requireActivity()
        val presetLayout : ConstraintLayout = (requireView().findViewById(R.id.draggableSequences))
        presetLayout.removeAllViews()

        val paloSet = ConstraintSet()
        // New connections are added to this copy, and applyTo at the end sets them on the layout
        // in one step.
        paloSet.clone(presetLayout)

        val activePreset = config.getActivePreset(palo);



        // The first button is attached to the layout itself (PARENT_ID). Each later one is attached to
        // the previous button, so buttons line up in list order.
        var firstEntry = true
        var lastPresetId = -1
        // The horizontal margin separates neighbouring buttons; the vertical margin is the top
        // offset of every button.
        val marginHorizontal = activity.resources.getDimensionPixelSize(R.dimen.marginHorizontalVerySmall)
        val marginVertical = activity.resources.getDimensionPixelSize(R.dimen.marginVerticalSmall)


        palo.presetList.forEach { preset ->

            val btnPreset = TextView(presetLayout.context)
            btnPreset.setBackgroundResource(R.drawable.rounded_corners)
            btnPreset.tag = "preset"
            btnPreset.text = resources.getLocalizedName(palo, preset)
            // Generated ids are needed because ConstraintSet connections and presetChanged lookups
            // are keyed by view id.
            btnPreset.id = View.generateViewId()

            if (preset.isDemo()) {
                btnPreset.setTextColor(resources.getColor(R.color.colorDisabled))
            }
            presetLayout.addView(btnPreset)

            when {
                firstEntry -> {
                    paloSet.connect(btnPreset.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
                    paloSet.connect(btnPreset.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginVertical)
                    firstEntry = false
                }

                else -> {
                    paloSet.connect(btnPreset.id, ConstraintSet.LEFT, lastPresetId, ConstraintSet.RIGHT, marginHorizontal)
                    // Every button gets the same top constraint, so they form one row. For three
                    // presets: A sits at the parent's left, B's left is tied to A's right, and C's
                    // left to B's right.
                    paloSet.connect(btnPreset.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginVertical)

                }

            }

            paloSet.constrainWidth(btnPreset.id, ConstraintSet.WRAP_CONTENT)
            lastPresetId = btnPreset.id

            // Matching is by name; if no name matches, activePresetButtonId keeps its earlier
            // value.
            if (activePreset.name == preset.name) {
                activePresetButtonId = btnPreset.id
            }

            // When isDemo is true, the popup is shown and the activation request is still posted,
            // so the preset becomes active and checkPayment then limits playback.
            btnPreset.setOnClickListener {
                if(preset.isDemo()) {
                    (this@PresetFragment.activity as MainActivity).showPaymentPopup("professional",requireView(), 60)
                }

                // The button id is passed as sourceId so presetChanged can highlight this button.
                EventBus.getDefault().post(PresetActivatedEvent.Request(preset, btnPreset.id, PresetActivatedEvent.Mode.RESET))
            }
        }


        paloSet.applyTo(presetLayout)
    }

    /**
     * Runs on each preset change and player start: for a demo preset it cancels any running
     * countdown and starts a fresh 60-second one; otherwise it only cancels.
     */
    private fun checkPayment() {
        val preset = this.activePreset!!

        if (preset.isDemo()) {
            // demo presets stop the player after one minute
            if(paymentTimer != null) {
             paymentTimer!!.cancel()
            }

            // The tick interval equals the total time and onTick is empty, so only onFinish has an
            // effect.
            paymentTimer = object : CountDownTimer(60000, 60000) {

                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    // Posted sticky, so the stop request stays on the bus for subscribers that
                    // register later.
                    EventBus.getDefault().postSticky(PlayerStopEvent.Request())
                }
            }

            paymentTimer!!.start()
        } else {
            if(paymentTimer != null) {
                paymentTimer!!.cancel()
            }

        }
    }

    /**
     * Rebuilds channelVolumes with a label and a slider for each active channel, then posts each
     * channel's stored volume so the responses move the sliders.
     */
    private fun setChannelVolumes(preset: PresetDO) {
        val channelVolumesLayout = requireView().findViewById<LinearLayout>(R.id.channelVolumes)
        channelVolumesLayout.removeAllViews()

        preset.activeChannels.forEach {channel ->
            val textView = TextView(context)
            textView.text = channel.localizedName
            channelVolumesLayout.addView(textView)

            val seekBar = SeekBar(this.context)
            seekBar.progressDrawable = context!!.getDrawable(R.drawable.compas_seek_bar_progress)
            seekBar.thumb = context!!.getDrawable(R.drawable.compas_seek_bar_thumb)
            // The slider starts full until the stored-volume responses set its real position.
            seekBar.progress = 100
            // onChannelVolumeChangedEvent finds a channel's slider through this tag.
            seekBar.tag = "channelVolume-" + channel.id
            seekBar.id = View.generateViewId()

            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onStartTrackingTouch(p0: SeekBar?) {
                    //nothing implemented
                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                    //nothing implemented
                }

                override fun onProgressChanged(p0: SeekBar, progress: Int, p2: Boolean) {
                    // Progress maps linearly onto zero to the multiplier; for example, multiplier
                    // 4 and progress 50 post 4*50/100 = 2. The fromUser flag is ignored, so
                    // progress set from code also posts a request.
                    EventBus.getDefault().post(ChannelVolumeChangedEvent.Request(channel.id, Constants.getChannelVolumeMultiplier(channel.id) * progress / 100))
                }
            })

            channelVolumesLayout.addView(seekBar)
        }

        // activePalo must already have been set by onPaloChanged.
        preset.activeChannels.forEach {channel ->
            EventBus.getDefault().post(ChannelVolumeChangedEvent.Request(channel.id, config.getChannelVolumeSeekbarValue(activePalo!!,preset,channel.id)))
        }
    }



    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.simple_preset_fragment, container, false)

    }


    /**
     * No threadMode is given, so EventBus delivers this on the posting thread.
     */
    @Subscribe
    fun onChannelVolumeChangedEvent(event: ChannelVolumeChangedEvent.Response) {
        val channelVolumesLayout = requireView().findViewById<LinearLayout>(R.id.channelVolumes)
        val seekBar = channelVolumesLayout.findViewWithTag<SeekBar>("channelVolume-" + event.request.channel)

        // A lock disables the slider and removes its listener, so later writes to progress no
        // longer post requests.
        if(event.request.lock) {
            seekBar.isEnabled = false
            seekBar.setOnSeekBarChangeListener(null)
        }

        // This reverses the slider mapping: volume 2 with multiplier 4 gives 2*100/4 = 50.
        seekBar.progress = (event.request.volume * 100 / Constants.getChannelVolumeMultiplier(event.request.channel)).toInt()

    }

    /**
     * The buttons are rebuilt first, so activePresetButtonId refers to a button in the new row
     * before it is sent as sourceId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaloChanged(event: PaloActivatedEvent.Response) {
        val palo = event.palo
        activePalo = palo

        buildPaloUI(palo)
        EventBus.getDefault().post(PresetActivatedEvent.Request(config.getActivePreset(palo), activePresetButtonId))
    }

    /**
     * Rebuilds the row so each button's text colour is set again from the current isDemo result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchasesUpdatedEvent(event : PurchasesUpdatedEvent) {
        if (activePalo != null) {
            buildPaloUI(activePalo!!);
        }
    }

    /**
     * Registration here and unregistration in onStop keep the subscriber active only while the
     * fragment is started.
     */
    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun presetChanged(event: PresetActivatedEvent.Response) {
        // Lookups go through the activity's view hierarchy; the initial -1 finds no view, so
        // nothing is deactivated.
        val oldSelection = activity?.findViewById<View>(activePresetButtonId)
        oldSelection?.isActivated = false

        val newSelection = activity?.findViewById<View>(event.request.sourceId)

        activePreset = event.request.preset
        setChannelVolumes(activePreset!!)
        newSelection?.isActivated = true
        // Stored after highlighting, so the next response can deactivate this button.
        activePresetButtonId = event.request.sourceId
        checkPayment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startPlaying(event: PlayerStartEvent.Response) {
        checkPayment()
    }

    /**
     * Only cancels the countdown; a later start response calls checkPayment, which starts a full
     * new minute.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopPlaying(event: PlayerStopEvent.Response) {
        if(paymentTimer != null) {
            paymentTimer!!.cancel()
        }

    }

    companion object {
        @JvmStatic
        fun newInstance() = PresetFragment()

        /**
         * Kept in the companion, so one timer is shared by every PresetFragment instance and
         * outlives any single one.
         */
        var paymentTimer : CountDownTimer? = null
    }

}
