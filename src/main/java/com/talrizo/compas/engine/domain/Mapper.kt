/*
 * Declares the conversions among the engine's native types, the domain DOs and the ObjectBox
 * entities. MapStruct supplies the abstract methods, and DODrumkitRepository and DOPaloRepository
 * get that implementation through Mappers.getMapper. The concrete afterMapping methods fill list
 * fields by hand, covering pattern-id references, notes and pattern-sequence entities. They also
 * stamp each preset with its palo's name.
 */
package com.talrizo.compas.engine.domain

import com.talrizo.compas.engine.Instrument
import com.talrizo.compas.engine.Note
import com.talrizo.compas.engine.Palo
import com.talrizo.compas.engine.Pattern
import com.talrizo.compas.engine.PatternSequenceElement
import com.talrizo.compas.engine.Preset
import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.compas.model.NoteEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternRefEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternSequenceEntity
import com.talrizo.compas.engine.storage.local.compas.model.PresetEntity

abstract class Mapper {
    abstract fun toDO(preset: Preset): PresetDO

    abstract fun toDO(patternSequenceElement: PatternSequenceElement): PatternSequenceElementDO

    /**
     * Rebuilds the element's id list from the entity's pattern references, keeping their order.
     */
    fun afterMapping(entity: PatternSequenceEntity, domain: PatternSequenceElementDO) {
        entity.patterns.forEach {
            domain.patternIds.add(it.patternId)
        }
    }

    abstract fun toDO(pattern: Pattern): PatternDO

    abstract fun toDO(instrument: Instrument): InstrumentDO

    /**
     * Copies the domain notes into the native pattern, leaving out ExtendedNoteDO instances.
     */
    fun afterMapping(domain: PatternDO, native: Pattern) {
        domain.noteList.filter { it !is ExtendedNoteDO }.forEach {
            native.noteList.add(toNative(it))
        }
    }

    abstract fun toEntity(domain: PresetDO): PresetEntity

    fun afterMapping(domain: PresetDO, entity: PresetEntity) {
        // A positive id marks an entity already in the store; attaching it to its box lets its
        // ObjectBox relations be changed before the sequence entities are added.
        if (entity.id > 0) {
            ObjectBox.boxStore.boxFor(PresetEntity::class.java).attach(entity)
        }

        domain.patternSequence.forEach {
            entity.patternSequence.add(toEntity(it))
        }
    }

    abstract fun toEntity(domain: PatternDO): PatternEntity

    abstract fun toNative(domain: NoteDO): Note

    fun afterMapping(domain: PatternDO, entity: PatternEntity) {
        if (entity.id > 0) {
            ObjectBox.boxStore.boxFor(PatternEntity::class.java).attach(entity)
        }

        domain.noteList.forEach {
            entity.noteList.add(toEntity(it))
        }
    }

    abstract fun toNative(domain: PresetDO): Preset
    abstract fun toDO(entity: PresetEntity): PresetDO

    abstract fun toEntity(domain: NoteDO): NoteEntity

    // stores the sequence element as references to its pattern ids
    fun toEntity(domain: PatternSequenceElementDO): PatternSequenceEntity {
        val entity = PatternSequenceEntity()
        domain.patternIds.forEach {
            entity.patterns.add(PatternRefEntity(0, it))
        }
        return entity
    }

    abstract fun toNative(domain: PatternSequenceElementDO): PatternSequenceElement

    abstract fun toNative(domain: PatternDO): Pattern

    abstract fun toDO(entity: PatternEntity): PatternDO

    abstract fun updateEntity(kotlinModel: PatternDO, entity: PatternEntity)
    abstract fun updateEntity(kotlinModel: PresetDO, entity: PresetEntity)

    abstract fun toDO(native: Palo): PaloDO

    /**
     * Sets paloName on every preset to the native palo's name, which DOPaloRepository.getPatterns
     * compares against.
     */
    fun afterMapping(native: Palo, domain: PaloDO) {
        domain.presetList.forEach {
            it.paloName = native.name
        }
    }

    abstract fun toNative(domain: PaloDO): Palo
}
