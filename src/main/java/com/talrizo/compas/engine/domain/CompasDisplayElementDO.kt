/*
 * One element of a compas display: an accent flag and a position.
 */
package com.talrizo.compas.engine.domain

class CompasDisplayElementDO(
        val accent: Boolean,
        val position: Int
)
