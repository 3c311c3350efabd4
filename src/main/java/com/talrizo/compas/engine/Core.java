/*
 * Drives the native audio engine, and every call here is a direct pass-through to CompasCoreJNI
 * with the pointer in swigCPtr. The Java side holds no other state, and it neither checks nor
 * orders calls. Engine start and stop, playback, block scheduling, tempo, per-channel volume,
 * equalizer, pattern registration, stream defaults and the event observer are all handled by
 * native code. Each call also passes this wrapper, which keeps it reachable for the length of the
 * call so its finalizer cannot free the native engine while the call runs.
 */
package com.talrizo.compas.engine;

public class Core {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Core(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Core obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_Core(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Core() {
    this(CompasCoreJNI.new_Core(), true);
  }

  /**
   * The asset manager is passed as a plain Object, so its type is not checked on the Java side.
   */
  public void init(Object assetManager) {
    CompasCoreJNI.Core_init(swigCPtr, this, assetManager);
  }

  public void startEngine() {
    CompasCoreJNI.Core_startEngine(swigCPtr, this);
  }

  public void startPlaying() {
    CompasCoreJNI.Core_startPlaying(swigCPtr, this);
  }

  public void stopPlaying() {
    CompasCoreJNI.Core_stopPlaying(swigCPtr, this);
  }

  public void stopEngine() {
    CompasCoreJNI.Core_stopEngine(swigCPtr, this);
  }

  /**
   * A null list becomes pointer 0 through getCPtr. The mode is passed unchanged as a raw int.
   */
  public void scheduleBlocks(VecBlock blocks, int mode) {
    CompasCoreJNI.Core_scheduleBlocks(swigCPtr, this, VecBlock.getCPtr(blocks), blocks, mode);
  }

  public void setTempo(double tempo) {
    CompasCoreJNI.Core_setTempo(swigCPtr, this, tempo);
  }

  public double getTempo() {
    return CompasCoreJNI.Core_getTempo(swigCPtr, this);
  }

  public void playNote(Note note) {
    CompasCoreJNI.Core_playNote(swigCPtr, this, Note.getCPtr(note), note);
  }

  public void setChannelVolume(String channel, float volume) {
    CompasCoreJNI.Core_setChannelVolume(swigCPtr, this, channel, volume);
  }

  public void deleteSpecialNote(Note note) {
    CompasCoreJNI.Core_deleteSpecialNote(swigCPtr, this, Note.getCPtr(note), note);
  }

  public void setEqualizer(int low, int mid, int high) {
    CompasCoreJNI.Core_setEqualizer(swigCPtr, this, low, mid, high);
  }

  /**
   * Unlike the field getters in these classes, this wrapper is built with ownership true. Deleting
   * or finalizing the returned VecString therefore frees its native vector.
   */
  public VecString getChannels() {
    return new VecString(CompasCoreJNI.Core_getChannels(swigCPtr, this), true);
  }

  public void registerPattern(Pattern pattern) {
    CompasCoreJNI.Core_registerPattern(swigCPtr, this, Pattern.getCPtr(pattern), pattern);
  }

  public void setDefaultStreamValues(int sampleRate, int bufferSize) {
    CompasCoreJNI.Core_setDefaultStreamValues(swigCPtr, this, sampleRate, bufferSize);
  }

  public void setCallback(Object callback) {
    CompasCoreJNI.Core_setCallback(swigCPtr, this, callback);
  }

  public long getLoopStartPosition() {
    return CompasCoreJNI.Core_getLoopStartPosition(swigCPtr, this);
  }

  public boolean playing() {
    return CompasCoreJNI.Core_playing(swigCPtr, this);
  }

  public void setSamplesPerBar(long value) {
    CompasCoreJNI.Core_samplesPerBar_set(swigCPtr, this, value);
  }

  public long getSamplesPerBar() {
    return CompasCoreJNI.Core_samplesPerBar_get(swigCPtr, this);
  }

  /**
   * Only the observer's native pointer and the wrapper for this call are passed. This class stores
   * no Java reference to the observer afterwards.
   */
  public void setEventObserver(EventObserver eventObserver) {
    CompasCoreJNI.Core_setEventObserver(swigCPtr, this, EventObserver.getCPtr(eventObserver), eventObserver);
  }

  public void reset() {
    CompasCoreJNI.Core_reset(swigCPtr, this);
  }

}
