package com.talrizo.compas.ui.compas

import androidx.lifecycle.p
import androidx.lifecycle.x

import com.talrizo.compas.engine.domain.PaloDO

/**
 * Shared compas screen state: the active palo and the tempo bounds.
 */
class CompasViewModel : x() {
    val activePalo = p<PaloDO>()
    val minTempo = p<Int>()
    val maxTempo = p<Int>()
}
