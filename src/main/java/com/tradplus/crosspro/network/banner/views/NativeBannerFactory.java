/*
 * Builds a banner ad view from a layout chosen by the banner size code and fills it with the
 * title, description, button text, icon and, for the 300x250 layout, a main image from a
 * CPAdResponse. calculateAdLayout runs first inside createNativeBanner and also sets the flag that
 * decides whether the main image is filled. Each view it fills is added to a shared list that
 * callers read through getClickViews. The close button is looked up and made visible only when
 * setShowClose has left it on, so that setter must be called before createNativeBanner.
 */
package com.tradplus.crosspro.network.banner.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.common.util.ResourceUtils;

import java.util.ArrayList;

/**
 * banner view created factory
 */
public class NativeBannerFactory {
    /**
     * Set only by createNativeBanner when the close button is shown and found in the layout; until
     * then getCloseImageView returns null.
     */
    private ImageView bannerCloseImageView;
    private boolean isShowClose = true;
    /**
     * Only ever set to true, by calculateAdLayout for size code "9"; it is never cleared in this
     * class.
     */
    private boolean bannerSize_300_250 = false;
    /**
     * Every call to createNativeBanner appends to this list and nothing here clears it, so a
     * reused factory keeps views from earlier banners.
     */
    private ArrayList<View> clickViews = new ArrayList<>();

    /**
     * Returns null when context is null or inflation yields nothing. Each view is found by looking
     * up its id name in the host package at runtime, and is skipped when getIdentifier returns 0
     * because the id does not exist.
     */
    public ViewGroup createNativeBanner(Context context, CPAdResponse adResponse, String mainImageUrl, String bannerSize) {
        if (context == null) {
            return null;
        }
        String adLayoutName = calculateAdLayout(bannerSize);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutRes = ResourceUtils.getLayoutIdByName(context, adLayoutName);
        // Inflated with a null root, so the layout's root layout params are not applied here and
        // the view starts with no parent.
        ViewGroup bannerView = (ViewGroup) inflater.inflate(layoutRes, null);
        if (bannerView == null) {
            return null;
        }
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        Resources resources = context.getResources();
        String mPackageName = context.getPackageName();
        int titleId = resources.getIdentifier("tp_banner_title", "id", mPackageName);
        if (titleId > 0) {
            TextView titleView = (TextView) bannerView.findViewById(titleId);
            String title = adResponse.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            clickViews.add(titleView);
        }
        int contentId = resources.getIdentifier("tp_banner_text", "id", mPackageName);
        if (contentId > 0) {
            TextView contentView = (TextView) bannerView.findViewById(contentId);
            String content = adResponse.getDescription();
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
            clickViews.add(contentView);
        }
        int btnId = resources.getIdentifier("tp_banner_cta_btn", "id", mPackageName);
        if (btnId > 0) {
            TextView callToActionButton = (TextView) bannerView.findViewById(btnId);
            String button = adResponse.getButton();
            if (!TextUtils.isEmpty(button)) {
                callToActionButton.setText(button);
            }
            clickViews.add(callToActionButton);
        }
        int iconImageId = resources.getIdentifier("tp_banner_icon_image", "id", mPackageName);
        if (iconImageId > 0) {
            ImageView iconImage = (ImageView) bannerView.findViewById(iconImageId);
            String icon = adResponse.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                TPImageLoader.getInstance().loadImage(iconImage, icon);
            }
            clickViews.add(iconImage);
        }
        // Depends on calculateAdLayout having run for code "9" on this factory, which happens a
        // few lines above on this call.
        if (bannerSize_300_250) {
            int mainImageId = resources.getIdentifier("tp_banner_main_image", "id", mPackageName);
            if (mainImageId > 0) {
                ImageView mainImage = (ImageView) bannerView.findViewById(mainImageId);
                if (!TextUtils.isEmpty(mainImageUrl)) {
                    TPImageLoader.getInstance().loadImage(mainImage, mainImageUrl);
                }
                clickViews.add(mainImage);
            }
        }

        //ad mark
        int adlogoId = resources.getIdentifier("tp_banner_ad", "id", mPackageName);
        if (adlogoId > 0) {
            // The ad mark is not filled with content; it is only added so it counts as a clickable
            // view.
            ImageView mAdlogo = (ImageView) bannerView.findViewById(adlogoId);
            clickViews.add(mAdlogo);
        }
        if (isShowClose) {
            int closeId = resources.getIdentifier("tp_banner_close", "id", mPackageName);
            if (closeId > 0) {
                bannerCloseImageView = (ImageView) bannerView.findViewById(closeId);
                bannerCloseImageView.setVisibility(View.VISIBLE);
            }
        }
        return bannerView;
    }

    /**
     * Maps the size code to a layout name: "8" gives tp_layout_banner_320_90, "9" gives
     * tp_layout_banner_300_250, "10" gives tp_layout_banner_728_90, and anything else, null
     * included, gives tp_layout_banner_320_50. For example "9" returns tp_layout_banner_300_250
     * and sets the main-image flag.
     */
    public String calculateAdLayout(String bannerSize) {
        String adLayout;
        if ("8".equals(bannerSize)) {
            adLayout = "tp_layout_banner_320_90";
        } else if ("9".equals(bannerSize)) {
            adLayout = "tp_layout_banner_300_250";
            bannerSize_300_250 = true;
        } else if ("10".equals(bannerSize)) {
            adLayout = "tp_layout_banner_728_90";
        } else {
            adLayout = "tp_layout_banner_320_50";
        }
        return adLayout;
    }

    public void setShowClose(boolean showClose) {
        isShowClose = showClose;
    }

    public ImageView getCloseImageView() {
        return bannerCloseImageView;
    }

    public ArrayList<View> getClickViews() {
        return clickViews;
    }
}
