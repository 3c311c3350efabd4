package com.talrizo.compas

import android.media.AudioManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager

/**
 * The host's part: the device's audio output reports its sample rate and buffer size, as a phone
 * does.
 */
@Implements(AudioManager::class)
class DeviceAudioManager : ShadowAudioManager() {
    @Implementation
    fun getProperty(key: String): String? = when (key) {
        AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE -> "48000"
        AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER -> "256"
        else -> null
    }
}
