package com.talrizo.compas.ui.widgets

import android.content.Context
import android.widget.TextView

/**
 * Shows a text; a tap on it or outside closes the popup.
 */
class TextPopupWindow(context: Context?, text: String) : BasePopupWindow(context) {
    init {
        contentView = TextView(context).apply {
            this.text = text
            setOnClickListener { dismiss() }
        }
        isFocusable = true
    }
}
