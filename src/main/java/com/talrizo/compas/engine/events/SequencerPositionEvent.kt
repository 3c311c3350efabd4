package com.talrizo.compas.engine.events

/**
 * This event contains the position in the sequencer.
 */
class SequencerPositionEvent(val sequencerPosition: Int)
