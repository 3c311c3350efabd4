/*
 * Singleton that builds and caches the domain list of palos. Each Palo from PaloRepository is
 * mapped to a PaloDO and then filled with the presets and patterns that LocalStoreService holds
 * under that palo's name. Lookups for palos, patterns and a preset's patterns all read through
 * this cache. On a DatabaseChangedEvent, delivered on the main thread, the cache is rebuilt and
 * the new list is pushed to LiveData observers.
 */
package com.talrizo.compas.engine.domain

import androidx.lifecycle.MutableLiveData

import com.talrizo.compas.engine.PaloRepository
import com.talrizo.compas.engine.events.DatabaseChangedEvent
import com.talrizo.compas.engine.storage.local.LocalStoreService

import org.mapstruct.factory.Mappers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DOPaloRepository {

    companion object {
        private val repo = DOPaloRepository()

        @Synchronized
        fun getInstance() = repo
    }

    private val mapper: Mapper = Mappers.getMapper(Mapper::class.java)
    private val paloListAsMutableLiveData = MutableLiveData<List<PaloDO>>()

    private val paloCache = mutableListOf<PaloDO>()

    init {
        // Registering here lets onDatabaseChanged receive events.
        EventBus.getDefault().register(this)
    }

    fun getPaloByName(name: String): PaloDO? {
        return this.getPalos().firstOrNull {
            it.name == name
        }
    }

    fun getPalos(): List<PaloDO> {
        // An empty cache counts as not loaded, so if PaloRepository yields no palos the load runs
        // again on every call.
        if (paloCache.isNotEmpty()) return paloCache
        paloCache.addAll(PaloRepository.getInstance().palos.map {
            mapper.toDO(it)
        })
        paloCache.forEach { paloDO: PaloDO ->
            LocalStoreService.instance.getAllPresets(paloDO.name).forEach {
                paloDO.presetList.add(it)
            }
            LocalStoreService.instance.getAllPatterns(paloDO.name).forEach {
                paloDO.patternList.add(it)
            }
        }
        return paloCache
    }

    fun getPalosAsMutableLiveData(): MutableLiveData<List<PaloDO>> {
        if (paloListAsMutableLiveData.value == null) {
            paloListAsMutableLiveData.value = getPalos()
        }
        return paloListAsMutableLiveData
    }

    fun getPattern(patternId: String): PatternDO? {
        return getPalos()
                .flatMap { paloDO: PaloDO ->
                    paloDO.patternList
                }.firstOrNull { patternDO: PatternDO ->
                    patternDO.patternId == patternId
                }
    }

    fun getPatterns(preset: PresetDO): List<PatternDO> {
        // pattern sequence to list of pattern ids
        val patternIds = preset.patternSequence.flatMap { element: PatternSequenceElementDO ->
            element.patternIds
        }.distinct()

        // The result follows the palo's pattern order, not the sequence order: elements [a,b] and
        // [b,c] give ids a,b,c, and a palo holding patterns c,x,a returns c,a.
        return getPalos().filter { paloDO: PaloDO ->
            paloDO.name == preset.paloName
        }.flatMap { paloDO: PaloDO ->
            paloDO.patternList
        }.filter { patternDO: PatternDO ->
            patternIds.contains(patternDO.patternId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDatabaseChanged(event: DatabaseChangedEvent) {
        // The cache must be cleared first, or getPalos would return the stale list instead of
        // reloading; LiveData requires the value to be set on the main thread.
        paloCache.clear()
        paloListAsMutableLiveData.value = getPalos()
    }
}
