/*
 * Holds the active palo and the minimum and maximum tempo as observable LiveData, with no logic of
 * its own.
 */
package com.talrizo.compas.ui.compas

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talrizo.compas.engine.domain.PaloDO

class CompasViewModel : ViewModel() {
    val activePalo = MutableLiveData<PaloDO>()
    val minTempo = MutableLiveData<Int>()
    val maxTempo = MutableLiveData<Int>()
}
