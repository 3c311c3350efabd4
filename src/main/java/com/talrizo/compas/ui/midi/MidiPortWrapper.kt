package com.talrizo.compas.ui.midi

import android.media.midi.MidiDeviceInfo

/**
 * One spinner entry: an output port of a MIDI device, or "none" when deviceInfo is null.
 */
class MidiPortWrapper(val deviceInfo: MidiDeviceInfo?, val portIndex: Int) {

    override fun toString(): String {
        val info = deviceInfo ?: return "- - -"
        val name = info.properties.getString(MidiDeviceInfo.PROPERTY_NAME) ?: "MIDI device ${info.id}"
        return "$name [$portIndex]"
    }
}
