/*
 * A plain holder for a native ad's assets, with a getter and setter for each. Every field is null
 * until its setter runs. The owner reads the strings to build its own layout, and the PlayerView
 * to play the video.
 */
package com.tradplus.crosspro.network.nativead;

import com.tradplus.crosspro.ui.PlayerView;

/**
 * The assets of a loaded native ad.
 */
public class NativeAd {
    private String button;
    private String icon;
    private String title;
    private String description;
    private String video_url;
    private String endCard;
    /**
     * A PlayerView adds itself to the parent given in its constructor, so keeping one here does
     * not put it on screen.
     */
    private PlayerView playerView;

    public String getButton() { return button; }
    public void setButton(String button) { this.button = button; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getVideo_url() { return video_url; }
    public void setVideo_url(String video_url) { this.video_url = video_url; }
    public String getEndCard() { return endCard; }
    public void setEndCard(String endCard) { this.endCard = endCard; }
    public PlayerView getPlayerView() { return playerView; }
    public void setPlayerView(PlayerView playerView) { this.playerView = playerView; }
}
