/*
 * Reads a charge JSON from the launching intent, picks a payment channel by its channel field and
 * hands that channel the matching entry of the credential object. The bank-wallet channel is a
 * PaymentChannel kept in channel, so later intents and onDestroy reach it. The other two channels
 * are called directly with callback objects built from this activity. onPaymentResult puts the
 * result extras into RESULT_OK and finishes.
 */
package com.pingplusplus.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.cmcc.wallet.openpay.MocamOpenPay
import com.swwx.paymax.PaymaxSDK

import org.json.JSONObject

/**
 * Pays a charge through the channel it names and returns the result to the caller:
 * [EXTRA_PAY_RESULT], [EXTRA_ERROR_MSG] and [EXTRA_EXTRA_MSG] in the activity's result.
 */
class PaymentActivity : Activity() {

	private var channel: PaymentChannel? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val charge = JSONObject(intent.getStringExtra(EXTRA_CHARGE) ?: "{}")
		val name = charge.optString("channel")
		// The credential is looked up under the channel's own name, e.g.
		// {"channel":"paymax","credential":{"paymax":{…}}} yields the inner object. A missing
		// charge extra parses as {} and ends in the no-credential failure.
		val credential = charge.optJSONObject("credential")?.opt(name)
		if (credential == null) {
			onPaymentResult("fail", "invalid_charge_no_credential")
			return
		}
		when (name) {
			CHANNEL_CMB -> {
				channel = CmbPayHandler(this)
				channel!!.pay(credential as JSONObject)
			}
			CHANNEL_PAYMAX -> PaymaxSDK.pay(this, credential.toString(), PaymaxPayCallback(this))
			CHANNEL_CMPAY -> MocamOpenPay.pay(this, credential.toString(), MocamPayCallback(this))
			else -> onPaymentResult("fail", "invalid_charge_no_such_channel")
		}
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		// Only the bank-wallet channel sets channel, so the other channels never see later
		// intents.
		channel?.handleIntent(intent)
	}

	override fun onDestroy() {
		channel?.destroy()
		super.onDestroy()
	}

	@JvmOverloads
	fun onPaymentResult(result: String, errorMsg: String? = null, extraMsg: String? = null) {
		val data = Intent()
		data.putExtra(EXTRA_PAY_RESULT, result)
		data.putExtra(EXTRA_ERROR_MSG, errorMsg)
		data.putExtra(EXTRA_EXTRA_MSG, extraMsg)
		setResult(RESULT_OK, data)
		finish()
	}

	companion object {
		const val EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE"
		const val EXTRA_PAY_RESULT = "pay_result"
		const val EXTRA_ERROR_MSG = "error_msg"
		const val EXTRA_EXTRA_MSG = "extra_msg"
		const val CHANNEL_CMB = "cmb_wallet"
		const val CHANNEL_PAYMAX = "paymax"
		const val CHANNEL_CMPAY = "cmpay"
	}
}
