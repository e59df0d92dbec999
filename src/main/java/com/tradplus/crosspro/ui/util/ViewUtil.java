/*
 * Converts dp to pixels by delegating to ApkConfirmCNPopupWindow.dip2px.
 */
package com.tradplus.crosspro.ui.util;

import android.content.Context;

import com.tradplus.crosspro.ui.ApkConfirmCNPopupWindow;

public class ViewUtil {
    public static int dp2px(Context context, float dpValue) {
        return ApkConfirmCNPopupWindow.dip2px(context, dpValue);
    }
}
