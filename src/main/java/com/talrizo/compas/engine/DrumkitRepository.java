/*
 * Gives Java access to a native drum kit repository that is reached only through getInstance. The
 * instance wrapper is non-owning, so deleting it never frees the native repository. The kit and
 * instrument lookups return owned wrappers.
 */
package com.talrizo.compas.engine;

public class DrumkitRepository {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DrumkitRepository(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DrumkitRepository obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_DrumkitRepository(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a fresh non-owning wrapper on each call, or returns null when the native pointer is 0.
   */
  public static DrumkitRepository getInstance() {
    long cPtr = CompasCoreJNI.DrumkitRepository_getInstance();
    return (cPtr == 0) ? null : new DrumkitRepository(cPtr, false);
  }

  /**
   * The result is marked as owned, so deleting or finalizing the returned Drumkit frees its native
   * object.
   */
  public Drumkit getDrumkit() {
    return new Drumkit(CompasCoreJNI.DrumkitRepository_getDrumkit(swigCPtr, this), true);
  }

  public Instrument getInstrument(String instrumentId) {
    return new Instrument(CompasCoreJNI.DrumkitRepository_getInstrument(swigCPtr, this, instrumentId), true);
  }

}
