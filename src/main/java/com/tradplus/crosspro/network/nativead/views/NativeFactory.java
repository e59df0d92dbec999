/*
 * Builds a native ad view for the cross-promotion network by inflating a fixed layout and filling
 * whichever known child views the app's resources define with the response's title, description,
 * button text, icon, first end-card image, ad-choice badge and close button. Each view found is
 * also appended to clickViews, which callers read through getClickViews after createNative
 * returns. setShowClose has to be called before createNative for it to affect the close button.
 * When a player view and a video URL are both present, a video container is shown and the main
 * image is hidden.
 */
package com.tradplus.crosspro.network.nativead.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tradplus.ads.base.CommonUtil;
import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.base.network.response.CPAdResponse;
import com.tradplus.ads.common.util.ResourceUtils;
import com.tradplus.crosspro.network.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeFactory {

    /**
     * Tag set on the close button so code walking clickViews can tell it apart from the other
     * clickable views.
     */
    public static final String CP_CLOSE = "CP_CLOSE";

    /**
     * Defaults to showing the close button; it is read only while createNative runs.
     */
    private boolean isShowClose = true;

    /**
     * Filled in the order views are found; createNative appends and never clears it, so each call
     * on the same factory adds to the same list.
     */
    private ArrayList<View> clickViews = new ArrayList<>();

    /**
     * Returns null when context is null or inflation yields null. Each child id is resolved by
     * name in the app's own package, and an id of 0 (name not found) skips that view.
     */
    public ViewGroup createNative(Context context, CPAdResponse cpAdResponse, NativeAd nativeAd) {
        if (context == null) {
            return null;
        }
        String layout_name = calculateAdLayout();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup nativeView = (ViewGroup) inflater.inflate(
                ResourceUtils.getLayoutIdByName(context, layout_name), null);
        if (nativeView == null) {
            return null;
        }
        // Detaches the inflated root from any parent so the caller can add it to its own
        // container.
        if (nativeView.getParent() != null) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        }
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        ImageView mainImage = null;
        int title_id = resources.getIdentifier("tp_native_title",
                "id", packageName);
        // When the title is empty, the layout's default text stays, but the view is still
        // registered as clickable.
        if (title_id > 0) {
            TextView titleView = (TextView) nativeView.findViewById(title_id);
            String title = cpAdResponse.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            clickViews.add(titleView);
        }
        int text_id = resources.getIdentifier("tp_native_text",
                "id", packageName);
        if (text_id > 0) {
            TextView textView = (TextView) nativeView.findViewById(text_id);
            String text = cpAdResponse.getDescription();
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
            clickViews.add(textView);
        }

        int cta_id = resources.getIdentifier("tp_native_cta_btn",
                "id", packageName);

        if (cta_id > 0) {
            TextView ctaView = (TextView) nativeView.findViewById(cta_id);
            String button = cpAdResponse.getButton();
            if (!TextUtils.isEmpty(button)) {
                ctaView.setText(button);
            }
            clickViews.add(ctaView);
        }

        int icon_id = resources.getIdentifier("tp_native_icon_image",
                "id", packageName);
        if (icon_id > 0) {
            ImageView iconView = (ImageView) nativeView.findViewById(icon_id);
            String image_url = cpAdResponse.getIcon();
            if (!TextUtils.isEmpty(image_url)) {
                TPImageLoader.getInstance().loadImage(iconView, image_url);
            }

            clickViews.add(iconView);
        }

        int image_id = resources.getIdentifier("tp_mopub_native_main_image",
                "id", packageName);
        // Only the URL of the first end-card entry is used; a null or empty list leaves the image
        // unloaded but still clickable.
        if (image_id > 0) {
            mainImage = (ImageView) nativeView.findViewById(image_id);
            List<CPAdResponse.EndCardBean> endCardBeans = cpAdResponse.getEnd_card();
            if (endCardBeans != null && !endCardBeans.isEmpty()) {
                String main_img_url = endCardBeans.get(0).getUrl();
                if (!TextUtils.isEmpty(main_img_url)) {
                    TPImageLoader.getInstance().loadImage(mainImage, main_img_url);
                }
            }

            clickViews.add(mainImage);
        }

        int adChoicesContainer_id = resources.getIdentifier("tp_ad_choices_container",
                "id", packageName);
        if (adChoicesContainer_id > 0 && nativeView != null) {
            FrameLayout adChoicesContainer = (FrameLayout) nativeView.findViewById(adChoicesContainer_id);
            clickViews.add(adChoicesContainer);
        }

        int adChoice_id = resources.getIdentifier("tp_ad_choice_id",
                "id", packageName);

        if (adChoice_id > 0 && nativeView != null) {
            ImageView adChoice = (ImageView) nativeView.findViewById(adChoice_id);
            // For example, ISO "CN" picks the drawable tp_ad_cn, while null or any other code such
            // as "US" picks tp_ad.
            String drawableName = cpAdResponse.getIso() != null && cpAdResponse.getIso().equals("CN") ? "tp_ad_cn" : "tp_ad";
            adChoice.setBackgroundResource(CommonUtil.getResId(context, drawableName, "drawable"));
            clickViews.add(adChoice);
        }

        int close_id = resources.getIdentifier("tp_ad_chose",
                "id", packageName);
        if (close_id > 0 && nativeView != null) {
            ImageView close = (ImageView) nativeView.findViewById(close_id);
            close.setTag(CP_CLOSE);
            close.setVisibility(isShowClose ? View.VISIBLE : View.GONE);

            clickViews.add(close);
        }

        // Both a player view and a non-empty video URL are required; the player view is registered
        // as clickable even when the layout has no media container.
        if (nativeAd.getPlayerView() != null && !TextUtils.isEmpty(cpAdResponse.getVideo_url())) {
            clickViews.add(nativeAd.getPlayerView());
            int media_id = resources.getIdentifier("tp_native_main_video",
                    "id", packageName);
            if (media_id > 0 && nativeView != null) {
                ViewGroup viewGroup = (ViewGroup) nativeView.findViewById(media_id);
                if (mainImage != null) {
                    // INVISIBLE hides the image but keeps its space in the layout.
                    mainImage.setVisibility(View.INVISIBLE);
                }
                viewGroup.setVisibility(View.VISIBLE);
                if (nativeAd.getPlayerView().getParent() != null) {
                    // The player view's parent, not the player view itself, is added to the media
                    // container, and nothing is added when the player has no parent.
                    viewGroup.addView((ViewGroup) nativeAd.getPlayerView().getParent());
                }

                clickViews.add(viewGroup);
            }
        }

        return nativeView;
    }

    /**
     * Public and non-final, so a subclass can return another layout name, provided that layout
     * uses the same child id names.
     */
    public String calculateAdLayout() {
        return "tp_cp_layout_native";
    }

    public void setShowClose(boolean showClose) {
        this.isShowClose = showClose;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show up in this
     * factory's list.
     */
    public ArrayList<View> getClickViews() {
        return clickViews;
    }
}
