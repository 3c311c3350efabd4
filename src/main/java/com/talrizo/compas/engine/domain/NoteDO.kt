/*
 * One note: its instrument, its position in the pattern and a velocity that can change; the class
 * is open so ExtendedNoteDO can extend it.
 */
package com.talrizo.compas.engine.domain

open class NoteDO(
    val instrument: String,
    val position: Int,
    var velocity: Double
)
