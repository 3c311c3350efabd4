/*
 * Plain data class for one loop entry, not a Parse object; SongWriteDTO keeps a list of these in
 * songLoopElementList.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

import com.talrizo.compas.engine.domain.MixerSetting
import com.talrizo.compas.engine.domain.TempoSetting
import com.talrizo.compas.engine.domain.TempoSettingType

data class SongLoopElementDTO(var name: String,
                              var position: Int,
                              var length: Int,
                              var paloName: String,
                              var loopId: String,
                              var tempoBegin: TempoSetting = TempoSetting(TempoSettingType.KEEP),
                              var tempoEnd: TempoSetting = TempoSetting(TempoSettingType.KEEP),
                              val mixerSettings: List<MixerSetting> = ArrayList()
                              )
