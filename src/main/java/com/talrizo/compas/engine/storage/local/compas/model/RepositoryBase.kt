/*
 * Subclasses supply their box; updateCloudAttributes reloads an entity by id, sets its cloudId and
 * userId (nulls included), and saves it.
 */
package com.talrizo.compas.engine.storage.local.compas.model

import io.objectbox.Box

abstract class RepositoryBase<T: SyncableEntity> {

    abstract val box: Box<T>

    fun updateCloudAttributes(cloudId: String?, userId: String?, id: Long) {
        val entity = box.get(id)
        entity.cloudId = cloudId
        entity.userId = userId

        box.put(entity)
    }
}
