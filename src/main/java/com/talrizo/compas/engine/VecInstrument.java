/*
 * Java List view over a native vector of Instrument, with all storage kept natively and reached
 * through CompasCoreJNI by the stored address. Public list methods pass through private
 * do-methods; those that change the structure increment modCount first, so AbstractList iterators
 * fail fast. get yields non-owning Instrument wrappers, whereas set and remove yield owning ones.
 * The vector is freed by delete, or finalize as a fallback, only if this wrapper owns it.
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecInstrument extends AbstractList<Instrument> implements RandomAccess {
  private transient long swigCPtr;
  
  protected transient boolean swigCMemOwn;
  
  protected VecInstrument(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VecInstrument obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  /**
   * finalize is only a fallback; calling delete directly frees the native vector at a known point.
   */
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        CompasCoreJNI.delete_VecInstrument(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  public VecInstrument(Iterable<Instrument> elements) {
    this();
    for (Instrument e : elements)
      add(e); 
  }
  
  public VecInstrument(Instrument[] initialElements) {
    this();
    reserve(initialElements.length);
    // With an array of 2 instruments, reserve(2) comes before two appends, so the native vector
    // need not grow mid-loop.
    for (Instrument e : initialElements)
      add(e); 
  }
  
  public int size() {
    return doSize();
  }
  
  public void clear() {
    CompasCoreJNI.VecInstrument_clear(this.swigCPtr, this);
  }
  
  public void add(int index, Instrument x) {
    this.modCount++;
    doAdd(index, x);
  }
  
  public boolean add(Instrument x) {
    this.modCount++;
    doAdd(x);
    return true;
  }
  
  public VecInstrument(int count, Instrument value) {
    this(CompasCoreJNI.new_VecInstrument__SWIG_2(count, Instrument.getCPtr(value), value), true);
  }
  
  protected void removeRange(int fromIndex, int toIndex) {
    this.modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public Instrument set(int index, Instrument val) {
    return doSet(index, val);
  }
  
  /**
   * capacity is returned as a long while size is an int, matching the return types of the native
   * calls.
   */
  public long capacity() {
    return CompasCoreJNI.VecInstrument_capacity(this.swigCPtr, this);
  }
  
  public void reserve(long n) {
    CompasCoreJNI.VecInstrument_reserve(this.swigCPtr, this, n);
  }
  
  public VecInstrument() {
    this(CompasCoreJNI.new_VecInstrument__SWIG_0(), true);
  }
  
  public Instrument get(int index) {
    return doGet(index);
  }
  
  public boolean isEmpty() {
    return CompasCoreJNI.VecInstrument_isEmpty(this.swigCPtr, this);
  }
  
  /**
   * The removal is counted in modCount before the native call, and the wrapper returned owns the
   * removed Instrument.
   */
  public Instrument remove(int index) {
    this.modCount++;
    return doRemove(index);
  }
  
  public VecInstrument(VecInstrument other) {
    this(CompasCoreJNI.new_VecInstrument__SWIG_1(getCPtr(other), other), true);
  }
  
  private int doSize() {
    return CompasCoreJNI.VecInstrument_doSize(this.swigCPtr, this);
  }
  
  private void doAdd(int index, Instrument x) {
    CompasCoreJNI.VecInstrument_doAdd__SWIG_1(this.swigCPtr, this, index, Instrument.getCPtr(x), x);
  }
  
  private void doAdd(Instrument x) {
    CompasCoreJNI.VecInstrument_doAdd__SWIG_0(this.swigCPtr, this, Instrument.getCPtr(x), x);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecInstrument_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }
  
  private Instrument doSet(int index, Instrument val) {
    return new Instrument(CompasCoreJNI.VecInstrument_doSet(this.swigCPtr, this, index, Instrument.getCPtr(val), val), true);
  }
  
  private Instrument doGet(int index) {
    // Non-owning wrapper: dropping it never frees the element's native memory.
    return new Instrument(CompasCoreJNI.VecInstrument_doGet(this.swigCPtr, this, index), false);
  }
  
  private Instrument doRemove(int index) {
    return new Instrument(CompasCoreJNI.VecInstrument_doRemove(this.swigCPtr, this, index), true);
  }
}
