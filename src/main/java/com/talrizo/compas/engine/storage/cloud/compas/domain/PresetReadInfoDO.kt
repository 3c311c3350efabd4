/*
 * Syncable metadata for a preset, plus its version and palo name.
 */
package com.talrizo.compas.engine.storage.cloud.compas.domain

import com.talrizo.compas.engine.domain.ISyncableDO

data class PresetReadInfoDO(
    var compasVersion: String?,
    var paloName: String?,
    override var name: String,
    override var cloudId: String?,
    override var timestamp: Long?,
    override var userId: String? = null
) : ISyncableDO {
    /**
     * No-arg form: name empty, every other field null.
     */
    constructor() : this(null, null, "", null, null, null)
}
