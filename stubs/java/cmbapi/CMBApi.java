// Stand-in for the bank SDK (cmbapi), a billing service: it opens no bank app or page. sendReq keeps the
// request; the intent that brings the app back from the bank is answered with the bank's answer, which is
// unpaid (code 8, the user gave up) unless a test sets another.
package cmbapi;

import android.content.Intent;

public class CMBApi {
    public static int answerCode = 8;
    public static String answerMsg = "unpaid";

    public final String appId;
    public CMBRequest lastRequest;

    CMBApi(String appId) {
        this.appId = appId;
    }

    public boolean sendReq(CMBRequest request) {
        lastRequest = request;
        return request.CMBJumpAppUrl != null || request.CMBH5Url != null;
    }

    public boolean handleIntent(Intent intent, CMBEventHandler handler) {
        if (lastRequest == null) {
            return false;
        }
        lastRequest = null;
        handler.onResp(new CMBResponse(answerCode, answerMsg));
        return true;
    }
}
