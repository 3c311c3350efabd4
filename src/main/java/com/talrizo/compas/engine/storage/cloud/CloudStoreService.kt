/*
 * Reads and writes presets, patterns and songs in the Parse cloud store, mapping between cloud
 * DTOs and domain objects through the DTOMapper. Reads look up either by cloud object id or by an
 * id field stored inside the record. Each write saves the DTO and then records the cloud object id
 * and the current user's id on the local row, found by its database id. Storing a song can also
 * store its presets, and storing a preset stores its patterns, so one song write can reach down to
 * patterns.
 */
package com.talrizo.compas.engine.storage.cloud

import android.util.Log
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.storage.cloud.compas.domain.PresetReadInfoDO
import com.talrizo.compas.engine.storage.cloud.compas.domain.SongReadInfoDO
import com.talrizo.compas.engine.storage.cloud.compas.model.DTOMapper
import com.talrizo.compas.engine.storage.cloud.compas.model.PatternWriteDTO
import com.talrizo.compas.engine.storage.cloud.compas.model.PresetWriteDTO
import com.talrizo.compas.engine.storage.cloud.compas.model.SongWriteDTO
import com.talrizo.compas.engine.storage.local.compas.PatternRepository
import com.talrizo.compas.engine.storage.local.compas.PresetRepository
import com.talrizo.compas.engine.storage.local.compas.SongRepository
import com.talrizo.compas.ui.Constants
import com.parse.ParseQuery
import com.parse.ParseUser
import org.mapstruct.factory.Mappers

private const val FIELD_LOOP_ID = "presetId"
private const val FIELD_PATTERN_ID = "patternId"
private const val FIELD_USER_ID = "userId"
/**
 * Sets the most results a private listing returns; any records past this count are left out of the
 * list.
 */
private const val QUERY_LIMIT = 1000

/**
 * Cloud storage service.
 */
class CloudStoreService(
  private val presetRepository: PresetRepository = PresetRepository(),
  private val patternRepository: PatternRepository = PatternRepository(),
  private val songRepository: SongRepository = SongRepository()
) {

  companion object {
    /**
     * Shared instance that uses the default local repositories.
     */
    val instance: CloudStoreService = CloudStoreService()
  }

  private val mapper: DTOMapper = Mappers.getMapper(DTOMapper::class.java)

  fun getLoopByCloudId(objectId: String): PresetDO? {
    val dto = ParseQuery.getQuery<PresetWriteDTO>(PresetWriteDTO::class.java)[objectId]
    return dto?.let { mapper.toDO(it) }
  }

  fun getLoopById(loopId: String): PresetDO? {
    // Matches the preset's own id held in the presetId field, not the cloud object id; if several
    // records match, only the first is mapped.
    val query = ParseQuery.getQuery<PresetWriteDTO>(PresetWriteDTO::class.java).whereEqualTo(FIELD_LOOP_ID, loopId)
    return query.find().firstOrNull()?.let { mapper.toDO(it) }
  }

  fun getPattern(patternId: String): PatternDO? {
    val query = ParseQuery.getQuery(PatternWriteDTO::class.java)
    query.whereEqualTo(FIELD_PATTERN_ID, patternId)

    // Parse's getFirst throws when nothing matches, so the count check returns null for a missing
    // pattern instead, at the cost of a second query.
    return if (query.count() == 0) null else query.first?.let { mapper.toDO(it) }
  }

  fun getPrivatePresets(): List<PresetReadInfoDO> {
    val query: ParseQuery<PresetWriteDTO> = ParseQuery.getQuery(PresetWriteDTO::class.java)
    // Matches by substring on userId against the logged-in user's id, so a user must be logged in.
    query.whereContains(FIELD_USER_ID, ParseUser.getCurrentUser().objectId)
    query.limit = QUERY_LIMIT

    val loops = ArrayList<PresetReadInfoDO>()

    // A record that fails to map is logged and skipped, so the list can be shorter than the query
    // result.
    query.find().forEach {
      try {
        loops.add(mapper.toInfoDO(it))
      } catch (e: Exception) {
        Log.e(Constants.LOG_TAG, "loading loop ${it.objectId}")
      }
    }

    return loops
  }

  fun getPrivateSongs(): List<SongReadInfoDO> {
    val query: ParseQuery<SongWriteDTO> = ParseQuery.getQuery(SongWriteDTO::class.java)
    query.whereContains(FIELD_USER_ID, ParseUser.getCurrentUser().objectId)
    query.limit = QUERY_LIMIT

    val songs = ArrayList<SongReadInfoDO>()

    query.find().forEach {
      try {
        songs.add(mapper.toInfoDO(it))
      } catch (e: Exception) {
        Log.e(Constants.LOG_TAG, "loading song ${it.objectId}")
      }
    }

    return songs
  }

  fun getSong(objectId: String): SongDO? {
    return ParseQuery.getQuery(SongWriteDTO::class.java)[objectId]
      ?.let { mapper.toDO(it) }
  }


  fun storePreset(preset: PresetDO) {
    val patterns = DOPaloRepository.getInstance().getPatterns(preset)

    mapper.toDTO(preset).let {
      // After save, objectId holds the id the cloud assigned, which is written back to the local
      // row.
      it.save()
      presetRepository.updateCloudAttributes(
        it.objectId,
        ParseUser.getCurrentUser().objectId,
        preset.databaseId)
    }

    // Built-in patterns are never uploaded.
    patterns.filterNot { it.builtIn }.forEach { pattern ->
      mapper.toDTO(pattern).let {
        it.save()
        patternRepository.updateCloudAttributes(
          it.objectId,
          ParseUser.getCurrentUser().objectId,
          pattern.databaseId)
      }
    }
  }

  fun storeSong(song: SongDO, updateLoops: Boolean = true) {
    mapper.toDTO(song).let {
      it.save()
      songRepository.updateCloudAttributes(
        it.objectId,
        ParseUser.getCurrentUser().objectId,
        song.databaseId)
    }

    song.songLoopElementList.filterNot { it.loop.builtIn }.forEach {
      // A preset with no cloud id is always stored; with updateLoops false, presets already in the
      // cloud are skipped. A preset used by several elements is stored once per element.
      if (it.loop.cloudId.isNullOrEmpty() || updateLoops) {
        storePreset(it.loop)
      }
    }
  }
}
