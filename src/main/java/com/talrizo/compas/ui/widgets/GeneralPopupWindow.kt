/*
 * Builds a popup from constructor arguments: a formatted message and up to two buttons. A button
 * is shown only when its click listener is given. A click passes the popup to that listener and
 * then dismisses it. All setup happens in init, so the popup is ready to show as soon as it is
 * constructed.
 */
package com.talrizo.compas.ui.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.talrizo.compas.R

class GeneralPopupWindow(
    val context: Context?,
    @StringRes val textResId:Int,
    val textArgs:List<Any> = listOf(),
    @StringRes val leftButtonTextResId:Int? = null,
    @StringRes val rightButtonTextResId:Int? = null,
    val onLeftButtonClickedListener: ((popup:GeneralPopupWindow)->Unit)? = null,
    val onRightButtonClickedListener: ((popup:GeneralPopupWindow)->Unit)? = null
): BasePopupWindow(context) {
    init {

        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val contentView = inflater.inflate(R.layout.general_popup, null)

        this.contentView = contentView
        this.isFocusable = true
        this.update()

        val leftPopupButton = contentView.findViewById<View>(R.id.leftPopupButton) as TextView

        // With no listener the button is hidden (GONE) and its text resource is ignored. With a
        // listener but no text resource, the layout's own button text stays.
        if(onLeftButtonClickedListener != null) {
            leftPopupButton.setOnClickListener {
                // The listener runs before dismiss, so it still gets a popup that has not been
                // dismissed yet.
                onLeftButtonClickedListener?.invoke(this)
                dismiss()
            }

            if(leftButtonTextResId != null) {
                leftPopupButton.setText(leftButtonTextResId)
            }
        }
        else {
            leftPopupButton.visibility = View.GONE
        }

        val rightPopupButton = contentView.findViewById<View>(R.id.rightPopupButton) as TextView

        if(onRightButtonClickedListener != null) {
            rightPopupButton.setOnClickListener {
                onRightButtonClickedListener?.invoke(this)
                dismiss()
            }
            if(rightButtonTextResId != null) {
                rightPopupButton.setText(rightButtonTextResId)
            }
        }
        else {
            rightPopupButton.visibility = View.GONE
        }

        val hintText = contentView.findViewById<View>(R.id.hintText) as TextView
        // textArgs are spread as format arguments. For example, listOf(3, "x") fills %1$d and %2$s
        // of the string resource.
        hintText.text = context.resources.getString(textResId, *textArgs.toTypedArray())
    }
}
