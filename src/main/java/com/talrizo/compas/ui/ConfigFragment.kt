/*
 * Shows the settings screen and keeps its controls in step with the shared config object. Each
 * switch or spinner is first set from config and then writes the user's changes back. Some changes
 * also call the hosting MainActivity so they take effect at once, and the compose switch recreates
 * the activity. On API 23 and above, when the system offers a MIDI service, the MIDI label and
 * spinner are shown and a port selector is linked to a new CompasMidiReceiver. Every view is
 * looked up through requireView, so all of this setup must run after onCreateView has inflated the
 * layout.
 */
package com.talrizo.compas.ui

import android.content.Context
import android.media.midi.MidiManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.CompasMidiReceiver
import com.talrizo.compas.engine.storage.local.config.ConfigRepository
import com.talrizo.compas.ui.midi.MidiOutputPortSelector
import com.talrizo.compas.ui.widgets.GeneralPopupWindow
import com.talrizo.compas.ui.widgets.NoTitleSpinner

class ConfigFragment : Fragment() {

	/**
	 * Set only by setupMidi, so it stays null below API 23 or when the system has no MIDI service.
	 */
	var midiManager: MidiManager? = null
	var midiSelector: MidiOutputPortSelector? = null

	companion object {
		@JvmStatic fun newInstance() = ConfigFragment()
	}

	/**
	 * The MIDI label and spinner are made visible only after the service check passes, so devices
	 * without MIDI never see these controls.
	 */
	private fun setupMidi() {
		if (requireActivity().getSystemService(Context.MIDI_SERVICE) == null) {
			return
		}

		requireView().findViewById<TextView>(R.id.midiLabel).visibility = View.VISIBLE
		// Tapping the label opens a help popup anchored below the keepPlaying switch; the close
		// button's listener does nothing itself.
		requireView().findViewById<TextView>(R.id.midiLabel).setOnClickListener {
			GeneralPopupWindow(
					context,
					R.string.config_select_midi_help,
					rightButtonTextResId = R.string.button_close,
					onRightButtonClickedListener = { }
					)
					.showAsDropDown(requireView().findViewById<Switch>(R.id.keepPlaying))
		}

		requireView().findViewById<NoTitleSpinner>(R.id.midiSpinner).visibility = View.VISIBLE

		// The forced non-null use is backed by the null check at the top of this method.
		midiManager = requireActivity().getSystemService(Context.MIDI_SERVICE) as MidiManager
		midiSelector = MidiOutputPortSelector(midiManager!!, requireView().findViewById<NoTitleSpinner>(R.id.midiSpinner))

		// If the selector has no sender, nothing is connected; each call of setupMidi links a new
		// receiver.
		midiSelector?.sender?.connect(CompasMidiReceiver())
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.config_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// set settings values
		requireView().findViewById<Switch>(R.id.keepPlaying).isChecked = config.keepPlaying
		// The switch state is set before the listener is attached, so loading the stored value
		// does not write it back.
		requireView().findViewById<Switch>(R.id.keepPlaying).setOnCheckedChangeListener { _, isChecked -> config.keepPlaying = isChecked }

		val keepActiveValues = ArrayAdapter.createFromResource(context!!, R.array.config_keep_phone_active_values, R.layout.simple_spinner_dropdown_item_small)
		keepActiveValues.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_small)
		requireView().findViewById<NoTitleSpinner>(R.id.activeSpinner).adapter = keepActiveValues
		requireView().findViewById<NoTitleSpinner>(R.id.activeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onNothingSelected(parent: AdapterView<*>?) {}
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				// Spinner position maps to the enum by ordinal, so the array resource must list
				// items in KeepActive declaration order; for example, position 1 selects the
				// second constant.
				config.keepActive = ConfigRepository.KeepActive.values()[position]
				(activity as MainActivity).setKeepActive()
			}
		}
		// Selecting after the listener is attached may fire onItemSelected, which writes back the
		// same value and reapplies it through the activity.
		requireView().findViewById<NoTitleSpinner>(R.id.activeSpinner).setSelection(config.keepActive.ordinal)

		val screenOrientationValues = ArrayAdapter.createFromResource(context!!, R.array.config_screen_orientation, R.layout.simple_spinner_dropdown_item_small)
		// The dropdown here uses the platform layout, unlike the keep-active spinner.
		screenOrientationValues.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
		requireView().findViewById<NoTitleSpinner>(R.id.orientationSpinner).adapter = screenOrientationValues
		requireView().findViewById<NoTitleSpinner>(R.id.orientationSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onNothingSelected(parent: AdapterView<*>?) {}
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				// Same ordinal rule as above: the orientation array order must match
				// ScreenOrientation's constants.
				config.screenOrientation = ConfigRepository.ScreenOrientation.values()[position]
				(activity as MainActivity).setScreenOrientation()
			}
		}
		requireView().findViewById<NoTitleSpinner>(R.id.orientationSpinner).setSelection(config.screenOrientation.ordinal)

		requireView().findViewById<Switch>(R.id.showAccentsInBackground).isChecked = config.showAccentsInBackground
		requireView().findViewById<Switch>(R.id.showAccentsInBackground).setOnCheckedChangeListener { _, isChecked -> config.showAccentsInBackground = isChecked }

		requireView().findViewById<Switch>(R.id.showNotifications).isChecked = config.showNotifications
		requireView().findViewById<Switch>(R.id.showNotifications).setOnCheckedChangeListener { _, isChecked -> config.showNotifications = isChecked }

		requireView().findViewById<Switch>(R.id.showCompose).isChecked = config.showCompose
		// Changing this setting rebuilds the whole activity, and with it this fragment.
		requireView().findViewById<Switch>(R.id.showCompose).setOnCheckedChangeListener { _, isChecked ->
			config.showCompose = isChecked
			// recreate activity to reflect change
			activity?.recreate()
		}

		// The MIDI API exists only from API 23 (M).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setupMidi()
		}
	}
}
