/*
 * Lists the four kinds of TempoSetting a song loop element can hold.
 */
package com.talrizo.compas.engine.domain

enum class TempoSettingType {

    KEEP,

    ABSOLUTE,

    RELATIVE_PERCENT,

    RELATIVE_BPM
}
