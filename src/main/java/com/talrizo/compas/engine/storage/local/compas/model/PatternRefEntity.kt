/*
 * Refers to a pattern through its patternId string rather than through a relation.
 */
package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.annotation.Entity

@Entity
class PatternRefEntity(
    var id: Long = 0,
    var patternId: String = "",
) {
    constructor(patternId: String) : this(0, patternId)
}
