/*
 * Parse object subclass registered as "Song"; the list of SongLoopElementDTO goes through
 * ParseJSONDelegate, unlike the two string fields.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

import com.parse.ParseClassName

@ParseClassName("Song")
class SongWriteDTO : BaseDTO() {
    var name: String by ParseDelegate()
    var songId: String by ParseDelegate()
    var songLoopElementList: ArrayList<SongLoopElementDTO> by ParseJSONDelegate()
}
