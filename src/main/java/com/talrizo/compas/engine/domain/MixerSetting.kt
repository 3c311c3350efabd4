/*
 * A mutable pair of a key and a float value for one mixer setting.
 */
package com.talrizo.compas.engine.domain

data class MixerSetting(var key: String, var value: Float)
