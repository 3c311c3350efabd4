/*
 * Sets the stored compose install time and then enters compose mode. The tests check the hint
 * popup and whether the loops screen can be used during and after the 30-day trial, with and
 * without a purchase.
 */
package com.talrizo.compas.ui.compose

import android.content.Context
import android.view.View
import android.widget.TextView
import com.talrizo.compas.R
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.extensions.getAllChildViews
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class TrialTest : ComposeTest() {

    private fun installedDaysAgo(days: Long) {
        // commit writes at once, so the time is stored before the next click reads it; the extra
        // 1000 ms puts it a second past the whole days, so 10 days ago leaves 20 days.
        activity.getSharedPreferences("com.talrizo.compas", Context.MODE_PRIVATE).edit()
            .putLong("compose.install.time", System.currentTimeMillis() - days * 24 * 60 * 60 * 1000 - 1000).commit()
    }

    private val loopScreen: List<View> get() = view<View>(R.id.patternSequenceFragment).getAllChildViews()

    @After
    fun unpaid() {
        // Clears the purchase override so later tests see an unpaid user.
        BillingUtil.instance.purchasedOverride = null
    }

    @Test
    fun showsTheDaysLeftOfTheTrial() {
        installedDaysAgo(10)

        click(R.id.navigationComposeMode)

        assertTrue(popup().isShowing)
        assertEquals("You can try compose mode for 30 days. 20 days are left.", inPopup<TextView>(R.id.hintText).text)
        assertTrue(loopView<View>(R.id.openPresetButton).isEnabled)
    }

    @Test
    fun locksTheScreenWhenTheTrialIsOverForUnpaidUsersOnly() {
        installedDaysAgo(31)

        click(R.id.navigationComposeMode)

        assertEquals(activity.getString(R.string.compose_pro_hint_trial_period_is_over), inPopup<TextView>(R.id.hintText).text)
        assertEquals(activity.getString(R.string.payment_button_upgrade), inPopup<TextView>(R.id.rightPopupButton).text)
        // Every view of the loops screen is disabled once the trial is over.
        assertTrue(loopScreen.none { it.isEnabled })

        BillingUtil.instance.purchasedOverride = true
        click(R.id.navigationSimpleCompas)
        val shown = popup()
        click(R.id.navigationComposeMode)
        assertTrue(loopView<View>(R.id.openPresetButton).isEnabled)
        // Coming back as a paying user unlocks the screen, and popup() still returns the window
        // seen before switching.
        assertSame(shown, popup())
    }
}
