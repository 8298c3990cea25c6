/*
 * Prepares a WebView for a live-room web page and intercepts its action links. It follows the same
 * path as LiveGameWebHelper, but writes only a token cookie and keeps no game fields. loadPage
 * applies the settings and the client, then loads the URL with token, uid and rid added.
 * UrlActionHandler maps "?action=" links to login, hiding the view, the recharge dialog or
 * PageRouter. Call setContext, and setFragmentHost for routed actions, before the page can send
 * such links.
 */
package com.callavo.pigtv.live.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UrlParser;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.portal.view.BalanceActivity;

import java.util.Map;

import pig.base.FragmentNavigator;

public class LiveWebHelper {

    private IdentityDialog rechargeDialog;
    /**
     * Static and shared across instances. Each intercepted link resets it to the redirecturl
     * value, or to an empty string.
     */
    private static String redirectUrl = "";
    private UrlHandler urlHandler = new UrlActionHandler();
    private Context context;
    private FragmentNavigator fragmentHost;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFragmentHost(FragmentNavigator fragmentHost) {
        this.fragmentHost = fragmentHost;
    }

    public void loadPage(final WebView webView, String url, String uid) {
        WebSettings webSettings = webView.getSettings();

        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        // 版面自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient());
        // 设置背景色
        webView.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawable = webView.getBackground();

        // 设置透明度 取值范围 0~255
        drawable.setAlpha(100);

        // 跳转页面
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logInfo2("url====", url);
                // A true result cancels the WebView's own load of the URL; a missing handler means
                // every URL loads.
                return urlHandler != null && urlHandler.handleUrl(view, url);
            }

            @Override
            // 在加载页面资源时会调用，每一个资源（比如图片）的加载都会调用一次
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            // 加载页面出错时调用。
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Subresource failures are ignored, and only a main-frame error hides the view.
                if (request.isForMainFrame()) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                // HTTP error statuses are treated like network errors, but again only for the main
                // document.
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            // 在页面加载开始时调用。
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


                CookieManager cookieMgr = CookieManager.getInstance();
                // Cookie acceptance is turned on at each page start, and the cookie store is then
                // synced.
                cookieMgr.setAcceptCookie(true);

                CookieSyncManager.getInstance().sync();
            }
        });
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        // With a null or empty URL nothing loads and no cookie is written.
        if (url != null && url.length() != 0) {
            if (!StringUtils.isEmpty(UserSession.token)) {
                if (url.contains("?")) {
                    url += "&" + "token=" + UserSession.token;
                } else {
                    url += "?" + "token=" + UserSession.token;
                }
            }
            cookieManager.setCookie(url, "token=" + UserSession.token);
            webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "uid=" + uid + "&rid=" + uid);
        }
    }

    private void showRechargeDialog() {
        // An open prompt is dismissed first, so repeated recharge actions never stack dialogs.
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
            rechargeDialog.cancel();
        }
        rechargeDialog = new IdentityDialog.Builder(context)
                .setMessage("余额不足，请充值")
                .setOkButton("去充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rechargeDialog.dismiss();
                        Intent intent = new Intent(context, BalanceActivity.class);
                        context.startActivity(intent);
                    }
                })
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rechargeDialog.dismiss();
                    }
                })
                .build();
        rechargeDialog.show();
    }

    /**
     * Consumes only URLs that contain "?action="; a null or unparsable URL returns false.
     */
    private class UrlActionHandler implements UrlHandler {

        private String actionMarker = "www.liveshare.example" + "?action";

        @Override
        public boolean handleUrl(WebView view, String url) {
            LogUtils.logInfo("xxoo-webView-xxoo", "重定向：   ：" + url);
            if (url == null) {
                return false;
            }

            Map<String, String> param = UrlParser.parseParams(url);
            if (param == null) {
                redirectUrl = "";
                return false;
            }
            // The match is a substring test on the whole URL, so the value is taken from the
            // parsed parameters and can be null if no such parameter exists.
            if (url.contains("redirecturl")) {
                redirectUrl = param.get("redirecturl");
            } else {
                redirectUrl = "";
            }
            // action must come directly after "?"; "?x=1&action=PTVSeat" is not intercepted.
            if (url.contains("?action=")) {
                String actionValue = param.get("action");
                if ("PTVLivingLogin".equalsIgnoreCase(actionValue)) {
                    LoginGuard.getInstance().openLoginActivityFromContext(context, 111);
                    return true;
                } else {
                    // Any action other than login runs only when this login call returns false.
                    // Request code 111 is passed unchanged.
                    boolean openedLogin = LoginGuard.getInstance().openLoginActivityFromContext(context, 111);
                    if (!openedLogin) {


                        if ("PTVWheelGameClose".equalsIgnoreCase(actionValue)) {
                            view.setVisibility(View.GONE);
                            return true;
                        }
                        else if ("PTVRecharge".equalsIgnoreCase(actionValue)) {
                            showRechargeDialog();
                            return true;
                        } else {

                            // Unknown values reach PageRouter and do nothing, yet the URL is still
                            // consumed below.
                            PageRouter.openPage(context, actionValue, fragmentHost);
                        }
                    }
                    return true;
                }
            }

            return false;


        }
    }

    /**
     * An implementation returns true to take over a URL and false to let the WebView load it.
     */
    public interface UrlHandler {
        boolean handleUrl(WebView view, String url);
    }
}
