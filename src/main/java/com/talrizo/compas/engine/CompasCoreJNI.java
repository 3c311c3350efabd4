/*
 * Declares the native entry points through which the Java proxy classes of this package reach a
 * native engine and its data model: Perf, EventObserver, Core, Pattern, Instrument, Note, Palo,
 * PaloRepository, Preset, Block, display types, Drumkit, DrumkitRepository, a raw int buffer, and
 * a vector type for each element kind. Most bindings take the raw native address of the object
 * they act on as a long, followed by the Java proxy that holds that address. new_ bindings return
 * a fresh native address and delete_ bindings free one. The static initializer must load the
 * native library before any binding can run. Native code calls back into Java only through the
 * static EventObserver dispatcher near the end.
 */
package com.talrizo.compas.engine;

/**
 * Every native method binds by its exact name and parameter types to a symbol in the loaded
 * library, so renaming a method, moving the class or changing a parameter type breaks the link and
 * raises UnsatisfiedLinkError on first call.
 */
public class CompasCoreJNI {
  /**
   * In each instance binding, jarg1 is the receiver's native address and jarg1_ is its Java proxy.
   * Passing the proxy as well keeps it strongly reachable for the whole native call, so the
   * collector cannot reclaim it while native code is still using jarg1.
   */
  public final static native void Perf_startMeasurement(long jarg1, Perf jarg1_);
  public final static native void Perf_stopMeasurement(long jarg1, Perf jarg1_);
  public final static native void Perf_reset(long jarg1, Perf jarg1_);
  public final static native void Perf_logIfChanged(long jarg1, Perf jarg1_);
  /**
   * new_ bindings allocate a native object and return its address. That address must later reach
   * the matching delete_ binding once, or the native object is never freed.
   */
  public final static native long new_Perf();
  public final static native void delete_Perf(long jarg1);
  /**
   * Dispatches through the native virtual call, so for an observer created from a Java subclass
   * and connected as a director, the call can come back into SwigDirector_EventObserver_onEvent
   * below.
   */
  public final static native void EventObserver_onEvent(long jarg1, EventObserver jarg1_, int jarg2, int jarg3);
  /**
   * Runs the native base implementation directly and skips virtual dispatch. A Java override that
   * wants the default behaviour has to use this path, because the virtual one would route straight
   * back into the override and recurse.
   */
  public final static native void EventObserver_onEventSwigExplicitEventObserver(long jarg1, EventObserver jarg1_, int jarg2, int jarg3);
  /**
   * Returns the address of a new native observer. It is connected to a Java object only after
   * EventObserver_director_connect has been called with that address.
   */
  public final static native long new_EventObserver();
  public final static native void delete_EventObserver(long jarg1);
  /**
   * Binds obj to the native director at cptr, so later native virtual calls reach the static
   * dispatcher with obj as jself. mem_own and weak_global set which side frees the native memory
   * and whether native code holds obj through a weak global reference. A weak reference leaves obj
   * collectable even while native code still points at it.
   */
  public final static native void EventObserver_director_connect(EventObserver obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Moves responsibility for the native observer's memory between the Java and native sides after
   * the connection already exists. take_or_release picks the direction.
   */
  public final static native void EventObserver_change_ownership(EventObserver obj, long cptr, boolean take_or_release);
  /**
   * Native fields appear as _get/_set pairs. A _set writes into the native object at jarg1, so
   * every proxy built on that same address sees the new value.
   */
  public final static native long Core_samplesPerBar_get(long jarg1, Core jarg1_);
  public final static native void Core_samplesPerBar_set(long jarg1, Core jarg1_, long jarg2);
  /**
   * The block vector travels as an address/proxy pair, the same pairing used for the receiver, so
   * its proxy also stays reachable until the native call returns.
   */
  public final static native void Core_scheduleBlocks(long jarg1, Core jarg1_, long jarg2, VecBlock jarg2_, int jarg3);
  public final static native void Core_deleteSpecialNote(long jarg1, Core jarg1_, long jarg2, Note jarg2_);
  public final static native void Core_playNote(long jarg1, Core jarg1_, long jarg2, Note jarg2_);
  public final static native long Core_getLoopStartPosition(long jarg1, Core jarg1_);
  public final static native boolean Core_playing(long jarg1, Core jarg1_);
  /**
   * setCallback and init take a plain Object, which native code receives as an untyped JNI
   * reference. Nothing on the Java side restricts its type, so any object compiles here.
   */
  public final static native void Core_setCallback(long jarg1, Core jarg1_, Object jarg2);
  public final static native void Core_setChannelVolume(long jarg1, Core jarg1_, String jarg2, float jarg3);
  public final static native void Core_registerPattern(long jarg1, Core jarg1_, long jarg2, Pattern jarg2_);
  public final static native void Core_setTempo(long jarg1, Core jarg1_, double jarg2);
  /**
   * Returns a native address rather than a Java collection. A proxy has to wrap that long before
   * the result can be used from Java.
   */
  public final static native long Core_getChannels(long jarg1, Core jarg1_);
  public final static native double Core_getTempo(long jarg1, Core jarg1_);
  public final static native void Core_init(long jarg1, Core jarg1_, Object jarg2);
  public final static native void Core_startEngine(long jarg1, Core jarg1_);
  public final static native void Core_stopEngine(long jarg1, Core jarg1_);
  /**
   * Both int arguments go through unchanged. Any range they must fall in is enforced, if at all,
   * only on the native side.
   */
  public final static native void Core_setDefaultStreamValues(long jarg1, Core jarg1_, int jarg2, int jarg3);
  public final static native void Core_startPlaying(long jarg1, Core jarg1_);
  public final static native void Core_reset(long jarg1, Core jarg1_);
  public final static native void Core_setEqualizer(long jarg1, Core jarg1_, int jarg2, int jarg3, int jarg4);
  /**
   * The observer crosses only as an address. Keeping its Java proxy reachable for as long as the
   * core may call it is the caller's job, because nothing in this binding holds it after the call
   * returns.
   */
  public final static native void Core_setEventObserver(long jarg1, Core jarg1_, long jarg2, EventObserver jarg2_);
  public final static native void Core_stopPlaying(long jarg1, Core jarg1_);
  public final static native long new_Core();
  /**
   * Frees the native core at jarg1. The address must not be passed to any Core_ binding
   * afterwards.
   */
  public final static native void delete_Core(long jarg1);
  /**
   * String fields are exchanged as Java String values. Struct and vector fields, in contrast, come
   * back from their _get as a long address.
   */
  public final static native String Pattern_name_get(long jarg1, Pattern jarg1_);
  public final static native void Pattern_name_set(long jarg1, Pattern jarg1_, String jarg2);
  public final static native String Pattern_type_get(long jarg1, Pattern jarg1_);
  public final static native void Pattern_type_set(long jarg1, Pattern jarg1_, String jarg2);
  public final static native String Pattern_patternId_get(long jarg1, Pattern jarg1_);
  public final static native void Pattern_patternId_set(long jarg1, Pattern jarg1_, String jarg2);
  /**
   * Reads the note list as a native address for a VecNote proxy to wrap. The _set counterpart
   * takes the replacement vector as an address/proxy pair.
   */
  public final static native long Pattern_noteList_get(long jarg1, Pattern jarg1_);
  public final static native void Pattern_noteList_set(long jarg1, Pattern jarg1_, long jarg2, VecNote jarg2_);
  public final static native int Pattern_size_get(long jarg1, Pattern jarg1_);
  public final static native void Pattern_size_set(long jarg1, Pattern jarg1_, int jarg2);
  public final static native int Pattern_instrumentType_get(long jarg1, Pattern jarg1_);
  public final static native void Pattern_instrumentType_set(long jarg1, Pattern jarg1_, int jarg2);
  public final static native boolean Pattern_isProfessional_get(long jarg1, Pattern jarg1_);
  public final static native void Pattern_isProfessional_set(long jarg1, Pattern jarg1_, boolean jarg2);
  public final static native long new_Pattern();
  public final static native void delete_Pattern(long jarg1);
  public final static native String Instrument_name_get(long jarg1, Instrument jarg1_);
  public final static native void Instrument_name_set(long jarg1, Instrument jarg1_, String jarg2);
  public final static native String Instrument_id_get(long jarg1, Instrument jarg1_);
  public final static native void Instrument_id_set(long jarg1, Instrument jarg1_, String jarg2);
  public final static native String Instrument_fileName_get(long jarg1, Instrument jarg1_);
  public final static native void Instrument_fileName_set(long jarg1, Instrument jarg1_, String jarg2);
  public final static native int Instrument_channel_get(long jarg1, Instrument jarg1_);
  public final static native void Instrument_channel_set(long jarg1, Instrument jarg1_, int jarg2);
  public final static native double Instrument_volume_get(long jarg1, Instrument jarg1_);
  public final static native void Instrument_volume_set(long jarg1, Instrument jarg1_, double jarg2);
  public final static native long new_Instrument();
  public final static native void delete_Instrument(long jarg1);
  public final static native String Note_instrument_get(long jarg1, Note jarg1_);
  public final static native void Note_instrument_set(long jarg1, Note jarg1_, String jarg2);
  public final static native int Note_position_get(long jarg1, Note jarg1_);
  public final static native void Note_position_set(long jarg1, Note jarg1_, int jarg2);
  public final static native double Note_velocity_get(long jarg1, Note jarg1_);
  public final static native void Note_velocity_set(long jarg1, Note jarg1_, double jarg2);
  public final static native int Note_callbackId_get(long jarg1, Note jarg1_);
  public final static native void Note_callbackId_set(long jarg1, Note jarg1_, int jarg2);
  public final static native long new_Note();
  public final static native void delete_Note(long jarg1);
  /**
   * Palo's numeric fields are all plain ints on this side, so no unit or range is implied by the
   * binding itself.
   */
  public final static native int Palo_beatAmount_get(long jarg1, Palo jarg1_);
  public final static native void Palo_beatAmount_set(long jarg1, Palo jarg1_, int jarg2);
  public final static native int Palo_beatUnit_get(long jarg1, Palo jarg1_);
  public final static native void Palo_beatUnit_set(long jarg1, Palo jarg1_, int jarg2);
  public final static native int Palo_defaultTempo_get(long jarg1, Palo jarg1_);
  public final static native void Palo_defaultTempo_set(long jarg1, Palo jarg1_, int jarg2);
  public final static native int Palo_minTempo_get(long jarg1, Palo jarg1_);
  public final static native void Palo_minTempo_set(long jarg1, Palo jarg1_, int jarg2);
  public final static native int Palo_maxTempo_get(long jarg1, Palo jarg1_);
  public final static native void Palo_maxTempo_set(long jarg1, Palo jarg1_, int jarg2);
  public final static native int Palo_defaultPatternSize_get(long jarg1, Palo jarg1_);
  public final static native void Palo_defaultPatternSize_set(long jarg1, Palo jarg1_, int jarg2);
  public final static native String Palo_name_get(long jarg1, Palo jarg1_);
  public final static native void Palo_name_set(long jarg1, Palo jarg1_, String jarg2);
  /**
   * Palo's three list fields follow the same address-based get and address/proxy set as Pattern's
   * note list, each with its own vector type.
   */
  public final static native long Palo_patternList_get(long jarg1, Palo jarg1_);
  public final static native void Palo_patternList_set(long jarg1, Palo jarg1_, long jarg2, VecPattern jarg2_);
  public final static native long Palo_presetList_get(long jarg1, Palo jarg1_);
  public final static native void Palo_presetList_set(long jarg1, Palo jarg1_, long jarg2, VecPreset jarg2_);
  public final static native long Palo_compasDisplayList_get(long jarg1, Palo jarg1_);
  public final static native void Palo_compasDisplayList_set(long jarg1, Palo jarg1_, long jarg2, VecCompasDisplay jarg2_);
  public final static native long new_Palo();
  public final static native void delete_Palo(long jarg1);
  /**
   * Takes no receiver, unlike the other repository calls. Each of them needs the address this call
   * returns as its jarg1.
   */
  public final static native long PaloRepository_getInstance();
  public final static native long PaloRepository_getPalos(long jarg1, PaloRepository jarg1_);
  /**
   * Looks a pattern up by a String key and answers with a native address rather than a Pattern
   * object. The proxy that wraps the result decides who frees it.
   */
  public final static native long PaloRepository_getPattern(long jarg1, PaloRepository jarg1_, String jarg2);
  public final static native void delete_PaloRepository(long jarg1);
  public final static native String Preset_name_get(long jarg1, Preset jarg1_);
  public final static native void Preset_name_set(long jarg1, Preset jarg1_, String jarg2);
  public final static native String Preset_purchaseID_get(long jarg1, Preset jarg1_);
  public final static native void Preset_purchaseID_set(long jarg1, Preset jarg1_, String jarg2);
  public final static native long Preset_patternSequence_get(long jarg1, Preset jarg1_);
  public final static native void Preset_patternSequence_set(long jarg1, Preset jarg1_, long jarg2, VecPatternSequenceElement jarg2_);
  public final static native long new_Preset();
  public final static native void delete_Preset(long jarg1);
  public final static native int Block_position_get(long jarg1, Block jarg1_);
  public final static native void Block_position_set(long jarg1, Block jarg1_, int jarg2);
  public final static native String Block_patternId_get(long jarg1, Block jarg1_);
  public final static native void Block_patternId_set(long jarg1, Block jarg1_, String jarg2);
  public final static native long new_Block();
  public final static native void delete_Block(long jarg1);
  public final static native int CompasDisplayElement_position_get(long jarg1, CompasDisplayElement jarg1_);
  public final static native void CompasDisplayElement_position_set(long jarg1, CompasDisplayElement jarg1_, int jarg2);
  public final static native boolean CompasDisplayElement_accent_get(long jarg1, CompasDisplayElement jarg1_);
  public final static native void CompasDisplayElement_accent_set(long jarg1, CompasDisplayElement jarg1_, boolean jarg2);
  public final static native long new_CompasDisplayElement();
  public final static native void delete_CompasDisplayElement(long jarg1);
  public final static native long CompasDisplay_elements_get(long jarg1, CompasDisplay jarg1_);
  public final static native void CompasDisplay_elements_set(long jarg1, CompasDisplay jarg1_, long jarg2, VecCompasDisplayElement jarg2_);
  public final static native int CompasDisplay_size_get(long jarg1, CompasDisplay jarg1_);
  public final static native void CompasDisplay_size_set(long jarg1, CompasDisplay jarg1_, int jarg2);
  public final static native long new_CompasDisplay();
  public final static native void delete_CompasDisplay(long jarg1);
  public final static native String Drumkit_name_get(long jarg1, Drumkit jarg1_);
  public final static native void Drumkit_name_set(long jarg1, Drumkit jarg1_, String jarg2);
  public final static native long Drumkit_instruments_get(long jarg1, Drumkit jarg1_);
  public final static native void Drumkit_instruments_set(long jarg1, Drumkit jarg1_, long jarg2, VecInstrument jarg2_);
  public final static native long new_Drumkit();
  public final static native void delete_Drumkit(long jarg1);
  /**
   * DrumkitRepository mirrors PaloRepository: a receiver-free getInstance, then lookups that take
   * its address, one of them keyed by a String.
   */
  public final static native long DrumkitRepository_getInstance();
  public final static native long DrumkitRepository_getDrumkit(long jarg1, DrumkitRepository jarg1_);
  public final static native long DrumkitRepository_getInstrument(long jarg1, DrumkitRepository jarg1_, String jarg2);
  public final static native void delete_DrumkitRepository(long jarg1);
  public final static native long PatternSequenceElement_patternIds_get(long jarg1, PatternSequenceElement jarg1_);
  public final static native void PatternSequenceElement_patternIds_set(long jarg1, PatternSequenceElement jarg1_, long jarg2, VecString jarg2_);
  public final static native long new_PatternSequenceElement();
  public final static native void delete_PatternSequenceElement(long jarg1);
  /**
   * int_array works on a raw native int buffer at jarg1, with jarg2 as the index. No bounds check
   * happens on this side. For example, new_int_array(4) yields a buffer whose valid indexes are 0
   * to 3, and index 4 goes straight into native memory.
   */
  public final static native int int_array_getitem(long jarg1, int jarg2);
  public final static native void int_array_setitem(long jarg1, int jarg2, int jarg3);
  /**
   * The int argument is the element count, and the returned long is the buffer's address, to be
   * released once through delete_int_array.
   */
  public final static native long new_int_array(int jarg1);
  public final static native void delete_int_array(long jarg1);
  /**
   * Each Vec group mirrors a native growable vector. capacity and reserve deal in long counts,
   * while indexes and doSize use int, so a vector longer than Integer.MAX_VALUE elements cannot be
   * fully indexed from Java.
   */
  public final static native long VecString_capacity(long jarg1, VecString jarg1_);
  public final static native void VecString_reserve(long jarg1, VecString jarg1_, long jarg2);
  /**
   * Empties the vector but leaves it allocated. Any element address obtained earlier through doGet
   * no longer refers to a live element.
   */
  public final static native void VecString_clear(long jarg1, VecString jarg1_);
  /**
   * __SWIG_0 builds an empty vector and __SWIG_1 builds one from an existing vector passed as
   * address/proxy. __SWIG_2, further down, builds one from an int count and a fill value. All
   * three return the new native address.
   */
  public final static native long new_VecString__SWIG_0();
  public final static native long new_VecString__SWIG_1(long jarg1, VecString jarg1_);
  public final static native boolean VecString_isEmpty(long jarg1, VecString jarg1_);
  /**
   * doAdd__SWIG_0 appends at the end. doAdd__SWIG_1 inserts at the given index and shifts later
   * elements up by one: inserting x at index 1 into [a, b] gives [a, x, b].
   */
  public final static native void VecString_doAdd__SWIG_0(long jarg1, VecString jarg1_, String jarg2);
  public final static native void VecString_doAdd__SWIG_1(long jarg1, VecString jarg1_, int jarg2, String jarg3);
  /**
   * Removes the element at the index, returns it, and shifts later elements down. Removing index 0
   * from [a, b, c] returns a and leaves [b, c].
   */
  public final static native String VecString_doRemove(long jarg1, VecString jarg1_, int jarg2);
  /**
   * Takes a start index and an exclusive end index, as in List.removeRange. Removing (1, 3) from
   * [a, b, c, d] leaves [a, d], and equal indexes remove nothing.
   */
  public final static native void VecString_doRemoveRange(long jarg1, VecString jarg1_, int jarg2, int jarg3);
  public final static native String VecString_doGet(long jarg1, VecString jarg1_, int jarg2);
  /**
   * Replaces the element at the index and returns the value that was there before, matching
   * java.util.List.set. Setting index 1 of [a, b] to x returns b.
   */
  public final static native String VecString_doSet(long jarg1, VecString jarg1_, int jarg2, String jarg3);
  /**
   * doSize returns the element count as an int. Together with doGet, it is what list-style
   * iteration on the proxy relies on.
   */
  public final static native int VecString_doSize(long jarg1, VecString jarg1_);
  /**
   * Takes the count first and then the single value copied into each slot: (3, s) yields [s, s,
   * s].
   */
  public final static native long new_VecString__SWIG_2(int jarg1, String jarg2);
  public final static native void delete_VecString(long jarg1);
  /**
   * VecNote offers the same operations as VecString, but its elements travel as Note address/proxy
   * pairs, and doRemove, doGet and doSet return long addresses instead of values.
   */
  public final static native long VecNote_capacity(long jarg1, VecNote jarg1_);
  public final static native void VecNote_reserve(long jarg1, VecNote jarg1_, long jarg2);
  public final static native void VecNote_clear(long jarg1, VecNote jarg1_);
  public final static native long new_VecNote__SWIG_0();
  public final static native long new_VecNote__SWIG_1(long jarg1, VecNote jarg1_);
  public final static native boolean VecNote_isEmpty(long jarg1, VecNote jarg1_);
  public final static native void VecNote_doAdd__SWIG_0(long jarg1, VecNote jarg1_, long jarg2, Note jarg2_);
  public final static native void VecNote_doAdd__SWIG_1(long jarg1, VecNote jarg1_, int jarg2, long jarg3, Note jarg3_);
  /**
   * The removed Note comes back as a native address, not a String. Some proxy has to take it over
   * for that memory to be released.
   */
  public final static native long VecNote_doRemove(long jarg1, VecNote jarg1_, int jarg2);
  public final static native void VecNote_doRemoveRange(long jarg1, VecNote jarg1_, int jarg2, int jarg3);
  /**
   * For element types other than String, doGet hands back the address of the element inside the
   * vector's own storage rather than a copy. That address stays valid only until the vector
   * reallocates or drops the element, so a later add, insert, reserve, remove or clear can leave
   * it dangling. The same holds for every Vec*_doGet below.
   * VecNote_doGet is the exception: it hands back a copy, which the owning Note that
   * VecNote.doGet makes of it frees.
   */
  public final static native long VecNote_doGet(long jarg1, VecNote jarg1_, int jarg2);
  /**
   * Returns the previous element as an address, while the replacement goes in as an address/proxy
   * pair.
   */
  public final static native long VecNote_doSet(long jarg1, VecNote jarg1_, int jarg2, long jarg3, Note jarg3_);
  public final static native int VecNote_doSize(long jarg1, VecNote jarg1_);
  /**
   * Count first, then the Note whose contents fill each slot. A count of 0 yields an empty vector.
   */
  public final static native long new_VecNote__SWIG_2(int jarg1, long jarg2, Note jarg2_);
  public final static native void delete_VecNote(long jarg1);
  /**
   * VecPattern has the same shape as VecNote, with Pattern addresses and proxies in place of Note
   * ones.
   */
  public final static native long VecPattern_capacity(long jarg1, VecPattern jarg1_);
  public final static native void VecPattern_reserve(long jarg1, VecPattern jarg1_, long jarg2);
  public final static native void VecPattern_clear(long jarg1, VecPattern jarg1_);
  public final static native long new_VecPattern__SWIG_0();
  public final static native long new_VecPattern__SWIG_1(long jarg1, VecPattern jarg1_);
  public final static native boolean VecPattern_isEmpty(long jarg1, VecPattern jarg1_);
  public final static native void VecPattern_doAdd__SWIG_0(long jarg1, VecPattern jarg1_, long jarg2, Pattern jarg2_);
  public final static native void VecPattern_doAdd__SWIG_1(long jarg1, VecPattern jarg1_, int jarg2, long jarg3, Pattern jarg3_);
  public final static native long VecPattern_doRemove(long jarg1, VecPattern jarg1_, int jarg2);
  public final static native void VecPattern_doRemoveRange(long jarg1, VecPattern jarg1_, int jarg2, int jarg3);
  public final static native long VecPattern_doGet(long jarg1, VecPattern jarg1_, int jarg2);
  public final static native long VecPattern_doSet(long jarg1, VecPattern jarg1_, int jarg2, long jarg3, Pattern jarg3_);
  public final static native int VecPattern_doSize(long jarg1, VecPattern jarg1_);
  public final static native long new_VecPattern__SWIG_2(int jarg1, long jarg2, Pattern jarg2_);
  public final static native void delete_VecPattern(long jarg1);
  /**
   * VecPreset has the same shape, holding Preset elements. The vector stored in a Palo's preset
   * list uses this type.
   */
  public final static native long VecPreset_capacity(long jarg1, VecPreset jarg1_);
  public final static native void VecPreset_reserve(long jarg1, VecPreset jarg1_, long jarg2);
  public final static native void VecPreset_clear(long jarg1, VecPreset jarg1_);
  public final static native long new_VecPreset__SWIG_0();
  public final static native long new_VecPreset__SWIG_1(long jarg1, VecPreset jarg1_);
  public final static native boolean VecPreset_isEmpty(long jarg1, VecPreset jarg1_);
  public final static native void VecPreset_doAdd__SWIG_0(long jarg1, VecPreset jarg1_, long jarg2, Preset jarg2_);
  public final static native void VecPreset_doAdd__SWIG_1(long jarg1, VecPreset jarg1_, int jarg2, long jarg3, Preset jarg3_);
  public final static native long VecPreset_doRemove(long jarg1, VecPreset jarg1_, int jarg2);
  public final static native void VecPreset_doRemoveRange(long jarg1, VecPreset jarg1_, int jarg2, int jarg3);
  public final static native long VecPreset_doGet(long jarg1, VecPreset jarg1_, int jarg2);
  public final static native long VecPreset_doSet(long jarg1, VecPreset jarg1_, int jarg2, long jarg3, Preset jarg3_);
  public final static native int VecPreset_doSize(long jarg1, VecPreset jarg1_);
  public final static native long new_VecPreset__SWIG_2(int jarg1, long jarg2, Preset jarg2_);
  public final static native void delete_VecPreset(long jarg1);
  /**
   * VecCompasDisplay has the same shape, for CompasDisplay elements. Each of those in turn holds a
   * VecCompasDisplayElement.
   */
  public final static native long VecCompasDisplay_capacity(long jarg1, VecCompasDisplay jarg1_);
  public final static native void VecCompasDisplay_reserve(long jarg1, VecCompasDisplay jarg1_, long jarg2);
  public final static native void VecCompasDisplay_clear(long jarg1, VecCompasDisplay jarg1_);
  public final static native long new_VecCompasDisplay__SWIG_0();
  public final static native long new_VecCompasDisplay__SWIG_1(long jarg1, VecCompasDisplay jarg1_);
  public final static native boolean VecCompasDisplay_isEmpty(long jarg1, VecCompasDisplay jarg1_);
  public final static native void VecCompasDisplay_doAdd__SWIG_0(long jarg1, VecCompasDisplay jarg1_, long jarg2, CompasDisplay jarg2_);
  public final static native void VecCompasDisplay_doAdd__SWIG_1(long jarg1, VecCompasDisplay jarg1_, int jarg2, long jarg3, CompasDisplay jarg3_);
  public final static native long VecCompasDisplay_doRemove(long jarg1, VecCompasDisplay jarg1_, int jarg2);
  public final static native void VecCompasDisplay_doRemoveRange(long jarg1, VecCompasDisplay jarg1_, int jarg2, int jarg3);
  public final static native long VecCompasDisplay_doGet(long jarg1, VecCompasDisplay jarg1_, int jarg2);
  public final static native long VecCompasDisplay_doSet(long jarg1, VecCompasDisplay jarg1_, int jarg2, long jarg3, CompasDisplay jarg3_);
  public final static native int VecCompasDisplay_doSize(long jarg1, VecCompasDisplay jarg1_);
  public final static native long new_VecCompasDisplay__SWIG_2(int jarg1, long jarg2, CompasDisplay jarg2_);
  public final static native void delete_VecCompasDisplay(long jarg1);
  /**
   * VecCompasDisplayElement has the same shape, for elements that carry an int position and a
   * boolean accent.
   */
  public final static native long VecCompasDisplayElement_capacity(long jarg1, VecCompasDisplayElement jarg1_);
  public final static native void VecCompasDisplayElement_reserve(long jarg1, VecCompasDisplayElement jarg1_, long jarg2);
  public final static native void VecCompasDisplayElement_clear(long jarg1, VecCompasDisplayElement jarg1_);
  public final static native long new_VecCompasDisplayElement__SWIG_0();
  public final static native long new_VecCompasDisplayElement__SWIG_1(long jarg1, VecCompasDisplayElement jarg1_);
  public final static native boolean VecCompasDisplayElement_isEmpty(long jarg1, VecCompasDisplayElement jarg1_);
  public final static native void VecCompasDisplayElement_doAdd__SWIG_0(long jarg1, VecCompasDisplayElement jarg1_, long jarg2, CompasDisplayElement jarg2_);
  public final static native void VecCompasDisplayElement_doAdd__SWIG_1(long jarg1, VecCompasDisplayElement jarg1_, int jarg2, long jarg3, CompasDisplayElement jarg3_);
  public final static native long VecCompasDisplayElement_doRemove(long jarg1, VecCompasDisplayElement jarg1_, int jarg2);
  public final static native void VecCompasDisplayElement_doRemoveRange(long jarg1, VecCompasDisplayElement jarg1_, int jarg2, int jarg3);
  public final static native long VecCompasDisplayElement_doGet(long jarg1, VecCompasDisplayElement jarg1_, int jarg2);
  public final static native long VecCompasDisplayElement_doSet(long jarg1, VecCompasDisplayElement jarg1_, int jarg2, long jarg3, CompasDisplayElement jarg3_);
  public final static native int VecCompasDisplayElement_doSize(long jarg1, VecCompasDisplayElement jarg1_);
  public final static native long new_VecCompasDisplayElement__SWIG_2(int jarg1, long jarg2, CompasDisplayElement jarg2_);
  public final static native void delete_VecCompasDisplayElement(long jarg1);
  /**
   * VecBlock has the same shape, for Block elements. It is also the type Core_scheduleBlocks
   * accepts.
   */
  public final static native long VecBlock_capacity(long jarg1, VecBlock jarg1_);
  public final static native void VecBlock_reserve(long jarg1, VecBlock jarg1_, long jarg2);
  public final static native void VecBlock_clear(long jarg1, VecBlock jarg1_);
  public final static native long new_VecBlock__SWIG_0();
  public final static native long new_VecBlock__SWIG_1(long jarg1, VecBlock jarg1_);
  public final static native boolean VecBlock_isEmpty(long jarg1, VecBlock jarg1_);
  public final static native void VecBlock_doAdd__SWIG_0(long jarg1, VecBlock jarg1_, long jarg2, Block jarg2_);
  public final static native void VecBlock_doAdd__SWIG_1(long jarg1, VecBlock jarg1_, int jarg2, long jarg3, Block jarg3_);
  public final static native long VecBlock_doRemove(long jarg1, VecBlock jarg1_, int jarg2);
  public final static native void VecBlock_doRemoveRange(long jarg1, VecBlock jarg1_, int jarg2, int jarg3);
  public final static native long VecBlock_doGet(long jarg1, VecBlock jarg1_, int jarg2);
  public final static native long VecBlock_doSet(long jarg1, VecBlock jarg1_, int jarg2, long jarg3, Block jarg3_);
  public final static native int VecBlock_doSize(long jarg1, VecBlock jarg1_);
  public final static native long new_VecBlock__SWIG_2(int jarg1, long jarg2, Block jarg2_);
  public final static native void delete_VecBlock(long jarg1);
  /**
   * VecInstrument has the same shape, for Instrument elements. It is the type a Drumkit's
   * instruments field reads and writes.
   */
  public final static native long VecInstrument_capacity(long jarg1, VecInstrument jarg1_);
  public final static native void VecInstrument_reserve(long jarg1, VecInstrument jarg1_, long jarg2);
  public final static native void VecInstrument_clear(long jarg1, VecInstrument jarg1_);
  public final static native long new_VecInstrument__SWIG_0();
  public final static native long new_VecInstrument__SWIG_1(long jarg1, VecInstrument jarg1_);
  public final static native boolean VecInstrument_isEmpty(long jarg1, VecInstrument jarg1_);
  public final static native void VecInstrument_doAdd__SWIG_0(long jarg1, VecInstrument jarg1_, long jarg2, Instrument jarg2_);
  public final static native void VecInstrument_doAdd__SWIG_1(long jarg1, VecInstrument jarg1_, int jarg2, long jarg3, Instrument jarg3_);
  public final static native long VecInstrument_doRemove(long jarg1, VecInstrument jarg1_, int jarg2);
  public final static native void VecInstrument_doRemoveRange(long jarg1, VecInstrument jarg1_, int jarg2, int jarg3);
  public final static native long VecInstrument_doGet(long jarg1, VecInstrument jarg1_, int jarg2);
  public final static native long VecInstrument_doSet(long jarg1, VecInstrument jarg1_, int jarg2, long jarg3, Instrument jarg3_);
  public final static native int VecInstrument_doSize(long jarg1, VecInstrument jarg1_);
  public final static native long new_VecInstrument__SWIG_2(int jarg1, long jarg2, Instrument jarg2_);
  public final static native void delete_VecInstrument(long jarg1);
  /**
   * VecPatternSequenceElement has the same shape. Each of its elements itself holds a VecString of
   * pattern ids.
   */
  public final static native long VecPatternSequenceElement_capacity(long jarg1, VecPatternSequenceElement jarg1_);
  public final static native void VecPatternSequenceElement_reserve(long jarg1, VecPatternSequenceElement jarg1_, long jarg2);
  public final static native void VecPatternSequenceElement_clear(long jarg1, VecPatternSequenceElement jarg1_);
  public final static native long new_VecPatternSequenceElement__SWIG_0();
  public final static native long new_VecPatternSequenceElement__SWIG_1(long jarg1, VecPatternSequenceElement jarg1_);
  public final static native boolean VecPatternSequenceElement_isEmpty(long jarg1, VecPatternSequenceElement jarg1_);
  public final static native void VecPatternSequenceElement_doAdd__SWIG_0(long jarg1, VecPatternSequenceElement jarg1_, long jarg2, PatternSequenceElement jarg2_);
  public final static native void VecPatternSequenceElement_doAdd__SWIG_1(long jarg1, VecPatternSequenceElement jarg1_, int jarg2, long jarg3, PatternSequenceElement jarg3_);
  public final static native long VecPatternSequenceElement_doRemove(long jarg1, VecPatternSequenceElement jarg1_, int jarg2);
  public final static native void VecPatternSequenceElement_doRemoveRange(long jarg1, VecPatternSequenceElement jarg1_, int jarg2, int jarg3);
  public final static native long VecPatternSequenceElement_doGet(long jarg1, VecPatternSequenceElement jarg1_, int jarg2);
  public final static native long VecPatternSequenceElement_doSet(long jarg1, VecPatternSequenceElement jarg1_, int jarg2, long jarg3, PatternSequenceElement jarg3_);
  public final static native int VecPatternSequenceElement_doSize(long jarg1, VecPatternSequenceElement jarg1_);
  public final static native long new_VecPatternSequenceElement__SWIG_2(int jarg1, long jarg2, PatternSequenceElement jarg2_);
  public final static native void delete_VecPatternSequenceElement(long jarg1);
  /**
   * VecPalo has the same shape, for Palo elements. It is the last vector type bound here.
   */
  public final static native long VecPalo_capacity(long jarg1, VecPalo jarg1_);
  public final static native void VecPalo_reserve(long jarg1, VecPalo jarg1_, long jarg2);
  public final static native void VecPalo_clear(long jarg1, VecPalo jarg1_);
  public final static native long new_VecPalo__SWIG_0();
  public final static native long new_VecPalo__SWIG_1(long jarg1, VecPalo jarg1_);
  public final static native boolean VecPalo_isEmpty(long jarg1, VecPalo jarg1_);
  public final static native void VecPalo_doAdd__SWIG_0(long jarg1, VecPalo jarg1_, long jarg2, Palo jarg2_);
  public final static native void VecPalo_doAdd__SWIG_1(long jarg1, VecPalo jarg1_, int jarg2, long jarg3, Palo jarg3_);
  public final static native long VecPalo_doRemove(long jarg1, VecPalo jarg1_, int jarg2);
  public final static native void VecPalo_doRemoveRange(long jarg1, VecPalo jarg1_, int jarg2, int jarg3);
  public final static native long VecPalo_doGet(long jarg1, VecPalo jarg1_, int jarg2);
  public final static native long VecPalo_doSet(long jarg1, VecPalo jarg1_, int jarg2, long jarg3, Palo jarg3_);
  public final static native int VecPalo_doSize(long jarg1, VecPalo jarg1_);
  public final static native long new_VecPalo__SWIG_2(int jarg1, long jarg2, Palo jarg2_);
  public final static native void delete_VecPalo(long jarg1);

  // Called from native code to dispatch events to the Java-side observer.
  public static void SwigDirector_EventObserver_onEvent(EventObserver jself, int jarg1, int jarg2) {
    // jself is the Java object registered through EventObserver_director_connect, and the call
    // uses ordinary virtual dispatch, so a subclass override of onEvent runs here. An exception
    // thrown by it becomes a pending JNI exception in the native caller.
    jself.onEvent(jarg1, jarg2);
  }

  /**
   * Being native itself, this can link only after loadLibrary has succeeded, which is why it runs
   * last in the static initializer.
   */
  private final static native void swig_module_init();
  static {
    try {
        // The library name is mapped to the platform's file name, for example libcompas_wrapped.so
        // on Linux and Android, and every native method declared above links against it.
        System.loadLibrary("compas_wrapped");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("compas native code library failed to load.\n" + e);
      // Exiting here stops the whole JVM, so a missing library ends the program on first use of
      // this class rather than raising an exception the caller could catch.
      System.exit(1);
    }
    // Reached only when loading succeeded, because a failure has already exited the process. It
    // must stay after the try block.
    swig_module_init();
  }
}
