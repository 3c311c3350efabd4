/*
 * Wraps a native note record made of an int position, an instrument id string, a double velocity
 * and an int callback id. The engine plays notes with playNote and removes them with
 * deleteSpecialNote. Every field is read or written directly in native memory.
 */
package com.talrizo.compas.engine;

public class Note {
  private transient long swigCPtr;
  /**
   * Private, so subclasses can change ownership only through swigSetCMemOwn.
   */
  private transient boolean swigCMemOwn;

  protected Note(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Note obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_Note(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Changes only the Java-side flag that decides whether delete frees the native note. The native
   * side is not told of the change.
   */
  protected void swigSetCMemOwn(boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  public void setPosition(int value) {
    CompasCoreJNI.Note_position_set(swigCPtr, this, value);
  }

  public int getPosition() {
    return CompasCoreJNI.Note_position_get(swigCPtr, this);
  }

  /**
   * Holds the instrument as a string, not an Instrument wrapper.
   */
  public void setInstrument(String value) {
    CompasCoreJNI.Note_instrument_set(swigCPtr, this, value);
  }

  public String getInstrument() {
    return CompasCoreJNI.Note_instrument_get(swigCPtr, this);
  }

  public void setVelocity(double value) {
    CompasCoreJNI.Note_velocity_set(swigCPtr, this, value);
  }

  public double getVelocity() {
    return CompasCoreJNI.Note_velocity_get(swigCPtr, this);
  }

  /**
   * The value is passed unchanged as an int, the same type as the callbackId parameter of
   * EventObserver.onEvent.
   */
  public void setCallbackId(int value) {
    CompasCoreJNI.Note_callbackId_set(swigCPtr, this, value);
  }

  public int getCallbackId() {
    return CompasCoreJNI.Note_callbackId_get(swigCPtr, this);
  }

  public Note() {
    this(CompasCoreJNI.new_Note(), true);
  }

}
