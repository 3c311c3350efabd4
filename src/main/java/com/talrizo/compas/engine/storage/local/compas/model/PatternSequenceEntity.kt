/*
 * Groups pattern references in a ToMany relation built in init; PresetEntity holds these
 * sequences.
 */
package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
class PatternSequenceEntity(
    var id: Long = 0,
) {
    /**
     * Kept out of storage; ObjectBox sets it.
     */
    @Transient
    internal lateinit var __boxStore: BoxStore
    lateinit var patterns: ToMany<PatternRefEntity>

    init {
        this.patterns = ToMany(this, PatternSequenceEntity_.patterns)
    }
}
