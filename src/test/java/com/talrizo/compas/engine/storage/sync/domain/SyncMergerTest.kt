/*
 * Checks SyncMerger.merge, which pairs local presets and songs with cloud read infos into entries
 * holding a local side, a cloud side or both. Pairing goes by cloud id, and a later cloud item
 * with the same id wins over an earlier one. In the shown case, local items come first in their
 * given order, then cloud-only items.
 */
package com.talrizo.compas.engine.storage.sync.domain

import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.storage.cloud.compas.domain.PresetReadInfoDO
import com.talrizo.compas.engine.storage.cloud.compas.domain.SongReadInfoDO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class SyncMergerTest {

    /**
     * timestamp defaults to 1, matching the local items' timestamps, so a pair built from it
     * counts as in sync.
     */
    private fun cloudLoop(cloudId: String, timestamp: Long = 1) = PresetReadInfoDO(null, "bulerias", "c", cloudId, timestamp)

    @Test
    fun pairsCloudItemsWithLocalItemsByCloudId() {
        // Shares cloud id and timestamp 1 with matching, so the two pair and are in sync.
        val uploaded = PresetDO(name = "a", cloudId = "a", timestamp = 1, databaseId = 1)
        val localOnly = PresetDO(name = "b", databaseId = 2)
        val matching = cloudLoop("a")
        val cloudOnly = cloudLoop("b")

        val merged = SyncMerger().merge(listOf(uploaded, localOnly), listOf(matching, cloudOnly))

        assertEquals(3, merged.size)
        assertSame(uploaded, merged[0].local)
        assertSame(matching, merged[0].cloud)
        assertEquals(true, merged[0].isInSync())
        assertNull(merged[1].cloud)
        assertSame(cloudOnly, merged[2].cloud)
        assertNull(merged[2].local)
    }

    @Test
    fun keepsASongAndALoopWithTheSameDatabaseIdApart() {
        // The same database id on a preset and a song still gives two entries, since the ids are
        // kept apart by type.
        val merged = SyncMerger().merge(listOf(PresetDO(name = "a", databaseId = 1), SongDO(name = "a", databaseId = 1)), listOf())
        assertEquals(2, merged.size)
    }

    @Test
    fun laterCloudItemWithTheSameIdReplacesTheEarlierAndTimestampsDecideSync() {
        // second shares its cloud id with the loop listed before it and carries timestamp 2,
        // against the local item's 1.
        val second = SongReadInfoDO(null, "s", "a", 2, null)
        val merged = SyncMerger().merge(listOf(SongDO(name = "s", cloudId = "a", timestamp = 1, databaseId = 1)), listOf(cloudLoop("a"), second))

        assertEquals(1, merged.size)
        assertSame(second, merged[0].cloud)
        assertEquals(false, merged[0].isInSync())
    }
}
