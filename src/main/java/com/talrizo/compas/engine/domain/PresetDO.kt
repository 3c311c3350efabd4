/*
 * Represents a preset as an ordered list of pattern-id groups plus naming, purchase and sync
 * fields. Its display name, channel list and demo check read the MainActivity, DOPaloRepository
 * and BillingUtil singletons, so those must be ready before these members are used. Equality and
 * hashing cover every constructor property.
 */
package com.talrizo.compas.engine.domain

import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.extensions.getLocalizedName
import com.talrizo.compas.ui.MainActivity

data class PresetDO (
        override var name: String = "",
        var presetId: String = "",
        var paloName: String = "",
        var builtIn: Boolean = false,
        var isChanged: Boolean = false,
        var purchaseID: String? = null,
        override var cloudId: String? = null,
        override var timestamp: Long? = null,
        override var databaseId: Long = 0L,
        override var userId: String? = null,
        var patternSequence: MutableList<PatternSequenceElementDO> = ArrayList()
): ILocalSyncableDO {


    val localizedName: String
        get() {
            val context = MainActivity.instance
            return context.resources.getLocalizedName(paloName, this)
        }

    /**
     * The distinct channels used by the patterns of this preset.
     */
    val activeChannels: List<Channel>
        get() {
            // Each pattern type becomes one channel in first-seen order, so types a, b, a give
            // channels a, b.
            return DOPaloRepository.getInstance().getPatterns(this)
                    .map { it.type }
                    .distinct()
                    .map { Channel(id = it) }
        }

    /**
     * A preset that is not built in is demo when neither the pro version is bought nor compose
     * days remain, e.g. composeDaysLeft 0 without pro gives true; otherwise the purchase check
     * below decides.
     */
    fun isDemo(): Boolean {
        if (!builtIn) {
            val singleDayPreset = BillingUtil.instance.isProVersionPurchased || BillingUtil.instance.composeDaysLeft > 0
            if (!singleDayPreset) {
                return true
            }
        }
        // True only for a non-empty purchaseID that BillingUtil reports as not purchased; a null
        // or empty purchaseID gives false.
        val singlePurchase = purchaseID?.let { it.isNotEmpty() && !BillingUtil.instance.isPurchased(it) } == true
        return singlePurchase
    }

    /**
     * patternSequence is compared by list equality, and since PatternSequenceElementDO keeps the
     * default equals, its elements match only when they are the same objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PresetDO) return false

        if (name != other.name) return false
        if (presetId != other.presetId) return false
        if (paloName != other.paloName) return false
        if (builtIn != other.builtIn) return false
        if (isChanged != other.isChanged) return false
        if (purchaseID != other.purchaseID) return false
        if (cloudId != other.cloudId) return false
        if (timestamp != other.timestamp) return false
        if (databaseId != other.databaseId) return false
        if (userId != other.userId) return false
        if (patternSequence != other.patternSequence) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + presetId.hashCode()
        result = 31 * result + paloName.hashCode()
        result = 31 * result + (if (builtIn) 1 else 0)
        result = 31 * result + (if (isChanged) 1 else 0)
        result = 31 * result + (purchaseID?.hashCode() ?: 0)
        result = 31 * result + (cloudId?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + databaseId.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + patternSequence.hashCode()
        return result
    }

    data class Channel(
        /**
         * The channel type identifier.
         */
        val id: String
    ) {

        /**
         * Get the localized channel name.
         */
        val localizedName: String
            get() {
                val activity = MainActivity.instance

                // Resolves the string resource named instrument.<id>; getIdentifier returns 0 for
                // an unknown id, and getText then throws Resources.NotFoundException.
                return activity.getText(activity.resources.getIdentifier("instrument.$id", "string", "com.talrizo.compas")).toString()
            }
    }
}
