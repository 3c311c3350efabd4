/*
 * Singleton that reads instruments from DrumkitRepository and converts them through the MapStruct
 * Mapper into InstrumentDO objects, either one by id or all on one channel.
 */
package com.talrizo.compas.engine.domain

import com.talrizo.compas.engine.DrumkitRepository
import com.talrizo.compas.engine.Instrument

import org.mapstruct.factory.Mappers

class DODrumkitRepository {
    private val mapper: Mapper = Mappers.getMapper(Mapper::class.java)

    companion object {
        private val repo = DODrumkitRepository()

        @Synchronized
        fun getInstance() = repo
    }

    fun getInstrument(id: String): InstrumentDO {
        return mapper.toDO(DrumkitRepository.getInstance().getInstrument(id))
    }

    /**
     * Keeps only the drumkit's instruments on the given channel and drops duplicates by equality
     * before mapping, so an unknown channel gives an empty list.
     */
    fun getInstruments(channel: Int): List<InstrumentDO> {
        val instruments = DrumkitRepository.getInstance().drumkit.instruments
        return instruments
                .toList()
                .filter { instrument: Instrument ->
                    instrument.channel == channel
                }
                .distinct()
                .map { instrument: Instrument ->
                    mapper.toDO(instrument)
                }
    }
}
