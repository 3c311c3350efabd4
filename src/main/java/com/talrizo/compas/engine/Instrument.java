/*
 * Wraps a native instrument record with an id, a display name, a file name, an int channel and a
 * double volume. Each accessor reads or writes the native field directly through CompasCoreJNI.
 * Strings are passed to native code as they are.
 */
package com.talrizo.compas.engine;

public class Instrument {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Instrument(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Instrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only when this wrapper owns the object. Instrument lookups from the drum kit repository
   * return owned wrappers, while elements viewed through a non-owning vector are not freed here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_Instrument(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(String value) {
    CompasCoreJNI.Instrument_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return CompasCoreJNI.Instrument_id_get(swigCPtr, this);
  }

  public void setName(String value) {
    CompasCoreJNI.Instrument_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return CompasCoreJNI.Instrument_name_get(swigCPtr, this);
  }

  public void setFileName(String value) {
    CompasCoreJNI.Instrument_fileName_set(swigCPtr, this, value);
  }

  public String getFileName() {
    return CompasCoreJNI.Instrument_fileName_get(swigCPtr, this);
  }

  /**
   * The channel is stored as a plain int. No range is checked on the Java side.
   */
  public void setChannel(int value) {
    CompasCoreJNI.Instrument_channel_set(swigCPtr, this, value);
  }

  public int getChannel() {
    return CompasCoreJNI.Instrument_channel_get(swigCPtr, this);
  }

  /**
   * The volume is passed unchanged as a double.
   */
  public void setVolume(double value) {
    CompasCoreJNI.Instrument_volume_set(swigCPtr, this, value);
  }

  public double getVolume() {
    return CompasCoreJNI.Instrument_volume_get(swigCPtr, this);
  }

  public Instrument() {
    this(CompasCoreJNI.new_Instrument(), true);
  }

}
