/*
 * Saves, loads and deletes songs in ObjectBox together with their loop elements, and sorts each
 * song's loop list by position on every read. storeSong clears the loop elements already stored
 * for an existing song before it writes the new ones.
 */
package com.talrizo.compas.engine.storage.local.compas

import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.engine.storage.local.compas.model.RepositoryBase
import com.talrizo.compas.engine.storage.local.compas.model.SongEntity
import com.talrizo.compas.engine.storage.local.compas.model.SongLoopElementEntity

import io.objectbox.Box

class SongRepository : RepositoryBase<SongEntity>() {
    private val songBox = ObjectBox.boxStore.boxFor(SongEntity::class.java)
    private val songLoopElementBox = ObjectBox.boxStore.boxFor(SongLoopElementEntity::class.java)

    fun getAllSongs(): List<SongEntity> {
        val songs = songBox.getAll()
        for (song in songs) {
            val songLoops = song.songLoopElementList
            // Sorts the relation list in memory only, so the stored order stays as it was.
            if (songLoops.size > 1) songLoops.sortBy { it.position }
        }
        return songs
    }

    fun getSong(id: Long): SongEntity {
        val song = songBox.get(id)
        val songLoops = song.songLoopElementList
        if (songLoops.size > 1) songLoops.sortBy { it.position }
        return song
    }

    fun storeSong(song: SongEntity, updateTimestamp: Boolean = true): Long {
        if (updateTimestamp) song.timestamp = System.currentTimeMillis()

        // remove old loop list relations on database before updating
        if (song.id > 0L) {
            val oldSongEntity = songBox.get(song.id)
            // Deleting the stored elements first means that loop elements left out of the new list
            // do not stay behind in their box.
            songLoopElementBox.remove(oldSongEntity.songLoopElementList)
            oldSongEntity.songLoopElementList.clear()
            songBox.put(oldSongEntity)
        }

        song.songLoopElementList.forEach { songLoopElementBox.put(it) }

        // Returns the id from ObjectBox, which is newly assigned when the song's id was 0.
        return songBox.put(song)
    }

    fun deleteSong(id: Long) {
        // An id of 0 or less marks a song that was never saved, so nothing is deleted.
        if (id > 0L) {
            val song = songBox.get(id)
            song.songLoopElementList.forEach {
                songLoopElementBox.remove(it)
            }
            songBox.remove(song)
        }
    }

    override val box: Box<SongEntity>
        get() = songBox
}
