/*
 * Array adapter for a spinner that paints the drop-down entry at the spinner's current selection
 * in the active colour and every other entry in the foreground colour.
 */
package com.talrizo.compas.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.Spinner

import com.talrizo.compas.R

class HighlightingArrayAdapter(context: Context, resource: Int, items: List<Any>, private val spinner: Spinner):
    ArrayAdapter<Any>(context, resource, items) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The resource layout's root must be a CheckedTextView or this cast throws. Both colours
        // are set because drop-down views can be recycled.
        val view = super.getDropDownView(position, convertView, parent) as CheckedTextView
        view.setTextColor(if (position == spinner.selectedItemPosition) context.getColor(R.color.colorActive) else context.getColor(
            R.color.colorForeground))

        return view;
    }

}
