package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
class SongEntity(
    var id: Long = 0,
    var name: String = "",
    var songId: String = "") : SyncableEntity() {
    /**
     * Order is restored by sorting on position when songs are read, not by storage order.
     */
    lateinit var songLoopElementList: ToMany<SongLoopElementEntity>
}
