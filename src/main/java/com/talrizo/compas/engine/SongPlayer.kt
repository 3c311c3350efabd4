/*
 * Plays a song as a sequence of loop elements driven over the event bus. Activating a song posts a
 * request for its starting element. Activating an element switches the palo, builds a temporary
 * control pattern whose notes run callbacks during playback, and loads the element's loop as a
 * preset with that pattern. When nothing is playing, the preset overwrites and the mixer is set at
 * once. While playing, the preset is appended and the mixer settings wait in a shared field until
 * a pattern-end note applies them.
 */
package com.talrizo.compas.engine

import com.talrizo.compas.engine.domain.ExtendedNoteDO
import com.talrizo.compas.engine.domain.MixerSetting
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.events.ChannelVolumeChangedEvent
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.engine.events.SongActivatedEvent
import com.talrizo.compas.engine.events.SongElementActivatedEvent
import com.talrizo.compas.engine.notelisteners.FireOnceObserver
import com.talrizo.compas.engine.notelisteners.SongElementPlaytimeObserver
import com.talrizo.compas.engine.notelisteners.SongElementTempoObserver
import com.talrizo.compas.ui.Constants

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SongPlayer {

	/**
	 * Must be set by onSongActivatedEvent first; an element event arriving earlier throws on this
	 * lateinit read.
	 */
	private lateinit var activeSong: SongDO
	/**
	 * Mixer settings held back while playing; a note two ticks before a pattern's end applies and
	 * clears them.
	 */
	private var nextMixerSettings: List<MixerSetting>? = null

	init {
		EventBus.getDefault().register(this)
	}

	private fun setMixer(mixerSettings: List<MixerSetting>) {
		mixerSettings.forEach {
			EventBus.getDefault().post(ChannelVolumeChangedEvent.Request(it.key, Constants.getChannelVolumeMultiplier(it.key) * it.value))
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onSongActivatedEvent(event: SongActivatedEvent.Request) {
		activeSong = event.song
		// startPosition indexes the element list directly, so an out-of-range value throws.
		EventBus.getDefault().post(SongElementActivatedEvent.Request(event.song.songLoopElementList[event.startPosition]))
		EventBus.getDefault().post(SongActivatedEvent.Response(event))
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onSongElementActivatedEvent(event: SongElementActivatedEvent.Request) {
		val playing = CompasCoreHolder.instance.playing()
		val element = event.element
		EventBus.getDefault().post(PaloActivatedEvent.Request(element.palo, false, false))

		// prepare pattern
		element.loop.patternSequence.forEach {
			// The check keeps the temporary pattern id from being added twice when an element is
			// activated again.
			if(!it.patternIds.contains("songLoop-next")) {
				it.patternIds.add("songLoop-next")
			}
		}
		val pdo = PatternDO(size = element.palo.defaultPatternSize, type = PATTERN_TYPE_CONTROL, name = "accent", patternId = "songLoop-next", builtIn = false)
		val observer = FireOnceObserver {
			EventBus.getDefault().post(SongElementActivatedEvent.Response(event, SongElementActivatedEvent.Type.PLAYING))
		}
		// Fires the PLAYING response only the first time tick 0 is reached, so a pending element
		// reports when it really starts.
		pdo.noteList.add(ExtendedNoteDO(0, { _, _ -> observer.observeOnce() }))

		// tempo updates
		val tempoObserver = SongElementTempoObserver(element, pdo.size, 48)
		// One tempo callback every 48 ticks; a 192-tick pattern gets notes at 0, 48, 96 and 144.
		for (i in 0 until pdo.size step 48) {
			pdo.noteList.add(ExtendedNoteDO(i, { _, _ -> tempoObserver.observe() }))
		}

		// playtime update
		val nextElement = activeSong.songLoopElementList.firstOrNull { it.position > element.position }
		val playTimeObserver = SongElementPlaytimeObserver(element, nextElement)
		// For a 192-tick pattern the playtime note lands at 190 on the last element and at 168
		// otherwise.
		if(nextElement == null) {
			pdo.noteList.add(ExtendedNoteDO(pdo.size - 2, { _, _ -> playTimeObserver.observe() }))
		} else {
			pdo.noteList.add(ExtendedNoteDO(pdo.size - 24, { _, _ -> playTimeObserver.observe() }))
		}
		pdo.noteList.add(ExtendedNoteDO(0, { _, _ ->
			setMixer(element.mixerSettings)
		}))
		pdo.noteList.add(ExtendedNoteDO(pdo.size - 2, { _, _ ->
			nextMixerSettings?.let {
				setMixer(it)
				// reset nextMixerSettings
				nextMixerSettings = null
			}
		}))

		// OVERWRITE replaces the preset when stopped; APPEND queues it behind the current one
		// while playing.
		EventBus.getDefault().post(PresetActivatedEvent.Request(element.loop, mode = if(!playing) PresetActivatedEvent.Mode.OVERWRITE else PresetActivatedEvent.Mode.APPEND, tempPatterns = listOf(pdo)))

		// mixer
		val mixerSettings = element.mixerSettings
		if(!playing) {
			setMixer(mixerSettings)
		} else {
			nextMixerSettings = mixerSettings
		}

		EventBus.getDefault().post(SongElementActivatedEvent.Response(event, if(playing) SongElementActivatedEvent.Type.PENDING else SongElementActivatedEvent.Type.PLAYING))
	}

	companion object {

		val instance = SongPlayer()
	}
}
