package com.talrizo.compas

import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.SongPlayer
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.storage.cloud.CloudStoreService
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.engine.storage.sync.SyncService
import com.talrizo.compas.ui.compose.ComposeFragment
import java.lang.reflect.Modifier
import org.greenrobot.eventbus.EventBus

/**
 * The host's part of a process start. On a phone each start of the app is a new process, so the
 * app's process-wide singletons are built anew, on the ObjectBox store the Application has just
 * opened. Under Robolectric all tests share one JVM and class loader, so those singletons would
 * keep the first test's store, which AppTest closes. This gives them the state a fresh process
 * gives them: each one's fields are set from a newly built instance. The engine stops, and the
 * trial hint and EventBus's main-thread queue start empty.
 */
object FreshProcess {
    fun renewSingletons() {
        renew(LocalStoreService.instance) { LocalStoreService() }
        renew(CloudStoreService.instance) { CloudStoreService() }
        renew(SyncService.instance) { SyncService() }
        renew(DOPaloRepository.getInstance()) { DOPaloRepository() }
        renew(SongPlayer.instance) { SongPlayer() }
        CompasCoreHolder.instance.stopPlaying()
        ComposeFragment.popupShown = false
        // Robolectric drops the main looper's queued messages when a test ends. EventBus's
        // main-thread poster may have had one queued and would wait for it for good, delivering
        // nothing posted from the engine's threads: drop what it holds and let it post anew.
        val poster = field(EventBus::class.java, "mainThreadPoster").get(EventBus.getDefault())
        synchronized(poster) {
            val queue = field(poster.javaClass, "queue").get(poster)
            val poll = queue.javaClass.getDeclaredMethod("poll").apply { isAccessible = true }
            while (poll.invoke(queue) != null) continue
            field(poster.javaClass, "handlerActive").setBoolean(poster, false)
        }
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    private fun <T : Any> renew(singleton: T, build: () -> T) {
        val fresh = build()
        // Only the existing instance stays subscribed, as in a process that built it once.
        if (EventBus.getDefault().isRegistered(fresh)) EventBus.getDefault().unregister(fresh)
        singleton.javaClass.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }.forEach {
            it.isAccessible = true
            it.set(singleton, it.get(fresh))
        }
    }
}
