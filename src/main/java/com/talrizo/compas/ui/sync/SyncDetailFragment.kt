/*
 * Shows the details of the syncable item held by a view model shared with the host activity, and
 * offers upload, download and share actions for it. All the work happens in one observer set up in
 * onCreateView: each non-null value rewrites the name, type and both timestamp labels, enables or
 * disables the buttons by sync state, and sets fresh click listeners that pass the item back to
 * the view model. The fragment registers on the default EventBus when its view is created and
 * unregisters when the view is destroyed, so those two calls must stay paired.
 */
package com.talrizo.compas.ui.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.talrizo.compas.R
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.events.PlayerStartEvent
import com.talrizo.compas.engine.storage.cloud.compas.domain.SongReadInfoDO
import com.talrizo.compas.ui.widgets.GeneralPopupWindow

import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SyncDetailFragment : Fragment() {

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for SyncViewModel
     * gets this same instance. The lookup is lazy, so it waits for first use, when
     * requireActivity() can succeed.
     */
    private val model: SyncViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SyncViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onDestroyView undoes this registration. Registering the same subscriber twice without
        // unregistering makes EventBus throw.
        EventBus.getDefault().register(this)

        // The observer is tied to the view that is being created, so it goes with that view, and
        // LiveData delivers only once the view is started, so requireView() is valid here.
        model.activeSyncable.observe(viewLifecycleOwner, {
            // A null value is skipped, so the labels keep whatever the previous item set.
            it?.let { activeSyncable ->
                val item = activeSyncable.cloud ?: activeSyncable.local
                requireView().findViewById<TextView>(R.id.nameText).text = activeSyncable.local?.name ?: activeSyncable.cloud?.name ?: "---"
                // At least one of cloud or local must be set. With both null, the !! throws.
                requireView().findViewById<TextView>(R.id.typeText).text = requireContext().getString(if (item!! is SongReadInfoDO || item is SongDO) R.string.sync_detail_type_song else R.string.sync_detail_type_loop)
                // Both timestamps are reset first, so a value from the previous item cannot linger
                // when the new item lacks one.
                requireView().findViewById<TextView>(R.id.localTimestampText).text = "---"
                requireView().findViewById<TextView>(R.id.cloudTimestampText).text = "---"
                // The doubled single quote prints a literal apostrophe before the two-digit year.
                val sdf = SimpleDateFormat("MMM d, ''yy, h:mm a", Locale.getDefault())
                activeSyncable.local?.timestamp?.let {
                    requireView().findViewById<TextView>(R.id.localTimestampText).text = sdf.format(it)
                }
                activeSyncable.cloud?.timestamp?.let {
                    requireView().findViewById<TextView>(R.id.cloudTimestampText).text = sdf.format(it)
                }

                requireView().findViewById<ImageView>(R.id.syncUploadButton).isEnabled = !activeSyncable.isInSync() && activeSyncable.hasLocal()
                // Download needs everything upload needs on the cloud side, plus a purchased pro
                // version.
                requireView().findViewById<ImageView>(R.id.syncDownloadButton).isEnabled = !activeSyncable.isInSync() && activeSyncable.hasCloud() && BillingUtil.instance.isProVersionPurchased

                // Each emission replaces the listener, so a click always acts on the item most
                // recently observed.
                requireView().findViewById<ImageView>(R.id.syncUploadButton).setOnClickListener {
                    model.upload(activeSyncable)
                }

                requireView().findViewById<ImageView>(R.id.syncDownloadButton).setOnClickListener {
                    model.download(activeSyncable)
                }

                requireView().findViewById<ImageView>(R.id.syncShareButton).setOnClickListener {
                    // Sharing needs a cloud copy that is at least as recent as the local one
                    if (!activeSyncable.hasCloud() || (activeSyncable.hasLocal() && (activeSyncable.cloud!!.timestamp ?: 0L) < (activeSyncable.local!!.timestamp ?: 0L))) {
                            // The hint is anchored below the share button. Its close button adds
                            // no extra action.
                            GeneralPopupWindow(
                                context = context,
                                textResId = R.string.sync_share_hint_not_in_sync,
                                rightButtonTextResId = R.string.button_close,
                                onRightButtonClickedListener = {}
                            ).showAsDropDown(requireView().findViewById(R.id.syncShareButton))
                    } else {
                        model.share(activeSyncable)
                    }
                }
            }
        })

        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.sync_detail_fragment, container, false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        model.activeSyncable.removeObservers(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerStartEvent(event: PlayerStartEvent) {

    }
}
