// Stand-in for the wallet SDK (com.cmcc.wallet.openpay), a billing service: pay takes no money and
// answers unpaid (-1, the user cancelled) unless a test sets another code.
package com.cmcc.wallet.openpay;

import android.app.Activity;

public class MocamOpenPay {
    public static int answerCode = -1;

    public static void pay(Activity activity, String credential, MocamOpenPayListener listener) {
        listener.onMocamPayResponse(answerCode, "unpaid", "{\"status\":" + answerCode + "}");
    }
}
