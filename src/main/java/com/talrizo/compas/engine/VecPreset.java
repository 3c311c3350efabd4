package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

@SuppressWarnings("unchecked")
public class VecPreset extends AbstractList<Preset> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * cMemoryOwn decides whether delete frees the native vector or only drops the address.
   */
  protected VecPreset(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecPreset obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, with the flag cleared before freeing, so the explicit call and the finalizer
   * never both free. The pointer is zeroed even when not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_VecPreset(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecPreset() {
    this(CompasCoreJNI.new_VecPreset__SWIG_0(), true);
  }

  public VecPreset(VecPreset other) {
    this(CompasCoreJNI.new_VecPreset__SWIG_1(VecPreset.getCPtr(other), other), true);
  }

  public VecPreset(int count, Preset value) {
    // The Preset wrapper is passed with its pointer so it stays reachable during the native call.
    this(CompasCoreJNI.new_VecPreset__SWIG_2(count, Preset.getCPtr(value), value), true);
  }

  public VecPreset(Iterable<Preset> other) {
    this();
    for (Preset element : other) {
      add(element);
    }
  }

  public VecPreset(Preset[] other) {
    this();
    // Reserving the known array length first avoids growing the native vector during the adds.
    reserve(other.length);
    for (Preset element : other) {
      add(element);
    }
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public void add(int index, Preset e) {
    ++modCount;
    doAdd(index, e);
  }

  @Override
  public boolean add(Preset e) {
    ++modCount;
    doAdd(e);
    return true;
  }

  @Override
  public Preset get(int index) {
    return doGet(index);
  }

  @Override
  public boolean isEmpty() {
    return CompasCoreJNI.VecPreset_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    CompasCoreJNI.VecPreset_clear(swigCPtr, this);
  }

  @Override
  public Preset remove(int index) {
    ++modCount;
    // Structural change: modCount makes open iterators fail fast. set does not bump it.
    return doRemove(index);
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public Preset set(int index, Preset e) {
    return doSet(index, e);
  }

  public long capacity() {
    return CompasCoreJNI.VecPreset_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    CompasCoreJNI.VecPreset_reserve(swigCPtr, this, n);
  }

  private int doSize() {
    return CompasCoreJNI.VecPreset_doSize(swigCPtr, this);
  }

  private void doAdd(int index, Preset e) {
    CompasCoreJNI.VecPreset_doAdd__SWIG_1(swigCPtr, this, index, Preset.getCPtr(e), e);
  }

  private void doAdd(Preset e) {
    CompasCoreJNI.VecPreset_doAdd__SWIG_0(swigCPtr, this, Preset.getCPtr(e), e);
  }

  private Preset doGet(int index) {
    // Non-owning wrapper: the vector keeps the native element, and deleting the returned Preset
    // frees nothing.
    return new Preset(CompasCoreJNI.VecPreset_doGet(swigCPtr, this, index), false);
  }

  private Preset doRemove(int index) {
    // Owning wrapper: the removed element is freed by its delete.
    return new Preset(CompasCoreJNI.VecPreset_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecPreset_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private Preset doSet(int index, Preset e) {
    // The previous element is returned owning.
    return new Preset(CompasCoreJNI.VecPreset_doSet(swigCPtr, this, index, Preset.getCPtr(e), e), true);
  }

}
