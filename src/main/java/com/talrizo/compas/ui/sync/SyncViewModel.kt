package com.talrizo.compas.ui.sync

import android.content.Intent
import android.os.Build
import android.text.Html
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talrizo.compas.R
import com.talrizo.compas.engine.events.StartActivityEvent
import com.talrizo.compas.engine.storage.cloud.compas.domain.PresetReadInfoDO
import com.talrizo.compas.engine.storage.sync.SyncService
import com.talrizo.compas.engine.storage.sync.domain.SyncDO
import com.talrizo.compas.extensions.executeBackendStuffSafely
import com.talrizo.compas.ui.MainActivity
import com.talrizo.compas.ui.events.AuthEvent
import com.parse.ParseUser
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Data class that holds the sync state information and calls the necessary backend functions to update it.
 */
data class SyncViewModel(
    val localSyncPresetList: MutableLiveData<List<SyncDO>> = MutableLiveData(),
    val authenticated: MutableLiveData<Boolean> = MutableLiveData(),
    val networkReachable: MutableLiveData<Boolean> = MutableLiveData(),
    val busy: MutableLiveData<Boolean> = MutableLiveData(),
    val activeSyncable: MutableLiveData<SyncDO> = MutableLiveData()
) : ViewModel() {
    init {
        EventBus.getDefault().register(this)
        // False when no Parse user is logged in.
        authenticated.value = ParseUser.getCurrentUser()?.isAuthenticated ?: false
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    private fun executeInBackground(silent: Boolean? = false, exec: () -> Unit) {
        GlobalScope.launch {
            busy.postValue(true)
            executeBackendStuffSafely(silent) {
                exec()
            }
        }.invokeOnCompletion {
            // Runs whether the job finished, threw or was cancelled, so busy is always cleared;
            // postValue because completion may run off the main thread.
            busy.postValue(false)
        }
    }

    fun share(syncable: SyncDO) {
        val resources = MainActivity.instance.resources
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.sync_share_send_subject, syncable.cloud!!.name))
            val importType = if (syncable.cloud is PresetReadInfoDO) "loop" else "song"
            val intentBasePath = "${resources.getString(R.string.IMPORT_INTENT_SCHEME)}://${resources.getString(R.string.IMPORT_INTENT_BASE_URL)}"
            val importActualPath = intentBasePath + "/import/" + importType + "/" + syncable.cloud!!.cloudId
            val message = resources.getString(R.string.sync_share_send_message, syncable.cloud!!.name, importActualPath)
            // The message resource holds HTML; it is flattened to plain text to match the
            // text/plain type, using the flags overload from API 24 on.
            val content = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
                else Html.fromHtml(message)
            ).toString()
            putExtra(Intent.EXTRA_TEXT, content)
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, null)
        EventBus.getDefault().post(StartActivityEvent(shareIntent))
        MainActivity.instance.startActivity(shareIntent)
    }

    fun login() {
        EventBus.getDefault().post(AuthEvent.Request(AuthEvent.RequestType.LOGIN))
    }

    fun logout() {
        EventBus.getDefault().post(AuthEvent.Request(AuthEvent.RequestType.LOGOUT))
    }

    fun update(silent: Boolean? = false) {
        executeInBackground(silent) {
            // Observers first see an empty list, then the fresh one.
            localSyncPresetList.postValue(listOf())
            val list = SyncService().getList()
            localSyncPresetList.postValue(list)
            // Matches by local database id and kind (loops and songs are numbered apart) when the
            // active entry has local data, otherwise by cloud id; if nothing matches, null is
            // selected and the selection clears.
            activeSyncable.value?.let { active ->
                // find the new version of the active syncable
                val updatedActiveSyncable = if (active.hasLocal()) {
                    // if the original syncable had a local storage, match via local obj id and class
                    list.find { it.local?.databaseId == active.local?.databaseId && it.local?.javaClass == active.local?.javaClass }
                }
                else {
                    // if the original syncable only had cloud data, match via cloud id
                    list.find { it.cloud?.cloudId == active.cloud?.cloudId }
                }
                // replace the selected syncable with the most recent found version (null if none was found)
                selectPreset(updatedActiveSyncable)
            }
        }
    }

    fun download(syncable: SyncDO) {
        executeInBackground {
            SyncService.instance.download(syncable)
            // Starts its own background job to refresh the list rather than running inline.
            update()
        }
    }

    fun upload(syncable: SyncDO) {
        executeInBackground {
            SyncService.instance.upload(syncable)
            update()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthEvent(event: AuthEvent.Response) {
        when(event.type) {
            // Only successful responses change authenticated; failures leave it as it was.
            AuthEvent.ResponseType.SUCCESS -> {
                when(event.request.type) {
                    AuthEvent.RequestType.LOGIN -> authenticated.value = true
                    AuthEvent.RequestType.LOGOUT -> authenticated.value = false
                }
            }
            else -> Unit
        }
    }

    fun selectPreset(preset: SyncDO?) {
        // postValue because update calls this from a background coroutine.
        activeSyncable.postValue(preset)
    }
}
