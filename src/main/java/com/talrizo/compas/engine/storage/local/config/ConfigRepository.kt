/*
 * Persists app settings in a private SharedPreferences file and equalizer presets in ObjectBox.
 * Getters build keys from domain, the palo name and often the active preset name, and fall back to
 * PaloDO values or constants when a key is absent. EventBus handlers write each new preset, palo,
 * volume or tempo under whichever palo is active at that moment, so a palo change must be stored
 * before later changes meant for it. Construction registers with EventBus and seeds equalizer
 * presets into an empty box.
 */
package com.talrizo.compas.engine.storage.local.config

import android.content.Context

import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.MapperImpl
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.events.ChannelVolumeChangedEvent
import com.talrizo.compas.engine.events.EqualizerChangedEvent
import com.talrizo.compas.engine.events.PaloActivatedEvent
import com.talrizo.compas.engine.events.PresetActivatedEvent
import com.talrizo.compas.engine.events.TempoChangedEvent
import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.ui.Constants

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ConfigRepository(context: Context) {
    private val mapper = MapperImpl()
    private val prefs = context.getSharedPreferences("com.talrizo.compas", Context.MODE_PRIVATE)

    /**
     * Stores only the preset's id, so the preset must already be in ObjectBox for activeEqualizer
     * to read it back.
     */
    private fun setActiveEqualizer(activeEQ: EQPreset) {
        val ed = prefs.edit()
        ed.putLong("equalizer.activePreset", activeEQ.id)
        ed.apply()
    }

    /**
     * Puts the preset row first and then its linked settings row; used both for seeding and for
     * saving edited values.
     */
    private fun storeEqualizer(eqPreset: EQPreset) {
        ObjectBox.boxStore.boxFor(EQPreset::class.java).put(eqPreset)
        // Needs a target from getTarget(); a null there throws, so every stored preset needs its setting
        // set, as the seeding below does.
        ObjectBox.boxStore.boxFor(EQSettings::class.java).put(eqPreset.setting.target!!)
    }

    init {
        // EventBus hands the latest sticky EqualizerChangedEvent.Request to both sticky handlers
        // during this call, so such an event is applied before the seeding below.
        EventBus.getDefault().register(this)
        // Seed the default equalizer presets on first start
        if (equalizerPresets.isEmpty()) {
            // In a new store this preset is put first and so gets id 1, the id activeEqualizer
            // reads when none is stored.
            val eq1 = EQPreset(name = "flat", isChangeable = false)
            eq1.setting.setTarget(EQSettings(low = 50, mid = 50, high = 50))
            val eq2 = EQPreset(name = "smartphone", isChangeable = true)
            eq2.setting.setTarget(EQSettings(low = 50, mid = 60, high = 70))
            val eq3 = EQPreset(name = "custom", isChangeable = true)
            eq3.setting.setTarget(EQSettings(low = 50, mid = 50, high = 50))
            storeEqualizer(eq1)
            storeEqualizer(eq2)
            storeEqualizer(eq3)
        }
    }

    /**
     * Returns the palo whose name is stored under the domain's activePalo key; if no palo matches,
     * it takes index 1 of the palos sorted by name, so at least two palos must exist.
     */
    val activePalo: PaloDO
        get() {
            val storedKey = "$domain.activePalo"
            return prefs.getString(storedKey, "")?.run {
                DOPaloRepository.getInstance().getPalos().find { it.name == this }
            }
                    ?: DOPaloRepository.getInstance().getPalos().sortedBy { it.name }[1]
        }

    /**
     * Returns the preset whose name is stored for this palo, or else the palo's first preset, so
     * presetList must not be empty.
     */
    fun getActivePreset(palo: PaloDO): PresetDO {
        return prefs.getString("$domain.${palo.name}.activePreset", "")?.run {
            palo.presetList.toList().find { it.name == this }
        }
                ?: palo.presetList[0]
    }

    /**
     * Example: domain global, palo A, preset B and channel c give the key
     * global.A.B.channels.c.volume; when it is unset, the channel's multiplier is returned.
     */
    fun getChannelVolumeSeekbarValue(palo: PaloDO, preset: PresetDO, channel: String): Float {
        return prefs.getFloat("$domain.${palo.name}.${preset.name}.channels.$channel.volume", 1f * Constants.getChannelVolumeMultiplier(channel))
    }

    val activeEqualizer: EQPreset
        get() = ObjectBox.boxStore.boxFor(EQPreset::class.java).get(prefs.getLong("equalizer.activePreset", 1L))

    val equalizerPresets: List<EQPreset>
        get() = ObjectBox.boxStore.boxFor(EQPreset::class.java).getAll()

    /**
     * Tempo is stored as a Float, so the returned Double has only float precision; an unset key
     * gives the palo's defaultTempo.
     */
    fun getTempoSimpleCompas(palo: PaloDO): Double {
        return prefs.getFloat("$domain.${palo.name}.tempo", palo.defaultTempo.toFloat()).toDouble()
    }

    fun getMinTempo(palo: PaloDO): Int {
        return prefs.getInt("$domain.${palo.name}.tempoMin", palo.minTempo)
    }

    fun getMaxTempo(palo: PaloDO): Int {
        return prefs.getInt("$domain.${palo.name}.tempoMax", palo.maxTempo)
    }

    /**
     * Prefix of every per-palo key; changing it switches to a separate set of palo settings, while
     * config and equalizer keys stay shared.
     */
    var domain: String = "global"

    enum class KeepActive {
        ALWAYS, WHEN_PLAYING, NEVER;
    }

    /**
     * valueOf throws if the stored string is not one of the three names; an unset key gives
     * ALWAYS.
     */
    var keepActive: KeepActive
        get() = KeepActive.valueOf(prefs.getString("config.keepActive", KeepActive.ALWAYS.name)!!)
        set(value) { 
            val ed = prefs.edit()
            ed.putString("config.keepActive", value.name)
            ed.apply()
        }

    var showNotifications: Boolean
        get() = prefs.getBoolean("config.showNotifications", false)
        set(value) {
            val ed = prefs.edit()
            ed.putBoolean("config.showNotifications", value)
            ed.apply()
        }

    enum class ScreenOrientation {
        PORTRAIT, LANDSCAPE;
    }

    /**
     * Unlike keepActive, an unknown or missing name falls back to PORTRAIT instead of throwing.
     */
    var screenOrientation: ScreenOrientation
        get() = prefs.getString("config.screenOrientation", "")!!.run {
            ScreenOrientation.values().find { it.name == this }?.name
        }?.let { ScreenOrientation.valueOf(it) } ?: ScreenOrientation.PORTRAIT
        set(value) {
            val ed = prefs.edit()
            ed.putString("config.screenOrientation", value.name)
            ed.apply()
        }

    var showAccentsInBackground: Boolean
        get() = prefs.getBoolean("config.showAccentsInBackground", false)
        set(value) {
            val ed = prefs.edit()
            ed.putBoolean("config.showAccentsInBackground", value)
            ed.apply()
        }

    var showCompose: Boolean
        get() = prefs.getBoolean("config.showCompose", true)
        set(value) {
            val ed = prefs.edit()
            ed.putBoolean("config.showCompose", value)
            ed.apply()
        }

    /**
     * Stored per palo and active preset, so each preset keeps its own display choice; 0 when
     * unset.
     */
    val activeCompasDisplay: Int
        get() {
            val activePalo = this.activePalo
            val activePreset = getActivePreset(activePalo)
            return prefs.getInt("$domain.${activePalo.name}.${activePreset.name}.compasDisplay", 0)
        }

    var keepPlaying: Boolean
        get() = prefs.getBoolean("config.keepPlaying", true)
        set(value) {
            val ed = prefs.edit()
            ed.putBoolean("config.keepPlaying", value)
            ed.apply()
        }


    /**
     * Writes the key that activeCompasDisplay reads, resolving the active palo and preset at call
     * time.
     */
    fun setActiveCompasDisplay(newDisplay: Int) {
        val activePalo = activePalo
        val activePreset = getActivePreset(activePalo)
        val ed = prefs.edit()
        ed.putInt("$domain.${activePalo.name}.${activePreset.name}.compasDisplay", newDisplay)
        ed.apply()
    }

    fun setTempoRange(palo: PaloDO, min: Int, max: Int) {
        val ed = prefs.edit()
        ed.putInt("$domain.${palo.name}.tempoMin", min)
        ed.putInt("$domain.${palo.name}.tempoMax", max)
        ed.apply()
    }

    /**
     * The preset name goes under the palo currently stored as active, not under one carried by the
     * event.
     */
    @Subscribe
    fun onPresetChanged(presetActivatedEvent: PresetActivatedEvent.Response) {
        val ed = prefs.edit()
        val activePalo = activePalo
        ed.putString("$domain.${activePalo.name}.activePreset", presetActivatedEvent.request.preset.name)
        ed.apply()
    }

    /**
     * Changes the palo that activePalo, and through it every per-palo handler, resolves from now
     * on.
     */
    @Subscribe
    fun onPaloChanged(paloActivatedEvent: PaloActivatedEvent.Response) {
        val ed = prefs.edit()
        ed.putString("$domain.activePalo", paloActivatedEvent.palo.name)
        ed.apply()
    }

    @Subscribe
    fun onChannelVolumeChanged(event: ChannelVolumeChangedEvent.Response) {
        val ed = prefs.edit()
        val activePalo = activePalo
        val activePreset = getActivePreset(activePalo)
        ed.putFloat("$domain.${activePalo.name}.${activePreset.name}.channels.${event.request.channel}.volume", event.request.volume)
        ed.apply()
    }

    @Subscribe
    fun onTempoUpdated(tempoChangedEvent: TempoChangedEvent.Response) {
        val activePalo = activePalo
        val ed = prefs.edit()
        ed.putFloat("$domain.${activePalo.name}.tempo", tempoChangedEvent.tempo.toFloat())
        ed.apply()
    }

    /**
     * PRESET only records which preset is active; VALUES writes the preset and its settings to
     * ObjectBox without changing the active id.
     */
    @Subscribe(sticky = true)
    fun onEqualizerChanged(equalizerChangedEvent: EqualizerChangedEvent.Request) {
        when (equalizerChangedEvent.type) {
            EqualizerChangedEvent.Type.PRESET -> setActiveEqualizer(equalizerChangedEvent.preset)
            EqualizerChangedEvent.Type.VALUES -> storeEqualizer(equalizerChangedEvent.preset)
        }
    }

    /**
     * Receives the same sticky Request as onEqualizerChanged, so for either type the event's
     * preset id is also recorded as active.
     */
    @Subscribe(sticky = true)
    fun setActiveEqualizer(activeEQ: EqualizerChangedEvent.Request) {
        setActiveEqualizer(activeEQ.preset)
    }

    companion object {
        private const val LOG_TAG = "ConfigManager"
    }
}
