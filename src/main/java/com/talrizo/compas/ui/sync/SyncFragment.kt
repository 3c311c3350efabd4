/*
 * Shows the sync screen and keeps its login button, update button, network overlay and busy
 * overlay in step with state held in SyncViewModel and ComposeViewModel. Network callbacks re-read
 * the system's active network, reduce it to one reachable flag and post it to the model. Observers
 * of that flag, of the login state and of the active view all lead to
 * checkAuthenticationAndNetwork, which acts only while the sync view is shown. When it acts, it
 * either requests an update or empties the local preset list. The callback and the EventBus
 * subscription are set up around the view's creation and removed in onDestroyView.
 */
package com.talrizo.compas.ui.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider

import com.talrizo.compas.R
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.extensions.increaseViewSize
import com.talrizo.compas.extensions.toPx
import com.talrizo.compas.ui.compose.ComposeViewModel
import com.talrizo.compas.ui.widgets.HintPopupWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SyncFragment : Fragment() {

    /**
     * Activity-scoped, so this is the same SyncViewModel instance that the other fragments in this
     * package get from requireActivity().
     */
    private val model: SyncViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SyncViewModel::class.java)
    }

    private val composeModel: ComposeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java)
    }

    /**
     * Each callback ignores the network it was given and re-reads the active network, so the
     * posted flag follows the system's current default network rather than the one that changed.
     */
    val networkCallBack = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            onNetworkChange()
        }

        override fun onLost(network: Network) {
            onNetworkChange()
        }

        override fun onUnavailable() {
            onNetworkChange()
        }
    }

    /**
     * Each observer passes only the value that changed. The other value defaults to the model's
     * current one, with null counting as false.
     */
    private fun checkAuthenticationAndNetwork(
        authenticated: Boolean = model.authenticated.value == true,
        networkReachable: Boolean = model.networkReachable.value == true) {

        // Returns early unless the sync view is active, so no button state, update or list
        // clearing is applied while another view is shown. Switching to SYNC calls this again
        // through the activeView observer.
        val activeView: ComposeViewModel.View = composeModel.activeView.value ?: return
        if (activeView != ComposeViewModel.View.SYNC) {
            return
        }
        if (authenticated) {
            context?.also { context ->
                requireView().findViewById<TextView>(R.id.authButton).text = context.resources.getText(R.string.sync_auth_button_logout)
            }
            requireView().findViewById<TextView>(R.id.authButton).setOnClickListener { model.logout() }
        } else {
            context?.also { context ->
                requireView().findViewById<TextView>(R.id.authButton).text = context.resources.getText(R.string.sync_auth_button_login)
            }
            requireView().findViewById<TextView>(R.id.authButton).setOnClickListener { model.login() }
        }

        // Only with both flags true is update(true) requested. Otherwise the local preset list is
        // set empty, so the list shows nothing.
        if (networkReachable && authenticated) {
            model.update(true)
        } else {
            model.localSyncPresetList.value = listOf()
        }
        requireView().findViewById<ImageView>(R.id.updateButton)
            .run {
                isEnabled = authenticated && networkReachable
            }

        // The overlay change is posted to the view's queue, so it runs later on the UI thread and
        // not inside this call.
        view?.post {
            val networkOverlay = requireView().findViewById<TextView>(R.id.networkOverlay)
            networkOverlay?.visibility = if (networkReachable) View.GONE else View.VISIBLE
        }
    }

    private fun onNetworkChange() {

        val connectivityManager: ConnectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = connectivityManager.activeNetwork
        val networkCapabilities: NetworkCapabilities? =
            connectivityManager.getNetworkCapabilities(activeNetwork)

        // No active network means null capabilities. That case, or a network not yet validated,
        // counts as unreachable.
        val networkReachable =
            networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ?: false

        // Posted, since the network callbacks run on a thread of the system's.
        model.networkReachable.postValue(networkReachable)
    }

    /**
     * The request matches only validated networks, so the callbacks fire as such networks appear
     * or go away.
     */
    private fun registerNetworkCallback() {
        val connectivityManager: ConnectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        connectivityManager.registerNetworkCallback(networkRequest.build(), networkCallBack)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so the subscription lasts as long as
        // the view.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.sync_fragment, container, false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(networkCallBack)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerStartEvent(event: PlayerStartEvent) {
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        model.busy.observe(viewLifecycleOwner, {
            requireView().findViewById<View>(R.id.syncBusyOverlay)
                .apply {
                    this.visibility = if (it) View.VISIBLE else View.GONE
                }
        })

        model.authenticated.observe(viewLifecycleOwner, {
            checkAuthenticationAndNetwork(authenticated = it)
        })

        model.networkReachable.observe(viewLifecycleOwner, {
            checkAuthenticationAndNetwork(networkReachable = it)
        })
        // Each time SYNC becomes active and the pro version is not purchased, the hint popup is
        // shown under the update button.
        composeModel.activeView.observe(viewLifecycleOwner, {
            if (it == ComposeViewModel.View.SYNC && !BillingUtil.instance.isProVersionPurchased) {
                val hintPopupWindow = HintPopupWindow(this.requireContext(), R.array.sync_download_hint_professional_version)
                hintPopupWindow.showAsDropDown(requireView().findViewById<ImageView>(R.id.updateButton))
            }
        })
        composeModel.activeView.observe(viewLifecycleOwner, {
            checkAuthenticationAndNetwork()
        })

        // The tagged detail container is sized to 400.toPx() while a syncable is selected and to 0
        // when it is null. increaseViewSize receives the difference from the current width:
        // starting at 0 with a selection it grows by 400.toPx(), and if it is already that wide it
        // changes by 0.
        model.activeSyncable.observe(viewLifecycleOwner, {
            val rightContainer = this@SyncFragment.view?.findViewWithTag<FragmentContainerView>("SyncDetailFragment")?: return@observe
            val desiredWidth = if (it == null) 0 else 400.toPx()
            rightContainer.increaseViewSize(increaseWidth = desiredWidth - rightContainer.layoutParams.width)
        })

        requireView().findViewById<ImageView>(R.id.updateButton)
            .setOnClickListener {
                model.update()
            }

        // Posts an initial reachability value before registering, so the observer gets a value
        // even if no callback fires right away.
        onNetworkChange()
        registerNetworkCallback()
    }
}
