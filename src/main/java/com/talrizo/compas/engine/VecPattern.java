/*
 * Makes a native vector of Pattern usable as a java.util.List. Size, reads, writes, inserts and
 * removals are all answered by CompasCoreJNI calls on the address in swigCPtr, so no elements are
 * cached in Java. Each Pattern argument crosses as its own address plus the wrapper. Results come
 * back as new Pattern wrappers whose ownership flag decides whether their delete() frees native
 * memory.
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

@SuppressWarnings("unchecked")
public class VecPattern extends AbstractList<Pattern> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VecPattern(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Used to pass this vector to native code; null maps to address 0 rather than throwing.
   */
  protected static long getCPtr(VecPattern obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_VecPattern(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecPattern() {
    this(CompasCoreJNI.new_VecPattern__SWIG_0(), true);
  }

  /**
   * Builds a new native vector from other's address; a null other passes 0 to the native
   * constructor.
   */
  public VecPattern(VecPattern other) {
    this(CompasCoreJNI.new_VecPattern__SWIG_1(VecPattern.getCPtr(other), other), true);
  }

  /**
   * Hands count and the address of value to native code to build the vector.
   */
  public VecPattern(int count, Pattern value) {
    this(CompasCoreJNI.new_VecPattern__SWIG_2(count, Pattern.getCPtr(value), value), true);
  }

  public VecPattern(Iterable<Pattern> other) {
    this();
    for (Pattern element : other) {
      add(element);
    }
  }

  public VecPattern(Pattern[] other) {
    this();
    reserve(other.length);
    for (Pattern element : other) {
      add(element);
    }
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public void add(int index, Pattern e) {
    ++modCount;
    doAdd(index, e);
  }

  @Override
  public boolean add(Pattern e) {
    ++modCount;
    doAdd(e);
    return true;
  }

  @Override
  public Pattern get(int index) {
    return doGet(index);
  }

  @Override
  public boolean isEmpty() {
    return CompasCoreJNI.VecPattern_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    CompasCoreJNI.VecPattern_clear(swigCPtr, this);
  }

  @Override
  public Pattern remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  /**
   * Called by AbstractList for subList(...).clear(); the whole range goes to native code in one
   * call and counts once in modCount.
   */
  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public Pattern set(int index, Pattern e) {
    return doSet(index, e);
  }

  public long capacity() {
    return CompasCoreJNI.VecPattern_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CompasCoreJNI.VecPattern_reserve(swigCPtr, this, n);
  }

  private int doSize() {
    return CompasCoreJNI.VecPattern_doSize(swigCPtr, this);
  }

  private void doAdd(int index, Pattern e) {
    CompasCoreJNI.VecPattern_doAdd__SWIG_1(swigCPtr, this, index, Pattern.getCPtr(e), e);
  }

  private void doAdd(Pattern e) {
    CompasCoreJNI.VecPattern_doAdd__SWIG_0(swigCPtr, this, Pattern.getCPtr(e), e);
  }

  private Pattern doGet(int index) {
    return new Pattern(CompasCoreJNI.VecPattern_doGet(swigCPtr, this, index), false);
  }

  private Pattern doRemove(int index) {
    // Returns the removed Pattern in an owning wrapper, unlike get(), whose wrapper owns nothing.
    return new Pattern(CompasCoreJNI.VecPattern_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecPattern_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private Pattern doSet(int index, Pattern e) {
    // Whatever the native set returns is wrapped as an owning Pattern, so deleting the result
    // frees that native object.
    return new Pattern(CompasCoreJNI.VecPattern_doSet(swigCPtr, this, index, Pattern.getCPtr(e), e), true);
  }

}
