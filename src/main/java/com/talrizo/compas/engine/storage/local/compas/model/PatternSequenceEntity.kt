package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
class PatternSequenceEntity(
    var id: Long = 0,
) {
    /**
     * Refs hold only a patternId string, not a PatternEntity.
     */
    lateinit var patterns: ToMany<PatternRefEntity>
}
