/*
 * Shows the same download confirmation as an AlertDialog hosted inside its own Activity, so a
 * caller that holds only a Context can raise it. start stores the ad data in static fields and
 * launches the activity. onCreate inflates the layout, sizes the dialog by orientation and wires
 * buttons that read those fields when clicked. Cancel and download report the choice through
 * EventSendMessageUtil, and download also hands the ad to CPAdManager. onDestroy clears the fields
 * and dismisses the dialog.
 */
package com.tradplus.crosspro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.base.util.PrivacyDataInfo;
import com.tradplus.ads.common.util.ResourceUtils;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.crosspro.manager.CPAdManager;

import java.util.List;

public class ApkConfirmDialogCNActivity extends Activity {

    /**
     * Set by start() before the activity launches and cleared in onDestroy(). onCreate and the
     * click listeners read them, so the activity must be opened through start(), or cpAd is null
     * when onCreate uses it.
     */
    public static String requestId;
    public static CPAdResponse cpAd;
    public static String url;
    public static String adSourceId;
    private AlertDialog alertDialog;

    public static void start(Context context, String requestId, CPAdResponse cpAd, String url, String adSourceId) {
        ApkConfirmDialogCNActivity.requestId = requestId;
        ApkConfirmDialogCNActivity.cpAd = cpAd;
        ApkConfirmDialogCNActivity.url = url;
        ApkConfirmDialogCNActivity.adSourceId = adSourceId;

        Intent intent = new Intent(context, ApkConfirmDialogCNActivity.class);
        // NEW_TASK lets start() be called with an application or service context, which Android
        // requires when starting an activity from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, ResourceUtils.getLayoutIdByName(this, "tp_alert_dialog_cn_view"), null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is built on this activity, so its window belongs to the activity and must be
        // gone before the activity is destroyed.
        alertDialog = builder.create();
        alertDialog.setView(rootView);

        Window window = alertDialog.getWindow();

        Display display = getWindowManager().getDefaultDisplay();

        window.setGravity(Gravity.CENTER);
        // A not-focusable window takes no key focus, so key events such as back reach the activity
        // instead of the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        // The width is a fraction of the display width: 80 percent when getOrientationInt()
        // returns 1, otherwise 50 percent, and the height wraps the content. For a 1080 px display
        // that gives 864 or 540 px.
        if (PrivacyDataInfo.getInstance().getOrientationInt() == 1) {
            window.setLayout((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout((int) (display.getWidth() * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        View tp_btn_cancel = rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_btn_cancel"));
        // Cancel reports "1", dismisses the dialog and finishes the activity, which leaves no
        // download started.
        tp_btn_cancel.setOnClickListener(v -> {
            EventSendMessageUtil.getInstance().sendDownloadApkConfirm(this, cpAd.getCampaign_id(), cpAd.getAd_id(), "1", adSourceId);
            alertDialog.dismiss();
            finish();
        });
        View tp_btn_download = rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_btn_download"));
        // Download reports "2" and starts the download with the application context. Only finish()
        // is called here; the dialog is then dismissed in onDestroy().
        tp_btn_download.setOnClickListener(v -> {
            EventSendMessageUtil.getInstance().sendDownloadApkConfirm(this, cpAd.getCampaign_id(), cpAd.getAd_id(), "2", adSourceId);
            CPAdManager.getInstance(getApplicationContext()).realStartDownloadApp(adSourceId, cpAd, url);
            finish();
        });
        View tp_btn_permission = rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_btn_permission"));
        // The permission button opens the rank URL and the privacy button the privacy URL. Each one
        // does nothing when its URL is empty.
        tp_btn_permission.setOnClickListener(v -> {
            String app_rank_url = cpAd.getApp_rank_url();
            if (!TextUtils.isEmpty(app_rank_url)) {
                openBrowserUrl(app_rank_url);
            }
        });
        View tp_btn_privacy = rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_btn_privacy"));
        tp_btn_privacy.setOnClickListener(v -> {
            String app_privacy_url = cpAd.getApp_privacy_url();
            if (!TextUtils.isEmpty(app_privacy_url)) {
                openBrowserUrl(app_privacy_url);
            }
        });
        View tp_btn_about = rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_btn_about"));
        tp_btn_about.setOnClickListener(v -> {
            String about_url = cpAd.getApp_introduction_url();
            if (!TextUtils.isEmpty(about_url)) {
                openBrowserUrl(about_url);
            }
        });

        ImageView tp_img_icon = (ImageView) rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_img_icon"));
        // The icon comes from the first end card only. A null or empty list, or an empty URL,
        // leaves the image view at its layout default.
        List<CPAdResponse.EndCardBean> cardList = cpAd.getEnd_card();
        if (cardList != null && !cardList.isEmpty()) {
            String iconUrl = cardList.get(0).getUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                TPImageLoader.getInstance().loadImage(tp_img_icon, iconUrl);
            }
        }
        // Name, version and developer are each set only when non-empty, otherwise the layout's own
        // text remains.
        TextView tp_tv_name = (TextView) rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_tv_name"));
        String appName = cpAd.getApp_name();
        if (!TextUtils.isEmpty(appName)) {
            tp_tv_name.setText(appName);
        }

        TextView tp_tv_version = (TextView) rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_tv_version"));
        String appVersion = cpAd.getApp_version();
        if (!TextUtils.isEmpty(appVersion)) {
            tp_tv_version.setText(appVersion);
        }

        TextView tp_tv_dev = (TextView) rootView.findViewById(ResourceUtils.getViewIdByName(this, "tp_tv_dev"));
        String app_dev = cpAd.getDeveloper_name();
        if (!TextUtils.isEmpty(app_dev)) {
            tp_tv_dev.setText(app_dev);
        }

    }

    /**
     * A failing startActivity, such as no handler for the URL, is ignored, and the dialog stays
     * up.
     */
    private void openBrowserUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("confirm dialog", "onKeyDown: ");
        if (KeyEvent.KEYCODE_BACK == keyCode) { //覆蓋手机返回键

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        requestId = null;
        cpAd = null;
        url = null;
        adSourceId = null;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
