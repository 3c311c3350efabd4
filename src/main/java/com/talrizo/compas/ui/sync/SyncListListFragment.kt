/*
 * Shows the shared SyncViewModel's local preset list in a RecyclerView, linear or grid depending
 * on a column count passed in through newInstance. Every emission of the list is sorted newest
 * first and placed in a fresh adapter. Any drag on the list clears the selected preset.
 */
package com.talrizo.compas.ui.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrizo.compas.R
import com.talrizo.compas.engine.storage.sync.domain.SyncDO
import com.talrizo.compas.ui.sync.adapters.SyncListRecyclerViewAdapter

import kotlin.jvm.JvmStatic

/**
 * A fragment representing a list of Items.
 */
class SyncListListFragment : Fragment() {

    private val model: SyncViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SyncViewModel::class.java)
    }

    /**
     * Stays 1, a linear list, when there are no arguments. A bundle without the key gives 0 from
     * getInt, which also selects the linear layout.
     */
    private var columnCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.sync_list_list_fragment, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                model.localSyncPresetList.observe(viewLifecycleOwner, {
                    // Sorts descending by the larger of the cloud and local timestamps. A missing
                    // cloud copy becomes Long.MAX_VALUE, so such entries come first; a missing
                    // local copy becomes 0. For example, cloud 50 with local 80 gives key 80 and
                    // sorts before cloud 60 with local 10, which gives key 60.
                    val sorted = it.sortedWith( Comparator<SyncDO> { first: SyncDO, second: SyncDO ->
                        val firstCloudTS = first.cloud?.timestamp ?: Long.MAX_VALUE
                        val firstLocalTS = first.local?.timestamp ?: 0
                        val secondCloudTS = second.cloud?.timestamp ?: Long.MAX_VALUE
                        val secondLocalTS = second.local?.timestamp ?: 0
                        return@Comparator Math.max(secondCloudTS, secondLocalTS).compareTo(Math.max(firstCloudTS, firstLocalTS))
                    })
                    // A new adapter is built for every emission, replacing the previous one.
                    adapter = SyncListRecyclerViewAdapter(sorted)
                })
                // Returns false so the event stays unconsumed and normal scrolling still happens.
                setOnTouchListener { _: View, event: MotionEvent ->
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        model.selectPreset(null)
                    }
                    false
                }
            }
        }
        return view
    }

    companion object {

        /**
         * Bundle key shared by newInstance and onCreate.
         */
        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            SyncListListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
