/*
 * One song entry: a palo, one of its presets as loop, and a position and length.
 */
package com.talrizo.compas.engine.domain

/**
 * Both tempo settings default to KEEP, and the mixer list starts empty.
 */
data class SongLoopElementDO(

    var name: String,

    var databaseId: Long = 0L,

    var position: Int,

    var length: Int,

    var palo: PaloDO,

    var loop: PresetDO,

    var tempoBegin: TempoSetting = TempoSetting(TempoSettingType.KEEP),

    var tempoEnd: TempoSetting = TempoSetting(TempoSettingType.KEEP),

    val mixerSettings: MutableList<MixerSetting> = arrayListOf()
)
