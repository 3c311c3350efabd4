/*
 * Turns user drags on a tempo SeekBar into tempo change requests. It registers on the EventBus
 * when constructed and caches the palo from each PaloActivatedEvent.Response. Until a palo has
 * arrived, drags post nothing.
 */
package com.talrizo.compas.ui

import android.widget.SeekBar

import com.talrizo.compas.config
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.events.TempoChangedEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TempoChangeHandler : SeekBar.OnSeekBarChangeListener {

    private var palo: PaloDO? = null

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onPaloChangedEvent(event: PaloActivatedEvent.Response) {
        palo = event.palo
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made from code are ignored, so setting the bar programmatically never posts a
        // tempo request.
        if (!fromUser) {
            return
        }

        val paloDO = palo
        if (paloDO != null) {
            // Progress is scaled linearly between the palo's minimum and maximum tempo. For
            // example, progress 50 with min 100 and max 200 gives 0.5 × 100 + 100 = 150.
            val tempo = (progress.toDouble() / 100) * (config.getMaxTempo(paloDO) - config.getMinTempo(paloDO)) + config.getMinTempo(paloDO);

            EventBus.getDefault().post(TempoChangedEvent.Request(tempo))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }


}
