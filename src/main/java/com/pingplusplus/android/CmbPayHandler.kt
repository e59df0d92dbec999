/*
 * Checks a payment credential, sends a pay request through the CMB SDK, and maps the SDK's reply
 * back onto the payment activity. pay reports each validation failure through
 * activity.onPaymentResult and stops; once the credential passes, it stores an API instance in
 * cmbApi. handleIntent must therefore follow pay, since it hands the returned intent to that
 * instance, which calls back onResp on this object.
 */
package com.pingplusplus.android

import android.content.Intent

import cmbapi.CMBApi
import cmbapi.CMBApiFactory
import cmbapi.CMBEventHandler
import cmbapi.CMBRequest
import cmbapi.CMBResponse

import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

class CmbPayHandler(
	private val activity: PaymentActivity
) : PaymentChannel, CMBEventHandler {

	/**
	 * Stays null until pay passes validation, so handleIntent returns false before then.
	 */
	private var cmbApi: CMBApi? = null

	override fun destroy() {
		CMBApiFactory.destroyCMBAPI()
	}

	override fun pay(credentialData: JSONObject) {
		// check channel version
		val channelVersion = credentialData.optString("channelVersion", null)
		// A missing key and an unsupported version get different messages; only the exact string
		// "2.0" gets through.
		if (channelVersion == null) {
			activity.onPaymentResult("fail", "invalid_credential", "字段 channelVersion 不存在")
			return
		} else if (channelVersion != "2.0") {
			activity.onPaymentResult("fail", "invalid_credential", "仅支持招行 2.0 版本")
			return
		}
		// parse credential
		val jsonRequestData = credentialData.optString("jsonRequestData")

		val jsonReqData: JSONObject
		try {
			// The string is parsed only to validate it; the request later carries the unparsed
			// text, URL-encoded.
			jsonReqData = JSONObject(jsonRequestData)
		} catch (e: JSONException) {
			activity.onPaymentResult("fail", "invalid_credential", "jsonRequestData 不是 JSON 字符串")
			return
		}
		if (!jsonReqData.has("reqData") || jsonReqData.get("reqData") !is JSONObject) {
			activity.onPaymentResult("fail", "invalid_credential", "jsonRequestData[reqData] 不存在或不是 key-value 键值对")
			return
		}

		val jsonReqDataInReqData = jsonReqData.getJSONObject("reqData")
		if (!jsonReqDataInReqData.has("branchNo") || !jsonReqDataInReqData.has("merchantNo")) {
			activity.onPaymentResult("fail", "invalid_credential", "jsonRequestData[reqData] 不包含 branchNo 或 merchantNo 字段")
			return
		}

		// setup api

		val appID = jsonReqDataInReqData.getString("branchNo")+jsonReqDataInReqData.getString("merchantNo")
		cmbApi = CMBApiFactory.createCMBAPI(activity, appID)

		val encodedJsonRequestData = URLEncoder.encode(jsonRequestData, "utf-8")
		val req = CMBRequest()
		req.requestData = "charset=utf-8&jsonRequestData=" + encodedJsonRequestData

		PingppLog.d("Pingpp.cmbPayMethod: " + Pingpp.cmbPayMethod + "; .method: " + Pingpp.cmbPayMethod.method)

		// The method is tested as a bit mask, so a value holding both the APP_ONLY and H5_ONLY
		// bits fills both the jump URL and the H5 URL.
		if ((Pingpp.cmbPayMethod.method and Pingpp.CmbPayMethod.APP_ONLY.method) == Pingpp.CmbPayMethod.APP_ONLY.method) {
			req.CMBJumpAppUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here"
		}
		if ((Pingpp.cmbPayMethod.method and Pingpp.CmbPayMethod.H5_ONLY.method) == Pingpp.CmbPayMethod.H5_ONLY.method) {
			req.CMBH5Url = if (!Pingpp.cmbEnvTest) {
				"https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK"
			} else if (Pingpp.cmbEnvTestUrl == null) {
				"http://121.15.180.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK"
			} else {
				Pingpp.cmbEnvTestUrl
			}
			req.isShowNavigationBar = true
		}

		req.method = "pay"

		PingppLog.d("CMBApi.sendReq: " + cmbApi!!.sendReq(req))
	}

	override fun handleIntent(intent: Intent?): Boolean {
		if (null == intent) {//防止intent为null
			return false
		} else {
			return cmbApi?.handleIntent(intent, this) ?: false
		}
	}

	/**
	 * respCode and respMsg are packed into a JSON string that is passed as the detail of every
	 * result; codes not listed below are reported as unknown.
	 */
	override fun onResp(resp: CMBResponse) {
		val respJson = JSONObject()

		respJson.put("respCode", resp.respCode)
		respJson.put("respMsg", resp.respMsg)
		val content = respJson.toString()

		when (resp.respCode) {
		// 支付失败
			-2, -1 ->
				activity.onPaymentResult("fail", "channel_returns_fail", content)
		// 用户主动放弃支付
			8 ->
				activity.onPaymentResult("cancel", "user_cancelled", content)
		// 订单状态未知
			9 ->
				activity.onPaymentResult("unknown", "unknown", content)
		// 支付成功
			0 ->
				activity.onPaymentResult("success", "", content)

			else ->
				activity.onPaymentResult("unknown", "unknown", content)
		}
	}
}
