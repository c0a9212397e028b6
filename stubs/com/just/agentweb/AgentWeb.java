// Small replacement for com.just.agentweb.AgentWeb (not served here): only the chain the app calls,
// with(activity).setAgentWebParent(parent, params).useDefaultIndicator(color).createAgentWeb().ready().go(url),
// which puts a WebView with a thin progress line into the parent and loads the url, and destroy().
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    private final FrameLayout frame;
    private final WebView webView;

    private AgentWeb(AgentBuilder builder) {
        Activity activity = builder.activity;
        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // links open inside this WebView
        webView.setWebViewClient(new WebViewClient());
        frame.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.indicatorColor != null) {
            final ProgressBar indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setProgressTintList(ColorStateList.valueOf(builder.indicatorColor));
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    activity.getResources().getDisplayMetrics());
            frame.addView(indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            });
        }
        builder.parent.addView(frame, builder.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * Here ready() does nothing and hands back the same object. In AgentWeb, createAgentWeb()
     * gives a PreAgentWeb whose ready() sets up the WebView and whose go(url) answers the
     * AgentWeb.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** Takes the WebView out of its parent and releases it. */
    public void destroy() {
        ViewGroup parent = (ViewGroup) frame.getParent();
        if (parent != null) {
            parent.removeView(frame);
        }
        webView.stopLoading();
        webView.destroy();
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private Integer indicatorColor;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color) {
            this.indicatorColor = color;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
