/* Stand-in for the mediation host's native asset holder. */
package com.tradplus.ads.base.adapter.nativead;

import android.view.View;

public class TPNativeAdView {
    private String callToAction, subTitle, iconImageUrl, title, videoUrl, mainImageUrl;
    private View mediaView;

    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getIconImageUrl() { return iconImageUrl; }
    public void setIconImageUrl(String iconImageUrl) { this.iconImageUrl = iconImageUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getMainImageUrl() { return mainImageUrl; }
    public void setMainImageUrl(String mainImageUrl) { this.mainImageUrl = mainImageUrl; }
    public View getMediaView() { return mediaView; }
    public void setMediaView(View mediaView) { this.mediaView = mediaView; }
}
