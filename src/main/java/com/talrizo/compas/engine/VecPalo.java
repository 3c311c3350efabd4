/*
 * Exposes a native vector of Palo values through the java.util.List interface, holding only the
 * vector's address and forwarding each operation to CompasCoreJNI. Elements read with get() come
 * back in wrappers that do not own native memory, while remove() and set() hand back owning
 * wrappers. The vector itself is freed by delete(), at most once and only if this wrapper owns it.
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

@SuppressWarnings("unchecked")
public class VecPalo extends AbstractList<Palo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * True for vectors made by the public constructors; the protected constructor takes the value
   * from its caller, so a borrowed vector is never freed here.
   */
  protected transient boolean swigCMemOwn;

  protected VecPalo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecPalo obj) {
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
        CompasCoreJNI.delete_VecPalo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecPalo() {
    this(CompasCoreJNI.new_VecPalo__SWIG_0(), true);
  }

  public VecPalo(VecPalo other) {
    this(CompasCoreJNI.new_VecPalo__SWIG_1(VecPalo.getCPtr(other), other), true);
  }

  public VecPalo(int count, Palo value) {
    this(CompasCoreJNI.new_VecPalo__SWIG_2(count, Palo.getCPtr(value), value), true);
  }

  /**
   * Starts from an empty native vector and appends each element in iteration order; a null
   * argument throws NullPointerException after that vector is created.
   */
  public VecPalo(Iterable<Palo> other) {
    this();
    for (Palo element : other) {
      add(element);
    }
  }

  public VecPalo(Palo[] other) {
    this();
    reserve(other.length);
    for (Palo element : other) {
      add(element);
    }
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public void add(int index, Palo e) {
    ++modCount;
    doAdd(index, e);
  }

  @Override
  public boolean add(Palo e) {
    ++modCount;
    doAdd(e);
    return true;
  }

  @Override
  public Palo get(int index) {
    return doGet(index);
  }

  @Override
  public boolean isEmpty() {
    return CompasCoreJNI.VecPalo_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    CompasCoreJNI.VecPalo_clear(swigCPtr, this);
  }

  @Override
  public Palo remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  /**
   * set is not a structural change, so modCount is left alone.
   */
  @Override
  public Palo set(int index, Palo e) {
    return doSet(index, e);
  }

  public long capacity() {
    return CompasCoreJNI.VecPalo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CompasCoreJNI.VecPalo_reserve(swigCPtr, this, n);
  }

  private int doSize() {
    return CompasCoreJNI.VecPalo_doSize(swigCPtr, this);
  }

  private void doAdd(int index, Palo e) {
    CompasCoreJNI.VecPalo_doAdd__SWIG_1(swigCPtr, this, index, Palo.getCPtr(e), e);
  }

  private void doAdd(Palo e) {
    CompasCoreJNI.VecPalo_doAdd__SWIG_0(swigCPtr, this, Palo.getCPtr(e), e);
  }

  private Palo doGet(int index) {
    // Wrapped with ownership false, so calling delete() on the returned Palo never frees native
    // memory.
    return new Palo(CompasCoreJNI.VecPalo_doGet(swigCPtr, this, index), false);
  }

  private Palo doRemove(int index) {
    // The removed element returns in an owning wrapper; deleting that Palo frees it.
    return new Palo(CompasCoreJNI.VecPalo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecPalo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private Palo doSet(int index, Palo e) {
    return new Palo(CompasCoreJNI.VecPalo_doSet(swigCPtr, this, index, Palo.getCPtr(e), e), true);
  }

}
