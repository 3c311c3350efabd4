/*
 * Parse object subclass registered as "Preset"; the pattern sequence list uses ParseJSONDelegate,
 * while the string fields use ParseDelegate.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

import com.parse.ParseClassName

@ParseClassName("Preset")
class PresetWriteDTO : BaseDTO() {

    var name: String by ParseDelegate()
    var presetId: String by ParseDelegate()
    var paloName: String by ParseDelegate()
    var patternSequence: ArrayList<PatternSequenceElementDTO> by ParseJSONDelegate()

}
