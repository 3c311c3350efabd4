// Model.h - the plain data types the app reads and writes through the Java wrappers: notes,
// patterns, blocks, presets, compás displays, palos, instruments and the drumkit.
#pragma once

#include <string>
#include <vector>

// One hit inside a pattern. A note with an empty instrument sounds nothing; a note with a
// callbackId other than 0 makes the core call EventObserver::onEvent when it is played.
struct Note {
    std::string instrument;
    int position = 0;        // tick within the pattern
    double velocity = 1.0;   // 0..1
    int callbackId = 0;
};

// A pattern: the notes of one channel (its type) over `size` ticks.
struct Pattern {
    std::string name;
    std::string type;        // channel id, or "accent" for the app's control patterns
    std::string patternId;
    std::vector<Note> noteList;
    int size = 0;            // length in ticks
    int instrumentType = -1; // channel number, -1 if none
    bool isProfessional = false;
};

// Places a registered pattern at a step (one compás) of the scheduled sequence.
struct Block {
    int position = 0;
    std::string patternId;
};

// The patterns that play together in one compás of a preset.
struct PatternSequenceElement {
    std::vector<std::string> patternIds;
};

struct Preset {
    std::string name;
    std::string purchaseID;  // empty when the preset needs no purchase
    std::vector<PatternSequenceElement> patternSequence;
};

// One count shown on the compás display.
struct CompasDisplayElement {
    int position = 0;        // the number shown
    bool accent = false;
};

// A way of counting the compás: its elements spread evenly over `size` compases.
struct CompasDisplay {
    std::vector<CompasDisplayElement> elements;
    int size = 1;
};

struct Palo {
    int beatAmount = 0;      // counts per compás
    int beatUnit = 0;        // note value of a count
    int defaultTempo = 0;    // counts per minute
    int minTempo = 0;
    int maxTempo = 0;
    int defaultPatternSize = 0;  // ticks of one compás
    std::string name;
    std::vector<Pattern> patternList;
    std::vector<Preset> presetList;
    std::vector<CompasDisplay> compasDisplayList;
};

struct Instrument {
    std::string name;
    std::string id;
    std::string fileName;    // sample the audio engine would load
    int channel = 0;
    double volume = 1.0;
};

struct Drumkit {
    std::string name;
    std::vector<Instrument> instruments;
};
