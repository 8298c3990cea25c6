/*
 * Holds a single WeChat API instance and receives WeChat responses as an IWXAPIEventHandler. A
 * login response is passed to the callback that was set most recently, as a code or as a failure.
 */
package com.callavo.pigtv.umeng.share;

import com.callavo.pigtv.app.PigTvApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信配置：持有微信 API，并把微信授权的结果交给当前的授权回调。
 */
public class ShareConfig implements IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 用 access_token 和 openid 取微信用户信息
     */
    public static final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo";

    private static ShareConfig instance;

    /**
     * Created lazily with the application context and registered with APP_ID once, on the first
     * getWxApi call.
     */
    private IWXAPI wxApi;
    private WeChatAuthCallback authCallback;

    public static synchronized ShareConfig getInstance() {
        if (instance == null) {
            instance = new ShareConfig();
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(PigTvApp.getAppContext(), APP_ID);
            wxApi.registerApp(APP_ID);
        }
        return wxApi;
    }

    public boolean isWeChatInstalled() {
        // Calling this also creates the API if it does not exist yet.
        return getWxApi().isWXAppInstalled();
    }

    public void setAuthCallback(WeChatAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * 页面退出时放开授权回调
     */
    public void release() {
        authCallback = null;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 授权成功时把 code 交给回调，其他结果（取消、拒绝）报授权失败。
     */
    @Override
    public void onResp(BaseResp resp) {
        // Responses that are not login responses, or that arrive while no callback is set, are
        // dropped and not kept for later.
        if (!(resp instanceof SendAuth.Resp) || authCallback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only the code is passed on; it is not exchanged for a token here.
            authCallback.onAuthSuccess(((SendAuth.Resp) resp).code);
        } else {
            authCallback.onAuthFailed();
        }
    }

    public interface WeChatAuthCallback {
        void onAuthSuccess(String code);

        void onAuthFailed();
    }
}
