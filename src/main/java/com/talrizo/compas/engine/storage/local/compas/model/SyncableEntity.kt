/*
 * Base class holding a cloud id, timestamp and user id, each null by default.
 */
package com.talrizo.compas.engine.storage.local.compas.model

abstract class SyncableEntity (
        var cloudId:String? = null,
        var timestamp:Long? = null,
        var userId:String? = null
)
