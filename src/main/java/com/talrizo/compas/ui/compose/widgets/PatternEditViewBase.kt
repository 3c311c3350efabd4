/*
 * Holds the grid geometry shared by pattern edit views: the calculator supplies the ticks, and the
 * view width is split into one equal segment per tick. initializeView must run again whenever the
 * width or the resolution changes.
 */
package com.talrizo.compas.ui.compose.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrizo.compas.ui.compose.Resolution

@SuppressLint("ViewConstructor")
abstract class PatternEditViewBase(context: Context?) : View(context) {
    protected var strokeWidth = -1f
    protected val calculator = PatternEditCalculator()
    protected var segments = 0        // number of segments
    protected var segmentWidth = 0f // the width of 1 segment
    protected var segmentCenter = 0f
    init {
        strokeWidth = 1 * resources.displayMetrics.density
    }
    protected fun initializeView() {
        segments = calculator.ticks.size
        segmentWidth = width.toFloat() / segments
        // Offsets by half the stroke so a grid line is centred in its segment. With segmentWidth
        // 50 and density 2, the result is 25 − 1 = 24.
        segmentCenter = (segmentWidth / 2) - strokeWidth / 2
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initializeView()
    }

    fun setPatternSize(value: Int) {
        // Only updates the calculator; the segment geometry is not recomputed here.
        calculator.patternSize = value
    }

    fun setResolution(value: Resolution) {
        calculator.setResolutionValue(value)
        initializeView()
        invalidate()
    }
}
