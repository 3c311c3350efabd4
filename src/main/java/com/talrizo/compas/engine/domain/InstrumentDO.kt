/*
 * Domain form of a drumkit instrument: its id, name, volume and channel.
 */
package com.talrizo.compas.engine.domain

class InstrumentDO(
    val id: String,
    val name: String,
    val volume: Double,
    val channel: Int
)
