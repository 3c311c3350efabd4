/*
 * Connects EventBus requests to the native audio core: it registers on the bus, sets up the core
 * with the device's output sample rate and buffer size, and turns palo, preset, tempo, start/stop
 * and volume requests into core calls, each followed by a Response post. When a preset is
 * activated, its patterns become native patterns, a control pattern is added per compas, and all
 * are scheduled as blocks. Control notes carry callback ids, and the core reports each id through
 * onEvent, which runs the matching lambda from eventCallbacks. A palo must be activated before any
 * preset activation or clamped tempo change, since both dereference activePalo with !!.
 */
package com.talrizo.compas.engine

import android.content.Context
import android.media.AudioManager
import com.talrizo.compas.BuildConfig
import com.talrizo.compas.SingletonHolder
import com.talrizo.compas.config
import com.talrizo.compas.engine.domain.CompasDisplayDO
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.ExtendedNoteDO
import com.talrizo.compas.engine.domain.MapperImpl
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.trim
import com.talrizo.compas.engine.drumkit.DrumkitRepository
import com.talrizo.compas.engine.events.ChannelVolumeChangedEvent
import com.talrizo.compas.engine.events.CompasPositionEvent
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.engine.events.RemoteControlEvent
import com.talrizo.compas.engine.events.SequencerPositionEvent
import com.talrizo.compas.engine.events.TempoChangedEvent
import com.talrizo.compas.engine.notelisteners.TimeoutObserver
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Type given to the per-compas control patterns built during preset activation.
 */
const val PATTERN_TYPE_CONTROL = "accent"

class PatternPlayer(private val context: Context) : EventObserver() {

    /**
     * The companion hands the constructor to SingletonHolder, which supplies the shared instance.
     */
    companion object : SingletonHolder<PatternPlayer, Context>(::PatternPlayer)

    /**
     * Lets init run its setup once, though it is called from both the constructor and resume.
     */
    private var _inited = false
    private var activePreset: PresetDO? = null
    private val mapper = MapperImpl()
    /**
     * activeCompasDisplay indexes activePalo.compasDisplayList. lastCompasDisplayPosition starts
     * at -1 so the first control note after an activation always posts a position.
     */
    private var activeCompasDisplay = 0
    private var lastCompasDisplayPosition = -1
    private var core: Core? = null
    private val LOG_TAG = "COMPAS"
    private var drumkitRepository: DrumkitRepository? = null
    /**
     * Ids only ever increase, so callbacks of a previous preset, removed later, never share an id
     * with new ones.
     */
    private val eventCallbackIdAtomic = AtomicInteger()
    private var activePalo: PaloDO? = null
    /**
     * Written on the main thread during preset activation, read from coroutines in onEvent, and
     * pruned from a delayed coroutine.
     */
    private var eventCallbacks = mutableMapOf<Int, (Any?, Int) -> Unit>()
    /**
     * Notes of the currently scheduled preset, kept so the next activation can drop their
     * callbacks.
     */
    private var eventNotes = mutableListOf<Note>()

    init {
        init()
    }

    private fun init() {
        if (_inited) {
            return
        }

        drumkitRepository = DrumkitRepository(context)
        // EventBus throws if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // core has to be assigned before setDefaultStreamValues, which calls core?. and would
        // otherwise skip the stream values.
        core = CompasCoreHolder.instance

        setDefaultStreamValues(context)

        core?.init(context.assets)
        // From here the core reports fired notes through onEvent.
        core?.setEventObserver(this)

        // Set last, so every step above has run before later calls skip init.
        _inited = true
    }

    private fun setDefaultStreamValues(context: Context) {
        val myAudioMgr = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // AudioManager returns these properties as strings, so both are parsed to Int before being
        // handed to the core.
        val nativeSampleRateStr = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
        val nativeSampleRate = nativeSampleRateStr.toInt()
        val nativeSampleBufferSizeStr = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
        val nativeSampleBufferSize = nativeSampleBufferSizeStr.toInt()
        core?.setDefaultStreamValues(nativeSampleRate, nativeSampleBufferSize)
    }

    @Subscribe
    fun onChannelVolumeChangedEvent(event: ChannelVolumeChangedEvent.Request) {
        // Applied straight to the core; the Response wraps the original request.
        CompasCoreHolder.instance.setChannelVolume(event.channel, event.volume)
        EventBus.getDefault().post(ChannelVolumeChangedEvent.Response(event))
    }

    override fun onEvent(compasCounter: Int, callbackId: Int) {
        GlobalScope.launch {
            // Callbacks run in a coroutine so onEvent returns at once. The compas counter is
            // passed as both arguments.
            withTimeoutOrNull(200) {
                // An id with no registered lambda, such as an ExtendedNoteDO without a listener,
                // is ignored.
                eventCallbacks[callbackId]?.invoke(compasCounter, compasCounter)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaloActivatedEvent(event: PaloActivatedEvent.Request) {
        Timber.d("received palo changed event ${event.palo}")
        activePalo = event.palo
        // activePalo is already updated here, so the tempo request below is clamped against the
        // new palo's limits.
        if (event.stopPlayer) {
            EventBus.getDefault().post(PlayerStopEvent.Request())
        }
        if (event.setDefaultTempo) {
            EventBus.getDefault().post(TempoChangedEvent.Request(config.getTempoSimpleCompas(event.palo)))
        }
        EventBus.getDefault().post(PaloActivatedEvent.Response(event.palo))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPresetActivatedEvent(event: PresetActivatedEvent.Request) {
        val newEvents = mutableListOf<Note>()
        // Replaces activePalo with the repository entry of the same name; first throws if no palo
        // matches.
        activePalo = DOPaloRepository.getInstance().getPalos().first { it.name == activePalo!!.name }
        activePreset = event.preset
        Timber.d("started to observePresetSelectedEvent: ${event.preset.name}, ${event.preset.patternSequence.size}")

        activePreset!!.patternSequence.trim()
        // Collects every distinct pattern id across the sequence. A temporary pattern from the
        // event takes precedence over the palo's own, and ids found in neither give null, which is
        // dropped below.
        val patterns = activePreset!!.patternSequence.map { it.patternIds }.flatten().distinct().map { patternId -> event.tempPatterns.firstOrNull { it.patternId == patternId } ?: activePalo!!.getPattern(patternId) }

        patterns.filterNotNull().forEach { pdo: PatternDO ->

            val pattern = mapper.toNative(pdo)
            // Each ExtendedNoteDO gets a fresh callback id and becomes a note in the native
            // pattern, but only notes with a listener get a map entry.
            pdo.noteList.filterIsInstance<ExtendedNoteDO>().forEach { endo ->
                val note = Note().apply {
                    position = endo.position
                    callbackId = eventCallbackIdAtomic.incrementAndGet()
                    if (endo.eventListener != null) {
                        eventCallbacks[callbackId] = endo.eventListener!!
                    }
                    newEvents.add(this)
                }
                pattern.noteList.add(note)
            }

            CompasCoreHolder.instance.registerPattern(pattern)
        }


        // Holds one Block per pattern id per compas index, plus one control block per index.
        val block = VecBlock()
        activePreset!!.patternSequence.toList().withIndex().forEach { (idx, patternSeqEntry) ->
            patternSeqEntry.patternIds.toList().forEach { patternId ->
                val blockDO = Block()
                blockDO.patternId = patternId
                blockDO.position = idx
                block.add(blockDO)
            }

            val dummyBlock = Block()
            // The id includes the index, so every compas gets its own control pattern.
            dummyBlock.patternId = "acc-${idx}" //do attach event even if a compas is empty
            dummyBlock.position = idx
            block.add(dummyBlock)

            val dummyPattern = Pattern()
            dummyPattern.patternId = dummyBlock.patternId
            dummyPattern.type = PATTERN_TYPE_CONTROL
            dummyPattern.size = activePalo!!.defaultPatternSize
            // One control note every 8 steps: a size of 32 gives notes at 0, 8, 16 and 24, and
            // integer division drops any remainder below 8.
            for (i in 0 until (dummyPattern.size / 8)) {
                val dummyNote = Note()
                dummyNote.callbackId = eventCallbackIdAtomic.incrementAndGet()
                // Maps the note to a compas display element and posts its position. With
                // defaultPatternSize 32, a display of size 12 with 12 elements, i = 2 and a
                // compas counter of 5, the index is (16/384 + 5/12) * 12 = 5.5, so element 5 is used.
                eventCallbacks[dummyNote.callbackId] = { _, compasCounter ->
                    val cddo: CompasDisplayDO = activePalo!!.compasDisplayList[activeCompasDisplay]

                    val compasInDisplay: Int = compasCounter % cddo.size

                    // maps the note within the compas to an element of the compas display
                    val requestedPosition = (((i * 8).toFloat() / (activePalo!!.defaultPatternSize * cddo.size).toFloat() + compasInDisplay.toFloat() / cddo.size.toFloat()) * cddo.elements.size.toFloat())
                    val cdedo = cddo.elements[requestedPosition.toInt()]

                    if (cdedo.position != lastCompasDisplayPosition) {
                        // Notes that map to the same display element post only once, because the
                        // last posted position is remembered.
                        EventBus.getDefault().post(CompasPositionEvent(cdedo, idx))
                        lastCompasDisplayPosition = cdedo.position
                    }

                    if (EventBus.getDefault().hasSubscriberForEvent(SequencerPositionEvent::class.java)) {
                        // The event is only built when someone subscribes to it.
                        EventBus.getDefault().post(SequencerPositionEvent(i * 8))
                    }
                }
                dummyNote.position = i * 8
                dummyPattern.noteList.add(dummyNote)
                newEvents.add(dummyNote)
            }
            core?.registerPattern(dummyPattern)
        }

        // Without the pro purchase, each active professional channel gets a one-note pattern
        // placed in every compas.
        if (!BillingUtil.instance.isProVersionPurchased) {
            val professionalSampleChannels: List<PresetDO.Channel> = activePreset?.activeChannels?.filter {
                BuildConfig.PROFESSIONAL_CHANNELS.contains(it.id)
            } ?: listOf<PresetDO.Channel>()

            for (channel in professionalSampleChannels) {

                //TODO DRY: code is copied from Block loop

                val dummyPatternId = "channel-deactivator-${channel.id}"
                activePreset!!.patternSequence.forEachIndexed { idx, _ ->
                    val dummyBlock = Block()
                    dummyBlock.patternId = dummyPatternId
                    dummyBlock.position = idx
                    block.add(dummyBlock)
                }
                // Appended after that channel's blocks are built, so it adds no block in this
                // call, but it changes the preset's first entry. first throws on an empty
                // sequence.
                activePreset!!.patternSequence.first().patternIds.add(dummyPatternId)

                val dummyPattern = Pattern()
                dummyPattern.patternId = dummyPatternId
                dummyPattern.type = "accent"
                dummyPattern.size = activePalo!!.defaultPatternSize
                val dummyNote = Note()
                dummyNote.callbackId = eventCallbackIdAtomic.incrementAndGet()
                // The action checks the purchase again when it runs, so a purchase made in the
                // meantime keeps the channel's volume.
                val channelActivatedObserver = TimeoutObserver(30000) {
                    if (!BillingUtil.instance.isProVersionPurchased) {
                        EventBus.getDefault().post(ChannelVolumeChangedEvent.Request(channel.id, 0f, false))
                    }
                }
                // The note sits at position 0, so observe is called at the start of every compas.
                eventCallbacks[dummyNote.callbackId] = { _, _ ->
                    channelActivatedObserver.observe()
                }
                dummyNote.position = 0
                dummyPattern.noteList.add(dummyNote)
                newEvents.add(dummyNote)
                core?.registerPattern(dummyPattern)
            }
        }

        // The new preset is scheduled before the old callbacks are removed.
        CompasCoreHolder.instance.scheduleBlocks(block, event.mode.value)

        // A copy is taken because eventNotes is replaced below. Removal waits one second, so notes
        // of the previous preset that still fire find their callbacks.
        val eventNotesToDelete = eventNotes.toMutableList()
        GlobalScope.launch {
            delay(1000)
            eventNotesToDelete.forEach { eventCallbacks.remove(it.callbackId) }
            eventNotesToDelete.clear()
        }
        eventNotes.clear()
        eventNotes.addAll(newEvents)


        EventBus.getDefault().post(PresetActivatedEvent.Response(event))

        // The display index is re-read from config and the position is reset, so the first note of
        // the new preset posts its element.
        activeCompasDisplay = config.activeCompasDisplay
        lastCompasDisplayPosition = -1
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoteControlEvent(event: RemoteControlEvent) {
        Timber.d("got RemoteControlEvent: $event")
        // A remote control press toggles between playing and stopped.
        if (CompasCoreHolder.instance.playing()) {
            EventBus.getDefault().post(PlayerStopEvent.Request())
        } else {
            EventBus.getDefault().post(PlayerStartEvent.Request())
        }
    }

    fun pause() {
        // Stops the engine itself, which resume restarts.
        core?.stopEngine()
    }

    fun playing() = core?.playing() ?: false

    fun resume() {
        // A no-op unless setup never finished.
        init()

        core?.apply {
            if (!playing()) {
                startEngine()
            }
        }
    }

    fun setActiveCompasDisplay(index: Int) {
        activeCompasDisplay = index
        // Also persisted, so the next preset activation picks up the same display.
        config.setActiveCompasDisplay(index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setTempo(event: TempoChangedEvent.Request) {
        val tempo = if (event.ignoreLimits) {
            event.tempo
        } else {
            // Clamps to the palo's range: with min 60, max 200 and a request of 250, min gives 200
            // and max keeps 200. ignoreLimits skips this.
            max(min(config.getMaxTempo(activePalo!!).toDouble(), event.tempo), config.getMinTempo(activePalo!!).toDouble())
        }
        if (event.tempo != tempo) {
            Timber.d("setTempo ${event.tempo} limited to $tempo")
        }
        CompasCoreHolder.instance.setTempo(tempo)
        // The Response carries the clamped tempo, not the requested one.
        EventBus.getDefault().post(TempoChangedEvent.Response(tempo))
    }

    fun start() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startPlaying(event: PlayerStartEvent.Request) {
        core?.startPlaying()
        // The Response is posted even when core is null.
        EventBus.getDefault().post(PlayerStartEvent.Response())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopPlaying(event: PlayerStopEvent.Request) {
        core?.stopPlaying()
        EventBus.getDefault().post(PlayerStopEvent.Response())
    }

}
