package com.talrizo.compas.ui.compose.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import androidx.core.content.ContextCompat

import com.talrizo.compas.R

/**
 * Header above the note rows: the number of each quarter at its tick, a short mark at the other
 * ticks.
 */
@SuppressLint("ViewConstructor")
class PatternEditHeaderView(context: Context?) : PatternEditViewBase(context) {
    private var textPaint = Paint()
    private var linePaint = Paint()

    init {
        this.textPaint.color = ContextCompat.getColor(this.context, R.color.colorForeground)
        this.textPaint.isAntiAlias = true
        this.textPaint.textAlign = Paint.Align.CENTER
        this.textPaint.textSize = 12 * resources.displayMetrics.density
        this.linePaint.color = ContextCompat.getColor(this.context, R.color.colorForeground)
        this.linePaint.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var quarter = 0
        for (tick in calculator.ticks) {
            val x = tick.tickIndex * segmentWidth + segmentCenter
            if (tick.isQuarter) {
                quarter++
                canvas.drawText(quarter.toString(), x, (this.height + textPaint.textSize) / 2, textPaint)
            } else {
                canvas.drawLine(x, this.height * 0.75f, x, this.height.toFloat(), linePaint)
            }
        }
    }
}
