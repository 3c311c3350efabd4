// EventObserver.h - receives the core's note events. Java subclasses it through a SWIG director.
#pragma once

class EventObserver {
public:
    virtual ~EventObserver() = default;

    // Called from the engine thread for every played note with a callback id. compasCounter
    // counts the compases (sequence steps) begun since playing started.
    virtual void onEvent(int compasCounter, int callbackId) {}
};
