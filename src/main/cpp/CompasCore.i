// CompasCore.i - SWIG interface of the core. The build keeps only the generated C++ wrapper;
// the Java classes in com.talrizo.compas.engine are committed and are the contract.
%module(directors="1") CompasCore

%{
#include "Core.h"
#include "DrumkitRepository.h"
#include "EventObserver.h"
#include "Model.h"
#include "PaloRepository.h"
#include "Perf.h"
%}

%include <std_string.i>
%include <std_vector.i>
%include <stdint.i>
%include <carrays.i>
%include <attribute.i>

%feature("director") EventObserver;

// Java sees samplesPerBar as a field; the core guards it with its lock.
%attribute(Core, int64_t, samplesPerBar, getSamplesPerBar, setSamplesPerBar)

%include "Perf.h"
%include "EventObserver.h"
%include "Model.h"
%include "Core.h"
%include "PaloRepository.h"
%include "DrumkitRepository.h"

%array_functions(int, int_array)

// The committed VecNote.get() owns (and so deletes) the Note that doGet returns, unlike the other
// vectors' get(), which borrow the element. So VecNote's doGet returns a copy of the note.
%typemap(out) const Note& doGet %{ *(Note **)&$result = new Note(*$1); %}

%template(VecString) std::vector<std::string>;
%template(VecNote) std::vector<Note>;
%template(VecPattern) std::vector<Pattern>;
%template(VecPreset) std::vector<Preset>;
%template(VecCompasDisplay) std::vector<CompasDisplay>;
%template(VecCompasDisplayElement) std::vector<CompasDisplayElement>;
%template(VecBlock) std::vector<Block>;
%template(VecInstrument) std::vector<Instrument>;
%template(VecPatternSequenceElement) std::vector<PatternSequenceElement>;
%template(VecPalo) std::vector<Palo>;
