// DrumkitRepository.cpp - the instruments of the drumkit, one or two per channel.
#include "DrumkitRepository.h"

#include "Constants.h"

DrumkitRepository* DrumkitRepository::getInstance() {
    static DrumkitRepository instance;
    return &instance;
}

DrumkitRepository::DrumkitRepository() {
    drumkit_.name = "Tablao";
    // name, id, sample file, channel, volume
    drumkit_.instruments = {
        Instrument{"Cajón grave",   "cajon_grave",  "drumkit/cajon_grave.wav",  CAJON,         1.0},
        Instrument{"Cajón agudo",   "cajon_agudo",  "drumkit/cajon_agudo.wav",  CAJON,         0.9},
        Instrument{"Palma clara",   "palma_clara",  "drumkit/palma_clara.wav",  PALMAS_CLARAS, 1.0},
        Instrument{"Palma sorda",   "palma_sorda",  "drumkit/palma_sorda.wav",  PALMAS_SORDAS, 0.8},
        Instrument{"Nudillos",      "mesa_nudillo", "drumkit/mesa_nudillo.wav", MESA,          1.0},
        Instrument{"Mano en mesa",  "mesa_mano",    "drumkit/mesa_mano.wav",    MESA,          0.9},
        Instrument{"Pitos",         "pito",         "drumkit/pito.wav",         SNIP,          0.8},
    };
}

Drumkit DrumkitRepository::getDrumkit() {
    return drumkit_;
}

Instrument DrumkitRepository::getInstrument(const std::string& instrumentId) {
    for (const Instrument& instrument : drumkit_.instruments) {
        if (instrument.id == instrumentId) return instrument;
    }
    return Instrument{};
}
