/*
 * Shows web pages with a 3 dp horizontal progress bar laid over the top edge. The constructor adds
 * the bar as a child view, turns on JavaScript and wide-viewport overview, and installs two
 * clients. The chrome client moves the bar with load progress and hides it when the load
 * completes. loadPage resets the bar to zero and shows it before each load.
 */
package com.nornevel.tubadistributor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge while a page loads. loadPage opens a page
 * inside the view (links stay in it).
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The height is 3 dp in pixels, truncated by the cast: at density 2.0 the bar is 6 px
        // tall.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density)));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this view
                // rather than handing the URL elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible below 100 (e.g. at 40) and is removed from layout at 100.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /** Shows the page at url. */
    public void loadPage(String url) {
        // The reset comes before loadUrl, so a bar hidden or full from the previous page starts
        // empty and visible.
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(0);
        loadUrl(url);
    }
}
