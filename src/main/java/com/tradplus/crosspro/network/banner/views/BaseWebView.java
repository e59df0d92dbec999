/*
 * The WebView runs with JavaScript on and routes its page events to the one listener given by
 * setLoadListener. That listener should be set before loadHtmlResponse, because a page that
 * finishes while no listener is set is not reported.
 */
package com.tradplus.crosspro.network.banner.views;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an HTML creative. The first finished page counts as loaded; a link the user follows
 * counts as a click.
 */
public class BaseWebView extends WebView {
    private InnerHtmlLoadListener mLoadListener;
    /**
     * Set on the first reported finish, so later finishes from redirects or reloads do not fire
     * onLoaded again.
     */
    private boolean mLoaded;

    public interface InnerHtmlLoadListener {
        void onLoaded();

        void onJump(String url);

        void onClicked();

        void onDestory();
    }

    public BaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mLoaded && mLoadListener != null) {
                    mLoaded = true;
                    mLoadListener.onLoaded();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mLoadListener != null) {
                    mLoadListener.onJump(url);
                    // onJump gets the URL first, then onClicked.
                    mLoadListener.onClicked();
                }
                // Returning true keeps the WebView on its page, so a link is only passed to the
                // listener. The link is blocked even when no listener is set.
                return true;
            }
        });
    }

    public void setLoadListener(InnerHtmlLoadListener loadListener) {
        mLoadListener = loadListener;
    }

    public void loadHtmlResponse(String html) {
        // With a null base URL, the HTML is loaded as given and no host is set for its relative
        // links.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void destroy() {
        if (mLoadListener != null) {
            // The listener hears about the destroy before the WebView is torn down.
            mLoadListener.onDestory();
        }
        super.destroy();
    }
}
