package com.talrizo.compas.ui.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.MixerSetting
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.domain.TempoSetting
import com.talrizo.compas.engine.domain.TempoSettingType
import com.talrizo.compas.extensions.getLocalizedName
import com.talrizo.compas.ui.adapters.HighlightingArrayAdapter
import com.talrizo.compas.ui.adapters.TempoSettingAdapter
import com.talrizo.compas.ui.compose.widgets.SelectPresetPopupWindow

/**
 * Detail pane of the song screen: loop, length, begin and end tempo and mixer of the active song
 * element.
 */
class ComposeSongDetailFragment : Fragment() {

    /**
     * Scoped to the activity, so it shares the active song and element with the song screen.
     */
    private val model: ComposeViewModel by lazy { ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java) }

    private val sections = mapOf(
        DetailNaviPos.MAIN to R.id.songDetailMain,
        DetailNaviPos.TEMPO to R.id.songDetailTempo,
        DetailNaviPos.MIXER to R.id.songDetailMixer
    )

    private fun showSection(pos: DetailNaviPos) {
        sections.forEach { (p, id) ->
            requireView().findViewById<View>(id).visibility = if (p == pos) View.VISIBLE else View.GONE
        }
    }

    private fun markChanged() {
        model.activeSong.value?.isChanged = true
    }

    /**
     * Keep, fixed tempos in the model's range and relative changes in percent. A setting not in
     * that list (e.g. from a stored song) is added so it stays selectable.
     */
    private fun tempoSettings(current: TempoSetting): MutableList<TempoSetting> {
        val settings = mutableListOf(TempoSetting(TempoSettingType.KEEP))
        (model.minTempo..model.maxTempo step 10).forEach { settings.add(TempoSetting(TempoSettingType.ABSOLUTE, it)) }
        (-50..50 step 10).filter { it != 0 }.forEach { settings.add(TempoSetting(TempoSettingType.RELATIVE_PERCENT, it)) }
        if (current !in settings) settings.add(current)
        return settings
    }

    private fun setTempoSpinner(id: Int, current: TempoSetting, onSelected: (TempoSetting) -> Unit) {
        val spinner = requireView().findViewById<Spinner>(id)
        val adapter = TempoSettingAdapter(requireContext(), tempoSettings(current), spinner)
        spinner.adapter = adapter
        spinner.setSelection(adapter.getPosition(current), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                onSelected(adapter.dataSource[position])
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                //nothing implemented
            }
        }
    }

    /**
     * The element's palo and loop, chosen in the palo-and-loop popup; the element takes the loop's
     * name as the popup shows it. The popup's new-loop entry has no compás and is not taken.
     */
    private fun setLoopButton(element: SongLoopElementDO) {
        val button = requireView().findViewById<Button>(R.id.songElementLoopButton)
        button.text = resources.getLocalizedName(element.palo) + " – " + resources.getLocalizedName(element.palo, element.loop)
        button.setOnClickListener {
            val popupWindow = SelectPresetPopupWindow(context)
            popupWindow.onSelectedListener = { palo: PaloDO, loop: PresetDO ->
                if (loop.patternSequence.isNotEmpty()) {
                    element.palo = palo
                    element.loop = loop
                    element.name = resources.getLocalizedName(palo, loop)
                    markChanged()
                    model.activeSong.value = model.activeSong.value
                    model.activeSongLoopElement.value = element
                }
            }
            popupWindow.showAsDropDown(button, 200, 0)
        }
    }

    /**
     * Length 0 plays the element until another one is activated.
     */
    private fun setLengthSpinner(element: SongLoopElementDO) {
        val spinner = requireView().findViewById<Spinner>(R.id.songElementLengthSpinner)
        val lengths = (0..16).toMutableList()
        if (element.length !in lengths) lengths.add(element.length)
        spinner.adapter = HighlightingArrayAdapter(requireContext(), R.layout.compas_spinner, lengths, spinner)
        spinner.setSelection(lengths.indexOf(element.length), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if (element.length != lengths[position]) {
                    element.length = lengths[position]
                    markChanged()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                //nothing implemented
            }
        }
    }

    /**
     * One bar per channel of the element's loop; progress 0..100 is the setting's value 0..1.
     * Channels without a setting show full volume.
     */
    private fun setMixer(element: SongLoopElementDO) {
        val mixerLayout = requireView().findViewById<LinearLayout>(R.id.songDetailMixer)
        mixerLayout.removeAllViews()

        element.loop.activeChannels.forEach { channel ->
            val textView = TextView(context)
            textView.text = channel.localizedName
            mixerLayout.addView(textView)

            val seekBar = SeekBar(context)
            seekBar.progressDrawable = requireContext().getDrawable(R.drawable.compas_seek_bar_progress)
            seekBar.thumb = requireContext().getDrawable(R.drawable.compas_seek_bar_thumb)
            seekBar.progress = ((element.mixerSettings.firstOrNull { it.key == channel.id }?.value ?: 1F) * 100).toInt()
            seekBar.tag = "mixer-" + channel.id
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onStartTrackingTouch(p0: SeekBar?) {
                    //nothing implemented
                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                    //nothing implemented
                }

                override fun onProgressChanged(p0: SeekBar, progress: Int, p2: Boolean) {
                    val setting = element.mixerSettings.firstOrNull { it.key == channel.id }
                    if (setting != null) {
                        setting.value = progress / 100F
                    } else {
                        element.mixerSettings.add(MixerSetting(channel.id, progress / 100F))
                    }
                    markChanged()
                }
            })
            mixerLayout.addView(seekBar)
        }
    }

    ///////////////////////////////////////
    // android Fragment methods
    ///////////////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.compose_song_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.songDetailNaviMain).setOnClickListener { showSection(DetailNaviPos.MAIN) }
        requireView().findViewById<Button>(R.id.songDetailNaviTempo).setOnClickListener { showSection(DetailNaviPos.TEMPO) }
        requireView().findViewById<Button>(R.id.songDetailNaviMixer).setOnClickListener { showSection(DetailNaviPos.MIXER) }
        showSection(DetailNaviPos.MAIN)

        model.activeSongLoopElement.observe(viewLifecycleOwner) { element ->
            if (element != null) {
                setLoopButton(element)
                setLengthSpinner(element)
                setTempoSpinner(R.id.tempoBeginSpinner, element.tempoBegin) {
                    if (element.tempoBegin != it) {
                        element.tempoBegin = it
                        markChanged()
                    }
                }
                setTempoSpinner(R.id.tempoEndSpinner, element.tempoEnd) {
                    if (element.tempoEnd != it) {
                        element.tempoEnd = it
                        markChanged()
                    }
                }
                setMixer(element)
            }
        }
    }
}
