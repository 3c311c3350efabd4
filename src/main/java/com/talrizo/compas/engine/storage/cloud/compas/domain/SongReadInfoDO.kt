/*
 * Syncable metadata for a song with its version; userId has no default here.
 */
package com.talrizo.compas.engine.storage.cloud.compas.domain

import com.talrizo.compas.engine.domain.ISyncableDO

data class SongReadInfoDO(
    var compasVersion: String?,
    override var name: String,
    override var cloudId: String?,
    override var timestamp: Long?,
    override var userId: String?
) : ISyncableDO {
    /**
     * No-arg form: empty name, rest null.
     */
    constructor() : this(null, "", null, null, null)
}
