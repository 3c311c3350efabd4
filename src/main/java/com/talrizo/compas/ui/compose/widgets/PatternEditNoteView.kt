/*
 * Draws one instrument's notes as circles over a grid of tick lines and lets the user select, add,
 * remove and re-weight them by touch. A GestureDetector handles touches: a press reports the note
 * under the finger through onNoteActivatedListener, and a double tap or a long press toggles a
 * note at that step and then reports it. Each toggle replaces the notes list with a new one, and
 * the add, remove and change listeners let the owner mirror these edits. setActiveNote and
 * setVolumeOfActiveNote match notes by position, so callers must use the same tick-scaled
 * positions that getNotePosition produces.
 */
package com.talrizo.compas.ui.compose.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.NoteDO
import com.talrizo.compas.ui.MainActivity

@SuppressLint("ViewConstructor")
class PatternEditNoteView(context: Context?, private val instrument: String) : PatternEditViewBase(context) {
    private var paint = Paint()
    private var linePaint =Paint()
    private var mainLinePaint = Paint()
    private var notePaint = Paint()
    private var activeNotePaint = Paint()
    /**
     * A note is drawn with activeNotePaint only when its position equals this value, and
     * setVolumeOfActiveNote looks up the note to change by it.
     */
    private var activeNote = -1
    var onNoteAddedListener: ((NoteDO) -> Unit)? = null
    var onNoteChangedListener: ((NoteDO) -> Unit)? = null
    var onNoteActivatedListener: ((NoteDO) -> Unit)? = null
    var onNoteRemovedListener: ((NoteDO) -> Unit)? = null
    /**
     * toggleNote assigns a new list here instead of changing the old one, so a list the owner
     * passed in is left as it was.
     */
    var notes: List<NoteDO> = emptyList()

    init {
        this.initColors()

        @Suppress("DEPRECATION")
        val gestureDetector = GestureDetector(MainActivity.instance, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent?): Boolean {
                if (e != null) {
                    toggleNote(e)
                    // Runs after the toggle, so a newly added note is reported as activated, while
                    // a removed note is no longer found and nothing is reported.
                    activateNote(e)
                }
                return true
            }
            // Returning true on the down event makes the touch listener consume it, so the view
            // keeps getting the rest of the gesture and double taps and long presses can be
            // detected.
            override fun onDown(e: MotionEvent): Boolean {
                activateNote(e)
                return true
            }
            override fun onLongPress(e: MotionEvent?) {
                if (e != null) {
                    toggleNote(e)
                    activateNote(e)
                }
                super.onLongPress(e)
            }
        })
        setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

    private fun activateNote(e: MotionEvent) {
        val note = getNote(e)
        if (note != null) {
            onNoteActivatedListener?.invoke(note)
        }
    }

    private fun drawNote(note: NoteDO, canvas: Canvas) {
        // The x position scales note.position by width / patternSize. For example, width 800,
        // patternSize 16 and position 4 give x = 200 + segmentCenter.
        val stepWidth = this.width.toFloat() / calculator.patternSize
        val radius: Float
        val centerY = this.height.toFloat() / 2
        val noteX = stepWidth * note.position + segmentCenter
        val baseRadius = 10
        // The radius grows with velocity and is in raw pixels: velocity 0 gives 10, 0.5 gives 15
        // and 1.0 gives 20.
        val velocityRadius = baseRadius * note.velocity.toFloat()
        radius = baseRadius + velocityRadius
        val circlePaint = if (note.position == activeNote) activeNotePaint else notePaint
        canvas.drawCircle(noteX, centerY, radius, circlePaint)
    }

    private fun getNewNote(e: MotionEvent): NoteDO {
        val position = getNotePosition(e)
        // New notes start at velocity 0.5, which draws a circle with radius 15.
        return NoteDO(instrument, position, 0.5)
    }

    private fun initColors() {
        this.paint.color = ContextCompat.getColor(context, R.color.colorActive)
        this.paint.isAntiAlias = true
        this.paint.style = Paint.Style.STROKE
        this.paint.strokeWidth = 1 * resources.displayMetrics.density
        this.linePaint.color = ContextCompat.getColor(context, R.color.colorDisabled)
        this.linePaint.isAntiAlias = true
        this.linePaint.style = Paint.Style.STROKE
        this.linePaint.strokeWidth = 1 * resources.displayMetrics.density
        // Dashes are 10 px on and 10 px off.
        this.linePaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        this.mainLinePaint.color = ContextCompat.getColor(context, R.color.colorForeground)
        this.mainLinePaint.isAntiAlias = true
        this.mainLinePaint.style = Paint.Style.STROKE
        this.mainLinePaint.strokeWidth = 2 * resources.displayMetrics.density
        this.notePaint.color = ContextCompat.getColor(context, R.color.colorForeground)
        this.notePaint.style = Paint.Style.FILL
        this.notePaint.isAntiAlias = true
        this.activeNotePaint.color = ContextCompat.getColor(context, R.color.colorActive)
        this.activeNotePaint.style = Paint.Style.FILL
        this.activeNotePaint.isAntiAlias = true
        // Width is still 0 during construction, so the segment values are only correct once
        // onSizeChanged runs initializeView again.
        initializeView()
    }

    private fun toggleNote(e: MotionEvent) {
        // An existing note at the touched step is removed. Otherwise a fresh note for that step is
        // built and added.
        val note = getNote(e) ?: getNewNote(e)
        if (notes.contains(note)) {
            notes = notes.minus(note)
            onNoteRemovedListener?.invoke(note)
        } else {
            notes = notes.plus(note)
            onNoteAddedListener?.invoke(note)
        }
        invalidate()
    }

    protected fun getNote(e: MotionEvent): NoteDO? {
        // Compares against the touched step's position, so if several notes share a position, the
        // first one in the list wins.
        return notes.find { n -> n.position == getNotePosition(e) }
    }

    protected fun getNotePosition(e: MotionEvent): Int {
        val x = e.x
        val position = x / segmentWidth
        // Truncates to a segment index and scales it by tickSize. With segmentWidth 50 and
        // tickSize 4, x = 130 gives segment 2 and position 8.
        return ( position.toInt() * calculator.tickSize )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val emptyLineY = this.height / 2f
        // Dashed horizontal guide through the vertical middle, on which the note circles are
        // centred.
        canvas.drawLine(0f, emptyLineY, this.width.toFloat(), this.height / 2f, this.linePaint)
        for (tick in calculator.ticks) {
            val linePosition = (tick.tickIndex * segmentWidth + segmentCenter)
            // Quarter ticks get the solid, thicker main line, and all other ticks get the dashed
            // line.
            canvas.drawLine(linePosition, this.height.toFloat(), linePosition, 0f, if (tick.isQuarter) this.mainLinePaint else this.linePaint)
        }
        // Notes are drawn last, so they sit on top of the grid lines.
        for (note in notes) {
            drawNote(note, canvas)
        }
    }

    fun setActiveNote(position: Int) {
        activeNote = position
        invalidate()
    }

    fun setVolumeOfActiveNote(volume: Double) {
        val activeNoteDO = notes.find { n -> n.position == activeNote }
        // Changes the velocity on the note object in place. The change listener fires only when a
        // note sits at the active position, but the view is redrawn in either case.
        activeNoteDO?.velocity = volume
        if (activeNoteDO != null) {
            onNoteChangedListener?.invoke(activeNoteDO)
        }
        invalidate()
    }
}
