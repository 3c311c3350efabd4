/*
 * Wraps a native observer whose onEvent can be overridden in Java. The constructor connects the
 * native object back to this wrapper, so native calls to onEvent can reach a subclass override.
 * Ownership can be moved between the two sides with swigReleaseOwnership and swigTakeOwnership,
 * and each updates both the Java flag and the native side.
 */
package com.talrizo.compas.engine;

public class EventObserver {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected EventObserver(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EventObserver obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_EventObserver(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigSetCMemOwn(boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  /**
   * The base class calls the normal native entry. A subclass calls the explicit variant, which
   * runs the base native implementation directly, so a super.onEvent call is not dispatched back
   * into the override.
   */
  public void onEvent(int compasCounter, int callbackId) {
    if (getClass() == EventObserver.class) CompasCoreJNI.EventObserver_onEvent(swigCPtr, this, compasCounter, callbackId); else CompasCoreJNI.EventObserver_onEventSwigExplicitEventObserver(swigCPtr, this, compasCounter, callbackId);
  }

  public EventObserver() {
    this(CompasCoreJNI.new_EventObserver(), true);
    CompasCoreJNI.EventObserver_director_connect(this, swigCPtr, true, true);
  }

  /**
   * Clears ownership before delete, so the pointer is dropped without freeing the native object.
   */
  protected void swigDirectorDisconnect() {
    swigSetCMemOwn(false);
    delete();
  }

  public void swigReleaseOwnership() {
    swigSetCMemOwn(false);
    CompasCoreJNI.EventObserver_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigSetCMemOwn(true);
    CompasCoreJNI.EventObserver_change_ownership(this, swigCPtr, true);
  }

}
