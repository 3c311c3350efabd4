/*
 * Wraps a native drum kit, made of a name and a vector of instruments, with each accessor reaching
 * the native field through CompasCoreJNI. Setters pass the vector wrapper along with its pointer,
 * and a null vector becomes pointer 0.
 */
package com.talrizo.compas.engine;

public class Drumkit {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Drumkit(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Drumkit obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_Drumkit(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setInstruments(VecInstrument value) {
    CompasCoreJNI.Drumkit_instruments_set(swigCPtr, this, VecInstrument.getCPtr(value), value);
  }

  /**
   * Returns null when the native pointer is 0. Otherwise it returns a non-owning view, whose
   * delete never frees the kit's instrument vector.
   */
  public VecInstrument getInstruments() {
    long cPtr = CompasCoreJNI.Drumkit_instruments_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VecInstrument(cPtr, false);
  }

  public void setName(String value) {
    CompasCoreJNI.Drumkit_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return CompasCoreJNI.Drumkit_name_get(swigCPtr, this);
  }

  public Drumkit() {
    this(CompasCoreJNI.new_Drumkit(), true);
  }

}
