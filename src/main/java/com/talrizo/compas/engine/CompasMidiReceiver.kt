/*
 * Turns incoming MIDI bytes into MidiEvent posts on EventBus. Start and stop bytes are found
 * anywhere in the message through its hex text, while a control change is recognized only when the
 * first byte is a control-change status.
 */
package com.talrizo.compas.engine

import android.media.midi.MidiReceiver
import com.talrizo.compas.engine.events.MidiEvent
import org.greenrobot.eventbus.EventBus

class CompasMidiReceiver : MidiReceiver() {

    override fun onSend(
        msg: ByteArray?,
        offset: Int,
        count: Int,
        timestamp: Long
    ) {
        // Parse the message
        val parsedMessage = formatBytes(msg!!, offset, count)

        // Each byte is checked, so one message can post several start or stop events.
        for (msgBin in parsedMessage.split(' ')) {
            when (msgBin) {
                "FA" -> EventBus.getDefault().post(MidiEvent(MidiEvent.Type.START))
                "FC" -> EventBus.getDefault().post(MidiEvent(MidiEvent.Type.STOP))
            }
        }

        // extract and send control change messages to event bus
        if (count < 2 || (msg[offset].toInt() and 0xF0) != 0xB0) return
        // For the bytes B0 0C 7F the status check passes and controller 12 posts ACTIVATE_NEXT.
        val cntrlType = msg[offset + 1]
        when(cntrlType.toInt()) {
            10 -> EventBus.getDefault().post(MidiEvent(MidiEvent.Type.START_STOP))
            12 -> EventBus.getDefault().post(MidiEvent(MidiEvent.Type.ACTIVATE_NEXT))
            11 -> EventBus.getDefault().post(MidiEvent(MidiEvent.Type.ACTIVATE_PREVIOUS))
        }
    }

    private fun formatBytes(bytes: ByteArray, start: Int, count: Int): String {
        val sb = StringBuilder()
        for (i in 0 until count) {
            val data = bytes[start + i]
            // Negative bytes print unsigned, so 0xFA appears as FA.
            sb.append(String.format(" %02X", data))
        }
        return sb.toString().trim()
    }
}
