/*
 * Converts between domain objects (PatternDO, PresetDO, SongDO) and stored entities through
 * MapStruct mappers, and hands the storage itself to three repositories, with one shared instance
 * exposed through the companion. Reads map each entity to a domain object. Writes for patterns and
 * presets choose insert or update by whether databaseId is 0, then write the resulting id back
 * onto the domain object. Every store and delete then posts a DatabaseChangedEvent on the default
 * EventBus, carrying the entity type and id. Preset and song listings can be narrowed to one user;
 * entries with no owner are always kept.
 */
package com.talrizo.compas.engine.storage.local

import com.talrizo.compas.engine.domain.Mapper
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongMapper
import com.talrizo.compas.engine.events.DatabaseChangedEvent
import com.talrizo.compas.engine.storage.local.compas.PatternRepository
import com.talrizo.compas.engine.storage.local.compas.PresetRepository
import com.talrizo.compas.engine.storage.local.compas.SongRepository

import org.mapstruct.factory.Mappers

import org.greenrobot.eventbus.EventBus

class LocalStoreService {

    /**
     * Mappers.getMapper loads the MapStruct implementation; this one serves patterns and presets,
     * while songs go through songMapper.
     */
    private val mapper: Mapper = Mappers.getMapper(Mapper::class.java)
    private val songMapper: SongMapper = Mappers.getMapper(SongMapper::class.java)

    /**
     * Each repository reads ObjectBox.boxStore in its field initializers, so ObjectBox.init must
     * have run before instance is first touched.
     */
    private val presetRepository: PresetRepository = PresetRepository()
    private val patternRepository: PatternRepository = PatternRepository()
    private val songRepository: SongRepository = SongRepository()

    companion object {

        // Built eagerly when the companion is initialized, which happens on the first access to
        // instance.
        private val sInstance = LocalStoreService()

        val instance: LocalStoreService
            get() = sInstance
    }

    // Patterns
    fun getAllPatterns(paloName: String): List<PatternDO> {
        // The palo name match is case sensitive, so "Solea" and "solea" select different patterns.
        return patternRepository.getAllPatterns(paloName).map { mapper.toDO(it) }
    }

    fun getPattern(patternId: String): PatternDO? {
        // Looks up by the patternId string, not the numeric database id; returns the first match,
        // or null when there is none.
        return patternRepository.getPattern(patternId)?.let { mapper.toDO(it) }
    }

    fun storePattern(
        patternDO: PatternDO,
        paloName: String,
        updateTimestamp: Boolean = true
    ) {
        //TODO: only update database if there are really changes (not only timestamp) or it is a new pattern
        if (patternDO.databaseId == 0L) { // new pattern, store
            // paloName is assigned here only on insert; the update branch takes no paloName from
            // the caller.
            val pattern = mapper.toEntity(patternDO).apply {
                this.paloName = paloName
            }
            // The new id is written back so that a later call with the same object takes the
            // update branch instead of inserting again.
            patternDO.databaseId = patternRepository.storePattern(pattern, updateTimestamp)
        } else { // update pattern
            // Loads the stored entity by its numeric id and copies the domain fields onto it, so
            // the entity that is put back keeps its id.
            val patternEntity = patternRepository.getPattern(patternDO.databaseId)
            mapper.updateEntity(patternDO, patternEntity)
            patternRepository.storePattern(patternEntity, updateTimestamp)
        }

        // Posted after either branch and carries the id, which is newly assigned on insert.
        EventBus.getDefault().post(
            DatabaseChangedEvent(
                DatabaseChangedEvent.Type.PATTERN,
                patternDO.databaseId
            )
        )
    }

    fun deletePattern(patternDO: PatternDO) {
        // The repository skips ids of 0 or below, so an unsaved pattern removes nothing, but the
        // event is still posted.
        patternRepository.deletePattern(patternDO.databaseId)
        EventBus.getDefault().post(
            DatabaseChangedEvent(
                DatabaseChangedEvent.Type.PATTERN,
                patternDO.databaseId
            )
        )
    }

    // Presets
    fun getAllPresets(
        paloName: String? = null,
        userId: String? = null
    ): List<PresetDO> {
        // A null userId keeps every preset; otherwise only presets owned by userId or with no
        // owner stay. For userId "a", owners "a" and null are kept and "b" is dropped.
        val presets: MutableList<PresetDO> = presetRepository.getAllPresets(paloName)
            .filter { userId == null || it.userId == null || it.userId == userId }
            .map { mapper.toDO(it) }.toMutableList()

        return presets
    }

    fun getPreset(id: Long): PresetDO {
        // The repository may assign and save a presetId during this read.
        return mapper.toDO(presetRepository.getPreset(id))
    }

    fun storePreset(presetDO: PresetDO, updateTimestamp: Boolean = true) {
        //TODO: only update database if there are really changes (not only timestamp) or it is a new preset
        if (presetDO.databaseId == 0L) { // insert new loop
            // A databaseId of 0 marks an unsaved preset; the id returned by the insert is stored
            // on the domain object.
            presetDO.databaseId = presetRepository.storePreset(
                mapper.toEntity(presetDO),
                updateTimestamp
            )
        } else { // update loop
            val presetEntity = presetRepository.getPreset(presetDO.databaseId)
            mapper.updateEntity(presetDO, presetEntity)
            presetRepository.storePreset(presetEntity, updateTimestamp)
        }
        // Preset changes are announced with the LOOP type.
        EventBus.getDefault().post(
            DatabaseChangedEvent(
                DatabaseChangedEvent.Type.LOOP,
                presetDO.databaseId
            )
        )
    }

    fun deletePreset(presetDO: PresetDO) {
        presetRepository.deletePreset(presetDO.databaseId)
        EventBus.getDefault().post(
            DatabaseChangedEvent(
                DatabaseChangedEvent.Type.LOOP,
                presetDO.databaseId
            )
        )
    }

    // Songs
    fun getAllSongs(userId: String? = null): List<SongDO> {
        // Applies the same owner filter as getAllPresets, over all songs.
        return songRepository.getAllSongs().filter { userId == null || it.userId == null || it.userId == userId }
            .map { songMapper.toDO(it) }
    }

    fun getSong(id: Long): SongDO {
        return songMapper.toDO(songRepository.getSong(id))
    }

    fun storeSong(songDO: SongDO, updateTimestamp: Boolean = true) {
        // Songs have no insert or update branch: a fresh entity is built from the domain object
        // every time, and whatever id the repository returns becomes databaseId.
        val songEntity = songMapper.toEntity(songDO)

        songDO.databaseId = songRepository.storeSong(songEntity, updateTimestamp)
        EventBus.getDefault().post(
            DatabaseChangedEvent(
                DatabaseChangedEvent.Type.SONG,
                songDO.databaseId
            )
        )
    }

    fun deleteSong(songDO: SongDO) {
        songRepository.deleteSong(songDO.databaseId)
        EventBus.getDefault().post(
            DatabaseChangedEvent(
                DatabaseChangedEvent.Type.SONG,
                songDO.databaseId
            )
        )
    }
}
