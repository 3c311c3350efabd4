package com.talrizo.compas.engine.domain

import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.compas.model.SongEntity
import com.talrizo.compas.engine.storage.local.compas.model.SongLoopElementEntity

abstract class SongMapper {

    abstract fun toEntity(songDO: SongDO): SongEntity

    abstract fun toEntity(songLoopElementDO: SongLoopElementDO): SongLoopElementEntity

    abstract fun toDO(songEntity: SongEntity): SongDO

    abstract fun toDO(songLoopElementEntity: SongLoopElementEntity): SongLoopElementDO

    /**
     * Puts the entity only when its id is above zero; the loop elements are set afterwards, so
     * that put does not include them.
     */
    protected fun afterMapping(songDO: SongDO, songEntity: SongEntity) {
        if (songEntity.id > 0) {
            ObjectBox.boxStore.boxFor(SongEntity::class.java).put(songEntity)
        }
        // The DO's elements replace those that the stored entity already holds.
        songEntity.songLoopElementList.clear()
        for (sledo in songDO.songLoopElementList) {
            songEntity.songLoopElementList.add(this.toEntity(sledo))
        }
    }

    /**
     * Throws NullPointerException when no palo has the stored paloName.
     */
    protected fun getPalo(songLoopElementEntity: SongLoopElementEntity): PaloDO {
        return DOPaloRepository.getInstance().getPalos().firstOrNull { it.name == songLoopElementEntity.paloName }!!
    }

    /**
     * Throws NullPointerException if the palo or its preset matching loopId is not found.
     */
    protected fun getLoop(songLoopElementEntity: SongLoopElementEntity): PresetDO {
        val palo = DOPaloRepository.getInstance().getPalos().firstOrNull { it.name == songLoopElementEntity.paloName }
        return palo!!.presetList.firstOrNull { it.presetId == songLoopElementEntity.loopId }!!
    }
}
