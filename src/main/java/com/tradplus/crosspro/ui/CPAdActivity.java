package com.tradplus.crosspro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tradplus.ads.base.network.response.CPAdResponse;

/**
 * Shows an interstitial full screen.
 */
public class CPAdActivity extends Activity {
    private static CPAdResponse sCpAd;
    private static String sAdSourceId;
    private static long sShowTime;
    private static int sAdType;
    private static boolean sCanSkip;
    private CPAdView mAdView;

    /**
     * @param orientation 1 portrait, 2 landscape
     * @param adType      the ad format the player is told
     * @param canSkip     whether the close button shows while the video plays
     * @param direction   the screen direction the config was asked for
     */
    public static void start(Context context, CPAdResponse cpAd, int orientation, long showTime, String adSourceId, int adType, boolean canSkip, int direction) {
        sCpAd = cpAd;
        sAdSourceId = adSourceId;
        sShowTime = showTime;
        sAdType = adType;
        sCanSkip = canSkip;
        Intent intent = new Intent(context, CPAdActivity.class);
        intent.putExtra("orientation", orientation);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sCpAd == null) {
            finish();
            return;
        }
        setRequestedOrientation(getIntent().getIntExtra("orientation", 1) == 2
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mAdView = new CPAdView(this, sCpAd, sShowTime, sAdSourceId, sAdType, sCanSkip, this::finish);
        setContentView(mAdView);
        sCpAd = null;
        mAdView.start();
    }

    @Override
    public void onBackPressed() {
        if (mAdView != null) {
            mAdView.close();
        } else {
            super.onBackPressed();
        }
    }
}
