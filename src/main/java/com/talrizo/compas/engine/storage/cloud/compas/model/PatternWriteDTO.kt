/*
 * Parse object subclass registered under the class name "Pattern"; noteList goes through
 * ParseJSONDelegate, and the scalar fields through ParseDelegate.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

import com.parse.ParseClassName

@ParseClassName("Pattern")
class PatternWriteDTO : BaseDTO() {
    var noteList: ArrayList<NoteDTO> by ParseJSONDelegate()
    var size: Int by ParseDelegate()
    var type: String by ParseDelegate()
    var instrumentType: Int by ParseDelegate()
    var patternId: String by ParseDelegate()
    var name: String by ParseDelegate()
}
