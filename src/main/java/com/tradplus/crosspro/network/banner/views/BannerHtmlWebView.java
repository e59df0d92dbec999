/*
 * A BaseWebView for banners, with no scroll bars and a transparent background so the host shows
 * through.
 */
package com.tradplus.crosspro.network.banner.views;

import android.content.Context;
import android.graphics.Color;

public class BannerHtmlWebView extends BaseWebView {
    public BannerHtmlWebView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
