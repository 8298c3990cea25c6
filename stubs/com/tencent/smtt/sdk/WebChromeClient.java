// Stand-in for Tencent's X5 (TBS) WebChromeClient, which is not served: receives the platform view's
// progress through com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
