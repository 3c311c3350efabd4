package com.talrizo.compas.engine.domain

class PatternSequenceElementDO(
    val patternIds: MutableList<String> = ArrayList()
)

// only works for lists of this type
/**
 * Pads the list with empty elements; e.g. size 2, index 4 adds 3 to reach size 5.
 */
fun MutableList<PatternSequenceElementDO>.safeGet(index: Int): PatternSequenceElementDO {
    if (size < index + 1) {
        for (i in 0..index - size) {
            add(PatternSequenceElementDO())
        }
    }
    return get(index)
}

fun MutableList<PatternSequenceElementDO>.trim() {
    // if the last element has no patterns then we would like to remove it. also recursively.

    var lastIndexToKeep = -1

    val reverseIterator = this.listIterator(this.size)
    while (reverseIterator.hasPrevious()) {
        if (reverseIterator.previous().patternIds.isNotEmpty()) {
            // Here nextIndex() is the index of the element previous() just returned.
            lastIndexToKeep = reverseIterator.nextIndex()
            break
        }
    }

    val iterator = this.iterator()
    var index = 0
    while (iterator.hasNext()) {
        iterator.next()
        if (index > lastIndexToKeep) {
            iterator.remove()
        }
        index++
    }
}
