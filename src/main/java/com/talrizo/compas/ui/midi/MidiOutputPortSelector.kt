package com.talrizo.compas.ui.midi

import android.media.midi.MidiDevice
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager
import android.media.midi.MidiOutputPort
import android.media.midi.MidiReceiver
import android.media.midi.MidiSender
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.talrizo.compas.R

/**
 * Lists the output ports of the MIDI devices in the spinner and opens the chosen one. Receivers
 * connected to [sender] get the messages of whichever port is open.
 */
open class MidiOutputPortSelector(private val midiManager: MidiManager, spinner: Spinner) {

    private var device: MidiDevice? = null
    private var outputPort: MidiOutputPort? = null
    private val receivers = mutableListOf<MidiReceiver>()

    val sender: MidiSender? = object : MidiSender() {
        override fun onConnect(receiver: MidiReceiver) {
            receivers.add(receiver)
            outputPort?.connect(receiver)
        }

        override fun onDisconnect(receiver: MidiReceiver) {
            receivers.remove(receiver)
            outputPort?.disconnect(receiver)
        }
    }

    init {
        val ports = mutableListOf(MidiPortWrapper(null, 0))
        midiManager.devices.forEach { info ->
            info.ports.filter { it.type == MidiDeviceInfo.PortInfo.TYPE_OUTPUT }
                .forEach { ports.add(MidiPortWrapper(info, it.portNumber)) }
        }
        spinner.adapter = ArrayAdapter(spinner.context, R.layout.simple_spinner_dropdown_item_small, ports)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onPortSelected(ports[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                onPortSelected(null)
            }
        }
    }

    open fun onPortSelected(wrapper: MidiPortWrapper?) {
        outputPort?.close()
        device?.close()
        outputPort = null
        device = null

        val info = wrapper?.deviceInfo ?: return
        midiManager.openDevice(info, { opened ->
            device = opened
            outputPort = opened?.openOutputPort(wrapper.portIndex)
            receivers.forEach { outputPort?.connect(it) }
        }, null)
    }
}
