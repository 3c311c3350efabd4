/*
 * One sequence element as a list of pattern ids; the no-arg form is empty.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

data class PatternSequenceElementDTO(val patternIds: List<String>)  {
    constructor() : this(ArrayList<String>())
}
