/*
 * Shows one fixed web page in the screen's WebView under the registration agreement title, and
 * uses the page's load progress to drive a progress bar that is visible until loading reaches 100.
 */
package com.callavo.pigtv.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;

/**
 * 协议界面
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Set in initViews and used only to show the fixed agreement title.
     */
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Loads the fixed agreement page with JavaScript disabled. The title comes from initViews, not
     * from the page.
     */
    @Override
    protected void onContentViewReady() {
        webView = (WebView)findViewById(R.id.webView);
        progressBar=(ProgressBar)findViewById(R.id.web_progressbar);
        //滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //js关闭
        webView.getSettings().setJavaScriptEnabled(false);
        //加载网页
        webView.loadUrl("http://www.liveapp.example/views/template/other/protocol.html");
        // Progress arrives as values from 0 to 100. Each value is copied into the bar before its
        // visibility is chosen.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Any value below 100 shows the bar, so a load that starts again at a low value
                // brings it back. At 100 the bar is set to GONE, which also frees its layout
                // space.
                if (newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void initViews() {
        titleView=(TextView)findViewById(R.id.title);
        titleView.setText(R.string.regist_agreement_title);
    }

    /**
     * No page data is read here. The URL and the title are both fixed in code.
     */
    @Override
    protected void initPageData(Bundle bundle) {

    }
}
