package com.talrizo.compas.extensions

import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.lifecycle.ViewModel
import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.PaloDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.drumkit.InstrumentType
import com.talrizo.compas.ui.Constants
import com.talrizo.compas.ui.MainActivity
import com.talrizo.compas.ui.widgets.GeneralPopupWindow

fun View.animateView(view: View, close: Boolean) {
    val animation: ValueAnimator = if (close)
        ValueAnimator.ofInt(view.measuredHeight, -100)
    else
        ValueAnimator.ofInt(-100, 400)

    animation.addUpdateListener {
        val value = it.animatedValue as Int
        // Any animated height at or below zero is replaced by -100, so the closing animation
        // settles on that value.
        view.layoutParams.apply { height = if (value > 0) value else -100 }
            .also { layoutParams -> view.layoutParams = layoutParams }
    }

    animation.duration = Constants.ANIMATION_TIME

    animation.start()
}

/** Executes parameter exec and does nothing (except displaying an error dialog) if an exception occurs, meaning backend operations are
 *  executed in a secure manner.
 * @param silent: if true, then no error dialog will be shown in case an exception occurs
 * @param exec: function to execute
 */
fun ViewModel.executeBackendStuffSafely(silent: Boolean? = false, exec: () -> Unit) {
    try {
        // Any Exception is swallowed here; Errors still propagate to the caller.
        exec.invoke()
    } catch (e: Exception) {
        // A null silent also shows the dialog; only true suppresses it.
        if (silent != true) {
            // The popup is posted to the main thread because exec may have thrown on a background
            // thread.
            Handler(Looper.getMainLooper()).post {
                val popUp = GeneralPopupWindow(
                    MainActivity.instance.baseContext,
                    R.string.sync_general_backend_error,
                    rightButtonTextResId = R.string.button_close, onRightButtonClickedListener = {})
                popUp.showAsDropDown(MainActivity.instance.findViewById<View>(R.id.toolbar))
            }
        }
    }
}

fun View.getAllChildViews(): List<View> {
    val allChildren: MutableList<View> = mutableListOf()
    if (this is ViewGroup) {
        val childCount = this.childCount
        for (i in 0..childCount) {
            this.getChildAt(i)?.apply {
                allChildren.add(this)
                allChildren.addAll(this.getAllChildViews())
            }
        }
    }

    return allChildren
}

/** Checks whether the translation for the palo name exists in the application and returns its localized version,
 * or the original name if no translation exists
 */
fun Resources.getLocalizedName(palo: PaloDO): String {
    // getIdentifier returns 0 when no string resource matches, which falls back to the raw palo
    // name.
    val resId = getIdentifier("palo.${palo.name}", "string", "com.talrizo.compas")
    return if (resId == 0) palo.name else getString(resId)
}

/** Checks whether the translation for the preset name exists in the application and returns its localized version,
 * or the original name if no translation exists
 */
fun Resources.getLocalizedName(palo: PaloDO, preset: PresetDO): String {
    // Presets that are not built in keep their own name; only built-in ones are looked up.
    if (!preset.builtIn) return preset.name
    return getLocalizedName(palo.name, preset)
}

/** Checks whether the translation for the preset name of the given palo name exists in the application and returns its
 * localized version, or the original name if no translation exists
 */
fun Resources.getLocalizedName(paloName: String, preset: PresetDO): String {
    val resId = getIdentifier("palo.$paloName.preset.${preset.name}", "string", "com.talrizo.compas")
    return if (resId == 0) preset.name else getString(resId)
}

/** Checks whether the translation for the instrument type name exists in the application and returns its localized version,
 * or the original name if no translation exists
 */
fun Resources.getLocalizedName(instrumentType: InstrumentType): String {
    val resId = getIdentifier("instrument_type_${instrumentType.name}", "string", "com.talrizo.compas")
    return if (resId == 0) instrumentType.name else getString(resId)
}

fun View.hideAnimated() {
    animateView(this, true)
}

fun View.increaseViewSize(increaseHeight: Int = 0, increaseWidth: Int = 0) {
    if (increaseHeight != 0) {
        val heightAnimation = ValueAnimator.ofInt(this.measuredHeight, this.measuredHeight + increaseHeight)
            heightAnimation.duration = 100
            heightAnimation.addUpdateListener {
                val value = it.animatedValue as Int
                this.layoutParams.height = value
                // Reassigning layoutParams requests a new layout; changing the height field alone
                // does not.
                this.layoutParams = this.layoutParams
            }
            heightAnimation.start()
        }

    if (increaseWidth != 0) {
        val widthAnimation = ValueAnimator.ofInt(this.measuredWidth, this.measuredWidth + increaseWidth)
        widthAnimation.duration = 100
        widthAnimation.addUpdateListener {
            val value = it.animatedValue as Int
            this.layoutParams.width = value
            this.layoutParams = this.layoutParams
        }
        widthAnimation.start()
    }
}

/** Indicates whether the current view overlaps another view.
 * @param secondView second view to check against
 * @return true, if views are overlapping, false otherwise
 */
fun View.isViewOverlapping(secondView: View): Boolean {
    val firstPosition = intArrayOf(0, 0)
    val secondPosition = intArrayOf(0, 0)

    // Measured unconstrained, so measuredWidth is the content's natural width rather than its
    // laid-out width.
    this.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    this.getLocationOnScreen(firstPosition)
    secondView.getLocationOnScreen(secondPosition)

    val viewWidth = this.measuredWidth

    // Only horizontal positions are compared; a zero left edge on either view counts as not
    // overlapping.
    return (firstPosition[0] + viewWidth >= secondPosition[0] && firstPosition[0] + viewWidth != 0 && secondPosition[0] != 0)
}

/** Changes the selection of a Spinner without enabling the registered listener.
 *
 * @param position Position to change the selection to
 */
fun Spinner.setSelectionSilent(position: Int) {
    val listener = this.onItemSelectedListener
    this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(p0: AdapterView<*>?, view: View?, p2: Int, p3: Long) {
            // Do nothing
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {
            // Do nothing
        }
    }

    this.setSelection(position)

    // The original listener is restored only after queued main-thread work runs, so a selection
    // callback delivered later still reaches the no-op listener.
    post { this.onItemSelectedListener = listener }
}

fun View.showAnimated() {
    animateView(this, false)
}

/**
 * With density 1.5, 3.toPx() gives 4, because the 4.5 result is truncated.
 */
fun Int.toPx(): Int =
    (this * Resources.getSystem().displayMetrics.density).toInt()
