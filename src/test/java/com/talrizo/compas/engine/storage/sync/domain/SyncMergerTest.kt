package com.talrizo.compas.engine.storage.sync.domain

import com.talrizo.compas.engine.domain.ILocalSyncableDO
import com.talrizo.compas.engine.domain.ISyncableDO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class SyncMergerTest {

    private data class Local(override var databaseId: Long, override var cloudId: String?, override var timestamp: Long? = 1,
                             override var userId: String? = null, override var name: String? = "l") : ILocalSyncableDO

    private data class Cloud(override var cloudId: String?, override var timestamp: Long? = 1,
                             override var userId: String? = null, override var name: String? = "c") : ISyncableDO

    private class OtherLocal(override var databaseId: Long) : ILocalSyncableDO {
        override var cloudId: String? = null
        override var timestamp: Long? = null
        override var userId: String? = null
        override var name: String? = null
    }

    @Test
    fun pairsCloudItemsWithLocalItemsByCloudId() {
        val uploaded = Local(1, "a")
        val localOnly = Local(2, null)
        val matching = Cloud("a", timestamp = 1)
        val cloudOnly = Cloud("b")

        val merged = SyncMerger().merge(listOf(uploaded, localOnly), listOf(matching, cloudOnly))

        assertEquals(3, merged.size)
        assertSame(matching, merged[0].cloud)
        assertSame(uploaded, merged[0].local)
        assertEquals(true, merged[0].isInSync())
        assertNull(merged[1].cloud)
        assertSame(cloudOnly, merged[2].cloud)
        assertNull(merged[2].local)
    }

    @Test
    fun keepsItemsOfOtherClassesWithTheSameDatabaseIdApart() {
        val merged = SyncMerger().merge(listOf(Local(1, null), OtherLocal(1)), listOf())
        assertEquals(2, merged.size)
    }

    @Test
    fun laterCloudItemWithTheSameIdReplacesTheEarlierAndTimestampsDecideSync() {
        val second = Cloud("a", timestamp = 2)
        val merged = SyncMerger().merge(listOf(Local(1, "a")), listOf(Cloud("a"), second))

        assertEquals(1, merged.size)
        assertSame(second, merged[0].cloud)
        assertEquals(false, merged[0].isInSync())
    }
}
