/*
 * Holds a song as its loop elements plus the fields ILocalSyncableDO requires.
 */
package com.talrizo.compas.engine.domain

import java.util.UUID

/**
 * Unless one is passed, songId is a new random UUID for each instance.
 */
data class SongDO(

    override var name: String,

    override var cloudId: String? = null,

    override var timestamp: Long? = 0L,

    override var databaseId: Long = 0L,

    override var userId: String? = null,

    var isChanged: Boolean = false,

    var songId: String = UUID.randomUUID().toString(),

    var songLoopElementList: MutableList<SongLoopElementDO> = arrayListOf()

) : ILocalSyncableDO
