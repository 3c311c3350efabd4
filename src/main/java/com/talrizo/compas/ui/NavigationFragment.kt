/*
 * Shows the main navigation buttons and a hidden sub-navigation spinner, and keeps the highlighted
 * button in step with the app's current screen. Each button posts a sticky NavigationEvent on the
 * default EventBus. While started, the fragment subscribes to that same event and highlights the
 * matching button. For any target other than SIMPLE it first asks the player to stop.
 * Sub-navigation entries come from the activity-scoped SubNaviViewModel, and the spinner's choice
 * is written back to its activeElement so other views sharing that model can react.
 */
package com.talrizo.compas.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.ui.adapters.HighlightingArrayAdapter
import com.talrizo.compas.ui.events.NavigationEvent
import com.talrizo.compas.ui.widgets.InvisibleSpinner

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Suppress("UNUSED_PARAMETER")
class NavigationFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.navigation_fragment, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 100)
    fun onNavigationEvent(event: NavigationEvent) {
        val subNaviModel = ViewModelProvider(requireActivity()).get(SubNaviViewModel::class.java)

        // Cleanup if necessary
        if (event.target != NavigationEvent.Target.SIMPLE) {
            // Any target other than SIMPLE stops playback, while switching to SIMPLE leaves the
            // player running.
            EventBus.getDefault().post(PlayerStopEvent.Request())
        }

        // deactivate all buttons
        listOf(
            requireView().findViewById<TextView>(R.id.navigationExtras),
            requireView().findViewById<TextView>(R.id.navigationSimpleCompas),
            requireView().findViewById<TextView>(R.id.navigationConfig),
            requireView().findViewById<TextView>(R.id.navigationComposeMode)
        ).forEach { it.isActivated = false }

        // activate the desired button
        val target = when (event.target) {
            NavigationEvent.Target.EXTRAS -> requireView().findViewById<TextView>(R.id.navigationExtras)
            NavigationEvent.Target.SIMPLE -> requireView().findViewById<TextView>(R.id.navigationSimpleCompas)
            NavigationEvent.Target.CONFIG -> requireView().findViewById<TextView>(R.id.navigationConfig)
            NavigationEvent.Target.COMPOSE -> requireView().findViewById<TextView>(R.id.navigationComposeMode)
        }
        // All four buttons are cleared first, so exactly one stays activated. The when expression
        // must cover every Target value, so a new Target needs a branch here.
        target.isActivated = true
    }

    override fun onStart() {
        // Because onNavigationEvent is a sticky subscriber, registering here replays the last
        // posted NavigationEvent at once, which restores the highlight after the fragment
        // restarts.
        EventBus.getDefault().register(this)
        super.onStart()
    }
    override fun onStop() {
        // Unregistering in onStop means no event handler touches the view while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // show compose only on API 23+ and when enabled in the config
        requireView().findViewById<TextView>(R.id.navigationComposeMode).visibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && config.showCompose) View.VISIBLE else View.GONE


        // button actions
        requireView().findViewById<TextView>(R.id.navigationSimpleCompas).setOnClickListener {
            // postSticky keeps the event on the bus, so subscribers that register later, including
            // this fragment on its next onStart, still receive it.
            EventBus.getDefault().postSticky(NavigationEvent(NavigationEvent.Target.SIMPLE, 1))
        }
        requireView().findViewById<TextView>(R.id.navigationComposeMode).setOnClickListener {
            EventBus.getDefault().postSticky(NavigationEvent(NavigationEvent.Target.COMPOSE, 2))
        }
        requireView().findViewById<TextView>(R.id.navigationConfig).setOnClickListener {
            EventBus.getDefault().postSticky(NavigationEvent(NavigationEvent.Target.CONFIG, 3))
        }
        requireView().findViewById<TextView>(R.id.navigationExtras).setOnClickListener {
            EventBus.getDefault().postSticky(NavigationEvent(NavigationEvent.Target.EXTRAS, 4))
        }

        // subnavi spinner and actions

        val subNaviModel = ViewModelProvider(requireActivity()).get(SubNaviViewModel::class.java)
        // The observer is tied to viewLifecycleOwner, so it stops with the view. It rebuilds the
        // spinner each time a new element list is set.
        subNaviModel.elements.observe(viewLifecycleOwner, object : Observer<List<Element>> {
            override fun onChanged(data: List<Element>?) {
                // The active element is read before the adapter is replaced, so the previous
                // choice can be restored on the new list.
                val aktiv = subNaviModel.activeElement.value
                val button = requireView().findViewById<ImageButton>(R.id.subNaviButton)
                if (data != null && data.isNotEmpty()) {
                    button.visibility = View.VISIBLE
                    val spinner = requireView().findViewById<InvisibleSpinner>(R.id.subNaviSpinner)
                    // Labels are mapped in the same order as data, so spinner position pos
                    // corresponds to data[pos].
                    spinner.adapter = HighlightingArrayAdapter(
                        context!!, R.layout.compas_spinner,
                        data.map { e -> resources.getString(e.label) }.toMutableList(),
                        spinner
                    )
                    if (aktiv != null) {
                        // This restores the earlier choice by its index: if the active element is
                        // third in the list, selection 2 is set.
                        spinner.setSelection(subNaviModel.elements.value?.indexOf(aktiv) ?: 0)
                    }
                    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                            // The selection is stored in the shared activity-scoped model, so any
                            // observer of activeElement is notified.
                            subNaviModel.activeElement.value = data[pos]
                        }
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }
                } else {
                    // A null or empty list hides the button, so the spinner cannot be opened.
                    button.visibility = View.GONE
                }
            }
        })
        requireView().findViewById<ImageButton>(R.id.subNaviButton).setOnClickListener {
            // The spinner has no visible trigger of its own, so the button opens its dropdown
            // through performClick.
            requireView().findViewById<InvisibleSpinner>(R.id.subNaviSpinner).performClick();
        }
    }


}
