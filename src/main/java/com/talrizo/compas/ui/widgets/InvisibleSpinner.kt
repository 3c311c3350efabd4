/*
 * A NoTitleSpinner whose draw does nothing. It still takes its layout space and keeps the
 * spinner's click and popup behaviour.
 */
package com.talrizo.compas.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

class InvisibleSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NoTitleSpinner(context, attrs, defStyleAttr) {

    override fun draw(canvas: Canvas?) {}
}
