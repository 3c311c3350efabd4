// DrumkitRepository.h - the app's one drumkit, compiled in.
#pragma once

#include <string>

#include "Model.h"

class DrumkitRepository {
public:
    static DrumkitRepository* getInstance();

    ~DrumkitRepository() = default;

    Drumkit getDrumkit();
    // The instrument with that id, or an empty Instrument if there is none.
    Instrument getInstrument(const std::string& instrumentId);

private:
    DrumkitRepository();

    Drumkit drumkit_;
};
