/*
 * One note: instrument, position, velocity; the no-arg form uses empty and -1.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

data class NoteDTO (
    var instrument: String,
    var position: Int,
    var velocity: Double
) {
    constructor(): this("", -1, -1.0)
}
