package com.talrizo.compas.engine.events

import com.talrizo.compas.engine.domain.CompasDisplayElementDO

/**
 * This event contains all data available related to the position in the compas.
 */
class CompasPositionEvent(val sequencerPosition: CompasDisplayElementDO,
                          val patternPosition: Int)
