/*
 * Builds the extras screen with a social page link, a feedback email, a pro-version purchase
 * button and an about popup. Handlers are wired in onViewCreated, and purchase state decides
 * whether the buy controls appear.
 */
package com.talrizo.compas.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talrizo.compas.R
import com.talrizo.compas.config
import com.talrizo.compas.engine.BillingUtil
import com.talrizo.compas.ui.widgets.TextPopupWindow

class ExtrasFragment : Fragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.extras_fragment, container, false)
	}

	/**
	 * Tries the app-specific URI first; if starting it throws, for example when no app handles
	 * that scheme, it opens the web page instead.
	 */
	private fun openFacebook(pageId: String) {
		try {
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/$pageId")))
		} catch (e: Exception) {
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/$pageId")))
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Sets the config domain to EXTRAS each time this view is created.
		config.domain = "EXTRAS"
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<TextView>(R.id.facebookLink).setOnClickListener { openFacebook(activity!!.getString(R.string.facebook_page_id)) }

		requireView().findViewById<TextView>(R.id.issueLink).setOnClickListener {
			// SENDTO with a mailto URI limits the chooser to email apps; the address is given both
			// in the URI and in EXTRA_EMAIL.
			val emailIntent = Intent(Intent.ACTION_SENDTO)
			emailIntent.data = Uri.parse("mailto:${requireActivity().getString(R.string.contact_email)}")
			emailIntent.putExtra(Intent.EXTRA_EMAIL, requireActivity().getString(R.string.contact_email))
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Another Flamenco Compás Issue/Request")
			startActivity(Intent.createChooser(emailIntent, "Send Email"))
		}

		// Purchase state is read once at view creation; buying during this screen's life does not
		// hide the controls until the view is rebuilt.
		if (BillingUtil.instance.isProVersionPurchased) {
			requireView().findViewById<TextView>(R.id.buyButton).visibility = View.GONE
			requireView().findViewById<TextView>(R.id.buyLabel).visibility = View.GONE
		} else {
			requireView().findViewById<TextView>(R.id.buyButton).setOnClickListener { BillingUtil.instance.purchaseProVersion() }
		}

		// The about text opens centred in the window that holds the button.
		requireView().findViewById<TextView>(R.id.aboutButton).setOnClickListener {
			TextPopupWindow(
					context,
					resources.getString(R.string.about_ffmpeg)
					)
					.showAtLocation(requireView().findViewById<TextView>(R.id.aboutButton), Gravity.CENTER, 0, 0)
		}
	}
}
