// Core.h - the sequencer the app plays through. A stand-in for the audio engine: it opens no
// sound device and mixes nothing, but it sequences for real (see Core.cpp).
#pragma once

#include <jni.h>

#include <condition_variable>
#include <cstdint>
#include <deque>
#include <map>
#include <mutex>
#include <string>
#include <thread>
#include <utility>
#include <vector>

#include "EventObserver.h"
#include "Model.h"

class Core {
public:
    Core();
    ~Core();

    void init(jobject assetManager);
    void startEngine();
    void startPlaying();
    void stopPlaying();
    void stopEngine();
    // mode is RESET 0, OVERWRITE 1 or APPEND 2, as PresetActivatedEvent.Mode numbers them.
    void scheduleBlocks(const std::vector<Block>& blocks, int mode);
    void setTempo(double tempo);
    double getTempo();
    void playNote(const Note& note);
    void setChannelVolume(const std::string& channel, float volume);
    void deleteSpecialNote(const Note& note);
    void setEqualizer(int low, int mid, int high);
    std::vector<std::string> getChannels();
    void registerPattern(const Pattern& pattern);
    void setDefaultStreamValues(int sampleRate, int bufferSize);
    void setCallback(jobject callback);
    int64_t getLoopStartPosition();
    bool playing();
    int64_t getSamplesPerBar();
    void setSamplesPerBar(int64_t samples);
    void setEventObserver(EventObserver* eventObserver);
    void reset();

private:
    // One compás of the scheduled sequence: its length and the callbacks of its notes, as
    // (tick, callbackId) pairs sorted by tick.
    struct Step {
        int ticks = 0;
        std::vector<std::pair<int, int>> events;
    };
    using Sequence = std::vector<Step>;

    Sequence buildSequence(const std::vector<Block>& blocks) const;
    void rewind();
    void run();
    std::vector<int> playTick();
    double samplesPerTick() const;

    std::mutex mutex_;
    std::condition_variable wake_;
    std::thread engine_;
    std::mutex lifecycleMutex_;  // serialises startEngine and stopEngine
    bool engineRunning_ = false;
    bool playing_ = false;

    std::map<std::string, Pattern> patterns_;
    Sequence sequence_;
    std::deque<Sequence> appended_;
    int step_ = 0;
    int tick_ = 0;
    int compasCounter_ = 0;      // compases begun since playing started (or a RESET)

    double tempo_ = 120.0;
    std::map<std::string, float> channelVolumes_;
    int equalizer_[3] = {50, 50, 50};
    int sampleRate_ = 48000;
    int bufferSize_ = 192;
    double framePosition_ = 0;   // samples played since the core was created
    int64_t loopStartPosition_ = 0;
    int64_t samplesPerBar_ = 0;
    EventObserver* observer_ = nullptr;
};
