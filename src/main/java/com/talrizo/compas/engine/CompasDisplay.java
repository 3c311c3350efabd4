/*
 * Wraps a native display record that holds a vector of display elements and an int size. Each
 * accessor goes through CompasCoreJNI using the native pointer in swigCPtr, so no field values are
 * cached in Java. A wrapper either owns its native object and frees it on delete or finalization,
 * or only views an object owned elsewhere.
 */
package com.talrizo.compas.engine;

public class CompasDisplay {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CompasDisplay(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CompasDisplay obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only when this wrapper owns it. It then zeroes the pointer, so later
   * calls, including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_CompasDisplay(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setElements(VecCompasDisplayElement value) {
    CompasCoreJNI.CompasDisplay_elements_set(swigCPtr, this, VecCompasDisplayElement.getCPtr(value), value);
  }

  /**
   * The vector wrapper is built with ownership false, so deleting or finalizing it never frees the
   * native vector.
   */
  public VecCompasDisplayElement getElements() {
    long cPtr = CompasCoreJNI.CompasDisplay_elements_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VecCompasDisplayElement(cPtr, false);
  }

  public void setSize(int value) {
    CompasCoreJNI.CompasDisplay_size_set(swigCPtr, this, value);
  }

  public int getSize() {
    return CompasCoreJNI.CompasDisplay_size_get(swigCPtr, this);
  }

  public CompasDisplay() {
    this(CompasCoreJNI.new_CompasDisplay(), true);
  }

}
