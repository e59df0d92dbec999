/*
 * Maps a MocamOpenPayListener status code to a result on the payment activity: 0 is success, -1 a
 * user cancel, -2 and -3 failures naming the app problem, and any other code is unknown with the
 * raw JSON.
 */
package com.pingplusplus.android

import com.cmcc.wallet.openpay.MocamOpenPayListener

/**
* MoCamPay callback
*/
class MocamPayCallback(private val activity: PaymentActivity): MocamOpenPayListener {
    override fun onMocamPayResponse(statusCode: Int, msg: String, json: String) {
        when (statusCode) {
            0 ->
                activity.onPaymentResult("success")

            -1 ->
                activity.onPaymentResult("cancel", "user_cancelled")

            -2 ->
                activity.onPaymentResult("fail", "cmpay_app_not_installed", json)

            -3 ->
                activity.onPaymentResult("fail", "cmpay_app_need_upgrade", json)

            else ->
                activity.onPaymentResult("unknown", "", json)
        }
    }
}
