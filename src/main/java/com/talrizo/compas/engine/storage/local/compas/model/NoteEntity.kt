/*
 * A stored note; an id of 0 lets ObjectBox assign a new id on put.
 */
package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.annotation.Entity

@Entity
class NoteEntity(
    var id: Long = 0,
    var instrument: String = "",
    var velocity: Double = 0.0,
    var position: Int = -1
)
