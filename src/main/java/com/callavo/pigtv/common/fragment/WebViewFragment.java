/*
 * Hosts a web page inside a fragment: factory methods put a URL and optional title into the
 * arguments, and loadData configures the WebView, sets token, gameid, uid and arjs cookies,
 * appends the session token to the URL and loads it. Each navigation passes through a
 * UrlOverrideListener, by default UrlRedirectHandler, which turns action links into native
 * screens, and page script calls native code through JsInterface, registered as pigjs. Two pieces
 * of shared state decide whether user data or a tokenized redirect is handed out: the host of the
 * argument URL (pageHost) and the host of the page now loading (currentHost). A LiveCount event
 * with value 111, received on the bus registered in onCreate, reloads the saved redirect URL. The
 * lifecycle overrides blank the page, and onDetach finally destroys the WebView.
 */
package com.callavo.pigtv.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UrlParser;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.event.LiveCount;
import com.callavo.pigtv.live.chat.PageRouter;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.portal.view.BalanceActivity;
import com.callavo.pigtv.umeng.share.ShareHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment {
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    /**
     * Display mode that makes loadData hide the common title bar; other modes, such as 0 from
     * newInstance, leave it shown.
     */
    public static final int TITLE_HIDDEN_MODE = 100;
    private WebView webView;
    private String cacheDirName = "webCache";
    /**
     * Decides whether the WebView loads a navigation itself. It starts as UrlRedirectHandler and
     * may be replaced, or set to null, through setUrlOverrideListener; with null, no URL is
     * intercepted.
     */
    private UrlOverrideListener urlOverrideListener = new UrlRedirectHandler();
    /**
     * Target saved from the redirecturl parameter of the last intercepted link, which onLoginEvent
     * loads after a login result. It is reset to empty when a link has no such parameter or no
     * parsed parameters.
     */
    private String redirectUrl = "";
    /**
     * Read from the gameid argument in loadData and 0 until then; the value 2 makes onStop blank
     * the page and onStart step back in history.
     */
    private int gameId = 0;
    /**
     * Host of the URL passed in the arguments, set in loadData; isTrustedHost compares other hosts
     * against it.
     */
    private String pageHost = "";
    /**
     * Host of the page currently loading. It is written in onPageStarted on the UI thread and read
     * by getUserInfo from the JavaScript bridge, which can run on another thread, hence volatile.
     */
    private volatile String currentHost = "";

    /**
     * True only for a non-null host equal to pageHost ignoring case; while pageHost is empty, for
     * example when no URL was given, every host fails.
     */
    private boolean isTrustedHost(String host) {
        return host != null && !TextUtils.isEmpty(pageHost) && host.equalsIgnoreCase(pageHost);
    }

    /**
     * shouldOverrideUrlLoading reads this field on every navigation, so a listener set after
     * loadData still takes effect for later links.
     */
    public void setUrlOverrideListener(UrlOverrideListener urlOverrideListener) {
        this.urlOverrideListener = urlOverrideListener;
    }


    /**
     * Convenience factories that forward to create or createWithArgs with an empty title and mode
     * 0. The NoTitle variants pass TITLE_HIDDEN_MODE instead, and newInstanceWithTitle passes its
     * title.
     */
    public static WebViewFragment newInstance(BaseActivity context, String url) {
        return create(context, url, null, "", 0);

    }

    public static WebViewFragment newInstanceNoTitle(BaseActivity context, String url) {
        return create(context, url, null, "", TITLE_HIDDEN_MODE);
    }

    public static WebViewFragment newInstanceWithTitle(BaseActivity context, String url, String title) {
        return create(context, url, null, title, 0);
    }

    public static WebViewFragment newInstanceWithBundle(BaseActivity context, String url, Bundle extras) {
        return createWithArgs(context, url, null, "", 0, extras);
    }

    public static WebViewFragment newInstanceNoTitleWithBundle(BaseActivity context, String url, Bundle extras) {
        return createWithArgs(context, url, null, "", TITLE_HIDDEN_MODE, extras);
    }


    /**
     * Builds a fresh argument Bundle and starts the fragment through the activity. A null url or
     * title is left out, which makes loadData skip loading or titling.
     */
    public static WebViewFragment create(BaseActivity context, String url, UrlOverrideListener urlOverrideListener, String title, int mode) {
        Bundle args = new Bundle();
        if (url != null) {
            args.putString(KEY_URL, url);
        }
        if (title != null) {
            args.putString(KEY_TITLE, title);
        }
        return (WebViewFragment) context.startFragmentForCode(WebViewFragment.class, args, true, mode);
    }

    /**
     * Writes url and title into the caller's Bundle itself, or into a new one when null. Extras
     * such as gameid and arjs therefore reach loadData alongside them, and the caller's Bundle is
     * changed too.
     */
    public static WebViewFragment createWithArgs(BaseActivity context, String url, UrlOverrideListener urlOverrideListener, String title, int mode, Bundle extra) {
        if (extra == null) {
            extra = new Bundle();
        }
        if (url != null) {
            extra.putString(KEY_URL, url);
        }
        if (title != null) {
            extra.putString(KEY_TITLE, title);
        }
        return (WebViewFragment) context.startFragmentForCode(WebViewFragment.class, extra, true, mode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview_tbs;
    }


    @Override
    protected void loadData() {
        // displayMode comes from the base fragment; only TITLE_HIDDEN_MODE removes the title bar,
        // and the rest of the setup still runs.
        if (displayMode == TITLE_HIDDEN_MODE) {
            contentView.findViewById(R.id.common_title).setVisibility(View.GONE);
        }
        // The left button steps back through page history and pops the fragment only when there is
        // no history. The right button, labelled close, always pops.
        this.setNavBarButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    navigator.cleanUp();
                    navigator.popFragment();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.cleanUp();
                navigator.popFragment();
            }
        }, R.drawable.btn_menu_back, NavBarButtonType.NavBarButtonTypeLeft, R.string.close);


        // Resizing the window for the soft keyboard keeps page inputs visible; this setting lives
        // on the activity's window, so onDetach switches it back to pan mode.
        this.getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies from earlier pages are cleared before the cookies below are written, so
        // only this load's values remain.
        cookieManager.removeSessionCookie();
        webView = (WebView) contentView.findViewById(R.id.webView);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes JsInterface to page script as pigjs; onDetach removes the same name before
        // destroying the view.
        webView.addJavascriptInterface(new JsInterface(), "pigjs");
        //设置是否自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setPadding(0, 0, 0, 0);
        //设置初始化的缩放比例
        webView.setInitialScale(getInitialScale());
        //设置是否支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置缩放工具是否可用。
        webView.getSettings().setBuiltInZoomControls(true);
        //设置使用宽视口
        webView.getSettings().setUseWideViewPort(true);
        //设置插件状态
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.requestFocus(View.FOCUS_DOWN);
        //安卓技术人员，我们不废话，直接设置支持DOMStorage操作；
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Web databases are stored in the app's cache directory.
        webView.getSettings().setDatabasePath(getContext().getCacheDir().getAbsolutePath());

        // The chrome client only logs load progress; no UI follows it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.logInfo(this, "WebChromeClient onProgressChanged :" + newProgress);
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            // Every navigation is delegated to urlOverrideListener. Returning true stops the
            // WebView from loading the URL and false lets it load; with no listener, every URL
            // loads.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                boolean result = false;
                if (urlOverrideListener != null) {
                    result = urlOverrideListener.shouldOverrideUrl(WebViewFragment.this, webView, s);
                }
                LogUtils.logInfo(this, "override url:" + s);
                return result;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Records the loading page's host as it starts, so getUserInfo judges the page now
                // being shown. A null URL stores null, which isTrustedHost rejects.
                currentHost = s == null ? null : Uri.parse(s).getHost();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                CookieSyncManager.getInstance().sync();
            }

            // Replaces the bar title with the document title once a page loads, but keeps the
            // current title, such as the argument title, when the page has none.
            @Override
            public void onPageFinished(WebView view, String s) {
                LogUtils.logInfo(this, " sym : " + webView);
                LogUtils.logInfo(this, " sym :  title " + view.getTitle());
                if (WebViewFragment.this.webView.getTitle() != null &&
                        WebViewFragment.this.webView.getTitle().length() > 0) {
                    WebViewFragment.this.setMiddleTitle(WebViewFragment.this.webView.getTitle());
                }
            }
        });
        // bundle holds the fragment arguments; without it, nothing is loaded and no title is set.
        if (bundle != null) {
            String url = bundle.getString(KEY_URL);
            // getInt returns 0 when gameid is absent, which keeps the gameId 2 lifecycle handling
            // off.
            gameId = bundle.getInt("gameid");
            String arjs = bundle.getString("arjs");
            if (url != null && url.length() != 0) {
                // pageHost is taken only here, from the argument URL, and every later host check
                // compares against it.
                pageHost = Uri.parse(url).getHost();
                LogUtils.logInfo(this, url);
                // With a token, it is appended as a query parameter: for token abc, a path /home
                // with no query becomes /home?token=abc, and one already carrying ?a=1 gets
                // &token=abc. With no token, the URL is left as given.
                if (!StringUtils.isEmpty(UserSession.token)) {
                    if (url.contains("?")) {
                        url = url + "&token=" + UserSession.token;
                    } else {

                        url = url + "?token=" + UserSession.token;
                    }
                }
                // Cookies are keyed to the final URL and are set even when the token is empty; a
                // missing arjs extra is concatenated as the text null.
                cookieManager.setCookie(url, "token=" + UserSession.token);
                cookieManager.setCookie(url, "gameid=" + gameId);
                cookieManager.setCookie(url, "uid=" + UserSession.uid);
                cookieManager.setCookie(url, "arjs=" + arjs);
                LogUtils.logInfo("cookie", "cookie before   " + gameId + "===" + arjs);
                webView.loadUrl(url);
            }

            // An argument title shows at once and stays until onPageFinished replaces it with a
            // non-empty page title.
            String title = bundle.getString(KEY_TITLE);
            if (title != null && title.length() != 0) {
                LogUtils.logInfo(this, " title : " + title);
                this.setMiddleTitle(title);
            }
        }
    }

    // 以640为基准宽度，按屏幕宽度计算初始缩放百分比
    private int getInitialScale() {
        WindowManager wm = (WindowManager) this.getBaseActivity().getSystemService(Context.WINDOW_SERVICE);
        int realWidth = wm.getDefaultDisplay().getWidth();
        Double widthRatio = 0.0;
        Double withVarRatio = 0.0;
        Double originWidth = 640.0;
        // Worked case: a 1080-pixel-wide display gives 1080 / 640 = 1.6875, times 100 is 168.75,
        // and intValue truncates that to 168; a 640-pixel display gives exactly 100.
        withVarRatio = Double.valueOf(new Double(realWidth) / new Double(originWidth));
        widthRatio = Double.valueOf(withVarRatio * 100);
        return widthRatio.intValue();
    }

    /**
     * Steps back in page history and returns false while there is any history, and returns true
     * once it is empty.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    /**
     * Tears down in this order: stop any load, drop the pigjs bridge so script can no longer call
     * in, destroy the WebView, clear navigator state, then restore the pan input mode changed in
     * loadData. loadData must have run, since webView is used directly.
     */
    @Override
    public void onDetach() {
        webView.stopLoading();
        webView.removeJavascriptInterface("pigjs");
        webView.destroy();
        navigator.cleanUp();
        this.getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onDetach();
    }


    /**
     * Lets the owner intercept navigations; returning true means the fragment's WebView does not
     * load the URL.
     */
    public interface UrlOverrideListener {
        /**
         * 在sdk内部进行跳转的拦截
         */
        public boolean shouldOverrideUrl(WebViewFragment fragment, WebView view, String url);
    }

    /**
     * Default listener that maps links carrying ?action= to native screens and records redirecturl
     * for use after login.
     */
    private class UrlRedirectHandler implements UrlOverrideListener {
        private String actionHost = "www.callavo.com?action";

        @Override
        public boolean shouldOverrideUrl(WebViewFragment fragment, WebView view, String url) {

            LogUtils.logInfo("xxoo-webView-xxoo", "重定向：   ：" + url);
            // A null URL changes nothing, and the WebView loads it.
            if (url != null) {
                Map<String, String> pageParams = UrlParser.parseParams(url);
                if (pageParams != null) {
                    // redirecturl is read whenever that text appears anywhere in the URL and is
                    // cleared otherwise, so each intercepted link overwrites the last saved
                    // target.
                    if (url.contains("redirecturl")) {
                        redirectUrl = pageParams.get("redirecturl");
                    } else {
                        redirectUrl = "";
                    }
                    // Only URLs containing the literal ?action= are handled as commands, so action
                    // has to be the first query parameter to be seen here.
                    if (url.contains("?action=")) {
                        String action = pageParams.get("action");
                        // PTVLivingLogin always shows the bind-phone dialog with request code 111
                        // and keeps the link from loading; onLoginEvent listens for that same code
                        // to load redirectUrl.
                        if ("PTVLivingLogin".equalsIgnoreCase(action)) {
                            //登陆
                            LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 111);
                            return true;
                        }
                        // The other actions run only when showBindPhoneDialog returns false. When
                        // it returns true, the link is still allowed to load through the final
                        // return false.
                        if (!LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 111)) {
                            if ("PTVRecharge".equalsIgnoreCase(action)) {
                                Intent intent = new Intent(getBaseActivity(), BalanceActivity.class);
                                startActivity(intent);
                                return true;
                            } else if ("PTVUserHomepage".equalsIgnoreCase(action)) {
                                //个人主页
                                String userId = pageParams.get("userid");
                                String nickname = pageParams.get("nickname");
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUid(userId);
                                userInfo.setNickname(nickname);
                                DialogManager.startPortal(getBaseActivity(), userInfo);
                                return true;
                            } else if ("PTVLivingRoom".equalsIgnoreCase(action)) {
                                //直播间

                                String uid = pageParams.get("LivingRoomID");
                                loadUserInfo(uid);
                                return true;
                            } else if ("PTVMoneyChanged".equalsIgnoreCase(action)) {
                                String money = pageParams.get("money");
                                if (!StringUtils.isEmpty(money))
                                    UserSession.setMoney(money);
                            } else {
                                // Any other action goes to PageRouter, and the URL is still loaded
                                // afterwards.
                                PageRouter.openPage(getActivity(), action, navigator);
                            }
                        }
                    }
                } else {
                    redirectUrl = "";
                }
            }


            // Every path that did not return true reaches here, letting the WebView load the URL.
            return false;
        }


    }

    /**
     * Looks up the user with uid passed as both arguments and, on success, opens that user's live
     * room. Network and server errors produce no feedback.
     */
    private void loadUserInfo(String uid) {
        UserInfoRequest.requestOtherDialogInfo(uid, uid, new UserInfoRequest.CallBack() {

            @Override
            public void success(Object obj) {
                UserInfo userInfo = (UserInfo) obj;
                UserNavigator.enterLiveRoom(userInfo, getBaseActivity());
            }

            @Override
            public void neterror(int errorCode, String errorMsg) {
            }

            @Override
            public void error(int errorCode) {
            }
        });
    }


    /**
     * Page script invokes these methods, and the calls may arrive off the main thread, which is
     * why closeView and callShare post their UI work to the main looper.
     */
    class JsInterface {
        /**
         * Share popup reused across callShare calls; only the cancel button or a touch on its
         * content clears it.
         */
        PopupWindow sharePopup;
        /**
         * Holds the last token-exchange response written by bindWX's callback; bindWX returns
         * whatever it holds at that moment.
         */
        String wxAuthCode;

        public JsInterface() {
        }

        /**
         * Shows the bind-phone dialog with request code 111, the code onLoginEvent reacts to.
         */
        @JavascriptInterface
        public void checkLogin() {
            LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 111);
        }

        @JavascriptInterface
        public void closeView() {
            // Popping the fragment must happen on the main thread, so the work is posted rather
            // than done inside the bridge call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    navigator.cleanUp();
                    navigator.popFragment();
                }
            });
        }

        /**
         * Opens BalanceActivity with an empty extras Bundle and a slide-up transition; unlike
         * closeView, it is not posted to the main looper.
         */
        @JavascriptInterface
        public void goRecharge() {
            Intent intent = new Intent(getBaseActivity(), BalanceActivity.class);
            intent.putExtras(new Bundle());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
        }

        /**
         * Returns the session as JSON only while the loading page's host matches pageHost. Any
         * other page gets an empty string, as does every page when pageHost is empty.
         */
        @JavascriptInterface
        public String getUserInfo() {
            if (!isTrustedHost(currentHost)) {
                return "";
            }
            LogUtils.logInfo("Javascript", "getUserInfo : " + UserSession.toJson());
            return UserSession.toJson();
        }

        /**
         * Starts WeChat authorization and returns wxAuthCode at once. The authorization and the
         * token exchange finish later in callbacks, so a call made before any exchange has
         * completed returns null. Without WeChat installed, it shows a toast and returns the
         * current value.
         */
        @JavascriptInterface
        public String bindWX() {
            ShareConfig config = ShareConfig.getInstance();
            if (config.isWeChatInstalled()) {
                // The callback is installed on the shared ShareConfig before the request is sent,
                // so the result of this request reaches it.
                config.setAuthCallback(new ShareConfig.WeChatAuthCallback() {
                    @Override
                    public void onAuthSuccess(String str) {
                        dismissProgress();
                        if (str != null) {
                            // A non-null code is exchanged with a GET carrying app id, secret,
                            // code and grant_type authorization_code. The whole response body is
                            // stored, and errors leave wxAuthCode unchanged.
                            new GetBuilder().url("https://api.weixin.qq.com/sns/oauth2/access_token").addParams("appid", "YOUR_WECHAT_APP_ID")
                                    .addParams("secret", "YOUR_WECHAT_APP_SECRET")
                                    .addParams("code", str)
                                    .addParams("grant_type", "authorization_code")
                                    .build()
                                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            onAccessToken(response);

                                        }

                                        public void onAccessToken(String accessToken) {
                                            wxAuthCode = accessToken;
                                        }
                                    });

                        }
                    }

                    @Override
                    public void onAuthFailed() {

                    }
                });
                IWXAPI api = config.getWxApi();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
            } else {
                WebViewFragment.this.showToast(getResources().getString(R.string.please_install_wechat));
            }

            return wxAuthCode;
        }

        /**
         * The arguments come from script and feed the popup built in showSharePopup; the work is
         * posted to the main looper because the popup is a window.
         */
        @JavascriptInterface
        public void callShare(final String title, final String text, final String realUrl, final String imageUrl) {
            LogUtils.logInfo("webViewFragment", "callShare");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // With no popup yet, one is built from these arguments. Otherwise the existing
                    // popup is dismissed and shown again with the contents it was built with, so
                    // new arguments take effect only after cancel or a touch has cleared it.
                    if (sharePopup == null && (sharePopup == null || !sharePopup.isShowing())) {
                        showSharePopup(title, text, realUrl, imageUrl);
                    } else {
                        sharePopup.dismiss();
                    }
                    // Shown at the bottom centre of the fragment's root view.
                    sharePopup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

        }

        /**
         * Inflates the share sheet, fills the icon and label of each of the five targets, and
         * wires each target to dismiss the popup and call ShareHelper. The moments, Weibo and
         * Qzone targets join title and description into one text.
         */
        protected void showSharePopup(final String shareTitle, final String shareDesc, final String shareUrl, final String imageUrl) {
            LogUtils.logInfo("webViewFragment", "initSharePopuptWindow");
            // Without an attached activity there is nothing to inflate with, so no popup is built.
            if (WebViewFragment.this.getActivity() == null) {
                return;
            }
            final View view = WebViewFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_pop_share_new, null, false);
            //实例化
            sharePopup = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    UiUtils.dp2px(PigTvApp.getAppContext(), 200f), true);
            sharePopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            sharePopup.setBackgroundDrawable(dw);
            //微信分享
            View weiXin = view.findViewById(R.id.tvWeChat);
            ((ImageView) weiXin.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_weixin);
            ((TextView) weiXin.findViewById(R.id.tv_pop_share)).setText("微信");
            //微信朋友圈
            View weiXinMoment = view.findViewById(R.id.tvTimeLine);
            ((ImageView) weiXinMoment.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_penyou);
            ((TextView) weiXinMoment.findViewById(R.id.tv_pop_share)).setText("微信朋友圈");
            //新浪微博
            View sinaWeibo = view.findViewById(R.id.tvSina);
            ((ImageView) sinaWeibo.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_sina);
            ((TextView) sinaWeibo.findViewById(R.id.tv_pop_share)).setText("新浪微博");
            //QQ好友
            View qq = view.findViewById(R.id.tvQQ);
            ((ImageView) qq.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_qq);
            ((TextView) qq.findViewById(R.id.tv_pop_share)).setText("QQ");
            //QQ空间
            View qqZone = view.findViewById(R.id.tvQzone);
            ((ImageView) qqZone.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_space);
            ((TextView) qqZone.findViewById(R.id.tv_pop_share)).setText("QQ空间");
            LogUtils.logInfo("webViewFragment", "initSharePopuptWindow find finish");
            weiXin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToWeChat(WebViewFragment.this.getActivity(),
                            shareTitle, shareDesc, shareUrl, imageUrl, 1);
                }
            });
            weiXinMoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToMoments(WebViewFragment.this.getBaseActivity(), shareTitle + shareDesc, "", shareUrl, imageUrl, 1);
                }
            });
            sinaWeibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    // Weibo sharing is posted again to the main looper; it builds a UMImage only
                    // for a non-empty image URL and passes null otherwise.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            UMImage image = null;
                            if (!TextUtils.isEmpty(imageUrl)) {
                                image = new UMImage(WebViewFragment.this.getBaseActivity(), imageUrl);
                            }
                            LogUtils.logInfo("hehehe", "分享到weibo");
                            ShareHelper.getInstance(getBaseActivity()).shareToSina(getBaseActivity(), shareTitle + shareDesc, shareUrl, image, (byte) 1);
                        }
                    });
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    LogUtils.logInfo("WebViewFragment", "activity is " + WebViewFragment.this.getActivity().getClass().getSimpleName());
                    ShareHelper.getInstance(WebViewFragment.this.getBaseActivity()).shareToQQ(WebViewFragment.this.getActivity(),
                            shareTitle, shareDesc, shareUrl, imageUrl, (byte) 1);
                }
            });
            qqZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToQzone(WebViewFragment.this.getActivity(), "",
                            shareTitle + shareDesc, shareUrl, imageUrl, (byte) 1);
                }
            });
            // Cancel dismisses the popup and also clears sharePopup, so the next callShare builds
            // a fresh popup with its own arguments.
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_share_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        sharePopup = null;
                    }
                }
            });
            // A touch handled by the sheet's root view dismisses and clears the popup like cancel;
            // returning false lets normal touch handling continue.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        sharePopup = null;
                    }
                    return false;
                }
            });
        }

        /**
         * Sends the WeChat name as the weixin pay account, with an empty alipay value; an empty
         * name only shows an error toast and sends nothing.
         */
        private void bindPayAccount(String wxName) {
            if (StringUtils.isEmpty(wxName)) {
                showToast("获取微信信息失败,请重试!");
                return;
            }
            String url = Api.getBaseURL() + "user/payaccount";
            SimpleRequestHelper.get()
                    .url(url)
                    .addParams("weixin", wxName)
                    .addParams("alipay", "")
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            onPayAccountResponse(response);
                        }

                        // Any non-empty message in the JSON reply is toasted whatever the code is;
                        // a reply that is not JSON is only printed.
                        public void onPayAccountResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int code = obj.optInt("code");
                                if (200 == code) {
                                }
                                String message = obj.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Registers on the client bus so onLoginEvent receives LiveCount events; onDestroy
     * unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientHolder.getClient().register(this);
    }


    /**
     * For gameId 2, steps back past the about:blank page that onStop loaded, returning to the
     * previous page if there is history.
     */
    @Override
    public void onStart() {
        if (gameId == 2) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
        super.onStart();
    }

    /**
     * For gameId 2, loading about:blank replaces the running page while the fragment is not
     * visible.
     */
    @Override
    public void onStop() {
        if (gameId == 2) {
            webView.loadUrl("about:blank");
            LogUtils.logInfo("WebViewFragment", "onStop gameid : " + gameId);
        }
        super.onStop();
    }

    /**
     * Blanks the page before unregistering from the bus; the WebView itself is destroyed later, in
     * onDetach, which runs after onDestroy.
     */
    @Override
    public void onDestroy() {
        webView.loadUrl("about:blank");
        ClientHolder.getClient().unregister(this);
        super.onDestroy();
    }

    /**
     * Removes the WebView and the other children from the root view as the view is torn down.
     */
    @Override
    public void onDestroyView() {
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        super.onDestroyView();
    }

    /**
     * Only value 111, the code passed to showBindPhoneDialog, reloads redirectUrl; other values,
     * and an empty redirectUrl, do nothing.
     */
    @Subscribe
    public void onLoginEvent(LiveCount event) {
        switch (event.value) {
            case 111:
                if (!StringUtils.isEmpty(redirectUrl)) {
                    // The token is added only when one exists and the redirect host matches
                    // pageHost, so other hosts load without it; the joined string is written back
                    // into redirectUrl.
                    if (!StringUtils.isEmpty(UserSession.token) && isTrustedHost(Uri.parse(redirectUrl).getHost())) {
                        if (redirectUrl.contains("?")) {
                            redirectUrl = redirectUrl + "&token=" + UserSession.token;
                        } else {
                            redirectUrl = redirectUrl + "?token=" + UserSession.token;
                        }
                    }
                    webView.loadUrl(redirectUrl);
                }
                break;
            default:
                break;
        }
    }


}
