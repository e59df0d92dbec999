// Stand-in for the payment SDK (com.swwx.paymax): the result callback.
package com.swwx.paymax;

public interface PaymaxCallback {
    void onPayFinished(PayResult result);
}
