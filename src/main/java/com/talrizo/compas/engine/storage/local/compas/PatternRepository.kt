/*
 * Reads and writes PatternEntity objects in their ObjectBox box and keeps their notes in a
 * separate NoteEntity box. Patterns are looked up by palo name, by numeric id or by the patternId
 * string. Saving a stored pattern first removes all of its notes, so notes missing from the new
 * list are also gone from the database. Deleting removes the notes before the pattern.
 */
package com.talrizo.compas.engine.storage.local.compas

import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.compas.model.NoteEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternEntity
import com.talrizo.compas.engine.storage.local.compas.model.PatternEntity_
import com.talrizo.compas.engine.storage.local.compas.model.RepositoryBase

import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class PatternRepository : RepositoryBase<PatternEntity>() {

    /**
     * Reads ObjectBox.boxStore while the object is built, so constructing the repository requires
     * ObjectBox.init to have run.
     */
    val patternBox: Box<PatternEntity> =
        ObjectBox.boxStore.boxFor(PatternEntity::class.java)

    val noteBox: Box<NoteEntity> =
        ObjectBox.boxStore.boxFor(NoteEntity::class.java)

    override val box: Box<PatternEntity>
        get() = patternBox

    fun getAllPatterns(paloName: String): List<PatternEntity> {
        val builder = box.query()
        builder.equal(PatternEntity_.paloName, paloName, QueryBuilder.StringOrder.CASE_SENSITIVE)

        return builder.build().find()
    }

    fun getPattern(id: Long): PatternEntity {
        return box.get(id)
    }

    fun getPattern(patternId: String): PatternEntity? {
        val builder = box.query()
        builder.equal(PatternEntity_.patternId, patternId, QueryBuilder.StringOrder.CASE_SENSITIVE)

        return builder.build().findFirst()
    }

    fun storePattern(entity: PatternEntity, updateTimestamp: Boolean = true): Long {
        // When updateTimestamp is false, the timestamp already on the entity is written unchanged.
        if (updateTimestamp) entity.timestamp = System.currentTimeMillis() //update timestamp only if requested

        // An id of 0 means the entity has never been stored, so there is nothing old to clean up
        // and put inserts it.
        if (entity.id > 0) {
            val patternEntityOld = box.get(entity.id)

            // Delete first all former notes. It could be, that a note was deleted and has to be
            // deleted from database, too
            noteBox.remove(patternEntityOld.noteList)
            // Empties the old relation and saves that state before the new entity is put, so only
            // the notes on entity remain.
            patternEntityOld.noteList.clear()
            box.put(patternEntityOld)
        }

        // Returns the id of the stored entity; on insert this is the newly assigned one.
        return box.put(entity)
    }

    fun deletePattern(id: Long) {
        // Ids of 0 or below are never stored, so they are skipped.
        if (id > 0) {
            val patternEntity = box.get(id)
            noteBox.remove(patternEntity.noteList)

            box.remove(patternEntity)
        }
    }
}
