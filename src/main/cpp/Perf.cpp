// Perf.cpp - timing of a code section: count, mean and maximum duration, logged to stderr.
#include "Perf.h"

#include <cstdio>

void Perf::startMeasurement() {
    start_ = Clock::now();
}

void Perf::stopMeasurement() {
    Clock::duration elapsed = Clock::now() - start_;
    count_++;
    total_ += elapsed;
    if (elapsed > max_) max_ = elapsed;
}

void Perf::reset() {
    count_ = 0;
    total_ = max_ = loggedMax_ = Clock::duration{};
}

void Perf::logIfChanged() {
    if (count_ == 0 || max_ == loggedMax_) return;
    using std::chrono::duration_cast;
    using std::chrono::microseconds;
    std::fprintf(stderr, "Perf: %ld runs, mean %lld us, max %lld us\n", count_,
                 static_cast<long long>(duration_cast<microseconds>(total_).count() / count_),
                 static_cast<long long>(duration_cast<microseconds>(max_).count()));
    loggedMax_ = max_;
}
