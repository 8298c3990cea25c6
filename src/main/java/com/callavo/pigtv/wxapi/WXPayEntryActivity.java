/*
 * Handles WeChat SDK intents like the plain entry activity, except that this activity is the event
 * handler, so responses arrive in its own onResp. It finishes only when handleIntent returns true.
 * onResp acts on pay responses alone: code 0 shows a success toast, user cancel shows nothing, and
 * any other code shows a failure toast suggesting another payment method.
 */
package com.callavo.pigtv.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.umeng.share.ShareConfig;

/**
 * 微信支付与分享回调类 (备注：微信支付与微信分享代码相同)
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * The simple class name, used as the log tag.
     */
    private final String tag = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(tag, "onCreate, WXPayEntryActivity = ");

        // Result callbacks from this intent go to this activity's onResp. The activity finishes
        // only when the intent was handled.
        if (ShareConfig.getInstance().getWxApi().handleIntent(WXPayEntryActivity.this
                .getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ShareConfig.getInstance().getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.logInfo(tag, "onPayFinish, errCode = " + baseResp.errCode);
        // 5 为微信支付的回调类型
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == 0) {
                showToast("支付成功");
            } else if (baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL){
                showToast("支付失败,请尝试其他支付方式");
            }
        }
    }
}
