package com.talrizo.compas.engine.domain

import androidx.lifecycle.p

import com.talrizo.compas.engine.PaloRepository
import com.talrizo.compas.engine.events.DatabaseChangedEvent
import com.talrizo.compas.engine.storage.local.LocalStoreService

import h.c.a.a

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.c_2
import org.greenrobot.eventbus.j

class DOPaloRepository {

    companion object {
        private val repo = DOPaloRepository()

        @Synchronized
        fun getInstance() = repo
    }

    private val mapper: Mapper = a.b(Mapper::class.java)
    private val paloListAsMutableLiveData = p<List<PaloDO>>()

    private val paloCache = mutableListOf<PaloDO>()

    init {
        c_2.c().q(this)
    }

    fun getPaloByName(name: String): PaloDO? {
        return this.getPalos().firstOrNull {
            it.name == name
        }
    }

    fun getPalos(): List<PaloDO> {
        // A non-empty cache is returned as it is; if the source has no palos, the cache is rebuilt
        // on every call.
        if (paloCache.isNotEmpty()) return paloCache
        paloCache.addAll(PaloRepository.getInstance().palos.map {
            mapper.toDO(it)
        })
        // Local presets and patterns are appended only while the cache is being filled, so they
        // are never added twice.
        paloCache.forEach { paloDO: PaloDO ->
            LocalStoreService.getInstance().getAllPresets(paloDO.name).forEach {
                paloDO.presetList.add(it)
            }
            LocalStoreService.getInstance().getAllPatterns(paloDO.name).forEach {
                paloDO.patternList.add(it)
            }
        }
        return paloCache
    }

    fun getPalosAsMutableLiveData(): p<List<PaloDO>> {
        // The palo list is loaded lazily on the first request only; later changes arrive through
        // onDatabaseChanged.
        if (paloListAsMutableLiveData.d() == null) {
            paloListAsMutableLiveData.i(getPalos())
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

        // Keeps only patterns of the preset's own palo whose id appears anywhere in its sequence,
        // in the palo's pattern order.
        return getPalos().filter { paloDO: PaloDO ->
            paloDO.name == preset.paloName
        }.flatMap { paloDO: PaloDO ->
            paloDO.patternList
        }.filter { patternDO: PatternDO ->
            patternIds.contains(patternDO.patternId)
        }
    }

    @j(threadMode = ThreadMode.MAIN)
    fun onDatabaseChanged(event: DatabaseChangedEvent) {
        // Clearing first makes getPalos reload from the repository and local storage before the
        // fresh list is published.
        paloCache.clear()
        paloListAsMutableLiveData.i(getPalos())
    }
}
