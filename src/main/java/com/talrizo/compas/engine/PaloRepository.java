/*
 * Gives Java access to a native repository of rhythm definitions and their patterns, reached
 * through getInstance. The instance and the getPalos list are non-owning views. Pattern lookups
 * return owned copies that the caller's wrapper frees.
 */
package com.talrizo.compas.engine;

public class PaloRepository {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PaloRepository(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PaloRepository obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_PaloRepository(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static PaloRepository getInstance() {
    long cPtr = CompasCoreJNI.PaloRepository_getInstance();
    return (cPtr == 0) ? null : new PaloRepository(cPtr, false);
  }

  /**
   * The Pattern is marked as owned, so deleting or finalizing it frees the native object.
   */
  public Pattern getPattern(String patternId) {
    return new Pattern(CompasCoreJNI.PaloRepository_getPattern(swigCPtr, this, patternId), true);
  }

  /**
   * Returns null when the native pointer is 0. Otherwise deleting the returned vector wrapper
   * never frees the repository's list.
   */
  public VecPalo getPalos() {
    long cPtr = CompasCoreJNI.PaloRepository_getPalos(swigCPtr, this);
    return (cPtr == 0) ? null : new VecPalo(cPtr, false);
  }

}
