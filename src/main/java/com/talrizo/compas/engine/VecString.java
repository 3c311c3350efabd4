/*
 * Presents a native vector of strings as a java.util.List<String>. Unlike the other vector
 * wrappers here, elements cross the native boundary as plain Java String values, so no element
 * wrappers, addresses or ownership flags are involved. Only the vector itself is tracked, through
 * swigCPtr and swigCMemOwn, and released by delete().
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

@SuppressWarnings("unchecked")
public class VecString extends AbstractList<String> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Decides whether delete() frees the native vector or only drops its address.
   */
  protected transient boolean swigCMemOwn;

  protected VecString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecString obj) {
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
        CompasCoreJNI.delete_VecString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecString() {
    this(CompasCoreJNI.new_VecString__SWIG_0(), true);
  }

  public VecString(VecString other) {
    this(CompasCoreJNI.new_VecString__SWIG_1(VecString.getCPtr(other), other), true);
  }

  /**
   * The fill value is passed as a String, not as an address.
   */
  public VecString(int count, String value) {
    this(CompasCoreJNI.new_VecString__SWIG_2(count, value), true);
  }

  public VecString(Iterable<String> other) {
    this();
    for (String element : other) {
      add(element);
    }
  }

  /**
   * Reserves room for the whole array first, then appends each string in order.
   */
  public VecString(String[] other) {
    this();
    reserve(other.length);
    for (String element : other) {
      add(element);
    }
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public void add(int index, String e) {
    ++modCount;
    doAdd(index, e);
  }

  @Override
  public boolean add(String e) {
    ++modCount;
    doAdd(e);
    return true;
  }

  @Override
  public String get(int index) {
    return doGet(index);
  }

  @Override
  public boolean isEmpty() {
    return CompasCoreJNI.VecString_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    CompasCoreJNI.VecString_clear(swigCPtr, this);
  }

  /**
   * Returns the removed entry as a String produced by native code; modCount counts the removal.
   */
  @Override
  public String remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public String set(int index, String e) {
    return doSet(index, e);
  }

  public long capacity() {
    return CompasCoreJNI.VecString_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CompasCoreJNI.VecString_reserve(swigCPtr, this, n);
  }

  private int doSize() {
    return CompasCoreJNI.VecString_doSize(swigCPtr, this);
  }

  private void doAdd(int index, String e) {
    CompasCoreJNI.VecString_doAdd__SWIG_1(swigCPtr, this, index, e);
  }

  private void doAdd(String e) {
    CompasCoreJNI.VecString_doAdd__SWIG_0(swigCPtr, this, e);
  }

  private String doGet(int index) {
    // Returns the String from native code directly; no wrapper is built.
    return CompasCoreJNI.VecString_doGet(swigCPtr, this, index);
  }

  private String doRemove(int index) {
    return CompasCoreJNI.VecString_doRemove(swigCPtr, this, index);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecString_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private String doSet(int index, String e) {
    // Sends the new String and returns the String that native code reports for that slot.
    return CompasCoreJNI.VecString_doSet(swigCPtr, this, index, e);
  }

}
