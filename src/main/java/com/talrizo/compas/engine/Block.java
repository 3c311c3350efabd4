package com.talrizo.compas.engine;

/**
 * Native block record: places a registered pattern at a compás of the sequence handed to
 * Core.scheduleBlocks.
 */
public class Block {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected Block(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Block obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Repeated calls do nothing once the address has been zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_Block(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPosition(int value) {
    CompasCoreJNI.Block_position_set(swigCPtr, this, value);
  }

  public int getPosition() {
    return CompasCoreJNI.Block_position_get(swigCPtr, this);
  }

  public void setPatternId(String value) {
    CompasCoreJNI.Block_patternId_set(swigCPtr, this, value);
  }

  public String getPatternId() {
    return CompasCoreJNI.Block_patternId_get(swigCPtr, this);
  }

  public Block() {
    this(CompasCoreJNI.new_Block(), true);
  }

}
