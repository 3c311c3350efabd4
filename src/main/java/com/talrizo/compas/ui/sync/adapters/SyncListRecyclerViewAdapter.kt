/*
 * Shows a list of SyncDO items, one row each, with the item's name, an icon for each side (cloud,
 * phone) where a copy exists, and which of the two copies is newer. A click hands the item to the
 * shared SyncViewModel as the selected preset and redraws every row, so that the activated
 * highlight follows the model's activeSyncable. Rows read the model, and clicks write to it.
 */
package com.talrizo.compas.ui.sync.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.talrizo.compas.R
import com.talrizo.compas.engine.domain.Mapper
import com.talrizo.compas.engine.storage.sync.domain.SyncDO
import com.talrizo.compas.ui.MainActivity
import com.talrizo.compas.ui.sync.SyncViewModel
import org.koin.java.KoinJavaComponent.get

class SyncListRecyclerViewAdapter(private val values: List<SyncDO>) :
        RecyclerView.Adapter<SyncListRecyclerViewAdapter.ViewHolder>() {

    val mapper: Mapper = get(Mapper::class.java)

    /**
     * The model is looked up on first bind and not at construction. It needs MainActivity.instance
     * to be set by then, or reading it throws.
     */
    private val model: SyncViewModel by lazy {
        ViewModelProvider(MainActivity.instance).get(SyncViewModel::class.java)
    }

    override fun getItemCount(): Int {
        return values.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = values[position]
        // The local copy's name wins. The cloud name is used only when there is no local copy, and
        // the text is null when neither side has one.
        holder.contentView.text = item.local?.name ?: item.cloud?.name

        holder.itemView.setOnClickListener {
            model.selectPreset(item)
            // Every row is redrawn, not just this one, because the row that was selected before
            // must also drop its activated state.
            notifyDataSetChanged()
        }

        // Relies on SyncDO's equals to match the selected item against this row's item.
        holder.itemView.isActivated = model.activeSyncable.value == item

        holder.existsOnCloudView.visibility = if (item.hasCloud()) View.VISIBLE else View.INVISIBLE
        holder.existsOnPhoneView.visibility = if (item.hasLocal()) View.VISIBLE else View.INVISIBLE

        // missing timestamps count as 0
        holder.existsOnCloudView.isActivated = item.hasLocal() && item.hasCloud() && (item.local?.timestamp ?: 0L) > (item.cloud!!.timestamp ?: 0L)
        // Example: local 200 and cloud 100 activate only the cloud icon, and equal timestamps
        // activate neither. Both copies must exist for either icon to be activated.
        holder.existsOnPhoneView.isActivated = item.hasLocal() && item.hasCloud() && (item.local?.timestamp ?: 0L) < (item.cloud!!.timestamp ?: 0L)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.sync_list_item_fragment, parent, false)
        return ViewHolder(view)
    }

    /**
     * Caches the three child views once per inflated row, so that binding doesn't look them up
     * again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val existsOnCloudView: ImageView = view.findViewById(R.id.existsOnCloud)
        val existsOnPhoneView: ImageView = view.findViewById(R.id.existsOnPhone)
        val contentView: TextView = view.findViewById(R.id.content)

        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }
}
