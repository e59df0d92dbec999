package com.tradplus.crosspro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.tradplus.ads.base.network.response.CPAdResponse;

/**
 * Shows an interstitial in a dialog over the current activity.
 */
public class HalfScreenDialog extends Dialog {
    private CPAdView mAdView;

    public HalfScreenDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds the content, sized to 80% of the screen's width and 60% of its height in portrait
     * (orientation 1), or 60% and 80% in landscape; show() then displays it.
     */
    public void start(CPAdResponse cpAd, int orientation, long showTime, String adSourceId, boolean canSkip, int screenWidth, int screenHeight, int direction) {
        mAdView = new CPAdView(getContext(), cpAd, showTime, adSourceId, 1, canSkip, this::dismiss);
        setContentView(mAdView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (screenWidth * (orientation == 1 ? 0.8 : 0.6)), (int) (screenHeight * (orientation == 1 ? 0.6 : 0.8)));
        setOnShowListener(dialog -> mAdView.start());
        setOnCancelListener(dialog -> mAdView.close());
    }
}
