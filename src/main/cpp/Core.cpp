// Core.cpp - STAND-IN FOR THE AUDIO ENGINE. The app's engine plays the drumkit's samples through
// the device's audio stream; there is no sound device here, so this core opens no stream and
// plays nothing audible. It does sequence for real: while the engine runs and playing is on, a
// thread walks through the ticks of each compás at the set tempo and, for every note with a
// callback id, calls the observer's onEvent(compasCounter, callbackId). Tempo, channel volumes,
// equalizer values and the RESET / OVERWRITE / APPEND scheduling are kept as an engine keeps them.
#include "Core.h"

#include <algorithm>
#include <chrono>
#include <cmath>
#include <cstdio>
#include <exception>

#include "Constants.h"

namespace {

enum ScheduleMode { RESET = 0, OVERWRITE = 1, APPEND = 2 };

using Clock = std::chrono::steady_clock;

}  // namespace

Core::Core() {
    for (const char* channel : kChannelIds) channelVolumes_[channel] = 1.0f;
}

Core::~Core() {
    stopEngine();
}

void Core::init(jobject /*assetManager*/) {
    // The audio engine loads the drumkit's samples through the asset manager; no samples here.
}

void Core::startEngine() {
    std::lock_guard<std::mutex> lifecycle(lifecycleMutex_);
    std::lock_guard<std::mutex> lock(mutex_);
    if (engineRunning_) return;
    engineRunning_ = true;
    engine_ = std::thread(&Core::run, this);
}

// Stopping the engine (the app going to the background) also stops playing.
void Core::stopEngine() {
    std::lock_guard<std::mutex> lifecycle(lifecycleMutex_);
    {
        std::lock_guard<std::mutex> lock(mutex_);
        if (!engineRunning_) return;
        engineRunning_ = false;
        playing_ = false;
    }
    wake_.notify_all();
    engine_.join();
}

// Playing starts at the first compás of the scheduled sequence.
void Core::startPlaying() {
    {
        std::lock_guard<std::mutex> lock(mutex_);
        if (playing_) return;
        rewind();
        playing_ = true;
    }
    wake_.notify_all();
}

void Core::stopPlaying() {
    {
        std::lock_guard<std::mutex> lock(mutex_);
        playing_ = false;
    }
    wake_.notify_all();
}

// The blocks are resolved against the patterns registered now. RESET plays the new sequence
// from its start; OVERWRITE replaces the sequence but keeps the position; APPEND plays it from
// the end of the compás being played (at once if nothing is scheduled), as the song player,
// which readies its next element for the end of the current compás, expects.
void Core::scheduleBlocks(const std::vector<Block>& blocks, int mode) {
    {
        std::lock_guard<std::mutex> lock(mutex_);
        Sequence sequence = buildSequence(blocks);
        if (mode == APPEND && !sequence_.empty()) {
            appended_.push_back(std::move(sequence));
            return;
        }
        sequence_ = std::move(sequence);
        appended_.clear();
        if (mode != OVERWRITE && mode != APPEND) {
            rewind();
        } else if (step_ >= static_cast<int>(sequence_.size())) {
            step_ = 0;
            tick_ = 0;
        }
        if (!sequence_.empty()) samplesPerBar_ = std::llround(sequence_[step_].ticks * samplesPerTick());
    }
    wake_.notify_all();
}

// Tempo in counts per minute; a count lasts kTicksPerBeat ticks.
void Core::setTempo(double tempo) {
    std::lock_guard<std::mutex> lock(mutex_);
    tempo_ = std::max(tempo, 1.0);
}

double Core::getTempo() {
    std::lock_guard<std::mutex> lock(mutex_);
    return tempo_;
}

void Core::playNote(const Note& /*note*/) {
    // The audio engine sounds the note's instrument once, at once; there is nothing to sound here.
}

void Core::setChannelVolume(const std::string& channel, float volume) {
    std::lock_guard<std::mutex> lock(mutex_);
    channelVolumes_[channel] = volume;
}

// Drops the note's callback from the registered patterns and the scheduled sequences.
void Core::deleteSpecialNote(const Note& note) {
    if (note.callbackId == 0) return;
    std::lock_guard<std::mutex> lock(mutex_);
    for (auto& entry : patterns_) {
        std::vector<Note>& notes = entry.second.noteList;
        notes.erase(std::remove_if(notes.begin(), notes.end(),
                                   [&](const Note& n) { return n.callbackId == note.callbackId; }),
                    notes.end());
    }
    auto dropFrom = [&](Sequence& sequence) {
        for (Step& step : sequence) {
            step.events.erase(std::remove_if(step.events.begin(), step.events.end(),
                                             [&](const std::pair<int, int>& e) { return e.second == note.callbackId; }),
                              step.events.end());
        }
    };
    dropFrom(sequence_);
    for (Sequence& sequence : appended_) dropFrom(sequence);
}

// Low, mid and high band levels, 0..100.
void Core::setEqualizer(int low, int mid, int high) {
    std::lock_guard<std::mutex> lock(mutex_);
    equalizer_[0] = low;
    equalizer_[1] = mid;
    equalizer_[2] = high;
}

std::vector<std::string> Core::getChannels() {
    return std::vector<std::string>(std::begin(kChannelIds), std::end(kChannelIds));
}

// Registering again under the same id replaces the pattern for later schedules.
void Core::registerPattern(const Pattern& pattern) {
    std::lock_guard<std::mutex> lock(mutex_);
    patterns_[pattern.patternId] = pattern;
}

void Core::setDefaultStreamValues(int sampleRate, int bufferSize) {
    std::lock_guard<std::mutex> lock(mutex_);
    if (sampleRate > 0) sampleRate_ = sampleRate;
    if (bufferSize > 0) bufferSize_ = bufferSize;
}

void Core::setCallback(jobject /*callback*/) {
    // Nothing is kept: this core reports only through the EventObserver.
}

// Sample position at which the current pass through the sequence began.
int64_t Core::getLoopStartPosition() {
    std::lock_guard<std::mutex> lock(mutex_);
    return loopStartPosition_;
}

bool Core::playing() {
    std::lock_guard<std::mutex> lock(mutex_);
    return playing_;
}

// Length in samples of the compás being played (or about to be) at the current tempo.
int64_t Core::getSamplesPerBar() {
    std::lock_guard<std::mutex> lock(mutex_);
    return samplesPerBar_;
}

void Core::setSamplesPerBar(int64_t samples) {
    std::lock_guard<std::mutex> lock(mutex_);
    samplesPerBar_ = samples;
}

void Core::setEventObserver(EventObserver* eventObserver) {
    std::lock_guard<std::mutex> lock(mutex_);
    observer_ = eventObserver;
}

// Stops playing and forgets the registered patterns and the scheduled sequences.
void Core::reset() {
    {
        std::lock_guard<std::mutex> lock(mutex_);
        playing_ = false;
        patterns_.clear();
        sequence_.clear();
        appended_.clear();
        rewind();
    }
    wake_.notify_all();
}

// One step per block position. A step lasts as long as its longest pattern, an empty step as
// long as the longest step of the sequence. Blocks naming no registered pattern are skipped.
Core::Sequence Core::buildSequence(const std::vector<Block>& blocks) const {
    int length = 0;
    for (const Block& block : blocks) length = std::max(length, block.position + 1);
    Sequence sequence(length);
    int longest = 0;
    for (const Block& block : blocks) {
        auto found = patterns_.find(block.patternId);
        if (block.position < 0 || found == patterns_.end()) continue;
        const Pattern& pattern = found->second;
        Step& step = sequence[block.position];
        step.ticks = std::max(step.ticks, pattern.size);
        longest = std::max(longest, step.ticks);
        for (const Note& note : pattern.noteList) {
            if (note.callbackId != 0) step.events.emplace_back(note.position, note.callbackId);
        }
    }
    if (longest == 0) return Sequence{};
    for (Step& step : sequence) {
        if (step.ticks == 0) step.ticks = longest;
        std::stable_sort(step.events.begin(), step.events.end(),
                         [](const std::pair<int, int>& a, const std::pair<int, int>& b) { return a.first < b.first; });
    }
    return sequence;
}

// Back to the first tick of the first compás; the compás counter starts again at 0.
void Core::rewind() {
    step_ = 0;
    tick_ = 0;
    compasCounter_ = 0;
    loopStartPosition_ = std::llround(framePosition_);
}

double Core::samplesPerTick() const {
    return sampleRate_ * 60.0 / (tempo_ * kTicksPerBeat);
}

// Plays the tick at the current position and moves on; returns the callback ids due.
std::vector<int> Core::playTick() {
    if (step_ >= static_cast<int>(sequence_.size())) {
        step_ = 0;
        tick_ = 0;
    }
    if (tick_ >= sequence_[step_].ticks) {
        tick_ = 0;
        compasCounter_++;
        if (!appended_.empty()) {
            // An appended sequence takes over at the end of the compás.
            sequence_ = std::move(appended_.front());
            appended_.pop_front();
            step_ = 0;
            loopStartPosition_ = std::llround(framePosition_);
        } else if (++step_ >= static_cast<int>(sequence_.size())) {
            step_ = 0;
            loopStartPosition_ = std::llround(framePosition_);
        }
    }
    const Step& step = sequence_[step_];
    if (tick_ == 0) samplesPerBar_ = std::llround(step.ticks * samplesPerTick());

    std::vector<int> callbacks;
    for (const std::pair<int, int>& event : step.events) {
        if (event.first == tick_) callbacks.push_back(event.second);
    }
    tick_++;
    framePosition_ += samplesPerTick();
    return callbacks;
}

// The engine thread. Observer calls are made without the lock, so the observer may call back
// into the core.
void Core::run() {
    std::unique_lock<std::mutex> lock(mutex_);
    Clock::time_point next = Clock::now();
    while (engineRunning_) {
        if (!playing_ || sequence_.empty()) {
            wake_.wait(lock, [this] { return !engineRunning_ || (playing_ && !sequence_.empty()); });
            next = Clock::now();
            continue;
        }
        std::vector<int> callbacks = playTick();
        const int compasCounter = compasCounter_;
        EventObserver* observer = observer_;
        const double tickSeconds = 60.0 / (tempo_ * kTicksPerBeat);

        lock.unlock();
        for (int callbackId : callbacks) {
            if (observer == nullptr) break;
            try {
                observer->onEvent(compasCounter, callbackId);
            } catch (const std::exception& e) {
                std::fprintf(stderr, "Core: onEvent(%d, %d) failed: %s\n", compasCounter, callbackId, e.what());
            }
        }
        lock.lock();

        next += std::chrono::duration_cast<Clock::duration>(std::chrono::duration<double>(tickSeconds));
        // Late ticks are caught up, so the tempo holds; after a stall of half a second or more the
        // engine carries on from now instead.
        if (Clock::now() - next > std::chrono::milliseconds(500)) next = Clock::now();
        wake_.wait_until(lock, next, [this] { return !engineRunning_ || !playing_; });
    }
}
