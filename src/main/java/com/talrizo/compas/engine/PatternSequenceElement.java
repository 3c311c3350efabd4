/*
 * Java handle to a native pattern sequence element whose one exposed field, a list of pattern id
 * strings, is read and written through CompasCoreJNI. Native memory is freed by delete, or by
 * finalize as a fallback, and only while this handle owns it.
 */
package com.talrizo.compas.engine;

public class PatternSequenceElement {
  private transient long swigCPtr;
  
  protected transient boolean swigCMemOwn;
  
  protected PatternSequenceElement(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  protected static long getCPtr(PatternSequenceElement obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees at most once: ownership is cleared before the native delete and the address is zeroed
   * afterwards, so a second call does nothing.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        CompasCoreJNI.delete_PatternSequenceElement(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  public PatternSequenceElement() {
    this(CompasCoreJNI.new_PatternSequenceElement(), true);
  }
  
  public VecString getPatternIds() {
    long cPtr = CompasCoreJNI.PatternSequenceElement_patternIds_get(this.swigCPtr, this);
    // A zero address gives null; otherwise the list is wrapped as non-owning, so deleting it never
    // frees native memory.
    return (cPtr == 0L) ? null : new VecString(cPtr, false);
  }
  
  public void setPatternIds(VecString value) {
    CompasCoreJNI.PatternSequenceElement_patternIds_set(this.swigCPtr, this, VecString.getCPtr(value), value);
  }
  
}
