package com.talrizo.compas.engine.storage.local.compas

import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.compas.model.NoteEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternEntity_
import com.talrizo.compas.engine.storage.local.compas.model.RepositoryBase

import io.objectbox.c_2

class PatternRepository : RepositoryBase<PatternEntity>() {

    val patternBox: c_2<PatternEntity> =
        ObjectBox.boxStore.v(PatternEntity::class.java)

    val noteBox: c_2<NoteEntity> =
        ObjectBox.boxStore.v(NoteEntity::class.java)

    override val box: c_2<PatternEntity>
        get() = patternBox

    fun getAllPatterns(paloName: String): List<PatternEntity> {
        // Only patterns whose paloName matches exactly are returned.
        val entityBox = ObjectBox.boxStore.v(PatternEntity::class.java)

        val builder =entityBox.n()
        builder.h(PatternEntity_.paloName, paloName)

        return builder.b().b()
    }

    fun getPattern(id: Long): PatternEntity {
        return box.d(id)
    }

    /**
     * Nullable, since a patternId may match no stored pattern.
     */
    fun getPattern(patternId: String): PatternEntity? {
        val builder = box.n()
        builder.h(PatternEntity_.patternId, patternId)

        return builder.b().h()
    }

    fun storePattern(entity: PatternEntity, updateTimestamp: Boolean = true): Long {
        // With updateTimestamp false, the caller's timestamp is kept.
        if (updateTimestamp) entity.timestamp = System.currentTimeMillis() //update timestamp only if requested

        // An id of 0 marks a new entity, which skips the cleanup of old notes.
        if (entity.id > 0) {
            // Notes are read from the stored copy, because the incoming entity's list may no
            // longer hold them.
            val patternEntityOld = box.d(entity.id)

            // Delete first all former notes. It could be, that a note was deleted and has to be
            // deleted from database, too
            noteBox.r(patternEntityOld.noteList)
            // The old record is saved with an empty note list before the new entity is written.
            patternEntityOld.noteList.clear()
            box.m(patternEntityOld)
        }

        // This id is what LocalStoreService writes back as databaseId.
        return box.m(entity)
    }

    fun deletePattern(id: Long) {
        val entityBox = ObjectBox.boxStore.v(PatternEntity::class.java)
        // Ids of 0 or below are ignored.
        if (id > 0) {
            val patternEntity = box.d(id)
            val noteBox = ObjectBox.boxStore.v(NoteEntity::class.java)
            // Notes are removed before the pattern itself.
            noteBox.r(patternEntity.noteList)

            entityBox.t(patternEntity)
        }
    }
}
