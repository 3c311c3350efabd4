/*
 * Picks one random hint from a string array resource, skipping hints the user asked not to see
 * again, which are recorded in the "hint" SharedPreferences. The content view is built only when
 * at least one hint remains, and showPopup records that. Every show override then does nothing
 * unless showPopup is true and the shared suppressPopup flag is false. Closing with the checkbox
 * ticked stores the key, so later instances skip that hint.
 */
package com.talrizo.compas.ui.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.talrizo.compas.R

class HintPopupWindow(
    val context: Context?,
    val resourceId: Int,
): BasePopupWindow(context) {


    /**
     * Stays false when every hint in the array is marked. The content view is then never set, and
     * show calls do nothing.
     */
    var showPopup = false

    init {
        // each array entry is "key|hint"; show a random hint whose key
        // hasn't been marked as "don't show again"

        val sharedPreferences = context!!.getSharedPreferences("hint", Context.MODE_PRIVATE)

        // The array's entry name prefixes each preference key, so equal hint keys in different
        // arrays don't share a flag.
        val groupName = context.resources.getResourceEntryName(resourceId)

        val groupHints = context.resources.getStringArray(resourceId).map {
            val pair = it.split('|')
            // Splits on every '|', so "a|b|c" yields "a" to "b" and drops the rest. An entry with
            // no '|' throws here. For duplicate keys toMap keeps the last hint.
            pair[0] to pair[1]
        }.toMap()

        val keys = groupHints.keys.toMutableList()

        val shownKeys = keys.filter { sharedPreferences.getBoolean("$groupName.$it", false) }

        // Example: keys a, b, c with "group.a" stored true leave b and c to choose from.
        val remainingKeys = keys - shownKeys

        if(remainingKeys.isNotEmpty()) {

            showPopup = true

            val activeKey = remainingKeys.random()

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val contentView = inflater.inflate(R.layout.hint_popup, null)

            this.contentView = contentView
            this.isFocusable = true
            this.update()

            val hintText = contentView.findViewById<View>(R.id.hintText) as TextView
            hintText.text = groupHints[activeKey]

            val dontShowAgainCheckbox = contentView.findViewById<View>(R.id.dontShowAgainCheckbox) as CheckBox

            val closePopupButton = contentView.findViewById<View>(R.id.closePopupButton) as TextView

            closePopupButton.setOnClickListener {

                if(dontShowAgainCheckbox.isChecked) {
                    // The flag is written with apply, so it is saved in the background. Only the
                    // shown hint's key is marked.
                    sharedPreferences.edit().putBoolean("$groupName.$activeKey", true).apply()
                }

                dismiss()
            }
        }


    }

    override fun showAsDropDown(anchor: View) {
        if(showPopup && !suppressPopup)
            super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        if(showPopup && !suppressPopup)
            super.showAsDropDown(anchor, xoff, yoff)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        if(showPopup && !suppressPopup)
            super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun showAtLocation(anchor: View?, gravity: Int, x: Int, y: Int) {
        if(showPopup && !suppressPopup)
            super.showAtLocation(anchor, gravity, x, y)
    }

    companion object {
        /**
         * Shared by every instance. While it is true, no hint popup shows, even one already built.
         */
        var suppressPopup = false
    }
}
