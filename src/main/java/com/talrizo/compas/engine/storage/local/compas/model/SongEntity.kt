/*
 * A stored song whose loop elements are held in a ToMany relation built in init; SongRepository
 * sorts that list by position when reading and rewrites it when storing.
 */
package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
class SongEntity(
    var id: Long = 0,
    var name: String = "",
    var songId: String = "") : SyncableEntity() {
    @Transient
    internal lateinit var __boxStore: BoxStore
    lateinit var songLoopElementList: ToMany<SongLoopElementEntity>

    init {
        this.songLoopElementList = ToMany(this, SongEntity_.songLoopElementList)
    }
}
