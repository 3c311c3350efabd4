/*
 * Hosts the sync list layout. Its only behaviour is to subscribe to the default EventBus from
 * onCreateView until onDestroyView, so the subscription never outlives the view. It also obtains
 * the activity-scoped SyncViewModel that the other sync fragments share.
 */
package com.talrizo.compas.ui.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.talrizo.compas.R
import com.talrizo.compas.engine.events.PlayerStartEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A fragment representing a list of Items.
 */
class SyncListFragment : Fragment() {

    private val model: SyncViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SyncViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.sync_list_fragment, container, false)
    }

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView(), which pairs with the registration in
        // onCreateView, so a recreated view registers again cleanly.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerStartEvent(event: PlayerStartEvent) {
    }
}
