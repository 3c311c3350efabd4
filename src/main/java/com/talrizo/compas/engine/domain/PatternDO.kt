/*
 * Holds one pattern's notes and metadata along with the sync fields from ILocalSyncableDO. As a
 * plain class, two instances are equal only when they are the same object.
 */
package com.talrizo.compas.engine.domain

class PatternDO (
        val noteList: MutableList<NoteDO> = ArrayList(),
        val size: Int,
        val type: String,
        val instrumentType: Int = -1,
        var patternId: String,
        var builtIn: Boolean,
        val isProfessional: Boolean = false,
        override var name: String,
        override var cloudId: String? = null,
        override var timestamp: Long? = 0L,
        override var databaseId: Long = 0L,
        override var userId: String? = null
): ILocalSyncableDO {

    /**
     * Declared outside the constructor, so it starts false on every new instance.
     */
    var isChanged: Boolean = false
}
