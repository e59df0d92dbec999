/*
 * Reports a PaymaxCallback result to the payment activity, passing the numeric code and the
 * result's text.
 */
package com.pingplusplus.android

import com.swwx.paymax.PayResult
import com.swwx.paymax.PaymaxCallback

/**
* PaymaxPay callback
*/
class PaymaxPayCallback(private val activity: PaymentActivity): PaymaxCallback {

	private fun reportResult(state: String, result: PayResult?) {
		if (result != null) activity.onPaymentResult(state, result.code.toString(), result.toString())
		else activity.onPaymentResult(state, "result from lakala is null")
	}

	override fun onPayFinished(result: PayResult?) {
		if (result == null) {
			reportResult("unknown", null)
			return
		}
		PingppLog.d(result.toString())
		var state = "unknown"
		// Only 4004 and the listed failure codes change the state; any other code, and a null
		// result, are reported as unknown.
		when (result.code) {
			4004 -> {
				state = "cancel"
			}
		// failed
			4003, 4202, 4001, 4002, 4301, 4005 ->
				state = "fail"
		}
		reportResult(state, result)
	}
}
