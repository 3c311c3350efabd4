/*
 * ObjectBox entity holding one equalizer's low, mid and high levels, each defaulting to 50.
 */
package com.talrizo.compas.engine.storage.local.config

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class EQSettings (
        @Id
        var id: Long = 0,
        var low: Int = 50,
        var mid: Int = 50,
        var high: Int = 50)
