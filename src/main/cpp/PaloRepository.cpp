// PaloRepository.cpp - the palos as plain data. Patterns and compás displays are written as
// grids: one character per equal slice of the compás, 'X' an accent, 'x' a soft hit, '.' a rest.
#include "PaloRepository.h"

#include <initializer_list>

#include "Constants.h"

namespace {

// One instrument's hits in a pattern.
struct Line {
    const char* instrument;
    const char* grid;
};

Pattern pattern(const char* patternId, const char* name, Channel channel, int beats,
                std::initializer_list<Line> lines) {
    Pattern p;
    p.name = name;
    p.type = kChannelIds[channel];
    p.patternId = patternId;
    p.size = beats * kTicksPerBeat;
    p.instrumentType = channel;
    p.isProfessional = isProfessionalChannel(channel);
    for (const Line& line : lines) {
        const std::string grid = line.grid;
        const int ticksPerCell = p.size / static_cast<int>(grid.size());
        for (size_t i = 0; i < grid.size(); i++) {
            if (grid[i] == '.') continue;
            double velocity = grid[i] == 'X' ? 1.0 : 0.6;
            p.noteList.push_back(Note{line.instrument, static_cast<int>(i) * ticksPerCell, velocity});
        }
    }
    return p;
}

// A preset: the pattern ids of each compás, in order.
Preset preset(const char* name, std::initializer_list<std::vector<std::string>> compases) {
    Preset p;
    p.name = name;
    for (const std::vector<std::string>& patternIds : compases) {
        p.patternSequence.push_back(PatternSequenceElement{patternIds});
    }
    return p;
}

// A compás display over `size` compases: the numbers shown, with the accents as a grid.
CompasDisplay display(int size, std::initializer_list<int> positions, const std::string& accents) {
    CompasDisplay d;
    d.size = size;
    int i = 0;
    for (int position : positions) {
        d.elements.push_back(CompasDisplayElement{position, accents[i++] == 'X'});
    }
    return d;
}

Palo palo(const char* name, int beatAmount, int beatUnit, int minTempo, int defaultTempo, int maxTempo) {
    Palo p;
    p.name = name;
    p.beatAmount = beatAmount;
    p.beatUnit = beatUnit;
    p.minTempo = minTempo;
    p.defaultTempo = defaultTempo;
    p.maxTempo = maxTempo;
    p.defaultPatternSize = beatAmount * kTicksPerBeat;
    return p;
}

// Counted from 1: 1 2 3 4 5 6 7 8 9 10 11 12, accents on 3, 6, 8, 10 and 12.
Palo alegrias() {
    Palo p = palo("alegrias", 12, 8, 90, 150, 240);
    p.patternList = {
        pattern("alegrias_palmas", "Palmas a compás", PALMAS_CLARAS, 12, {{"palma_clara", "..X..X.X.X.X"}}),
        pattern("alegrias_contra", "Palmas a contratiempo", PALMAS_CLARAS, 12,
                {{"palma_clara", ".x.x.x.x.x.x.x.x.x.x.x.x"}}),
        pattern("alegrias_cajon", "Cajón", CAJON, 12,
                {{"cajon_grave", "X.....X....."}, {"cajon_agudo", "..X..X.X.X.X"}}),
        pattern("alegrias_pitos", "Pitos", SNIP, 12, {{"pito", ".x.x.x.x.x.x"}}),
    };
    p.presetList = {
        preset("palmas", {{"alegrias_palmas"}}),
        preset("completo", {{"alegrias_palmas", "alegrias_cajon", "alegrias_pitos"},
                            {"alegrias_contra", "alegrias_cajon", "alegrias_pitos"}}),
    };
    p.compasDisplayList = {
        display(1, {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, "..X..X.X.X.X"),
        display(1, {1, 2, 3, 1, 2, 3, 1, 2, 1, 2, 1, 2}, "..X..X.X.X.X"),
    };
    return p;
}

// Counted from 12: 12 1 2 3 4 5 6 7 8 9 10 11, accents on 12, 3, 6, 8 and 10.
Palo bulerias() {
    Palo p = palo("bulerias", 12, 8, 120, 210, 300);
    p.patternList = {
        pattern("bulerias_palmas", "Palmas a compás", PALMAS_CLARAS, 12, {{"palma_clara", "X..X..X.X.X."}}),
        pattern("bulerias_contra", "Palmas a contratiempo", PALMAS_CLARAS, 12,
                {{"palma_clara", ".x.x.x.x.x.x.x.x.x.x.x.x"}}),
        pattern("bulerias_sordas", "Sordas", PALMAS_SORDAS, 12,
                {{"palma_sorda", "X.x.x.X.x.x.X.x.X.x.X.x."}}),
        pattern("bulerias_cajon", "Cajón base", CAJON, 12,
                {{"cajon_grave", "X.....X....."}, {"cajon_agudo", "...X....X.X."}}),
        pattern("bulerias_remate", "Cajón remate", CAJON, 12,
                {{"cajon_grave", "X..X..X....."}, {"cajon_agudo", ".x..x..xX.X."}}),
        pattern("bulerias_mesa", "Mesa", MESA, 12,
                {{"mesa_mano", "X.....X....."}, {"mesa_nudillo", "..xX.x..X.X."}}),
        pattern("bulerias_pitos", "Pitos", SNIP, 12, {{"pito", ".x.x.x.x.x.x"}}),
    };
    p.presetList = {
        preset("palmas", {{"bulerias_palmas"}}),
        preset("sordas", {{"bulerias_palmas", "bulerias_sordas"}}),
        preset("completo", {{"bulerias_palmas", "bulerias_sordas", "bulerias_cajon", "bulerias_pitos"},
                            {"bulerias_contra", "bulerias_sordas", "bulerias_remate", "bulerias_mesa"}}),
    };
    p.compasDisplayList = {
        display(1, {12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, "X..X..X.X.X."),
        display(1, {6, 1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5}, "X..X..X.X.X."),
    };
    return p;
}

// Counted from 1 like alegrías, slower.
Palo solea() {
    Palo p = palo("solea", 12, 8, 60, 110, 180);
    p.patternList = {
        pattern("solea_palmas", "Palmas a compás", PALMAS_CLARAS, 12, {{"palma_clara", "..X..X.X.X.X"}}),
        pattern("solea_contra", "Palmas a contratiempo", PALMAS_CLARAS, 12,
                {{"palma_clara", ".x.x.x.x.x.x.x.x.x.x.x.x"}}),
        pattern("solea_sordas", "Sordas", PALMAS_SORDAS, 12,
                {{"palma_sorda", "x.x.X.x.x.X.x.X.x.X.x.X."}}),
        pattern("solea_cajon", "Cajón", CAJON, 12,
                {{"cajon_grave", "..X..X.....X"}, {"cajon_agudo", ".......X.X.."}}),
        pattern("solea_nudillos", "Nudillos", MESA, 12,
                {{"mesa_mano", "X..........."}, {"mesa_nudillo", "..X..X.X.X.X"}}),
    };
    p.presetList = {
        preset("palmas", {{"solea_palmas"}}),
        preset("completo", {{"solea_palmas", "solea_sordas", "solea_cajon"},
                            {"solea_contra", "solea_sordas", "solea_cajon", "solea_nudillos"}}),
    };
    p.compasDisplayList = {
        display(1, {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, "..X..X.X.X.X"),
        display(1, {1, 2, 3, 1, 2, 3, 1, 2, 1, 2, 1, 2}, "..X..X.X.X.X"),
    };
    return p;
}

// Four counts; the second display counts two compases as eight.
Palo tangos() {
    Palo p = palo("tangos", 4, 4, 60, 100, 160);
    p.patternList = {
        pattern("tangos_palmas", "Palmas", PALMAS_CLARAS, 4, {{"palma_clara", ".XXX"}}),
        pattern("tangos_contra", "Palmas a contratiempo", PALMAS_CLARAS, 4, {{"palma_clara", ".x.x.x.x"}}),
        pattern("tangos_sordas", "Sordas", PALMAS_SORDAS, 4, {{"palma_sorda", "x.x.x.x."}}),
        pattern("tangos_cajon", "Cajón", CAJON, 4, {{"cajon_grave", "X...X..."}, {"cajon_agudo", "..X...X."}}),
        pattern("tangos_pitos", "Pitos", SNIP, 4, {{"pito", "..x...x."}}),
    };
    p.presetList = {
        preset("palmas", {{"tangos_palmas"}}),
        preset("contratiempo", {{"tangos_palmas", "tangos_contra"}}),
        preset("completo", {{"tangos_palmas", "tangos_sordas", "tangos_cajon"},
                            {"tangos_contra", "tangos_sordas", "tangos_cajon", "tangos_pitos"}}),
    };
    p.compasDisplayList = {
        display(1, {1, 2, 3, 4}, "X..."),
        display(2, {1, 2, 3, 4, 5, 6, 7, 8}, "X...X..."),
    };
    return p;
}

}  // namespace

PaloRepository* PaloRepository::getInstance() {
    static PaloRepository instance;
    return &instance;
}

PaloRepository::PaloRepository() : palos_{alegrias(), bulerias(), solea(), tangos()} {}

std::vector<Palo>* PaloRepository::getPalos() {
    return &palos_;
}

Pattern PaloRepository::getPattern(const std::string& patternId) {
    for (const Palo& palo : palos_) {
        for (const Pattern& pattern : palo.patternList) {
            if (pattern.patternId == patternId) return pattern;
        }
    }
    return Pattern{};
}
