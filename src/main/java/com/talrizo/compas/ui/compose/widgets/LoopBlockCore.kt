/*
 * Draws a translucent rounded bar behind a TextView label, whose width shows how far playback has
 * got through this view's loop element. Sequencer position events from EventBus drive the bar, and
 * a song-element PLAYING event or loss of the active state resets it. An observer on the model's
 * active element keeps the label text current. Both registrations are made on attach and removed
 * on detach.
 */
package com.talrizo.compas.ui.compose.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.events.SequencerPositionEvent
import com.talrizo.compas.engine.events.SongElementActivatedEvent
import com.talrizo.compas.extensions.toPx
import com.talrizo.compas.ui.compose.ComposeViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoopBlockCore(context: Context?, attrs: AttributeSet?) : TextView(context, attrs) {

    private val model by lazy { ViewModelProvider(context as ViewModelStoreOwner).get(ComposeViewModel::class.java) }

    /**
     * Compared by equality with the model's active element to decide whether this view shows
     * progress or text updates.
     */
    var songLoop: SongLoopElementDO? = null
    var progress = 0f
    /**
     * Counts full pattern passes since the last reset; it feeds the progress formula.
     */
    var completedRepetitions = 0

    /**
     * Only the block whose element equals the changed active element takes its new name.
     */
    private val nameObserver = Observer<SongLoopElementDO> {
        if (it != null && songLoop == it) {
            text = it.name
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The context must also be a LifecycleOwner; the observer is removed on detach so that
        // re-attaching does not stack duplicates.
        model.activeSongLoopElement.observe(context as LifecycleOwner, nameObserver)
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        model.activeSongLoopElement.removeObserver(nameObserver)
        EventBus.getDefault().unregister(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val p = Paint()
        p.color = ContextCompat.getColor(context, R.color.colorForeground)
        p.style = Paint.Style.FILL
        // Alpha 90 of 255 keeps the text readable through the fill.
        p.alpha = 90
        p.isAntiAlias = true
        val r = RectF()
        // For a width of 300 and progress 0.25, the bar covers 75 px.
        r.set(0f, 0f, width * progress, height.toFloat())
        canvas.drawRoundRect(r, 10.toPx().toFloat(), 10.toPx().toFloat(), p)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSequencerPositionEvent(event: SequencerPositionEvent) {
        // Every block that is not the active one zeroes itself, so only the active block shows a
        // bar.
        if (songLoop != model.activeSongLoopElement.value) {
            reset()
            return
        }
        // A position of 0 after some progress means the pattern wrapped around, so one more pass
        // is counted.
        if (progress > 0 && event.sequencerPosition == 0) {
            completedRepetitions++
        }
        // A length of 0 is treated as 1 to avoid dividing by zero. For example, pattern size 12,
        // length 2, one completed pass and position 6 give (6+12)/24 = 0.75.
        val loopTotalLength = (if (songLoop!!.length > 0) songLoop!!.length else 1)
        // fraction of the whole loop (all pattern repetitions) played so far
        progress =
            (event.sequencerPosition.toFloat() + (songLoop!!.palo.defaultPatternSize * completedRepetitions)) / (songLoop!!.palo.defaultPatternSize * loopTotalLength).toFloat()
        invalidate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSongElementActivatedEvent(event: SongElementActivatedEvent.Response) {
        when (event.type) {
            // When an element starts playing, the pass count and the bar start over.
            SongElementActivatedEvent.Type.PLAYING -> reset()
            else -> {}
        }
    }

    fun reset() {
        completedRepetitions = 0
        progress = 0f
        invalidate()
    }

}
