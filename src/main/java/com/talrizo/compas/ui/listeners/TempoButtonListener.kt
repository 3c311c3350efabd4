package com.talrizo.compas.ui.listeners

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.events.TempoChangedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Changes the tempo by one bpm on touch, then repeats every 100 ms while the button is held.
 * The player clamps the requested tempo to the palo's range.
 */
class TempoButtonListener(private val type: Type) : View.OnTouchListener {

    enum class Type { MINUS, PLUS }

    private val handler = Handler(Looper.getMainLooper())

    private val repeat = object : Runnable {
        override fun run() {
            changeTempo()
            handler.postDelayed(this, 100)
        }
    }

    private fun changeTempo() {
        val step = if (type == Type.PLUS) 1 else -1
        EventBus.getDefault().post(TempoChangedEvent.Request(CompasCoreHolder.instance.tempo + step))
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                changeTempo()
                handler.postDelayed(repeat, 500)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(repeat)
        }
        // the button itself still handles the touch (pressed state)
        return false
    }
}
