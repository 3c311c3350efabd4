package com.talrizo.compas.ui.compose.widgets

import com.talrizo.compas.ui.compose.Resolution

/**
 * Splits a pattern into the ticks of the chosen resolution. Positions are engine steps, 48 to a
 * quarter (the raster SongPlayer steps the tempo by): R16 gives tickSize 12, R16T gives 8, and a
 * 48-step pattern at R16 has 4 ticks, the first of them a quarter.
 */
class PatternEditCalculator {
    private val quarterSize = 48
    private var resolution = Resolution(16, false)
    var patternSize: Int = 0

    val tickSize: Int
        get() {
            val straight = 4 * quarterSize / resolution.noteValue
            return if (resolution.triplet) straight * 2 / 3 else straight
        }

    val ticks: List<Tick>
        get() = (0 until patternSize / tickSize).map { Tick(it * tickSize, it, it * tickSize % quarterSize == 0) }

    fun setResolutionValue(value: Resolution) {
        resolution = value
    }
}
