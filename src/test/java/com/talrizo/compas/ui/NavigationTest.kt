/*
 * Checks the navigation buttons: each one puts its screen's fragment into contentContainer and
 * marks itself activated, while the others lose the mark.
 */
package com.talrizo.compas.ui

import android.view.View
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import com.talrizo.compas.ui.compas.SimpleCompasFragment
import com.talrizo.compas.ui.compose.ComposeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NavigationTest : AppTest() {

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.contentContainer)

    @Test
    fun startsOnTheSimpleScreenAndTheButtonsSwitchAndMarkTheScreen() {
        assertTrue(screen() is SimpleCompasFragment)
        assertTrue(view<View>(R.id.navigationSimpleCompas).isActivated)

        click(R.id.navigationConfig)
        assertTrue(screen() is ConfigFragment)
        assertTrue(view<View>(R.id.navigationConfig).isActivated)
        assertFalse(view<View>(R.id.navigationSimpleCompas).isActivated)

        click(R.id.navigationExtras)
        assertTrue(screen() is ExtrasFragment)

        click(R.id.navigationComposeMode)
        assertTrue(screen() is ComposeFragment)
        // At the end exactly one of the four buttons is activated, the compose one.
        assertEquals(listOf(R.id.navigationComposeMode),
            listOf(R.id.navigationSimpleCompas, R.id.navigationComposeMode, R.id.navigationConfig, R.id.navigationExtras)
                .filter { view<View>(it).isActivated })
    }
}
