/*
 * Ties the tempoRangeSlider to the activity-scoped CompasViewModel. When the active palo changes,
 * the slider is set to that palo's configured minimum and maximum tempo. When the user moves it
 * with the pro version purchased, the range is stored in config and published to the view model;
 * without it, a hint popup appears below the slider.
 */
package com.talrizo.compas.ui.compas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.ui.widgets.HintPopupWindow

import org.florescu.android.rangeseekbar.RangeSeekBar

class SimpleConfigFragment : Fragment() {
  /**
   * Scoped to the activity, so fragments of the same activity share this instance; lazy delays the
   * lookup until first use.
   */
  private val model : CompasViewModel by lazy { ViewModelProvider(requireActivity()).get(CompasViewModel::class.java) }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View? {

    return inflater.inflate(R.layout.simple_config_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Observing with viewLifecycleOwner ends when the view is destroyed, which matters because the
    // callback calls requireView.
    model.activePalo.observe(viewLifecycleOwner, Observer<PaloDO> {
      requireView().findViewById<RangeSeekBar<Int>>(R.id.tempoRangeSlider).setSelectedMinValue(config.getMinTempo(it))
      requireView().findViewById<RangeSeekBar<Int>>(R.id.tempoRangeSlider).setSelectedMaxValue(config.getMaxTempo(it))
    })

    requireView().findViewById<RangeSeekBar<Number>>(R.id.tempoRangeSlider).setOnRangeSeekBarChangeListener(RangeSeekBar.OnRangeSeekBarChangeListener { bar, minValue, maxValue ->
      if (BillingUtil.instance.isProVersionPurchased) {

        val palo = model.activePalo.value
        try {
          // If there is no active palo, apply is skipped and nothing is stored.
          palo?.apply {
            config.setTempoRange(this, minValue.toInt(), maxValue.toInt())
          }
        } catch (th : Throwable) {
          // a failure to store the tempo range is ignored
        }

        // These are published even when storing failed or no palo was active.
        model.minTempo.value = minValue.toInt()
        model.maxTempo.value = maxValue.toInt()
      } else {
        HintPopupWindow(context, R.array.hints_restricted).showAsDropDown(requireView().findViewById<RangeSeekBar<Number>>(R.id.tempoRangeSlider))
      }
    })


  }
}
