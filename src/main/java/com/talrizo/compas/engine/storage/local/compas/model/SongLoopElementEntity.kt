/*
 * Holds one element of a song loop as an ObjectBox entity: its name, position, length, palo name,
 * loop id, tempo settings at start and end, and mixer settings.
 */
package com.talrizo.compas.engine.storage.local.compas.model

import com.talrizo.compas.engine.domain.MixerSetting
import com.talrizo.compas.engine.domain.TempoSetting
import com.talrizo.compas.engine.domain.TempoSettingType

import io.objectbox.annotation.Entity

/**
 * Position and length default to -1, and both tempo settings default to KEEP, until they are set.
 */
@Entity
data class SongLoopElementEntity (
        var id:Long = 0,
        var name:String = "",
        var position:Int = -1,
        var length:Int = -1,
        var paloName:String = "",
        var loopId:String = "",
        var tempoBegin: TempoSetting = TempoSetting(TempoSettingType.KEEP),
        var tempoEnd:TempoSetting = TempoSetting(TempoSettingType.KEEP),
        var mixerSettings:MutableList<MixerSetting> = arrayListOf()
)
