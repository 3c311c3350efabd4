// Perf.h - measures how long a section of code takes and logs it when the figures change.
#pragma once

#include <chrono>

class Perf {
public:
    void startMeasurement();
    void stopMeasurement();
    void reset();
    void logIfChanged();

private:
    using Clock = std::chrono::steady_clock;

    Clock::time_point start_;
    long count_ = 0;
    Clock::duration total_{};
    Clock::duration max_{};
    Clock::duration loggedMax_{};
};
