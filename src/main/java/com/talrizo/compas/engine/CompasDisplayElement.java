/*
 * Wraps one native display element, made of an accent flag and an int position. Every getter and
 * setter reads or writes the native field directly.
 */
package com.talrizo.compas.engine;

public class CompasDisplayElement {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CompasDisplayElement(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CompasDisplayElement obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete and the pointer after it, so a repeated call
   * cannot free the same object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_CompasDisplayElement(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setAccent(boolean value) {
    CompasCoreJNI.CompasDisplayElement_accent_set(swigCPtr, this, value);
  }

  public boolean getAccent() {
    return CompasCoreJNI.CompasDisplayElement_accent_get(swigCPtr, this);
  }

  public void setPosition(int value) {
    CompasCoreJNI.CompasDisplayElement_position_set(swigCPtr, this, value);
  }

  public int getPosition() {
    return CompasCoreJNI.CompasDisplayElement_position_get(swigCPtr, this);
  }

  public CompasDisplayElement() {
    this(CompasCoreJNI.new_CompasDisplayElement(), true);
  }

}
