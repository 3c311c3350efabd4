/*
 * Runs the compose screen. It shows one of four sub-view containers, chosen by the activity-scoped
 * ComposeViewModel.activeView, which the sub-navigation's active element or a cloud load sets. It
 * intercepts NavigationEvent at EventBus priority 100 to warn about unsaved patterns or preset. On
 * resume it shows restricted-content, trial or hint popups to non-pro users. EventBus registration
 * in onCreateView pairs with unregistration in onDestroyView, and the activity's ViewModelStore is
 * cleared when the view is destroyed outside a configuration change.
 */
package com.talrizo.compas.ui.compose

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.talrizo.compas.R
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.engine.events.PlayerStopEvent
import com.talrizo.compas.extensions.getAllChildViews
import com.talrizo.compas.ui.Element
import com.talrizo.compas.ui.SubNaviViewModel
import com.talrizo.compas.ui.events.NavigationEvent
import com.talrizo.compas.ui.widgets.GeneralPopupWindow
import com.talrizo.compas.ui.widgets.HintPopupWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A [Fragment] subclass.
 */
class ComposeFragment : Fragment() {

  companion object {
    /**
     * Lives in the companion, so one flag is shared by every instance for the whole process; it is
     * also saved to the bundle, so the default trial popup appears once.
     */
    var popupShown = false
  }

  /**
   * Activity scope lets the sub-view fragments share this model; the lazy getter needs the
   * fragment attached on first access.
   */
  private val composeModel: ComposeViewModel by lazy {
    ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java)
  }

  val naviModel: SubNaviViewModel by lazy {
    ViewModelProvider(requireActivity()).get(SubNaviViewModel::class.java)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    savedInstanceState?.let {
      // After recreation this restores the flag; a bundle without the key yields false.
      popupShown = it.getBoolean("popupShown")
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    EventBus.getDefault().register(this)
    // Registering happens here and unregistering in onDestroyView, so each view lifetime registers
    // exactly once; EventBus throws if the same subscriber registers twice.
    return inflater.inflate(R.layout.compose_fragment, container, false)
  }

  override fun onDestroyView() {
    // Empties the sub-navigation tabs so no tabs from this screen remain after leaving.
    naviModel.elements.value = listOf()
    // Also drops ComposeViewModel, so the next visit starts without the previous active patterns
    // or preset. A configuration change keeps them for the recreated activity.
    if (activity?.isChangingConfigurations != true) activity?.viewModelStore?.clear() // clear the activity-scoped view models

    EventBus.getDefault().unregister(this)
    super.onDestroyView()
  }

  override fun onDetach() {
    super.onDetach()
  }

  @Subscribe(priority = 100)
  fun onNavigationEvent(event: NavigationEvent) {
    val model = ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java)

    // reduce throws on an empty list, hence the isNotEmpty guard; e.g. patterns flagged [false,
    // true] reduce to true, and a changed preset alone also counts.
    val changesNotSaved = model.activePatterns.isNotEmpty() && model.activePatterns.map { it.value.isChanged }
        .reduce { acc, b -> acc || b } || model.activePreset.value?.isChanged == true

    if (changesNotSaved) {
      GeneralPopupWindow(context,
                         R.string.compose_exit_hint_not_saved,
                         listOf(),
                         R.string.compose_exit_button_no,
                         R.string.compose_exit_button_yes,
                         onLeftButtonClickedListener = { /* just dismiss popup */ },
                         onRightButtonClickedListener = {
                           // clear the global viewModel,
                           // because in the compose fragment the scope is set to the activity not to a fragment
                           activity?.viewModelStore?.clear()
                           EventBus.getDefault().post(event)
                         }).showAsDropDown(requireView().findViewById<ImageButton>(R.id.tempoPlusButton))

      // keep lower-priority subscribers from handling the navigation
      EventBus.getDefault()
          .cancelEventDelivery(event)

    }
  }

  override fun onResume() {
    super.onResume()

    // Read once before branching; the expired-trial branch and the default popup's text both use
    // it.
    val remainingDays = BillingUtil.instance.composeDaysLeft

    // Branch order sets priority: loop cloud load, song cloud load, expired trial, first default
    // trial popup, then the plain hint. Pro users see nothing.
    if (BillingUtil.instance.isProVersionPurchased.not()) {
      if (composeModel.isLoadingLoopFromCloud) {
        // Posting defers until the view is attached and laid out, so the anchor button can be
        // found and measured.
        view?.post {
          HintPopupWindow(context, R.array.hints_restricted_loop).showAsDropDown(requireView().findViewById<ImageButton>(R.id.playPauseButton))
        }
      } else if (composeModel.isLoadingSongFromCloud) {
        view?.post {
          HintPopupWindow(context, R.array.hints_restricted_song).showAsDropDown(requireView().findViewById<ImageButton>(R.id.playPauseButton))
        }
      } else if (remainingDays <= 0) {
        // Trial period is over
        view?.let { v -> v.getAllChildViews().forEach { it.isEnabled = false } }

        val popup = GeneralPopupWindow(activity!!.baseContext,
                                       R.string.compose_pro_hint_trial_period_is_over,
                                       listOf(),
                                       R.string.button_close,
                                       R.string.payment_button_upgrade,
                                       onLeftButtonClickedListener = { /* just dismiss the popup*/ },
                                       onRightButtonClickedListener = { BillingUtil.instance.purchaseProVersion() })
        view?.post {
          popup.showAsDropDown(requireView().findViewById<ImageButton>(R.id.tempoPlusButton), 0, 0, Gravity.CENTER)
        }
      } else if (popupShown.not()) {
        // Set before showing, so later resumes fall through to the plain hint branch.
        popupShown = true
        val popup = GeneralPopupWindow(activity!!.baseContext,
                                       R.string.compose_pro_hint_default,
                                       listOf(BillingUtil.instance.trialDays, remainingDays),
                                       R.string.button_close,
                                       null,
                                       onLeftButtonClickedListener = { /* just dismiss the popup*/ },
                                       onRightButtonClickedListener = null)
        view?.post {
          popup.showAsDropDown(requireView().findViewById<ImageButton>(R.id.tempoPlusButton), 0, 0, Gravity.CENTER)
        }
      } else {
        view?.post {
          HintPopupWindow(context, R.array.compose_hint).showAsDropDown(requireView().findViewById<ImageButton>(R.id.tempoPlusButton))
        }
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    outState.putBoolean("popupShown", popupShown)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val model = ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java)

    // On each change every container is hidden and exactly one shown, then playback is stopped, so
    // switching views never leaves a pattern playing.
    model.activeView.observe(viewLifecycleOwner) { activeView ->

      val allSubViews = listOf(requireView().findViewById<LinearLayout>(R.id.patternSequenceFragment),
                               requireView().findViewById<LinearLayout>(R.id.patternDetailFragment),
                               requireView().findViewById<LinearLayout>(R.id.songFragment),
                               requireView().findViewById<LinearLayout>(R.id.syncFragment))

      // hide all subviews
      allSubViews.forEach { it.visibility = View.GONE }

      // show specific subview
      when (activeView) {
        ComposeViewModel.View.LOOP      -> requireView().findViewById<LinearLayout>(R.id.patternSequenceFragment).visibility = View.VISIBLE
        ComposeViewModel.View.PATTERN   -> requireView().findViewById<LinearLayout>(R.id.patternDetailFragment).visibility = View.VISIBLE
        ComposeViewModel.View.SONG      -> requireView().findViewById<LinearLayout>(R.id.songFragment).visibility = View.VISIBLE
        ComposeViewModel.View.SYNC      -> requireView().findViewById<LinearLayout>(R.id.syncFragment).visibility = View.VISIBLE
      }

      // Also fires when the observer first receives a value that is already set.
      EventBus.getDefault().post(PlayerStopEvent.Request())
    }

    // Ids 1, 2 and 3 map to LOOP, SONG and SYNC in the observer below; PATTERN has no tab here.
    val elements = mutableListOf(Element(1, R.string.compose_subnavi_loops), Element(2, R.string.compose_subnavi_songs))
    elements.add(Element(3, R.string.compose_subnavi_sync))

    naviModel.activeElement.observe(viewLifecycleOwner) { activeElement ->
      if (activeElement == null) {
        // A null value means no tab is selected, so the current view is kept.
        return@observe
      }

      when (activeElement.id) {
        1 -> model.activeView.value = ComposeViewModel.View.LOOP
        2 -> model.activeView.value = ComposeViewModel.View.SONG
        3 -> model.activeView.value = ComposeViewModel.View.SYNC
      }
    }

    // Passes the local list because onDestroyView emptied naviModel.elements; the default argument
    // would read that list instead.
    showCloudLoad(elements)
  }

  /**
   * A cloud load preselects the matching tab, when compose mode opens or is open already (a shared
   * link). elements[1] is songs and elements[0] is loops.
   */
  fun showCloudLoad(elements: List<Element> = naviModel.elements.value!!) {
    // If both flags are set, the song branch wins. The casts require activeElement to be a
    // MutableLiveData at runtime.
    val model = ViewModelProvider(requireActivity()).get(ComposeViewModel::class.java)
    if (model.isLoadingSongFromCloud) {
      (naviModel.activeElement as MutableLiveData<Element>).value = elements[1]
      model.activeView.value = ComposeViewModel.View.SONG
    } else if (model.isLoadingLoopFromCloud) {
      (naviModel.activeElement as MutableLiveData<Element>).value = elements[0]
      model.activeView.value = ComposeViewModel.View.LOOP
    }
    naviModel.elements.value = elements // set last, so the sub-navigation shows a preselected tab
  }
}
