/*
 * Sync fields shared by domain objects; the owner check returns false when userId is null.
 */
package com.talrizo.compas.engine.domain

import com.parse.ParseUser

interface ISyncableDO {
    var userId: String?
    var cloudId: String?
    var name: String
    var timestamp: Long?

    fun isOwnerNotActualUser(): Boolean {
        return userId != null && userId != ParseUser.getCurrentUser().objectId
    }
}
