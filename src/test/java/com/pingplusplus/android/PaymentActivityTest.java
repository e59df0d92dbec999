/*
 * The tests start PaymentActivity with a charge that names a channel and holds that channel's
 * credential. They then read the result intent's pay_result, error_msg and extra_msg, joined with
 * "|". Each channel SDK class has a static answerCode that a test sets to choose what the channel
 * returns. The @After method restores the defaults, so no setting leaks into the next test
 * whatever order the tests run in.
 */
package com.pingplusplus.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;

import com.cmcc.wallet.openpay.MocamOpenPay;
import com.swwx.paymax.PaymaxSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @After
    public void resetStandIns() {
        // These defaults give a cancel on each channel: 8 for the bank, 4004 for paymax, -1 for
        // cmpay, as the tests below show.
        CMBApi.answerCode = 8;
        PaymaxSDK.answerCode = 4004;
        MocamOpenPay.answerCode = -1;
        Pingpp.cmbEnvTest = false;
        Pingpp.cmbEnvTestUrl = null;
    }

    private static ActivityController<PaymentActivity> start(String channel, Object credential) throws Exception {
        // For "paymax" with an empty credential, the charge is
        // {"channel":"paymax","credential":{"paymax":{}}}.
        JSONObject charge = new JSONObject().put("channel", channel)
                .put("credential", new JSONObject().put(channel, credential));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra(PaymentActivity.EXTRA_CHARGE, charge.toString());
        // Only onCreate runs. The bank channel then needs newIntent before a result exists.
        return Robolectric.buildActivity(PaymentActivity.class, intent).create();
    }

    private static String result(ActivityController<PaymentActivity> controller) {
        Intent data = shadowOf(controller.get()).getResultIntent();
        // Missing extras turn into "null" in the join, as in "success|null|null".
        return data.getStringExtra("pay_result") + "|" + data.getStringExtra("error_msg") + "|" + data.getStringExtra("extra_msg");
    }

    private static JSONObject cmbCredential(String jsonRequestData) throws Exception {
        // "2.0" is the only channelVersion accepted, as bankCredentialChecks shows.
        return new JSONObject().put("channelVersion", "2.0").put("jsonRequestData", jsonRequestData);
    }

    private static String cmbPay(int answerCode) throws Exception {
        CMBApi.answerCode = answerCode;
        ActivityController<PaymentActivity> controller = start("cmb_wallet",
                cmbCredential("{\"reqData\":{\"branchNo\":\"0755\",\"merchantNo\":\"000054\"}}"));
        // The "cmb.pay.return" intent delivers the bank's answer, which sets the result.
        controller.newIntent(new Intent("cmb.pay.return"));
        return result(controller);
    }

    @Test
    public void bankChannelSendsTheRequestAndReturnsTheBankAnswer() throws Exception {
        Pingpp.cmbEnvTest = true;
        // With cmbEnvTest on, this URL must reach the request's CMBH5Url unchanged.
        Pingpp.cmbEnvTestUrl = "http://127.0.0.1:1/h5";
        ActivityController<PaymentActivity> controller = start("cmb_wallet",
                cmbCredential("{\"reqData\":{\"branchNo\":\"0755\",\"merchantNo\":\"000054\"}}"));
        CMBApi api = CMBApiFactory.api;
        // The appId is branchNo followed by merchantNo: "0755" + "000054".
        assertEquals("0755000054", api.appId);
        assertEquals("http://127.0.0.1:1/h5", api.lastRequest.CMBH5Url);
        assertEquals("pay", api.lastRequest.method);
        // The request is form-encoded: charset=utf-8, then jsonRequestData URL-encoded, so {
        // becomes %7B, " becomes %22, : becomes %3A and , becomes %2C.
        assertEquals("charset=utf-8&jsonRequestData=%7B%22reqData%22%3A%7B%22branchNo%22%3A%220755%22%2C%22merchantNo%22%3A%22000054%22%7D%7D",
                api.lastRequest.requestData);
        controller.newIntent(new Intent("cmb.pay.return"));
        // The default answer 8 maps to cancel, and extra_msg carries the bank's code and message.
        assertEquals("cancel|user_cancelled|{\"respCode\":8,\"respMsg\":\"unpaid\"}", result(controller));
    }

    @Test
    public void bankResultCodes() throws Exception {
        // Only prefixes are compared, and each substring length equals its expected string:
        // "success|" is 8 characters. Code 0 is success, -2 is fail, and both 9 and 77 are
        // unknown.
        assertEquals("success|", cmbPay(0).substring(0, 8));
        assertEquals("fail|channel_returns_fail", cmbPay(-2).substring(0, 25));
        assertEquals("unknown|unknown", cmbPay(9).substring(0, 15));
        assertEquals("unknown|unknown", cmbPay(77).substring(0, 15));
    }

    @Test
    public void bankCredentialChecks() throws Exception {
        // The five cases are: the wrong version, no channelVersion, jsonRequestData that is not
        // JSON, a reqData that is not an object, and a reqData without merchantNo. Each is
        // rejected as invalid_credential with its own message.
        assertEquals("fail|invalid_credential|仅支持招行 2.0 版本",
                result(start("cmb_wallet", new JSONObject().put("channelVersion", "1.0").put("jsonRequestData", "{}"))));
        assertEquals("fail|invalid_credential|字段 channelVersion 不存在",
                result(start("cmb_wallet", new JSONObject().put("jsonRequestData", "{}"))));
        assertEquals("fail|invalid_credential|jsonRequestData 不是 JSON 字符串",
                result(start("cmb_wallet", cmbCredential("not json"))));
        assertEquals("fail|invalid_credential|jsonRequestData[reqData] 不存在或不是 key-value 键值对",
                result(start("cmb_wallet", cmbCredential("{\"reqData\":\"x\"}"))));
        assertEquals("fail|invalid_credential|jsonRequestData[reqData] 不包含 branchNo 或 merchantNo 字段",
                result(start("cmb_wallet", cmbCredential("{\"reqData\":{\"branchNo\":\"0755\"}}"))));
    }

    @Test
    public void paymentSdkChannelReturnsItsAnswer() throws Exception {
        // paymax maps 4004 to cancel, 4301 to fail and 0 to unknown, and its PayResult text goes
        // into extra_msg.
        assertEquals("cancel|4004|PayResult{code=4004, msg=unpaid}", result(start("paymax", new JSONObject())));
        PaymaxSDK.answerCode = 4301;
        assertEquals("fail|4301", result(start("paymax", new JSONObject())).substring(0, 9));
        PaymaxSDK.answerCode = 0;
        assertEquals("unknown|0", result(start("paymax", new JSONObject())).substring(0, 9));
    }

    @Test
    public void walletChannelReturnsItsAnswer() throws Exception {
        // cmpay maps -1 to cancel, 0 to success, -2 to not installed and -3 to needs upgrade. Any
        // other code, such as 5, is unknown with an empty error_msg, and extra_msg carries
        // {"status":code}.
        assertEquals("cancel|user_cancelled|null", result(start("cmpay", new JSONObject())));
        MocamOpenPay.answerCode = 0;
        assertEquals("success|null|null", result(start("cmpay", new JSONObject())));
        MocamOpenPay.answerCode = -2;
        assertEquals("fail|cmpay_app_not_installed|{\"status\":-2}", result(start("cmpay", new JSONObject())));
        MocamOpenPay.answerCode = -3;
        assertEquals("fail|cmpay_app_need_upgrade|{\"status\":-3}", result(start("cmpay", new JSONObject())));
        MocamOpenPay.answerCode = 5;
        assertEquals("unknown||{\"status\":5}", result(start("cmpay", new JSONObject())));
    }
}
