package com.talrizo.compas.ui.widgets

import android.content.Context
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Base of the app's popups: each one is as large as its content.
 */
open class BasePopupWindow(context: Context?) : PopupWindow(context) {
    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
