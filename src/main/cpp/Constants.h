// Constants.h - numbers and names shared by the core's sources. Not part of the Java interface.
#pragma once

// Sequencer resolution: ticks per counted beat. 48 holds eighths, sixteenths, thirty-seconds,
// sixty-fourths and their triplets as whole ticks. A pattern's size is counted in ticks.
constexpr int kTicksPerBeat = 48;

// Channels as InstrumentType numbers them. A pattern's type is its channel's id, and
// Core::setChannelVolume names the channel by that id.
enum Channel { CAJON = 0, PALMAS_CLARAS = 1, PALMAS_SORDAS = 2, MESA = 3, SNIP = 4 };
constexpr int kChannelCount = 5;
constexpr const char* kChannelIds[kChannelCount] = {"not_categorized", "palmas", "sordas", "mesa", "snip"};

// Channels that only the professional version plays for good (BuildConfig.PROFESSIONAL_CHANNELS).
inline bool isProfessionalChannel(int channel) { return channel == CAJON || channel == MESA; }
