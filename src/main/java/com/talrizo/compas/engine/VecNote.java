/*
 * Presents a native vector of Note objects as a java.util.List with random access. Each instance
 * keeps the vector's address in swigCPtr, and every List method forwards that address, with the
 * wrapper itself, to a CompasCoreJNI native method. Most of them do this through private do*
 * helpers that turn Note wrappers into addresses and back. Structural changes bump modCount for
 * AbstractList iterators. delete() frees the vector once, and only when swigCMemOwn is set;
 * finalize() calls it as a fallback.
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

@SuppressWarnings("unchecked")
public class VecNote extends AbstractList<Note> implements RandomAccess {
  /**
   * Address of the native vector; it becomes 0 in delete() and is passed to every native call.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VecNote(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecNote obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * May be called more than once: the first call frees an owned vector and zeroes swigCPtr, and
   * later calls see 0 and return. A wrapper that does not own the vector only drops its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_VecNote(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecNote() {
    this(CompasCoreJNI.new_VecNote__SWIG_0(), true);
  }

  public VecNote(VecNote other) {
    this(CompasCoreJNI.new_VecNote__SWIG_1(VecNote.getCPtr(other), other), true);
  }

  public VecNote(int count, Note value) {
    this(CompasCoreJNI.new_VecNote__SWIG_2(count, Note.getCPtr(value), value), true);
  }

  public VecNote(Iterable<Note> other) {
    this();
    for (Note element : other) {
      add(element);
    }
  }

  public VecNote(Note[] other) {
    this();
    // Asks the native vector for room for other.length elements before the appends below.
    reserve(other.length);
    for (Note element : other) {
      add(element);
    }
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public void add(int index, Note e) {
    // Counted as a structural change, so AbstractList iterators detect it and throw
    // ConcurrentModificationException.
    ++modCount;
    doAdd(index, e);
  }

  @Override
  public boolean add(Note e) {
    ++modCount;
    doAdd(e);
    return true;
  }

  @Override
  public Note get(int index) {
    return doGet(index);
  }

  @Override
  public boolean isEmpty() {
    return CompasCoreJNI.VecNote_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    CompasCoreJNI.VecNote_clear(swigCPtr, this);
  }

  @Override
  public Note remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public Note set(int index, Note e) {
    return doSet(index, e);
  }

  public long capacity() {
    return CompasCoreJNI.VecNote_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CompasCoreJNI.VecNote_reserve(swigCPtr, this, n);
  }

  private int doSize() {
    return CompasCoreJNI.VecNote_doSize(swigCPtr, this);
  }

  private void doAdd(int index, Note e) {
    CompasCoreJNI.VecNote_doAdd__SWIG_1(swigCPtr, this, index, Note.getCPtr(e), e);
  }

  private void doAdd(Note e) {
    CompasCoreJNI.VecNote_doAdd__SWIG_0(swigCPtr, this, Note.getCPtr(e), e);
  }

  private Note doGet(int index) {
    long cPtr = CompasCoreJNI.VecNote_doGet(swigCPtr, this, index);
    // Address 0 becomes null. Any other address is wrapped as a Note that owns its native object,
    // so deleting that Note frees it.
    return (cPtr == 0) ? null : new Note(cPtr, true);
  }

  private Note doRemove(int index) {
    long cPtr = CompasCoreJNI.VecNote_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new Note(cPtr, true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecNote_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private Note doSet(int index, Note e) {
    long cPtr = CompasCoreJNI.VecNote_doSet(swigCPtr, this, index, Note.getCPtr(e), e);
    return (cPtr == 0) ? null : new Note(cPtr, true);
  }

}
