package com.talrizo.compas.extensions

import com.talrizo.compas.engine.domain.SongLoopElementDO

fun MutableList<SongLoopElementDO>.sort() {
    if (this.size > 1) {
        this.sortBy { it.position }
    }
    // Renumbers positions to 0, 1, 2… in sorted order, so any gap left by a removal or any
    // duplicate left by an insert disappears.
    this.filterNotNull().forEachIndexed { index, sledo -> sledo.position = index  }
}

/** Adds an element to the list and moves all elements with an equal or higher position one up.
 * @param element Element to insert
 */
fun MutableList<SongLoopElementDO>.addPreservingOrder(element: SongLoopElementDO) {
    this.filter { it.position >= element.position }.forEach { it.position += 1 }
    this.add(element)
    this.sort()
}

fun MutableList<SongLoopElementDO>.removePreservingOrder(element: SongLoopElementDO) {
    this.remove(element)
    this.sort()
}
