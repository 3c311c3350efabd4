/*
 * Builds a payment popup whose text includes the timeout value. It has a close button that
 * dismisses it and an upgrade button that starts a purchase of purchaseID through BillingUtil.
 */
package com.talrizo.compas.ui.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.talrizo.compas.R
import com.talrizo.compas.engine.BillingUtil

class PaymentPopupWindow(
    context: Context?,
    purchaseID: String,
    timeout: Int
): BasePopupWindow(context) {

    init {
        val layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val contentView = layoutInflater.inflate(R.layout.payment_popup, null)

        this.contentView = contentView

        // timeout is passed as the format argument of payment_text.
        contentView.findViewById<TextView>(R.id.paymentText).text = context.getString(R.string.payment_text, timeout)

        (contentView.findViewById<View>(R.id.closePopupButton) as TextView).setOnClickListener {
            dismiss()
        }

        (contentView.findViewById<View>(R.id.upgradeButton) as TextView).setOnClickListener {
            // The upgrade button does not dismiss the popup. It stays open until close is pressed
            // or it is dismissed elsewhere.
            BillingUtil.instance.purchase(purchaseID)
        }

    }
}
