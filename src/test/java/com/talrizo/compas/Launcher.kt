package com.talrizo.compas

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrizo.compas.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): Robolectric is the app's host here. It starts the Application
 * and MainActivity, prints the texts of the visible screen, saves a screenshot to target/screens,
 * then taps each view named in -Dtaps (ids, comma separated) and shows the screen again. -Dqualifiers
 * sets the host's screen (e.g. h800dp, to see more of it at the default width).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun launch() {
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        show(activity, "0-start")
        System.getProperty("taps", "").split(',').filter { it.isNotBlank() }.forEachIndexed { index, name ->
            val id = activity.resources.getIdentifier(name.trim(), "id", activity.packageName)
            activity.findViewById<View>(id)?.let { tap(it) } ?: println("no view $name on this screen")
            settle()
            show(activity, "${index + 1}-${name.trim()}")
        }
    }

    /** A finger's tap on the middle of the view: some controls act on the touch, not on a click. */
    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, view.width / 2f, view.height / 2f, 0))
        }
    }

    private fun settle() {
        repeat(50) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun show(activity: MainActivity, name: String) {
        val root = activity.window.decorView
        println("== screen $name ==")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
