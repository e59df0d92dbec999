/*
 * Shows a full-screen confirmation popup over the current Activity before an app download starts,
 * filled from a CPAdResponse. start takes the activity held by GlobalTradPlus. The constructor
 * stores the ad data in static fields and builds the views, and show centers the popup on the
 * activity's decor view. The button listeners read those static fields when clicked and report
 * cancel or download through EventSendMessageUtil. On download they also hand the ad and URL to
 * CPAdManager, then dismiss the popup.
 */
package com.tradplus.crosspro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.common.util.ResourceUtils;
import com.tradplus.ads.pushcenter.event.EventSendMessageUtil;
import com.tradplus.crosspro.manager.CPAdManager;

import java.util.List;

public class ApkConfirmCNPopupWindow extends PopupWindow {

    /**
     * Shared by all instances and read by the click listeners when they fire, so they hold
     * whatever the most recent constructor stored.
     */
    public static CPAdResponse cpAd;
    public static String requestId;
    public static String adSourceId;
    public static String url;
    private Context context;

    /**
     * When no activity is held, or it is finishing, no popup is created and nothing is reported.
     */
    public static void start(String requestId, CPAdResponse cpAd, String adSourceId, String url) {
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            ApkConfirmCNPopupWindow popupWindow = new ApkConfirmCNPopupWindow(activity, requestId, cpAd, adSourceId, url);
            popupWindow.show();
        }
    }
    public interface OnActionListener {
        void onCopy();
    }


    /**
     * The arguments are stored before initView() because the view setup reads cpAd right away.
     * That setup calls cpAd's getters directly, so cpAd must be non-null.
     */
    public ApkConfirmCNPopupWindow(Context context, String requestId, CPAdResponse cpAd, String adSourceId, String url) {
        super();
        this.context = context;
        ApkConfirmCNPopupWindow.cpAd = cpAd;
        ApkConfirmCNPopupWindow.requestId = requestId;
        ApkConfirmCNPopupWindow.adSourceId = adSourceId;
        ApkConfirmCNPopupWindow.url = url;

        initView();
    }


    private void initView() {
        // The layout and every view id are looked up by resource name at run time. Each
        // findViewById result is used without a null check, so the layout must contain all of
        // these ids.
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName(context, "tp_alert_dialog_cn_view"), null);
        setContentView(contentView);
        setTouchable(true);
        // The popup fills the whole window with a fully transparent background (color 0), so only
        // the inflated layout is visible.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Focusable, so the popup takes touches and key events, and the back key dismisses it.
        setFocusable(true);
        setOnDismissListener(() -> {

        });

        View tp_btn_cancel = getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_btn_cancel"));
        // Cancel reports the choice with "1" and only closes the popup; no download begins.
        tp_btn_cancel.setOnClickListener(v -> {
            EventSendMessageUtil.getInstance().sendDownloadApkConfirm(context, cpAd.getCampaign_id(), cpAd.getAd_id(), "1", adSourceId);
            dismiss();
        });
        View tp_btn_download = getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_btn_download"));
        // Download reports "2" and passes the application context, the ad and the URL to
        // CPAdManager to start the download. It then closes the popup.
        tp_btn_download.setOnClickListener(v -> {
            EventSendMessageUtil.getInstance().sendDownloadApkConfirm(context, cpAd.getCampaign_id(), cpAd.getAd_id(), "2", adSourceId);
            CPAdManager.getInstance(context.getApplicationContext()).realStartDownloadApp(adSourceId, cpAd, url);
            dismiss();
        });
        View tp_btn_permission = getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_btn_permission"));
        // The three info buttons open a browser only when their URL is non-empty; otherwise the
        // click does nothing and the popup stays open.
        tp_btn_permission.setOnClickListener(v -> {
            String app_rank_url = cpAd.getApp_rank_url();
            if (!TextUtils.isEmpty(app_rank_url)) {
                openBrowserUrl(app_rank_url);
            }
        });
        View tp_btn_privacy = getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_btn_privacy"));
        tp_btn_privacy.setOnClickListener(v -> {
            String privacy_url = cpAd.getApp_privacy_url();
            if (!TextUtils.isEmpty(privacy_url)) {
                openBrowserUrl(privacy_url);
            }
        });
        View tp_btn_about = getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_btn_about"));
        tp_btn_about.setOnClickListener(v -> {
            String about_url = cpAd.getApp_introduction_url();
            if (!TextUtils.isEmpty(about_url)) {
                openBrowserUrl(about_url);
            }
        });

        ImageView tp_img_icon = (ImageView) getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_img_icon"));
        // The icon comes from the first end card only. With a null or empty list, or an empty URL,
        // the image view keeps its layout default.
        List<CPAdResponse.EndCardBean> cardList = cpAd.getEnd_card();
        if (cardList != null && !cardList.isEmpty()) {
            String iconUrl = cardList.get(0).getUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                TPImageLoader.getInstance().loadImage(tp_img_icon, iconUrl);
            }
        }
        // Name, version and developer are each set only when non-empty, so a missing field leaves
        // the layout's own text in place.
        TextView tp_tv_name = (TextView) getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_tv_name"));
        String appName = cpAd.getApp_name();
        if (!TextUtils.isEmpty(appName)) {
            tp_tv_name.setText(appName);
        }

        TextView tp_tv_version = (TextView) getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_tv_version"));
        String appVersion = cpAd.getApp_version();
        if (!TextUtils.isEmpty(appVersion)) {
            tp_tv_version.setText(appVersion);
        }

        TextView tp_tv_dev = (TextView) getContentView().findViewById(ResourceUtils.getViewIdByName(context, "tp_tv_dev"));
        String app_dev = cpAd.getDeveloper_name();
        if (!TextUtils.isEmpty(app_dev)) {
            tp_tv_dev.setText(app_dev);
        }
    }

    public void show() {
        // The popup is anchored to the decor view of an Activity. For any other context, or a
        // finishing activity, it is silently not shown.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28.0, so 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Any exception from startActivity, such as no app able to open the URL, is caught and
     * ignored, and the popup stays on screen.
     */
    private void openBrowserUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
