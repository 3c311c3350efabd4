/*
 * Holds one compas display: its elements and an overall size.
 */
package com.talrizo.compas.engine.domain

class CompasDisplayDO(
        val elements: List<CompasDisplayElementDO>,
        val size: Int
)
