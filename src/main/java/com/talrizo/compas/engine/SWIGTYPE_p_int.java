/*
 * Opaque handle to a native int pointer: it only stores the address, owns nothing, has no delete,
 * and ignores its second constructor argument.
 */
package com.talrizo.compas.engine;

public class SWIGTYPE_p_int {
  private transient long swigCPtr;
  
  protected SWIGTYPE_p_int(long cPtr, boolean futureUse) {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_int() {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_int obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
}
