/*
 * Java List view over a native vector of Block, backed entirely by CompasCoreJNI calls on the
 * stored address. Public list methods delegate to private do-methods and bump the inherited
 * modCount on structural changes, so AbstractList iterators fail fast. Elements read with get are
 * non-owning wrappers, while those returned by set and remove own their native memory. The vector
 * itself is freed by delete, or by finalize as a fallback, only when this wrapper owns it.
 */
package com.talrizo.compas.engine;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecBlock extends AbstractList<Block> implements RandomAccess {
  private transient long swigCPtr;
  
  protected transient boolean swigCMemOwn;
  
  protected VecBlock(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VecBlock obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: ownership is dropped before the native delete, and the address is
   * zeroed afterwards.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        CompasCoreJNI.delete_VecBlock(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  public VecBlock(Iterable<Block> elements) {
    this();
    for (Block e : elements)
      add(e); 
  }
  
  public VecBlock(Block[] initialElements) {
    this();
    // Reserving the array length first lets the native vector grow once: an array of 3 blocks
    // reserves 3 and is then appended 3 times, giving size 3.
    reserve(initialElements.length);
    for (Block e : initialElements)
      add(e); 
  }
  
  public int size() {
    return doSize();
  }
  
  public void clear() {
    CompasCoreJNI.VecBlock_clear(this.swigCPtr, this);
  }
  
  public void add(int index, Block x) {
    this.modCount++;
    doAdd(index, x);
  }
  
  public boolean add(Block x) {
    this.modCount++;
    doAdd(x);
    return true;
  }
  
  public VecBlock(int count, Block value) {
    this(CompasCoreJNI.new_VecBlock__SWIG_2(count, Block.getCPtr(value), value), true);
  }
  
  protected void removeRange(int fromIndex, int toIndex) {
    this.modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  /**
   * Replacing an element is not a structural change, so modCount stays as it was.
   */
  public Block set(int index, Block val) {
    return doSet(index, val);
  }
  
  public long capacity() {
    return CompasCoreJNI.VecBlock_capacity(this.swigCPtr, this);
  }
  
  public void reserve(long n) {
    CompasCoreJNI.VecBlock_reserve(this.swigCPtr, this, n);
  }
  
  public VecBlock() {
    this(CompasCoreJNI.new_VecBlock__SWIG_0(), true);
  }
  
  public Block get(int index) {
    return doGet(index);
  }
  
  public boolean isEmpty() {
    return CompasCoreJNI.VecBlock_isEmpty(this.swigCPtr, this);
  }
  
  public Block remove(int index) {
    this.modCount++;
    return doRemove(index);
  }
  
  public VecBlock(VecBlock other) {
    this(CompasCoreJNI.new_VecBlock__SWIG_1(getCPtr(other), other), true);
  }
  
  private int doSize() {
    return CompasCoreJNI.VecBlock_doSize(this.swigCPtr, this);
  }
  
  private void doAdd(int index, Block x) {
    CompasCoreJNI.VecBlock_doAdd__SWIG_1(this.swigCPtr, this, index, Block.getCPtr(x), x);
  }
  
  private void doAdd(Block x) {
    CompasCoreJNI.VecBlock_doAdd__SWIG_0(this.swigCPtr, this, Block.getCPtr(x), x);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    CompasCoreJNI.VecBlock_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }
  
  private Block doSet(int index, Block val) {
    // The returned wrapper owns its native memory, so dropping it lets finalize free that Block.
    return new Block(CompasCoreJNI.VecBlock_doSet(this.swigCPtr, this, index, Block.getCPtr(val), val), true);
  }
  
  private Block doGet(int index) {
    return new Block(CompasCoreJNI.VecBlock_doGet(this.swigCPtr, this, index), false);
  }
  
  private Block doRemove(int index) {
    return new Block(CompasCoreJNI.VecBlock_doRemove(this.swigCPtr, this, index), true);
  }
}
