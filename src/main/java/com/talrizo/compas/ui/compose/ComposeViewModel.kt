/*
 * Holds the compose screen's working state: the active palo, its patterns keyed by id, the
 * selected preset and song as LiveData, and a busy flag. Cloud loops and songs load on a coroutine
 * through executeInBackground, which marks the model busy until the job ends, and each cloud load
 * posts a sticky navigation event to the compose target. Local loops load on the calling thread.
 * saveLoop and saveSong write through LocalStoreService, first storing dependent patterns and
 * loops for cloud items not yet saved; saveSong relies on temporaryDownloadedPatterns filled by an
 * earlier loadCloudSong.
 */
package com.talrizo.compas.ui.compose

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.Mapper
import com.talrizo.compas.engine.domain.NoteDO
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.storage.cloud.CloudStoreService
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.extensions.executeBackendStuffSafely
import com.talrizo.compas.ui.events.NavigationEvent

import org.mapstruct.factory.Mappers

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class ComposeViewModel : ViewModel() {

    enum class View {
        LOOP, PATTERN, SONG, SYNC
    }

    private val mapper = Mappers.getMapper(Mapper::class.java)

    // runs exec on a coroutine, marking the model busy until the job completes
    private fun executeInBackground(silent: Boolean? = false, exec: () -> Unit) {
        GlobalScope.launch {
            // Busy is posted rather than set because this runs off the main thread.
            busy.postValue(true)
            this@ComposeViewModel.executeBackendStuffSafely(silent) { exec() }
        }.invokeOnCompletion {
            // invokeOnCompletion fires on normal finish, failure or cancellation, so busy is
            // cleared in every case.
            busy.postValue(false)
        }
    }

    var activePalo: PaloDO? = null

    /**
     * Patterns of the current loop keyed by patternId; each loop load clears and refills the whole
     * map.
     */
    val activePatterns = mutableMapOf<String, PatternDO>()

    var activeView: MutableLiveData<View> = MutableLiveData()
    var activePattern: MutableLiveData<PatternDO> = MutableLiveData()
    var activePreset: MutableLiveData<PresetDO> = MutableLiveData()
    var activeNote: MutableLiveData<NoteDO> = MutableLiveData()

    var activeSong: MutableLiveData<SongDO> = MutableLiveData()
    var activeSongLoopElement: MutableLiveData<SongLoopElementDO> = MutableLiveData()
    /**
     * Patterns fetched by loadCloudSong that the local repository lacked; saveSong looks them up
     * here by id.
     */
    var temporaryDownloadedPatterns = mutableListOf<PatternDO>()

    val busy: MutableLiveData<Boolean> = MutableLiveData()
    val minTempo = 60
    val maxTempo = 300

    /**
     * Uses value rather than postValue, so it must be called on the main thread.
     */
    fun clearLoop() {
        activePalo = null
        activePatterns.clear()
        activePattern.value = null
        activePreset.value = null
    }

    /**
     * Set to true when the matching cloud load starts; nothing in this class sets them back.
     */
    var isLoadingLoopFromCloud: Boolean = false
    var isLoadingSongFromCloud: Boolean = false

    fun loadCloudLoopAsync(cloudId: String) {
        executeInBackground {
            isLoadingLoopFromCloud = true
            // A sticky post is kept by the bus, so a subscriber that registers later still
            // receives the switch to compose.
            EventBus.getDefault().postSticky(NavigationEvent(NavigationEvent.Target.COMPOSE, 2))
            executeBackendStuffSafely { loadCloudLoop(cloudId) }
        }
    }

    fun loadCloudSongAsync(cloudId: String) {
        executeInBackground {
            isLoadingSongFromCloud = true
            EventBus.getDefault().postSticky(NavigationEvent(NavigationEvent.Target.COMPOSE, 2))
            executeBackendStuffSafely { loadCloudSong(cloudId) }
        }
    }

    /**
     * The cloud loop and its palo must both exist, since the !! throws otherwise; activePatterns
     * is only replaced at the end, so a failure leaves it unchanged.
     */
    private fun loadCloudLoop(cloudId: String) {
        val cloudLoop = CloudStoreService.instance.getLoopByCloudId(cloudId)!!
        activePalo = DOPaloRepository.getInstance().getPaloByName(cloudLoop.paloName)!!
        EventBus.getDefault().post(PaloActivatedEvent.Request(activePalo!!))
        // Each id appears once across all sequence elements, e.g. elements [a,b] and [b,c] give
        // [a,b,c].
        val ids = cloudLoop.patternSequence.flatMap { it.patternIds }.distinct()
        val patterns = ids.map { CloudStoreService.instance.getPattern(it) }.filterNotNull().toMutableList()
        // Ids the cloud did not return are looked up in the active palo; ids found in neither
        // place are dropped.
        val localPatterns = (ids - patterns.map { it.patternId }).map { activePalo!!.getPattern(it) }
        patterns.addAll(localPatterns.filterNotNull())
        activePreset.postValue(cloudLoop)
        activePatterns.clear()
        activePatterns.putAll(patterns.map { Pair(it.patternId, it) })
    }

    /**
     * A null song yields no pattern ids and posts null as activeSong.
     */
    private fun loadCloudSong(cloudId: String) {
        temporaryDownloadedPatterns.clear()
        val song = CloudStoreService.instance.getSong(cloudId)
        val patternIds = mutableListOf<String>()
        song?.songLoopElementList?.forEach { sledo ->
            sledo.loop.patternSequence.flatMap { sqedo -> sqedo.patternIds }.distinct().let(patternIds::addAll)
        }
        // Only patterns unknown to the repository are fetched, registered with the native core and
        // kept for saveSong; a single pattern missing on the server throws before activeSong is
        // posted.
        patternIds.distinct().forEach { id ->
            if (DOPaloRepository.getInstance().getPattern(id) == null) {
                val pattern = CloudStoreService.instance.getPattern(id) ?: throw IllegalArgumentException("pattern $id not found on server")
                CompasCoreHolder.instance.registerPattern(mapper.toNative(pattern))
                temporaryDownloadedPatterns.add(pattern)
            }
        }
        activeSong.postValue(song)
    }

    /**
     * Sets activePreset.value directly, so it must run on the main thread; pattern ids the palo
     * lacks are skipped.
     */
    fun loadLocalLoop(preset: PresetDO) {
        activePatterns.clear()
        val palo = DOPaloRepository.getInstance().getPaloByName(preset.paloName)!!
        activePalo = palo
        EventBus.getDefault().post(PaloActivatedEvent.Request(activePalo!!))
        val patterns = preset.patternSequence.map { seqElem -> seqElem.patternIds.map { palo.getPattern(it) }}.flatten().filterNotNull()
        patterns.map { pattern ->
            activePatterns.put(pattern.patternId, pattern)
        }
        activePreset.value = preset
    }

    fun saveLoop (loop: PresetDO) {
        // True only for a loop with no database id but a cloud id: databaseId 0 with cloudId "x"
        // gives true, databaseId 5 gives false.
        val isSingularStore: Boolean = loop.databaseId == 0L && !loop.cloudId.isNullOrEmpty()
        if (isSingularStore) {
            // Patterns come from activePatterns, so the loop being saved is expected to be the
            // active one; only patterns not yet stored locally are written.
            activePatterns.entries.map { // make sure all patterns are also stored
                if (LocalStoreService.instance.getPattern(it.value.patternId) == null) {
                    LocalStoreService.instance.storePattern(it.value, loop.paloName, false)
                }
            }
        }
        LocalStoreService.instance.storePreset(loop, !isSingularStore)
    }

    fun saveSong (song: SongDO) {
        val isSingularStore: Boolean = song.databaseId == 0L && !song.cloudId.isNullOrEmpty()
        if (isSingularStore) { // make sure all patterns and loops are also stored
            song.songLoopElementList.forEach { sledo ->
                if (sledo.loop.databaseId == 0L && !sledo.loop.builtIn) {
                    val patternIds = sledo.loop.patternSequence.flatMap { it.patternIds } .distinct()
                    LocalStoreService.instance.storePreset(sledo.loop, false)
                    patternIds.forEach { patternId ->
                        if (DOPaloRepository.getInstance().getPattern(patternId) == null) {
                            // A pattern absent from the repository must have been downloaded by
                            // loadCloudSong for this song, otherwise find returns null and !!
                            // throws.
                            LocalStoreService.instance.storePattern(temporaryDownloadedPatterns.find { it.patternId == patternId }!!, sledo.palo.name, false)
                        }
                    }
                }
            }
        }
        LocalStoreService.instance.storeSong(song, !isSingularStore)
    }

}
