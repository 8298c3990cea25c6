// Stand-in for Tencent's X5 (TBS) WebView, which is not served: like the X5 view it is a FrameLayout,
// here holding a platform android.webkit.WebView that does the loading; the X5 client classes are
// handed this view in their callbacks.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only page progress reaches a WebChromeClient, and only url overriding, page start and page
 * finish reach a WebViewClient; other platform callbacks that X5 passes on, such as load errors,
 * never reach the X5 client classes here.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView web;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        web.loadUrl(url);
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        web.removeJavascriptInterface(name);
    }

    public void destroy() {
        web.destroy();
    }

    public void setInitialScale(int scaleInPercent) {
        web.setInitialScale(scaleInPercent);
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public String getTitle() {
        return web.getTitle();
    }

    public void stopLoading() {
        web.stopLoading();
    }

    public void setWebChromeClient(final WebChromeClient client) {
        web.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }
        });
    }

    public void setWebViewClient(final WebViewClient client) {
        web.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }
}
