/*
 * Tests the sync view of compose mode against the cloud store and the phone's local store, with a
 * faked validated network. Each test creates its own loops and songs under a per-run suffix and
 * writes them locally, uploading some of them directly. It then uses the view's buttons to
 * refresh, select, upload, download or share, and polls until the view or the models show the
 * result. Rows carry two marks, cloud first and phone second. The link tests import shared items
 * through incoming intents.
 */
package com.talrizo.compas.ui.sync

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseAnonymousUtils
import com.parse.ParseUser
import com.talrizo.compas.AppTest
import com.talrizo.compas.R
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.domain.DOPaloRepository
import com.talrizo.compas.engine.domain.NoteDO
import com.talrizo.compas.engine.domain.PatternDO
import com.talrizo.compas.engine.domain.PatternSequenceElementDO
import com.talrizo.compas.engine.domain.PresetDO
import com.talrizo.compas.engine.domain.SongDO
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.engine.storage.cloud.CloudStoreService
import com.talrizo.compas.engine.storage.local.LocalStoreService
import com.talrizo.compas.ui.MainActivity
import com.talrizo.compas.ui.compose.ComposeViewModel
import com.talrizo.compas.ui.widgets.InvisibleSpinner
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

class SyncTest : AppTest() {

    /** Names and ids unique to this run, so what is on the server stays apart from other tests'. */
    private val unique = UUID.randomUUID().toString().take(8)
    private val local = LocalStoreService.instance
    private val cloud = CloudStoreService.instance

    /** The host's part: the device's network is up and validated, as a phone's is. */
    @Before
    fun validatedNetwork() {
        // Gives the active network internet and validated capabilities before each test; the
        // offline test later clears them.
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun logOutAndUnpay() {
        // Logging out keeps the next test from starting logged in, and clearing the override makes
        // the user unpaid again.
        ParseUser.logOut()
        BillingUtil.instance.purchasedOverride = null
    }

    /**
     * Looks ids up inside the sync view only.
     */
    private fun <T : View> syncView(id: Int): T = view<View>(R.id.syncFragment).findViewById(id)

    private fun tap(id: Int) {
        syncView<View>(id).performClick()
        idle()
    }

    /**
     * Polls every 10 ms, running the main looper, for up to 15 s by default; a timeout does not
     * fail, so callers assert afterwards.
     */
    private fun waitFor(millis: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    /** Compose mode, then "sync" in the compose sub-navigation. */
    private fun openSync() {
        click(R.id.navigationComposeMode)
        // Position 2 of the compose sub-navigation is the sync view, as position 1 is the songs
        // view.
        view<InvisibleSpinner>(R.id.subNaviSpinner).setSelection(2)
        idle()
    }

    private fun openSyncAndLogIn() {
        openSync()
        tap(R.id.authButton)
        waitFor { syncView<TextView>(R.id.authButton).text == "Log out" }
    }

    /** Taps refresh and waits for the new list. */
    private fun refresh() {
        val list = ViewModelProvider(activity)[SyncViewModel::class.java].localSyncPresetList
        // The list shown before the tap. The wait is for a different list object, so a reload with
        // equal contents still counts, while an empty result keeps waiting until the timeout.
        val shown = list.value
        tap(R.id.updateButton)
        waitFor { list.value !== shown && !list.value.isNullOrEmpty() }
    }

    private fun rows(): List<View> {
        // Takes the first RecyclerView found depth-first in the sync view.
        fun list(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val recycler = list(view(R.id.syncFragment))!!
        // Only rows the recycler has laid out are its children, so an item scrolled off screen has
        // no row.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /**
     * Null when no row shows that name.
     */
    private fun row(name: String) = rows().firstOrNull { it.findViewById<TextView>(R.id.content).text == name }

    /** Which of the row's marks show: on the cloud, on the phone; an activated mark is the older side. */
    private fun marks(name: String) = row(name)?.let { row ->
        listOf(R.id.existsOnCloud, R.id.existsOnPhone).map { id ->
            row.findViewById<View>(id).let { if (it.visibility != View.VISIBLE) "-" else if (it.isActivated) "older" else "yes" }
        }
    }

    private fun select(name: String) {
        row(name)!!.performClick()
        idle()
    }

    /** A loop of the user's own with a pattern of the user's own, stored on the phone. */
    private fun localLoop(name: String = "loop $unique"): PresetDO {
        // The pattern id, the loop id and the pattern name are all built from the loop name, so
        // later checks can find them on the cloud by that name.
        val pattern = PatternDO(noteList = mutableListOf(NoteDO("palma_clara", 0, 1.0)), size = 576, type = "palmas", instrumentType = 1,
                                patternId = "p-$name", builtIn = false, name = "pattern $name")
        // The pattern is stored before the loop whose sequence names it.
        local.storePattern(pattern, "bulerias")
        val loop = PresetDO(name = name, presetId = "l-$name", paloName = "bulerias",
                            patternSequence = mutableListOf(PatternSequenceElementDO(mutableListOf("bulerias_palmas", pattern.patternId))))
        local.storePreset(loop)
        return loop
    }

    private fun localSong(loop: PresetDO): SongDO {
        // Fails at once if the palo repository has no bulerias palo.
        val palo = DOPaloRepository.getInstance().getPaloByName("bulerias")!!
        // One element of length 2 plays the given loop, under a run-unique song name.
        val song = SongDO(name = "song $unique", songLoopElementList = mutableListOf(SongLoopElementDO("tanda", position = 0, length = 2, palo = palo, loop = loop)))
        local.storeSong(song)
        return song
    }

    /** Uploads the stored copy, as the sync's upload does. */
    private fun upload(loop: PresetDO) = cloud.storePreset(local.getPreset(loop.databaseId))

    private fun deleteLocally(loop: PresetDO, song: SongDO? = null) {
        // The song goes first, then the loop, then every bulerias pattern on the phone, not only
        // this loop's.
        song?.let { local.deleteSong(it) }
        local.deletePreset(loop)
        local.getAllPatterns("bulerias").forEach { local.deletePattern(it) }
    }

    @Test
    fun logsInAndOut() {
        openSyncAndLogIn()
        assertTrue(ParseUser.getCurrentUser().isAuthenticated)
        assertTrue(syncView<View>(R.id.updateButton).isEnabled)

        tap(R.id.authButton)
        waitFor { syncView<TextView>(R.id.authButton).text == "Log in" }
        assertEquals("Log in", syncView<TextView>(R.id.authButton).text)
        assertNull(ParseUser.getCurrentUser())
        assertFalse(syncView<View>(R.id.updateButton).isEnabled)

        // leaving compose mode lets the bus go of the sync's model
        val model = ViewModelProvider(activity)[SyncViewModel::class.java]
        click(R.id.navigationSimpleCompas)
        assertFalse(EventBus.getDefault().isRegistered(model))
    }

    /** The system calls the network callback on a thread of its own. */
    @Test
    fun showsTheOfflineOverlayWhenTheNetworkIsLost() {
        openSync()
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        // Clears every capability of the active network before the loss is reported.
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        val sync = activity.supportFragmentManager.findFragmentById(R.id.contentContainer)!!
            .childFragmentManager.fragments.filterIsInstance<SyncFragment>().single()
        // join makes the callback finish before idle runs whatever it handed to the main looper.
        Thread { sync.networkCallBack.onLost(network) }.apply { start(); join() }
        idle()
        assertEquals(View.VISIBLE, syncView<View>(R.id.networkOverlay).visibility)
        assertFalse(syncView<View>(R.id.updateButton).isEnabled)
    }

    @Test
    fun listsLocalAndCloudItemsSideBySide() {
        openSyncAndLogIn()
        localLoop("only here $unique")
        val changed = localLoop("changed $unique")
        upload(changed)
        // Storing the uploaded loop again makes the phone's copy newer, so the cloud mark shows as
        // older.
        local.storePreset(local.getPreset(changed.databaseId))
        val gone = localLoop("only there $unique")
        upload(gone)
        // Deleted after the upload, so this loop exists on the cloud only.
        local.deletePreset(gone)

        refresh()
        assertEquals(listOf("-", "yes"), marks("only here $unique"))
        assertEquals(listOf("older", "yes"), marks("changed $unique"))
        assertEquals(listOf("yes", "-"), marks("only there $unique"))
    }

    @Test
    fun uploadsALocalLoopWithItsPatternsAndKeepsItSelected() {
        val loop = localLoop()
        val song = localSong(loop)
        assertEquals(loop.databaseId, song.databaseId) // loops and songs are numbered apart
        openSyncAndLogIn()
        refresh()
        // Selecting the song first shows the song type; selecting the loop must then replace it.
        select(song.name)
        assertEquals("Song", syncView<TextView>(R.id.typeText).text)
        select(loop.name)
        tap(R.id.syncUploadButton)
        // The wait ends when both marks show and the upload button is disabled again, with the
        // loop still selected.
        waitFor { marks(loop.name) == listOf("yes", "yes") && !syncView<View>(R.id.syncUploadButton).isEnabled }

        assertEquals(listOf("yes", "yes"), marks(loop.name))
        assertEquals(loop.name, syncView<TextView>(R.id.nameText).text)
        assertEquals("Loop", syncView<TextView>(R.id.typeText).text)
        assertFalse(syncView<View>(R.id.syncUploadButton).isEnabled)
        assertEquals(loop.name, cloud.getLoopById(loop.presetId)!!.name)
        // An id that was never uploaded gives null.
        assertNull(cloud.getLoopById("no loop $unique"))
        assertEquals("pattern ${loop.name}", cloud.getPattern("p-${loop.name}")!!.name)
    }

    @Test
    fun downloadsACloudSongWithItsMissingLoopAndPatterns() {
        val loop = localLoop()
        val song = localSong(loop)
        openSyncAndLogIn()
        refresh()
        select(song.name)
        tap(R.id.syncUploadButton)
        waitFor { marks(song.name) == listOf("yes", "yes") }
        // Removing the song, loop and patterns from the phone leaves the song on the cloud only.
        deleteLocally(loop, song)
        refresh()
        assertEquals(listOf("yes", "-"), marks(song.name))
        select(song.name)
        // An unpaid user cannot download.
        assertFalse(syncView<View>(R.id.syncDownloadButton).isEnabled)

        BillingUtil.instance.purchasedOverride = true
        // The song is selected again after the override, before the download is tapped.
        select(song.name)
        tap(R.id.syncDownloadButton)
        waitFor { marks(song.name) == listOf("yes", "yes") }

        assertEquals(listOf("yes", "yes"), marks(song.name))
        // Exactly one song, one loop and one pattern are back on the phone, and the song's element
        // points at the downloaded loop.
        assertEquals(loop.presetId, local.getAllSongs().single().songLoopElementList.single().loop.presetId)
        assertEquals(listOf(loop.name), local.getAllPresets("bulerias").map { it.name })
        assertEquals(listOf("p-${loop.name}"), local.getAllPatterns("bulerias").map { it.patternId })
    }

    @Test
    fun sharesAnUpToDateCloudItemAsAnImportLink() {
        val loop = localLoop()
        openSyncAndLogIn()
        refresh()
        select(loop.name)
        tap(R.id.syncShareButton)
        // A loop not yet on the cloud cannot be shared, so no activity is started.
        assertNull(shadowOf(activity).nextStartedActivity)

        upload(loop)
        refresh()
        select(loop.name)
        tap(R.id.syncShareButton)

        // The started intent carries the send intent in its EXTRA_INTENT extra.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The cloud id is read from the phone's stored copy after the upload.
        val cloudId = local.getPreset(loop.databaseId).cloudId
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("compas://compas.example.com/import/loop/$cloudId"))
    }

    /** Puts the item on the cloud from another account and leaves nothing of it on this phone. */
    private fun onTheCloudOnly(loop: PresetDO, song: SongDO? = null): String {
        // waitForCompletion blocks until the anonymous login finishes, so the upload below runs
        // logged in.
        ParseAnonymousUtils.logInInBackground().waitForCompletion()
        if (song != null) cloud.storeSong(local.getSong(song.databaseId)) else upload(loop)
        // The id is read back from the stored copy before that copy is deleted; !! fails if none
        // was set.
        val cloudId = (if (song != null) local.getSong(song.databaseId) else local.getPreset(loop.databaseId)).cloudId!!
        deleteLocally(loop, song)
        // Logging out lets the app start logged out, with the item reachable only through its
        // link.
        ParseUser.logOut()
        return cloudId
    }

    /**
     * Builds a view intent for the import link of the given item type and cloud id.
     */
    private fun link(type: String, cloudId: String) = Intent(Intent.ACTION_VIEW, Uri.parse("compas://compas.example.com/import/$type/$cloudId"))

    @Test
    fun aSharedSongLinkOpenedOnTheSyncViewShowsTheSong() {
        val loop = localLoop()
        val song = localSong(loop)
        val cloudId = onTheCloudOnly(loop, song)
        openSync()

        val model = ViewModelProvider(activity)[ComposeViewModel::class.java]
        // The link reaches the running activity as a new intent while the sync view is shown.
        controller.newIntent(link("song", cloudId))
        // Waits until the song is active and the model is no longer busy.
        waitFor { model.activeSong.value?.name == song.name && model.busy.value == false }

        assertTrue(view<View>(R.id.navigationComposeMode).isActivated)
        assertEquals(View.VISIBLE, view<View>(R.id.songFragment).visibility)
        assertEquals(View.GONE, view<View>(R.id.syncFragment).visibility)
        // Sub-navigation position 1, the songs view, is selected.
        assertEquals(1, view<InvisibleSpinner>(R.id.subNaviSpinner).selectedItemPosition)
        assertEquals(listOf(loop.presetId), model.activeSong.value!!.songLoopElementList.map { it.loop.presetId })
        // The song's pattern is held in the model's list of temporarily downloaded patterns.
        assertEquals(listOf("p-${loop.name}"), model.temporaryDownloadedPatterns.map { it.patternId })
    }

    @Test
    fun aSharedLoopLinkStartsTheAppWithTheLoopInComposeMode() {
        val cloudId = onTheCloudOnly(localLoop())
        // The running activity is shut down and a new one is built with the link as its launch
        // intent.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java, link("loop", cloudId)).setup()

        val model = ViewModelProvider(activity)[ComposeViewModel::class.java]
        // Waits until the loop with that cloud id is active and loading is done.
        waitFor { model.activePreset.value?.cloudId == cloudId && model.busy.value == false }

        assertTrue(view<View>(R.id.navigationComposeMode).isActivated)
        assertEquals(View.VISIBLE, view<View>(R.id.patternSequenceFragment).visibility)
        assertEquals("loop $unique", model.activePreset.value!!.name)
        // The loop's pattern is available in the model under its pattern id.
        assertNotNull(model.activePatterns["p-loop $unique"])
    }
}
