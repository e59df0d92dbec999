package com.pingplusplus.android

import android.content.Intent

import org.json.JSONObject

/**
 * A payment channel that PaymentActivity hands the charge's credential to.
 */
interface PaymentChannel {
	fun destroy()

	fun pay(credentialData: JSONObject)

	fun handleIntent(intent: Intent?): Boolean
}
