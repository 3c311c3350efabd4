/*
 * Java handle to a native performance measurer. Start, stop, reset and logIfChanged each forward
 * to CompasCoreJNI with the native address and this object, which keeps the handle reachable for
 * the length of the call.
 */
package com.talrizo.compas.engine;

public class Perf {
  private transient long swigCPtr;
  
  protected transient boolean swigCMemOwn;
  
  protected Perf(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Perf obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Only an owning handle frees native memory, but the address is zeroed either way, so later
   * calls are no-ops.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        CompasCoreJNI.delete_Perf(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  public Perf() {
    this(CompasCoreJNI.new_Perf(), true);
  }
  
  public void startMeasurement() {
    CompasCoreJNI.Perf_startMeasurement(this.swigCPtr, this);
  }
  
  public void stopMeasurement() {
    CompasCoreJNI.Perf_stopMeasurement(this.swigCPtr, this);
  }
  
  public void reset() {
    CompasCoreJNI.Perf_reset(this.swigCPtr, this);
  }
  
  public void logIfChanged() {
    CompasCoreJNI.Perf_logIfChanged(this.swigCPtr, this);
  }
  
}
