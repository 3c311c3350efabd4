/*
 * Wraps a native rhythm description. It holds a name, beat amount and beat unit, a default pattern
 * size, default, minimum and maximum tempos as ints, and three vectors of display entries,
 * patterns and presets. Scalar accessors read or write native fields directly. Vector getters
 * return non-owning views, and vector setters pass the Java wrapper with its pointer, where a null
 * vector becomes pointer 0. A Palo reached through PaloRepository.getPalos sits inside a
 * non-owning vector.
 */
package com.talrizo.compas.engine;

public class Palo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Palo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Palo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CompasCoreJNI.delete_Palo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    CompasCoreJNI.Palo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return CompasCoreJNI.Palo_name_get(swigCPtr, this);
  }

  public void setBeatAmount(int value) {
    CompasCoreJNI.Palo_beatAmount_set(swigCPtr, this, value);
  }

  public int getBeatAmount() {
    return CompasCoreJNI.Palo_beatAmount_get(swigCPtr, this);
  }

  public void setBeatUnit(int value) {
    CompasCoreJNI.Palo_beatUnit_set(swigCPtr, this, value);
  }

  public int getBeatUnit() {
    return CompasCoreJNI.Palo_beatUnit_get(swigCPtr, this);
  }

  public void setDefaultPatternSize(int value) {
    CompasCoreJNI.Palo_defaultPatternSize_set(swigCPtr, this, value);
  }

  public int getDefaultPatternSize() {
    return CompasCoreJNI.Palo_defaultPatternSize_get(swigCPtr, this);
  }

  /**
   * The default tempo is an int here, while Core.setTempo takes a double.
   */
  public void setDefaultTempo(int value) {
    CompasCoreJNI.Palo_defaultTempo_set(swigCPtr, this, value);
  }

  public int getDefaultTempo() {
    return CompasCoreJNI.Palo_defaultTempo_get(swigCPtr, this);
  }

  /**
   * Each tempo setter writes its own field. Nothing here checks that the minimum, the default and
   * the maximum are in order.
   */
  public void setMinTempo(int value) {
    CompasCoreJNI.Palo_minTempo_set(swigCPtr, this, value);
  }

  public int getMinTempo() {
    return CompasCoreJNI.Palo_minTempo_get(swigCPtr, this);
  }

  public void setMaxTempo(int value) {
    CompasCoreJNI.Palo_maxTempo_set(swigCPtr, this, value);
  }

  public int getMaxTempo() {
    return CompasCoreJNI.Palo_maxTempo_get(swigCPtr, this);
  }

  public void setCompasDisplayList(VecCompasDisplay value) {
    CompasCoreJNI.Palo_compasDisplayList_set(swigCPtr, this, VecCompasDisplay.getCPtr(value), value);
  }

  /**
   * Returns null for native pointer 0. Otherwise it returns a view that never frees the Palo's
   * display list.
   */
  public VecCompasDisplay getCompasDisplayList() {
    long cPtr = CompasCoreJNI.Palo_compasDisplayList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VecCompasDisplay(cPtr, false);
  }

  public void setPatternList(VecPattern value) {
    CompasCoreJNI.Palo_patternList_set(swigCPtr, this, VecPattern.getCPtr(value), value);
  }

  /**
   * Returns a non-owning view of the Palo's native pattern vector, or null for pointer 0. Deleting
   * the view leaves the vector in place.
   */
  public VecPattern getPatternList() {
    long cPtr = CompasCoreJNI.Palo_patternList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VecPattern(cPtr, false);
  }

  public void setPresetList(VecPreset value) {
    CompasCoreJNI.Palo_presetList_set(swigCPtr, this, VecPreset.getCPtr(value), value);
  }

  /**
   * Follows the same rule as the other list getters: null for pointer 0, otherwise a non-owning
   * view.
   */
  public VecPreset getPresetList() {
    long cPtr = CompasCoreJNI.Palo_presetList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VecPreset(cPtr, false);
  }

  public Palo() {
    this(CompasCoreJNI.new_Palo(), true);
  }

}
