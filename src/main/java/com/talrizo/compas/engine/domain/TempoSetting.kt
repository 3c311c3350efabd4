/*
 * Pairs a TempoSettingType with an integer value, which defaults to zero.
 */
package com.talrizo.compas.engine.domain

data class TempoSetting(

    var type: TempoSettingType,

    var value: Int = 0
)
