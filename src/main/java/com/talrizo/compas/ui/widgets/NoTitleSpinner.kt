/*
 * Makes the spinner's dropdown popup not focusable. Each constructor reaches, by reflection, the
 * private PopupWindow inside the Spinner's ListPopupWindow and clears its focusable flag. The
 * companion applyPatch flag is checked each time a spinner is constructed, so switching it affects
 * only spinners created afterwards.
 */
package com.talrizo.compas.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ListPopupWindow
import android.widget.PopupWindow
import android.widget.Spinner

open class NoTitleSpinner : Spinner {

    constructor(context: Context) : super(context) {
        this.disableFocusable()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.disableFocusable()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.disableFocusable()
    }


    fun disableFocusable() {

        if(!applyPatch)
            return

        try {
            // Reads Spinner's private mPopup. In dialog mode that object is not a ListPopupWindow,
            // so the cast below throws and is caught.
            val listPopWindowField = Spinner::class.java.getDeclaredField("mPopup")
            listPopWindowField.isAccessible = true
            val listPopWindow = listPopWindowField.get(this)

            val popWindowField = ListPopupWindow::class.java.getDeclaredField("mPopup")
            popWindowField.isAccessible = true
            val popupWindow = popWindowField.get(listPopWindow as ListPopupWindow)

            (popupWindow as PopupWindow).isFocusable = false
        } catch (e: Exception) {
            // if reflection fails the popup simply stays focusable
        }

    }

    override fun performClick():Boolean {


        return super.performClick()

    }

    companion object {
        /**
         * Read only inside disableFocusable during construction. Spinners that already exist keep
         * whatever was done to them.
         */
        var applyPatch = true // setting to false will eliminate patch for every spinner in all layouts
    }
}
