/*
 * Domain model of one palo with its presets, patterns, display layouts and tempo range; its
 * lookups scan the lists in order and return the first match or null.
 */
package com.talrizo.compas.engine.domain

import com.talrizo.compas.extensions.getLocalizedName
import com.talrizo.compas.ui.MainActivity

class PaloDO(
        val name: String,
        val presetList: MutableList<PresetDO>,
        val patternList: MutableList<PatternDO>,
        val defaultPatternSize: Int,
        val compasDisplayList: List<CompasDisplayDO>,
        val maxTempo: Int,
        val minTempo: Int,
        val defaultTempo: Int) {
    override fun equals(other: Any?): Boolean {
        return other?.equals(this.name) ?: false
    }

    /**
     * Recomputed on every read from MainActivity.instance's resources, so that instance must
     * already be set.
     */
    val localizedName: String
        get() = MainActivity.instance.resources.getLocalizedName(
                this
        )

    fun getPattern(patternId: String): PatternDO? {
        return this.patternList.firstOrNull { it.patternId == patternId }
    }

    fun getPreset(loopId: String): PresetDO? {
        return this.presetList.firstOrNull { it.presetId == loopId }
    }
}
