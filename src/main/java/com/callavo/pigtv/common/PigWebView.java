/*
 * Fragment that shows a fixed protocol page in a WebView under a title bar. Links tapped in the
 * page open in the same WebView.
 */
package com.callavo.pigtv.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;

public class PigWebView extends BaseFragment {

    WebView webView;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void loadData() {
        setMiddleTitle("星光协议");
        applyTitleStyle();
        webView.loadUrl("http://www.liveapp.example/views/template/other/protocol.html");
        webView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_layout;
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        // Finds the WebView inside the inflated webview_layout; loadData uses this field to load
        // the page and attach its client.
        webView = (WebView)rootView.findViewById(R.id.pigWebView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
