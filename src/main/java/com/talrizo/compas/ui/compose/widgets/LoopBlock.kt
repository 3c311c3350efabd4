/*
 * Shows one song loop element as an inner LoopBlockCore, surrounded by views for adding, moving
 * and deleting that element. The owning code sets songLoop and the four callback lambdas, then
 * calls activate or deactivate as selection changes. Both of those methods read the shared
 * ComposeViewModel to decide which controls to show. The delete button edits the active song's
 * element list directly and re-posts it to the model, where the other click handlers only forward
 * to the callbacks.
 */
package com.talrizo.compas.ui.compose.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.talrizo.compas.R
import com.talrizo.compas.engine.CompasCoreHolder
import com.talrizo.compas.engine.domain.SongLoopElementDO
import com.talrizo.compas.extensions.removePreservingOrder
import com.talrizo.compas.ui.compose.ComposeViewModel

class LoopBlock(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Resolved lazily from the context, which must be a ViewModelStoreOwner, so every view in that
     * context shares one ComposeViewModel; any other context type makes the cast throw on first
     * use.
     */
    private val model by lazy { ViewModelProvider(context as ViewModelStoreOwner).get(ComposeViewModel::class.java) }

    /**
     * The setter forwards the element to the inner LoopBlockCore and stores it as the view tag, so
     * the R.id.loopBlock child must already be inflated before this is assigned.
     */
    var songLoop: SongLoopElementDO? = null
        set(value) {
            findViewById<LoopBlockCore>(R.id.loopBlock).songLoop = value
            tag = value
            field = value
        }

    /**
     * Read only when a click happens, so they can be assigned after attach; while one is null its
     * click does nothing.
     */
    var onAddAfterListener: (() -> Unit)? = null
    var onAddBeforeListener: (() -> Unit)? = null
    var onMoveRightListener: (() -> Unit)? = null
    var onMoveLeftListener: (() -> Unit)? = null

    fun activate() {
        isActivated = true
        // While the core is playing, only the activated state changes and the controls keep their
        // current visibility.
        if (CompasCoreHolder.instance.playing()) return
        // Delete appears only when the song has more than one element, so this button can never
        // empty the list.
        findViewById<View>(R.id.delete).visibility =
            if ((model.activeSong.value?.songLoopElementList?.size ?: 0) > 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.controlLeft).visibility = View.VISIBLE
        findViewById<View>(R.id.controlRight).visibility = View.VISIBLE
        // With position 0 in a 3-element song, moveLeft is gone and moveRight shows because 0 < 2;
        // a missing position counts as 0.
        findViewById<View>(R.id.moveLeft).visibility =
            if ((model.activeSongLoopElement.value?.position ?: 0) > 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.moveRight).visibility =
            if ((model.activeSongLoopElement.value?.position ?: 0) < ((model.activeSong.value?.songLoopElementList?.size ?: 0) - 1)) View.VISIBLE else View.GONE
    }

    fun deactivate() {
        isActivated = false
        // moveLeft and moveRight keep whatever visibility activate last gave them.
        findViewById<View>(R.id.controlLeft).visibility = View.GONE
        findViewById<View>(R.id.controlRight).visibility = View.GONE
        findViewById<View>(R.id.delete).visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Handlers are bound on every attach, and each one looks up its listener only when
        // clicked.
        findViewById<View>(R.id.addLeft).setOnClickListener {
            onAddBeforeListener?.invoke()
        }
        findViewById<View>(R.id.addRight).setOnClickListener {
            onAddAfterListener?.invoke()
        }
        findViewById<View>(R.id.moveLeft).setOnClickListener {
            onMoveLeftListener?.invoke()
        }
        findViewById<View>(R.id.moveRight).setOnClickListener {
            onMoveRightListener?.invoke()
        }
        findViewById<View>(R.id.delete).setOnClickListener {
            // Throws if songLoop was never set; the element is removed from the live list in
            // place, which is why the value is re-posted.
            model.activeSong.value?.songLoopElementList?.removePreservingOrder(songLoop!!)
            // re-post the song so observers pick up the changed loop list
            model.activeSong.value = model.activeSong.value
            // The removed element may have been the active one, so the selection is cleared.
            model.activeSongLoopElement.value = null
        }
    }

}
