/*
 * Builds a sync list by merging the current Parse user's local songs and presets with their
 * private cloud copies through SyncMerger, then moves one SyncDO at a time in either direction.
 * Downloads write dependent items first: a song's missing loops, and a loop's patterns, are stored
 * before the item that uses them. getList uses the private store fields, while the transfer
 * methods use each store's shared instance.
 */
package com.talrizo.compas.engine.storage.sync

import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.storage.cloud.CloudStoreService
import com.talrizo.compas.engine.storage.cloud.compas.domain.PresetReadInfoDO
import com.talrizo.compas.engine.storage.cloud.compas.domain.SongReadInfoDO
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.engine.storage.sync.domain.SyncDO
import com.talrizo.compas.engine.storage.sync.domain.SyncMerger
import com.parse.ParseUser

/**
 * Pairs the user's local songs and presets with their cloud counterparts and
 * transfers single items between local storage and the cloud.
 * Downloading a song also downloads those of its loops that are missing locally.
 */

class SyncService {
	companion object {
		val instance = SyncService()
	}

	private val cloudStoreService = CloudStoreService()
	private val localStoreService = LocalStoreService()

	/**
	 * Does nothing without a cloudId. If the loop is missing in the cloud, neither patterns nor
	 * loop are stored.
	 */
	private fun downloadAndSaveLoop(syncableDO: SyncDO) {
		val loopCloudId = syncableDO.cloud?.cloudId ?: return
		val loopDO = CloudStoreService.instance.getLoopByCloudId(loopCloudId)
		// Collects pattern ids across all sequence steps, once each. For example, steps [a,b] and
		// [b,c] give a, b, c.
		val patternCloudIds = loopDO?.patternSequence?.map { it.patternIds }?.flatten()?.distinct()
		patternCloudIds?.map { CloudStoreService.instance.getPattern(it) }?.filterNotNull()?.forEach { pattern ->
			val existingPatterns = LocalStoreService.instance.getAllPatterns(loopDO!!.paloName)
			val patternDO = existingPatterns.filter { it.cloudId == pattern.cloudId }.firstOrNull()
			if (patternDO != null) {
				pattern.databaseId = patternDO.databaseId
			}
			LocalStoreService.instance.storePattern(pattern, loopDO.paloName, false)
		}
		if (loopDO != null) {
			// The stored loop takes the databaseId of the paired local entry, if there is one.
			syncableDO.local?.let { loopDO.databaseId = it.databaseId }
			LocalStoreService.instance.storePreset(loopDO, false)
		}
	}

	private fun downloadAndSaveSong(syncableDO: SyncDO) {
		val songCloudId = syncableDO.cloud?.cloudId ?: return
		val songDO = CloudStoreService.instance.getSong(songCloudId)
		songDO?.songLoopElementList?.forEach { sledo ->
			val paloDO = DOPaloRepository.getInstance().getPalos().find { it.name == sledo.palo.name }!!
			val presetDO = paloDO.presetList.find { it.presetId == sledo.loop.presetId }
			// Only loops whose presetId is absent from that palo are downloaded. Each is wrapped
			// in a cloud-only SyncDO, so no local databaseId is carried over.
			if (presetDO == null) {
				val syncDO = SyncDO()
				syncDO.cloud = sledo.loop
				downloadAndSaveLoop(syncDO)
			}
		}
		if (songDO != null) {
			syncableDO.local?.let { songDO.databaseId = it.databaseId }
			LocalStoreService.instance.storeSong(songDO, false)
		}
	}

	/**
	 * A null cloud side, or any other cloud type, is ignored.
	 */
	fun download(syncableDO: SyncDO) {
		when (syncableDO.cloud) {
			is PresetReadInfoDO -> downloadAndSaveLoop(syncableDO)
			is SongReadInfoDO -> downloadAndSaveSong(syncableDO)
		}
	}

	fun getList(): List<SyncDO> {
		val merger = SyncMerger()
		// Requires a current ParseUser, whose objectId selects the local items. The cloud side is
		// that user's private songs and presets.
		val cloudList = cloudStoreService.getPrivateSongs() + cloudStoreService.getPrivatePresets()
		val localList = (localStoreService.getAllSongs(ParseUser.getCurrentUser().objectId)) +
				localStoreService.getAllPresets(userId = ParseUser.getCurrentUser().objectId)
		return merger.merge(localList, cloudList)
	}

	fun upload(syncable: SyncDO) {
		// Nothing is uploaded without a local databaseId. The item is re-read from the local store
		// by that id, and the stored version is what goes to the cloud.
		val databaseId = syncable.local?.databaseId ?: return
		if (syncable.local is PresetDO) {
			val readPreset = LocalStoreService.instance.getPreset(databaseId)
			CloudStoreService.instance.storePreset(readPreset)
		} else if (syncable.local is SongDO) {
			val readSong = LocalStoreService.instance.getSong(databaseId)
			CloudStoreService.instance.storeSong(readSong)
		}
	}
}
