/*
 * Wraps a native pattern record: a name, a pattern id, a type string, an int size, a note vector,
 * an int instrument type and a professional flag. Patterns reach the engine through
 * Core.registerPattern, and owned copies come from PaloRepository.getPattern. Each accessor goes
 * straight to the native field.
 */
package com.talrizo.compas.engine;

public class Pattern {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Pattern(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Pattern obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native delete and zeroes the pointer after it, so a second call
   * frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_Pattern(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    CompasCoreJNI.Pattern_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return CompasCoreJNI.Pattern_name_get(swigCPtr, this);
  }

  /**
   * The pattern id is the string that PaloRepository.getPattern takes as its lookup key.
   */
  public void setPatternId(String value) {
    CompasCoreJNI.Pattern_patternId_set(swigCPtr, this, value);
  }

  public String getPatternId() {
    return CompasCoreJNI.Pattern_patternId_get(swigCPtr, this);
  }

  public void setType(String value) {
    CompasCoreJNI.Pattern_type_set(swigCPtr, this, value);
  }

  public String getType() {
    return CompasCoreJNI.Pattern_type_get(swigCPtr, this);
  }

  public void setSize(int value) {
    CompasCoreJNI.Pattern_size_set(swigCPtr, this, value);
  }

  public int getSize() {
    return CompasCoreJNI.Pattern_size_get(swigCPtr, this);
  }

  /**
   * Passes the VecNote wrapper along with its pointer. A null list becomes pointer 0.
   */
  public void setNoteList(VecNote value) {
    CompasCoreJNI.Pattern_noteList_set(swigCPtr, this, VecNote.getCPtr(value), value);
  }

  /**
   * Returns null when the native pointer is 0. Otherwise it returns a non-owning view, and
   * deleting that view leaves the pattern's note vector in place.
   */
  public VecNote getNoteList() {
    long cPtr = CompasCoreJNI.Pattern_noteList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VecNote(cPtr, false);
  }

  /**
   * The instrument type is passed unchanged as an int.
   */
  public void setInstrumentType(int value) {
    CompasCoreJNI.Pattern_instrumentType_set(swigCPtr, this, value);
  }

  public int getInstrumentType() {
    return CompasCoreJNI.Pattern_instrumentType_get(swigCPtr, this);
  }

  public void setIsProfessional(boolean value) {
    CompasCoreJNI.Pattern_isProfessional_set(swigCPtr, this, value);
  }

  public boolean getIsProfessional() {
    return CompasCoreJNI.Pattern_isProfessional_get(swigCPtr, this);
  }

  public Pattern() {
    this(CompasCoreJNI.new_Pattern(), true);
  }

}
