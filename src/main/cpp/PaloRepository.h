// PaloRepository.h - the palos the app offers, with their patterns, presets and compás
// displays, compiled in.
#pragma once

#include <string>
#include <vector>

#include "Model.h"

class PaloRepository {
public:
    static PaloRepository* getInstance();

    ~PaloRepository() = default;

    std::vector<Palo>* getPalos();
    // A copy of the pattern with that id from any palo, or an empty Pattern if there is none.
    Pattern getPattern(const std::string& patternId);

private:
    PaloRepository();

    std::vector<Palo> palos_;
};
