/*
 * Answers whether products are bought and how many trial days remain, from one shared instance.
 * isPurchased, purchase and consume all read the purchases and skuList fields, so they reflect
 * whatever was last assigned there. The trial count rests on a first-use time kept in shared
 * preferences. Buying and consuming go through MainActivity's billing client, and consuming runs
 * in a main-thread coroutine.
 */
package com.talrizo.compas.engine

import android.content.Context
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.consumePurchase
import com.talrizo.compas.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BillingUtil private constructor() {
    companion object {
        val instance = BillingUtil()

        var KEY_COMPOSE_INSTALL_TIME = "compose.install.time"
            private set
    }

    private fun getComposeInstallTime(): Long {
        val composeSharedPrefs = MainActivity.instance.applicationContext.getSharedPreferences("com.talrizo.compas", Context.MODE_PRIVATE)
        // Zero marks a missing time, so the first call stores the current time and later calls
        // keep it.
        if (composeSharedPrefs.getLong(KEY_COMPOSE_INSTALL_TIME, 0L) == 0L) {
            // did not already log the time -> store now
            val editor = composeSharedPrefs.edit()
            editor.putLong(KEY_COMPOSE_INSTALL_TIME, System.currentTimeMillis())
            editor.apply()
        }
        return composeSharedPrefs.getLong(KEY_COMPOSE_INSTALL_TIME, 0L)
    }

    val trialDays: Int
        get() = 30

    /**
     * A non-null override answers for every id; otherwise a held purchase that lists the id and is
     * in state 1 counts.
     */
    fun isPurchased(purchaseID: String): Boolean =
        if (purchasedOverride == null) purchases.any{ it.skus.contains(purchaseID) && it.purchaseState == 1 } else purchasedOverride!!

    val isProVersionPurchased: Boolean
        get() = isPurchased("professional")

    val composeDaysLeft: Long
        get() {
            // Whole elapsed days, truncated by integer division, are taken from the trial length;
            // with 30 days and 45.5 days elapsed this gives 30 - 45 = -15, so the result can go
            // negative.
            var daysLeft = trialDays - ((System.currentTimeMillis() - getComposeInstallTime()) / (1000 * 60 * 60 * 24))
            return daysLeft
        }

    var skuList = listOf<SkuDetails>()
    var purchases = listOf<Purchase>()
    var purchasedOverride: Boolean? = null

    fun purchase(purchaseID: String) {
        // An id missing from skuList launches nothing and reports nothing.
        val skuDetails = skuList.firstOrNull { it.sku == purchaseID }
        if (skuDetails != null) {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            MainActivity.billingClient.launchBillingFlow(MainActivity.instance, flowParams) // launches the in-app purchase flow
        }
    }

    fun purchaseProVersion() {
        purchase("professional")
    }

    fun consume(purchaseID: String) {
        // Consume the purchase
        val purchaseToken = purchases.firstOrNull { it.skus.contains(purchaseID) && it.purchaseState == 1 }?.purchaseToken
        if (purchaseToken != null) {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
            GlobalScope.launch(Dispatchers.Main) {
                MainActivity.billingClient.consumePurchase(consumeParams)
            }
        }
    }

    fun consumeAll() {
        purchases.flatMap { it.skus }.forEach { consume(it) }
    }
}
