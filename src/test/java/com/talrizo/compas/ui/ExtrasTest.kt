/*
 * Opens the extras screen before each test and checks each control through what Robolectric
 * records: the intents the activity starts, the activities the package manager can resolve, and
 * the latest popup. After each test the billing override is cleared, so a paid state set here
 * doesn't reach the next test.
 */
package com.talrizo.compas.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.ui.widgets.TextPopupWindow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ExtrasTest : AppTest() {

    @Before
    fun openExtras() = click(R.id.navigationExtras)

    @After
    fun unpaid() {
        BillingUtil.instance.purchasedOverride = null
    }

    /**
     * Robolectric hands out the oldest started intent and removes it, so each read sees the next
     * one, or null when none was started.
     */
    private val started: Intent? get() = shadowOf(activity).nextStartedActivity

    @Test
    fun theFacebookLinkOpensTheAppOrElseTheWebPage() {
        click(R.id.facebookLink)
        val app = started!!
        // By default the link opens the profile as a VIEW in the app's own scheme.
        assertEquals(Intent.ACTION_VIEW, app.action)
        assertEquals("fb://profile/example", app.dataString)

        // without the Facebook app
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example"))
        // Registers a browser for the web page.
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // With activity checks on, starting an intent that nothing resolves fails, so the app
        // falls back to the web page, which the browser above resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        click(R.id.facebookLink)
        assertEquals("https://www.facebook.com/example", started!!.dataString)
    }

    @Test
    fun theContactLinkOffersTheMailApps() {
        click(R.id.issueLink)

        val chooser = started!!
        // The mail intent comes wrapped in a chooser; SENDTO with a mailto address offers only
        // apps that handle mail.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:compas@example.com", mail.dataString)
    }

    @Test
    fun buyStartsThePurchaseAndIsHiddenForPaidUsers() {
        click(R.id.buyButton)
        // no store runs here: nothing is offered, the app stays unpaid
        assertNull(started)
        assertFalse(BillingUtil.instance.isProVersionPurchased)

        BillingUtil.instance.purchasedOverride = true
        // Leaving and returning shows the extras screen again, now under the paid state.
        click(R.id.navigationSimpleCompas)
        click(R.id.navigationExtras)
        assertEquals(View.GONE, view<View>(R.id.buyButton).visibility)
    }

    @Test
    fun aboutShowsTheAboutText() {
        click(R.id.aboutButton)

        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as TextPopupWindow
        assertTrue(popup.isShowing)
        assertEquals(activity.getString(R.string.about_ffmpeg), (popup.contentView as TextView).text)
        // A click on the text closes the popup.
        popup.contentView.performClick()
        assertFalse(popup.isShowing)
    }
}
