// Stand-in for Tencent's X5 (TBS) WebViewClient, which is not served: receives the platform view's
// page events through com.tencent.smtt.sdk.WebView. By default the view loads every url itself.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
