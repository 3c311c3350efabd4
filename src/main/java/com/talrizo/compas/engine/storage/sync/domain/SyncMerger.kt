/*
 * Builds SyncDO pairs from a local list and a cloud list. Local items are added first, each
 * identified by databaseId and class. Each cloud item then joins the entry whose cloudId matches,
 * or gets a new cloud-only entry.
 */
package com.talrizo.compas.engine.storage.sync.domain

import com.talrizo.compas.engine.domain.ILocalSyncableDO
import com.talrizo.compas.engine.domain.ISyncableDO

class SyncMerger {
	/**
	 * Cleared and refilled by every merge and returned directly, so a later merge changes a list
	 * returned earlier.
	 */
	private val syncObjects = mutableListOf<SyncDO>()

	private fun addOrUpdateLocalObject(localSyncable: ILocalSyncableDO): SyncDO {
		var syncObject = syncObjects.find { isEqual(it, localSyncable) }
		if (syncObject == null) {
			syncObject = SyncDO()
			syncObject.local = localSyncable
			syncObjects.add(syncObject)
		} else {
			syncObject.local = localSyncable
		}
		return syncObject
	}

	private fun isEqual(syncObject: SyncDO, localObject: ILocalSyncableDO): Boolean {
		if (syncObject.local != null) {
			// Class is compared as well, so a song and a preset that share a databaseId stay
			// separate entries.
			return syncObject.local!!.databaseId == localObject.databaseId &&
					syncObject.local!!.javaClass == localObject.javaClass
		}
		if (syncObject.cloud != null) {
			return syncObject.cloud!!.cloudId == localObject.cloudId
		}
		return false
	}

	/**
	 * Example: a local song with cloudId x and a cloud song x end up in one SyncDO. A second cloud
	 * item with x replaces the first one's cloud side.
	 */
	private fun isEqual(syncObject: SyncDO, cloudObject: ISyncableDO): Boolean {
		return when {
			syncObject.cloud != null -> {
				syncObject.cloud!!.cloudId == cloudObject.cloudId
			}
			syncObject.local != null -> {
				syncObject.local!!.cloudId == cloudObject.cloudId
			}
			else -> {
				false
			}
		}
	}

	private fun updateCloudObjects(objectList: List<ISyncableDO>) {
		objectList.forEach { newElement ->
			var syncObject = syncObjects.find { isEqual(it, newElement) }
			if (syncObject == null) {
				syncObject = SyncDO()
				syncObjects.add(syncObject)
			}
			syncObject.cloud = newElement
		}
	}

	private fun updateLocalObjects(newObjectList: List<ILocalSyncableDO>) {
		newObjectList.forEach { localElement ->
			addOrUpdateLocalObject(localElement)
		}
	}

	fun merge(localObjects: List<ILocalSyncableDO>, cloudObjects: List<ISyncableDO>): List<SyncDO> {
		syncObjects.clear()
		updateLocalObjects(localObjects)
		updateCloudObjects(cloudObjects)
		return syncObjects
	}
}
