/*
 * A stored preset that owns pattern sequences through a ToMany relation, with each sequence
 * referring to patterns by patternId; its sync fields come from SyncableEntity.
 */
package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
class PresetEntity(
    var id: Long = 0,
    var name: String = "",
    var presetId: String = "",
    var paloName: String = ""
) : SyncableEntity() {
    @Transient
    internal lateinit var __boxStore: BoxStore
    lateinit var patternSequence: ToMany<PatternSequenceEntity>

    init {
        this.patternSequence = ToMany(this, PresetEntity_.patternSequence)
    }
}
