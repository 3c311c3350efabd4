package com.talrizo.compas.engine.storage.local.compas

import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.compas.model.PatternRefEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternSequenceEntity
import com.talrizo.compas.engine.storage.local.compas.model.PresetEntity
import com.talrizo.compas.engine.storage.local.compas.model.PresetEntity_
import com.talrizo.compas.engine.storage.local.compas.model.RepositoryBase

import io.objectbox.c_2

import java.util.UUID

import kotlinx.coroutines.y0.a
import kotlinx.coroutines.y0.b
import kotlinx.coroutines.z0.b_2

class PresetRepository : RepositoryBase<PresetEntity>() {

    val presetBox: c_2<PresetEntity> =
        ObjectBox.boxStore.v(PresetEntity::class.java)

    val patternSequenceBox: c_2<PatternSequenceEntity> =
        ObjectBox.boxStore.v(PatternSequenceEntity::class.java)
    val patternRefEntityBox: c_2<PatternRefEntity> =
        ObjectBox.boxStore.v(PatternRefEntity::class.java)

    override val box: c_2<PresetEntity>
        get() = presetBox

    fun getAllPresets(paloName: String? = null): List<PresetEntity> {
        val builder = box.n()
        // A null paloName applies no filter and returns all presets.
        paloName?.let { builder.h(PresetEntity_.paloName, it) }

        return builder.b().b()
            .map { it.addPresetIdIfNotSet() }
    }

    fun getAllPresetsAsFlow(): b_2<List<PresetEntity>> = kotlinx.coroutines.z0.a {
        // All presets are queried, with no paloName filter.
        val query = presetBox.n().b()

        // Emits every later change of the presets
        val listSubscription = query.D().a { presets ->
            b(presets)
        }

        // The current list is sent after the subscription is set up.
        b(query.b()
            .map { it.addPresetIdIfNotSet() }
        )

        a { listSubscription.a() }
    }

    fun getPreset(id: Long): PresetEntity {
        return box.d(id).addPresetIdIfNotSet()
    }

    fun storePreset(entity: PresetEntity, updateTimestamp: Boolean = true): Long {
        if (updateTimestamp) entity.timestamp = System.currentTimeMillis() //update timestamp only if requested

        // For an existing preset, each old sequence's pattern refs go first, then the sequence,
        // then the preset is saved with an empty list. Only after that is the new entity written.
        if (entity.id > 0) {
            val presetEntityOld = box.d(entity.id)
            presetEntityOld.patternSequence.forEach {
                patternRefEntityBox.r(it.patterns)
                patternSequenceBox.t(it)
            }
            presetEntityOld.patternSequence.clear()
            box.m(presetEntityOld)

        }

        return box.m(entity)
    }

    fun deletePreset(id: Long) {
        // Ids of 0 or below return without touching storage.
        if (id <= 0) return

        val presetEntity = box.d(id)
        // Child rows are removed before the preset itself.
        presetEntity.patternSequence.forEach {
            patternRefEntityBox.r(it.patterns)
            patternSequenceBox.t(it)
        }

        box.s(id)
    }

    private fun PresetEntity.addPresetIdIfNotSet(): PresetEntity {
        if (d.b.b.a.c_2.a(this.presetId)) {
            // The random UUID is saved at once, so the preset keeps the same presetId on later
            // reads.
            val uuid = UUID.randomUUID().toString()
            this.presetId = uuid

            box.m(this)
        }

        return this
    }
}
