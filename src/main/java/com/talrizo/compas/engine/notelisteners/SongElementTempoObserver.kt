package com.talrizo.compas.engine.notelisteners

import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.domain.TempoSettingType
import com.talrizo.compas.engine.events.TempoChangedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Observer fired for every timing step.
 *
 * @param[element] song element which tempo is modulated
 * @param[patternLength] length of the active pattern
 * @param[raster] resolution of the pattern
 */
class SongElementTempoObserver(
  val element: SongLoopElementDO,
  val patternLength: Int,
  raster: Int) {

  /**
   * Steps across the element, truncated: length 4, patternLength 16, raster 4 gives 16; length 3,
   * patternLength 10, raster 4 gives 7.
   */
  var maxCallCount: Int = element.length * patternLength / raster
  var callCount = 0
  var endTempo = 0.0
  var startTempo = 0.0

  private fun onBegin() {
    startTempo = when (element.tempoBegin.type) {
      TempoSettingType.ABSOLUTE ->
        element.tempoBegin.value.toDouble()

      // Current tempo 120 with value 10 gives 120 + 12 = 132.
      TempoSettingType.RELATIVE_PERCENT ->
        CompasCoreHolder.instance.tempo + CompasCoreHolder.instance.tempo * element.tempoBegin.value * 0.01

      TempoSettingType.RELATIVE_BPM ->
        CompasCoreHolder.instance.tempo + element.tempoBegin.value

      else ->
        CompasCoreHolder.instance.tempo
    }

    endTempo = when (element.tempoEnd.type) {
      TempoSettingType.ABSOLUTE ->
        element.tempoEnd.value.toDouble()

      // Relative end tempos build on startTempo, not on the tempo playing now.
      TempoSettingType.RELATIVE_PERCENT ->
        startTempo + startTempo * element.tempoEnd.value * 0.01

      TempoSettingType.RELATIVE_BPM ->
        startTempo + element.tempoEnd.value

      else ->
        startTempo
    }
    // The first call only sets the start tempo; the ramp begins on the second call.
    EventBus.getDefault().post(TempoChangedEvent.Request(startTempo, ignoreLimits = true))
  }

  fun observe() {
    if (callCount == 0) {
      onBegin()
    } else {
      // A zero length skips the ramp, leaving the start tempo in place; after its last step the
      // end tempo stays.
      if (element.length != 0 && callCount < maxCallCount) {
        val timeLeft = maxCallCount - callCount
        val currentTempo = CompasCoreHolder.instance.tempo
        // Each step covers an equal share of the rest, so with one step left it lands on endTempo;
        // from 100 toward 120 with 4 left it posts 105.
        val newTempo = currentTempo + (endTempo - currentTempo) / timeLeft

        EventBus.getDefault().post(TempoChangedEvent.Request(newTempo, ignoreLimits = true))
      }
    }
    callCount++
  }
}
