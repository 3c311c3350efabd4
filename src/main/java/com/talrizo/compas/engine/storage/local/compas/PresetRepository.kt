/*
 * Stores PresetEntity objects together with their pattern sequences, each sequence holding
 * PatternRefEntity references in its own box. Reads make sure every returned preset has a
 * presetId: any preset whose presetId is null or empty gets a random UUID and is saved at once, so
 * a read can also write. Saving a stored preset first deletes its old sequences and references,
 * and deleting does the same before the preset itself is removed. A Flow variant sends the current
 * list and then later changes.
 */
package com.talrizo.compas.engine.storage.local.compas

import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.compas.model.PatternRefEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternSequenceEntity
import com.talrizo.compas.engine.storage.local.compas.model.PresetEntity
import com.talrizo.compas.engine.storage.local.compas.model.PresetEntity_
import com.talrizo.compas.engine.storage.local.compas.model.RepositoryBase

import io.objectbox.Box
import io.objectbox.query.QueryBuilder

import java.util.UUID

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow

class PresetRepository : RepositoryBase<PresetEntity>() {

    val presetBox: Box<PresetEntity> =
        ObjectBox.boxStore.boxFor(PresetEntity::class.java)

    val patternSequenceBox: Box<PatternSequenceEntity> =
        ObjectBox.boxStore.boxFor(PatternSequenceEntity::class.java)
    val patternRefEntityBox: Box<PatternRefEntity> =
        ObjectBox.boxStore.boxFor(PatternRefEntity::class.java)

    override val box: Box<PresetEntity>
        get() = presetBox

    fun getAllPresets(paloName: String? = null): List<PresetEntity> {
        val builder = box.query()
        // With a null paloName no condition is added and every preset is returned.
        paloName?.let { builder.equal(PresetEntity_.paloName, it, QueryBuilder.StringOrder.CASE_SENSITIVE) }

        return builder.build().find()
            .map { it.addPresetIdIfNotSet() }
    }

    /**
     * Lists from the observer are sent as they arrive, without the presetId step that is applied
     * to the explicit first find below.
     */
    fun getAllPresetsAsFlow(): Flow<List<PresetEntity>> = kotlinx.coroutines.flow.callbackFlow {
        val query = presetBox.query().build()

        // Emits every later change of the presets
        val listSubscription = query.subscribe().observer { presets ->
            trySendBlocking(presets)
        }

        trySendBlocking(query.find()
            .map { it.addPresetIdIfNotSet() }
        )

        // Keeps the flow open until the collector stops, then cancels the subscription so the
        // query is no longer observed.
        awaitClose { listSubscription.cancel() }
    }

    fun getPreset(id: Long): PresetEntity {
        // Can write: a preset read without a presetId is saved with a new one.
        return box.get(id).addPresetIdIfNotSet()
    }

    fun storePreset(entity: PresetEntity, updateTimestamp: Boolean = true): Long {
        if (updateTimestamp) entity.timestamp = System.currentTimeMillis() //update timestamp only if requested

        if (entity.id > 0) {
            val presetEntityOld = box.get(entity.id)
            // Each sequence's references are removed before the sequence, so none are left behind
            // without a sequence.
            presetEntityOld.patternSequence.forEach {
                patternRefEntityBox.remove(it.patterns)
                patternSequenceBox.remove(it)
            }
            presetEntityOld.patternSequence.clear()
            box.put(presetEntityOld)

        }

        return box.put(entity)
    }

    fun deletePreset(id: Long) {
        // Ids of 0 or below were never stored, so there is nothing to delete.
        if (id <= 0) return

        val presetEntity = box.get(id)
        presetEntity.patternSequence.forEach {
            patternRefEntityBox.remove(it.patterns)
            patternSequenceBox.remove(it)
        }

        box.remove(id)
    }

    private fun PresetEntity.addPresetIdIfNotSet(): PresetEntity {
        // Saving right after the new id is assigned keeps the id stable: two later reads of the
        // same preset return the same presetId.
        if (this.presetId.isNullOrEmpty()) {
            this.presetId = UUID.randomUUID().toString()

            box.put(this)
        }

        return this
    }
}
