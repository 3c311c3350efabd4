/*
 * Its check is true only when cloudId is non-blank and databaseId is 0.
 */
package com.talrizo.compas.engine.domain

interface ILocalSyncableDO : ISyncableDO {
    var databaseId: Long

    fun isDownloadedAndNotSavedLocal(): Boolean {
        return !cloudId.isNullOrBlank() && this.databaseId == 0L
    }
}
