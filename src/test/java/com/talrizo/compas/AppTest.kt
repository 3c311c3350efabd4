package com.talrizo.compas

import android.os.Looper
import android.view.View
import com.talrizo.compas.engine.storage.local.ObjectBox
import com.talrizo.compas.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as its launcher does: the Application, then MainActivity; each test ends it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startApp() {
        FreshProcess.renewSingletons()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    @After
    fun endApp() {
        controller.pause().stop().destroy()
        EventBus.getDefault().removeAllStickyEvents()
        stopKoin()
        ObjectBox.boxStore.close()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the engine's thread run for the given time, handling what it posts to the main thread. */
    fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }
}
