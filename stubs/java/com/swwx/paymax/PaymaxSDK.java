// Stand-in for the payment SDK (com.swwx.paymax), a billing service: pay takes no money and answers
// unpaid (4004, the user cancelled) unless a test sets another code.
package com.swwx.paymax;

import android.app.Activity;

public class PaymaxSDK {
    public static int answerCode = 4004;

    public static void pay(Activity activity, String credential, PaymaxCallback callback) {
        callback.onPayFinished(new PayResult(answerCode, "unpaid"));
    }
}
