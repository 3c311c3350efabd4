/*
 * ObjectBox entity for a named equalizer preset whose setting links to one EQSettings row.
 */
package com.talrizo.compas.engine.storage.local.config

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EQPreset (
        @Id
        var id: Long = 0,
        var name: String = "",
        var isChangeable: Boolean = false) {
    @Transient
    internal lateinit var __boxStore: BoxStore
    lateinit var setting: ToOne<EQSettings>

    init{
        // The relation must exist before ObjectBox fills or stores the link.
        this.setting = ToOne(this, EQPreset_.setting)
    }

}
