/*
 * Java List view over a native vector of CompasDisplay, with every read and write delegated to
 * CompasCoreJNI using the stored address. Structural edits increment the inherited modCount before
 * reaching the private do-methods, which keeps AbstractList's iterators fail-fast. get hands out
 * non-owning element wrappers, and set and remove hand out owning ones. The vector is released
 * through delete, or finalize as a fallback, only when this wrapper owns it.
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecCompasDisplay extends AbstractList<CompasDisplay> implements RandomAccess {
  private transient long swigCPtr;
  
  protected transient boolean swigCMemOwn;
  
  protected VecCompasDisplay(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VecCompasDisplay obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        CompasCoreJNI.delete_VecCompasDisplay(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  /**
   * Elements are appended one at a time through add, so each one bumps modCount, and nothing is
   * reserved ahead because an Iterable has no known size.
   */
  public VecCompasDisplay(Iterable<CompasDisplay> elements) {
    this();
    for (CompasDisplay e : elements)
      add(e); 
  }
  
  public VecCompasDisplay(CompasDisplay[] initialElements) {
    this();
    reserve(initialElements.length);
    for (CompasDisplay e : initialElements)
      add(e); 
  }
  
  public int size() {
    return doSize();
  }
  
  public void clear() {
    CompasCoreJNI.VecCompasDisplay_clear(this.swigCPtr, this);
  }
  
  public void add(int index, CompasDisplay x) {
    this.modCount++;
    doAdd(index, x);
  }
  
  public boolean add(CompasDisplay x) {
    this.modCount++;
    doAdd(x);
    return true;
  }
  
  public VecCompasDisplay(int count, CompasDisplay value) {
    this(CompasCoreJNI.new_VecCompasDisplay__SWIG_2(count, CompasDisplay.getCPtr(value), value), true);
  }
  
  /**
   * AbstractList's subList clearing calls this with a range; the change is counted in modCount
   * before the native removal.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    this.modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public CompasDisplay set(int index, CompasDisplay val) {
    return doSet(index, val);
  }
  
  public long capacity() {
    return CompasCoreJNI.VecCompasDisplay_capacity(this.swigCPtr, this);
  }
  
  public void reserve(long n) {
    CompasCoreJNI.VecCompasDisplay_reserve(this.swigCPtr, this, n);
  }
  
  public VecCompasDisplay() {
    this(CompasCoreJNI.new_VecCompasDisplay__SWIG_0(), true);
  }
  
  public CompasDisplay get(int index) {
    return doGet(index);
  }
  
  /**
   * Asked of the native vector directly rather than derived from size.
   */
  public boolean isEmpty() {
    return CompasCoreJNI.VecCompasDisplay_isEmpty(this.swigCPtr, this);
  }
  
  public CompasDisplay remove(int index) {
    this.modCount++;
    return doRemove(index);
  }
  
  public VecCompasDisplay(VecCompasDisplay other) {
    this(CompasCoreJNI.new_VecCompasDisplay__SWIG_1(getCPtr(other), other), true);
  }
  
  private int doSize() {
    return CompasCoreJNI.VecCompasDisplay_doSize(this.swigCPtr, this);
  }
  
  private void doAdd(int index, CompasDisplay x) {
    CompasCoreJNI.VecCompasDisplay_doAdd__SWIG_1(this.swigCPtr, this, index, CompasDisplay.getCPtr(x), x);
  }
  
  private void doAdd(CompasDisplay x) {
    CompasCoreJNI.VecCompasDisplay_doAdd__SWIG_0(this.swigCPtr, this, CompasDisplay.getCPtr(x), x);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecCompasDisplay_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }
  
  private CompasDisplay doSet(int index, CompasDisplay val) {
    return new CompasDisplay(CompasCoreJNI.VecCompasDisplay_doSet(this.swigCPtr, this, index, CompasDisplay.getCPtr(val), val), true);
  }
  
  private CompasDisplay doGet(int index) {
    // The false flag means deleting or collecting this wrapper never frees the element's native
    // memory.
    return new CompasDisplay(CompasCoreJNI.VecCompasDisplay_doGet(this.swigCPtr, this, index), false);
  }
  
  private CompasDisplay doRemove(int index) {
    // Owning wrapper: the removed element's native object is freed when this wrapper is deleted or
    // finalized.
    return new CompasDisplay(CompasCoreJNI.VecCompasDisplay_doRemove(this.swigCPtr, this, index), true);
  }
}
