/*
 * Java List view over a native vector of CompasDisplayElement, where each operation is a
 * CompasCoreJNI call on the stored address together with this object. Structural changes increase
 * the inherited modCount before the native call, so iterators from AbstractList detect concurrent
 * edits. Elements from get do not own native memory, while those returned by set and remove do.
 * The vector is freed by delete, or finalize as a fallback, only when this wrapper owns it.
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecCompasDisplayElement extends AbstractList<CompasDisplayElement> implements RandomAccess {
  private transient long swigCPtr;
  
  protected transient boolean swigCMemOwn;
  
  protected VecCompasDisplayElement(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VecCompasDisplayElement obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native delete and the address zeroed after, so repeated or
   * concurrent calls free the vector at most once.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        CompasCoreJNI.delete_VecCompasDisplayElement(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  public VecCompasDisplayElement(Iterable<CompasDisplayElement> elements) {
    this();
    for (CompasDisplayElement e : elements)
      add(e); 
  }
  
  public VecCompasDisplayElement(CompasDisplayElement[] initialElements) {
    this();
    // Capacity is reserved for the whole array before appending: four elements mean reserve(4) and
    // then four appends, with no growth in between.
    reserve(initialElements.length);
    for (CompasDisplayElement e : initialElements)
      add(e); 
  }
  
  public int size() {
    return doSize();
  }
  
  public void clear() {
    CompasCoreJNI.VecCompasDisplayElement_clear(this.swigCPtr, this);
  }
  
  /**
   * Inserts at index; counted as a structural change in modCount before the native call.
   */
  public void add(int index, CompasDisplayElement x) {
    this.modCount++;
    doAdd(index, x);
  }
  
  public boolean add(CompasDisplayElement x) {
    this.modCount++;
    doAdd(x);
    return true;
  }
  
  /**
   * Builds the native vector in one native call from the count and a value, with the value passed
   * by address (0 when null).
   */
  public VecCompasDisplayElement(int count, CompasDisplayElement value) {
    this(CompasCoreJNI.new_VecCompasDisplayElement__SWIG_2(count, CompasDisplayElement.getCPtr(value), value), true);
  }
  
  protected void removeRange(int fromIndex, int toIndex) {
    this.modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public CompasDisplayElement set(int index, CompasDisplayElement val) {
    return doSet(index, val);
  }
  
  public long capacity() {
    return CompasCoreJNI.VecCompasDisplayElement_capacity(this.swigCPtr, this);
  }
  
  public void reserve(long n) {
    CompasCoreJNI.VecCompasDisplayElement_reserve(this.swigCPtr, this, n);
  }
  
  public VecCompasDisplayElement() {
    this(CompasCoreJNI.new_VecCompasDisplayElement__SWIG_0(), true);
  }
  
  public CompasDisplayElement get(int index) {
    return doGet(index);
  }
  
  public boolean isEmpty() {
    return CompasCoreJNI.VecCompasDisplayElement_isEmpty(this.swigCPtr, this);
  }
  
  public CompasDisplayElement remove(int index) {
    this.modCount++;
    return doRemove(index);
  }
  
  /**
   * Copy constructor: the new vector is created natively from other's address and is owned by this
   * wrapper.
   */
  public VecCompasDisplayElement(VecCompasDisplayElement other) {
    this(CompasCoreJNI.new_VecCompasDisplayElement__SWIG_1(getCPtr(other), other), true);
  }
  
  private int doSize() {
    return CompasCoreJNI.VecCompasDisplayElement_doSize(this.swigCPtr, this);
  }
  
  private void doAdd(int index, CompasDisplayElement x) {
    CompasCoreJNI.VecCompasDisplayElement_doAdd__SWIG_1(this.swigCPtr, this, index, CompasDisplayElement.getCPtr(x), x);
  }
  
  private void doAdd(CompasDisplayElement x) {
    CompasCoreJNI.VecCompasDisplayElement_doAdd__SWIG_0(this.swigCPtr, this, CompasDisplayElement.getCPtr(x), x);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecCompasDisplayElement_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }
  
  private CompasDisplayElement doSet(int index, CompasDisplayElement val) {
    // set returns an owning wrapper around the value handed back by the native call.
    return new CompasDisplayElement(CompasCoreJNI.VecCompasDisplayElement_doSet(this.swigCPtr, this, index, CompasDisplayElement.getCPtr(val), val), true);
  }
  
  private CompasDisplayElement doGet(int index) {
    return new CompasDisplayElement(CompasCoreJNI.VecCompasDisplayElement_doGet(this.swigCPtr, this, index), false);
  }
  
  private CompasDisplayElement doRemove(int index) {
    return new CompasDisplayElement(CompasCoreJNI.VecCompasDisplayElement_doRemove(this.swigCPtr, this, index), true);
  }
}
