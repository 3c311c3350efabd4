/*
 * Holds shared app constants and looks up a volume multiplier per channel name.
 */
package com.talrizo.compas.ui

class Constants {
  companion object {
	const val LOG_TAG = "Compas"
	const val BILLING_PRODUCT_ID_PRO = "professional"
	const val EQUALIZER_TIMEOUT: Int = 60
	const val PRESET_TIMEOUT: Int = 60
	const val ANIMATION_TIME: Long = 500
	private val channelVolumeMultipliers = hashMapOf(Pair("not_categorized", 2.4F))
	/**
	 * "not_categorized" yields 2.4F; any other name yields 1F.
	 */
	fun getChannelVolumeMultiplier(channel: String): Float {
	  return if (channelVolumeMultipliers.containsKey(channel)) {
		channelVolumeMultipliers.getValue(channel)
	  } else {
		1F
	  }
	}
  }
}
