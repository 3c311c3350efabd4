/*
 * Java handle to a native preset that holds a name, a purchase ID and a sequence of pattern
 * sequence elements, with each getter and setter forwarding to CompasCoreJNI. The native object is
 * freed by delete, or by finalize as a fallback, only while this handle owns it.
 */
package com.talrizo.compas.engine;

public class Preset {
  private transient long swigCPtr;
  
  protected transient boolean swigCMemOwn;
  
  protected Preset(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Preset obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        CompasCoreJNI.delete_Preset(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  public Preset() {
    this(CompasCoreJNI.new_Preset(), true);
  }
  
  public String getName() {
    return CompasCoreJNI.Preset_name_get(this.swigCPtr, this);
  }
  
  public VecPatternSequenceElement getPatternSequence() {
    long cPtr = CompasCoreJNI.Preset_patternSequence_get(this.swigCPtr, this);
    // A zero address yields null; a non-zero one becomes a non-owning list, so deleting that list
    // frees nothing natively.
    return (cPtr == 0L) ? null : new VecPatternSequenceElement(cPtr, false);
  }
  
  public String getPurchaseID() {
    return CompasCoreJNI.Preset_purchaseID_get(this.swigCPtr, this);
  }
  
  public void setName(String value) {
    CompasCoreJNI.Preset_name_set(this.swigCPtr, this, value);
  }
  
  public void setPatternSequence(VecPatternSequenceElement value) {
    // getCPtr turns a null list into address 0, and the list object is passed as well so it stays
    // reachable during the native call.
    CompasCoreJNI.Preset_patternSequence_set(this.swigCPtr, this, VecPatternSequenceElement.getCPtr(value), value);
  }
  
  public void setPurchaseID(String value) {
    CompasCoreJNI.Preset_purchaseID_set(this.swigCPtr, this, value);
  }
  
}
