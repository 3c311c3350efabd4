/*
 * Pairs one optional local item with one optional cloud item; either side may be absent.
 */
package com.talrizo.compas.engine.storage.sync.domain

import com.talrizo.compas.engine.domain.ILocalSyncableDO
import com.talrizo.compas.engine.domain.ISyncableDO

data class SyncDO(var local: ILocalSyncableDO? = null, var cloud: ISyncableDO? = null) {
	fun hasCloud(): Boolean {
		return cloud != null
	}

	fun hasLocal(): Boolean {
		return local != null
	}

	/**
	 * False when either side or either timestamp is missing.
	 */
	fun isInSync(): Boolean {
		if (local?.timestamp != null && cloud?.timestamp != null) {
			return local?.timestamp == cloud?.timestamp
		}
		return false
	}
}
