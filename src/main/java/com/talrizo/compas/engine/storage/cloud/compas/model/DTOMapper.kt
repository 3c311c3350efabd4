/*
 * Declares conversions in both directions between domain objects and their cloud transfer objects,
 * and leaves the mappings to subclasses. Two helpers let subclasses resolve a song loop element's
 * palo and loop. Both look up the palo by name in the local repository. The loop falls back to the
 * cloud store when the palo's preset list lacks its id.
 */
package com.talrizo.compas.engine.storage.cloud.compas.model

import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.ISyncableDO
import com.talrizo.compas.engine.domain.NoteDO
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PatternSequenceElementDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.storage.cloud.CloudStoreService
import com.talrizo.compas.engine.storage.cloud.compas.domain.PresetReadInfoDO
import com.talrizo.compas.engine.storage.cloud.compas.domain.SongReadInfoDO
import com.parse.ParseUser

abstract class DTOMapper {

    abstract fun toDTO(domain: ISyncableDO): BaseDTO
    abstract fun toDO(dto: SongWriteDTO): SongDO
    abstract fun toDO(dto: SongLoopElementDTO): SongLoopElementDO
    abstract fun toDO(dto: PatternWriteDTO): PatternDO
    abstract fun toDTO(domain: PresetDO): PresetWriteDTO
    abstract fun toDTO(domain: PatternDO): PatternWriteDTO
    abstract fun toDTO(domain: NoteDO): NoteDTO
    abstract fun toDTO(domain: SongLoopElementDO): SongLoopElementDTO
    abstract fun toDTO(domain: SongDO): SongWriteDTO
    abstract fun toDO(dto: PresetWriteDTO): PresetDO
    abstract fun toInfoDO(dto: PresetWriteDTO): PresetReadInfoDO
    abstract fun toInfoDO(dto: SongWriteDTO): SongReadInfoDO
    abstract fun toDTO(domain: PatternSequenceElementDO): PatternSequenceElementDTO

    /**
     * Uses the Parse object id as the string user id.
     */
    fun toUserId(parseUser: ParseUser): String {
        return parseUser.objectId
    }


    /**
     * first throws NoSuchElementException when no local palo has the element's palo name, and the
     * !! throws if the cloud store also returns null.
     */
    protected fun getLoop(songLoopElementDTO: SongLoopElementDTO): PresetDO {
        val doPalo = DOPaloRepository.getInstance().getPalos()
            .first { it.name == songLoopElementDTO.paloName }
        val loopLocally = doPalo.presetList.firstOrNull { it.presetId == songLoopElementDTO.loopId }
        return loopLocally ?: CloudStoreService.instance.getLoopById(songLoopElementDTO.loopId)!!
    }

    /**
     * Same name lookup as getLoop, so it throws when no palo matches.
     */
    protected fun getPalo(songLoopElementDTO: SongLoopElementDTO): PaloDO {
        return DOPaloRepository.getInstance().getPalos()
            .first { it.name == songLoopElementDTO.paloName }
    }
}
