/*
 * Starts a WeChat app payment for a coin top-up. requestWxPay sends the price, a description, the
 * session user id and a pay type to the server's wxpay endpoint. On a JSON reply with code 200, it
 * copies the prepay fields from the data object into a PayReq. It then hands that request to the
 * shared IWXAPI held by ShareConfig. Network errors go to NetError, and other codes show the
 * server's message as a toast.
 */
package com.callavo.pigtv.portal.view.widght;

import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayRequester {

  public static final String TAG = "WXRechargeRequest";

  /**
   * Both arguments are put into the text as they are, without parsing; price "6" and coinAmount
   * "60" make the details parameter 充值60猪币_6_wxpay.
   */
  public static void requestWxPay(final String price, final String coinAmount) {

    SimpleRequestHelper.get().url(Api.getBaseURL() + "pay/pig/and/wxpay")
        .addParams("amount", "" + price)
        .addParams("details", "充值" + coinAmount + "猪币_" + price + "_wxpay")
        .addParams("dstuid", UserSession.uid)
        .addParams("paytype", "wxpay_app")
        .build()
        .execute(new StringCallback() {
          @Override
          public void onError(Request request, Exception e) {
            NetError.getInstance().handleError(request, e);
          }

          @Override
          public void onResponse(String response) {
            LogUtils.logInfo(TAG, "wx pay response : " + response);
            // A null body is dropped without any toast.
            if (response != null) {
              try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when code is missing or not a number, so such a reply takes the
                // else branch.
                int code = jsonObject.optInt("code");
                if (200 == code) {
                  JSONObject object = jsonObject.optJSONObject("data");
                  // A 200 reply without a data object ends here and gives the user no feedback.
                  if (object != null) {
                    IWXAPI iwxapi = ShareConfig.getInstance().getWxApi();
                    if (iwxapi != null) {
                      PayReq req = new PayReq();
                      req.appId = "YOUR_WX_APP_ID";
                      req.partnerId = "YOUR_WX_PARTNER_ID";
                      req.prepayId = object.optString("prepayid");
                      req.packageValue = object.optString("package");
                      req.nonceStr = object.optString("noncestr");
                      req.timeStamp = object.optString("timestamp");
                      // The signature is read from the key paySign, which is spelled differently
                      // from the lowercase keys above.
                      req.sign = object.optString("paySign");
                      // The result is only logged, so a false return shows the user nothing.
                      boolean reqResult = iwxapi.sendReq(req);
                      LogUtils.logInfo(TAG, "WX res  : " + reqResult);
                    }else{
                      showToast("支付调起失败,请尝试其他支付方式");
                    }
                  }
                }else{
                  showToast(jsonObject.optString("message"));
                }
              } catch (JSONException e) {
                // A malformed body is only printed and never shown to the user.
                e.printStackTrace();
              }
            }
          }
        });
  }

  /**
   * Uses the application context, so the network callbacks can call it without holding an
   * Activity.
   */
  private static void showToast(String toastStr){
    Toast.makeText(PigTvApp.getAppContext(),toastStr,Toast.LENGTH_SHORT).show();
  }
}
