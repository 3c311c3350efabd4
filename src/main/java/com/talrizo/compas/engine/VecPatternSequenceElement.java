/*
 * Wraps a native vector of PatternSequenceElement so Java code can treat it as a List with random
 * access. Every operation is a CompasCoreJNI call on the stored address. The public List methods
 * update modCount and delegate to private do* helpers, which convert element wrappers to addresses
 * with PatternSequenceElement.getCPtr and build new wrappers from returned addresses. Memory for
 * the vector is released by delete() when this wrapper owns it, and finalize() calls delete() for
 * wrappers that were never released explicitly.
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

@SuppressWarnings("unchecked")
public class VecPatternSequenceElement extends AbstractList<PatternSequenceElement> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Ownership of the native vector; delete() clears it before the free, so the vector is released
   * only once.
   */
  protected transient boolean swigCMemOwn;

  protected VecPatternSequenceElement(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecPatternSequenceElement obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, so two threads calling it together cannot both free the vector; once it returns,
   * swigCPtr is 0 for any later call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_VecPatternSequenceElement(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecPatternSequenceElement() {
    this(CompasCoreJNI.new_VecPatternSequenceElement__SWIG_0(), true);
  }

  public VecPatternSequenceElement(VecPatternSequenceElement other) {
    this(CompasCoreJNI.new_VecPatternSequenceElement__SWIG_1(VecPatternSequenceElement.getCPtr(other), other), true);
  }

  public VecPatternSequenceElement(int count, PatternSequenceElement value) {
    this(CompasCoreJNI.new_VecPatternSequenceElement__SWIG_2(count, PatternSequenceElement.getCPtr(value), value), true);
  }

  public VecPatternSequenceElement(Iterable<PatternSequenceElement> other) {
    this();
    for (PatternSequenceElement element : other) {
      add(element);
    }
  }

  /**
   * The array's length is known up front, so room for all of it is reserved before the elements
   * are appended one by one.
   */
  public VecPatternSequenceElement(PatternSequenceElement[] other) {
    this();
    reserve(other.length);
    for (PatternSequenceElement element : other) {
      add(element);
    }
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public void add(int index, PatternSequenceElement e) {
    // Insertion at an index shifts later elements, so it counts as a structural change for
    // iterators.
    ++modCount;
    doAdd(index, e);
  }

  @Override
  public boolean add(PatternSequenceElement e) {
    ++modCount;
    doAdd(e);
    return true;
  }

  @Override
  public PatternSequenceElement get(int index) {
    return doGet(index);
  }

  @Override
  public boolean isEmpty() {
    return CompasCoreJNI.VecPatternSequenceElement_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    CompasCoreJNI.VecPatternSequenceElement_clear(swigCPtr, this);
  }

  @Override
  public PatternSequenceElement remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public PatternSequenceElement set(int index, PatternSequenceElement e) {
    return doSet(index, e);
  }

  public long capacity() {
    return CompasCoreJNI.VecPatternSequenceElement_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CompasCoreJNI.VecPatternSequenceElement_reserve(swigCPtr, this, n);
  }

  /**
   * size() reads the element count from native code on every call.
   */
  private int doSize() {
    return CompasCoreJNI.VecPatternSequenceElement_doSize(swigCPtr, this);
  }

  private void doAdd(int index, PatternSequenceElement e) {
    CompasCoreJNI.VecPatternSequenceElement_doAdd__SWIG_1(swigCPtr, this, index, PatternSequenceElement.getCPtr(e), e);
  }

  private void doAdd(PatternSequenceElement e) {
    CompasCoreJNI.VecPatternSequenceElement_doAdd__SWIG_0(swigCPtr, this, PatternSequenceElement.getCPtr(e), e);
  }

  private PatternSequenceElement doGet(int index) {
    // The returned wrapper is non-owning: its delete() only forgets the address and leaves the
    // native object in place.
    return new PatternSequenceElement(CompasCoreJNI.VecPatternSequenceElement_doGet(swigCPtr, this, index), false);
  }

  private PatternSequenceElement doRemove(int index) {
    return new PatternSequenceElement(CompasCoreJNI.VecPatternSequenceElement_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecPatternSequenceElement_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private PatternSequenceElement doSet(int index, PatternSequenceElement e) {
    // The element the native set hands back is wrapped as owning, so deleting it frees that native
    // object.
    return new PatternSequenceElement(CompasCoreJNI.VecPatternSequenceElement_doSet(swigCPtr, this, index, PatternSequenceElement.getCPtr(e), e), true);
  }

}
