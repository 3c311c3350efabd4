/*
 * Feeds a spinner of tempo settings from a mutable list. Each entry shows as its number, or as a
 * localized label for the KEEP type, and the currently selected entry is highlighted when the
 * drop-down is open.
 */
package com.talrizo.compas.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.Spinner

import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.TempoSetting
import com.talrizo.compas.engine.domain.TempoSettingType

class TempoSettingAdapter(private val context: Context, val dataSource: MutableList<TempoSetting>, val spinner: Spinner) : BaseAdapter() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // BaseAdapter's default drop-down view comes from getView, so this casts the root of
        // simple_spinner_dropdown_item_small, which must be a CheckedTextView.
        val view = super.getDropDownView(position, convertView, parent) as CheckedTextView
        view.setTextColor(if (position == spinner.selectedItemPosition) context.getColor(R.color.colorActive) else context.getColor(R.color.colorForeground))

        return view;
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        // The list position serves as the id, so ids shift whenever entries are inserted or
        // removed before it.
        return position.toLong()
    }

    fun getPosition(setting: TempoSetting): Int {
        // Matches by TempoSetting equality and returns -1 when no entry matches.
        return dataSource.indexOfFirst { it == setting }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is ignored, so every call inflates a fresh view.
        val view = inflater.inflate(R.layout.simple_spinner_dropdown_item_small, parent, false)
        val textView: CheckedTextView = view.findViewById(android.R.id.text1)

        val setting =  dataSource[position]

        // For the KEEP type the numeric value is not shown at all.
        textView.text = if (setting.type == TempoSettingType.KEEP) context.getText(R.string.compose_song_tempoSpinner_values_keep) else setting.value.toString()

        return view
    }
}
