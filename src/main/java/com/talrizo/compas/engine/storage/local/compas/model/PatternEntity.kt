/*
 * A stored pattern whose notes are held in a ToMany relation built in init.
 */
package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
class PatternEntity(
    var id: Long = 0,
    var patternId: String = "",
    var name: String = "",
    var type: String = "",
    var size: Int = -1,
    var instrumentType: Int = 0,
    var paloName: String = ""
) : SyncableEntity() {
    @Transient
    internal lateinit var __boxStore: BoxStore
    lateinit var noteList: ToMany<NoteEntity>

    init {
        this.noteList = ToMany(this, PatternEntity_.noteList)
    }
}
