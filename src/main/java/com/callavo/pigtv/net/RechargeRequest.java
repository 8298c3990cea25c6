/*
 * Loads the current user's recharge history and hands it to a CallBack as one flat list. In that
 * list each monthly summary is followed by the payments whose time text contains that month's time
 * text. Gson maps the reply onto RechargeRecordResponse. Success is reported only when both the
 * payment list and the month list are present and non-empty. Codes other than 200 go to neterror,
 * and parse failures or missing data go to error.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.recharge.PayMonthRecord;
import com.callavo.pigtv.bean.recharge.PayRecord;
import com.callavo.pigtv.bean.response.RechargeRecordResponse;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single static request; results come back only through CallBack.
 */
public class RechargeRequest {

    /**
     * 查询用户的充值记录.
     * 
     * @param callback 回调
     */
    public static void queryRechargeRecord(final CallBack callback) {
        // A network error reaches error(4130). On a null body the callback is never called, so
        // callers must not wait on it to finish.
        LogUtils.logInfo("Pig_Recharge", "Me.uid = " + UserSession.uid);
        // Built without parameters, so the uid logged just above is not sent by this code.
        SimpleRequestHelper.get()
                           .url(Api.getBaseURL() + "user/paylist")
                           .build()
                           .execute(new StringCallback() {

                               @Override
                               public void onError(Request request, Exception e) {
                                   LogUtils.logInfo("Pig_Recharge", "onError");
                                   callback.error(4130);
                               }

                               @Override
                               public void onResponse(String response) {
                                   if (response != null) {
                                       LogUtils.logInfo("Pig_Recharge",
                                                        "response : " + response.toString());
                                       Gson gson = new Gson();
                                       RechargeRecordResponse rechargeRecordResponse;
                                       try {
                                           // A JsonParseException from malformed JSON or
                                           // mismatched types becomes null, which sends it down
                                           // the error(4130) path instead of letting it escape the
                                           // callback.
                                           rechargeRecordResponse = gson.fromJson(response,
                                                                                  RechargeRecordResponse.class);
                                       } catch (JsonParseException e) {
                                           rechargeRecordResponse = null;
                                       }
                                       if (rechargeRecordResponse != null) {
                                           if (rechargeRecordResponse.getCode() == 200) {
                                               // Both lists must be non-null and non-empty. For
                                               // example, a reply with months but no payments is
                                               // reported as error(4130), not as an empty success.
                                               if (rechargeRecordResponse.getData() != null
                                                   && rechargeRecordResponse.getData()
                                                                            .getPaylist() != null
                                                   && rechargeRecordResponse.getData()
                                                                            .getPaymonthlist() != null
                                                   && rechargeRecordResponse.getData()
                                                                            .getPaylist()
                                                                            .size() > 0
                                                   && rechargeRecordResponse.getData()
                                                                            .getPaymonthlist()
                                                                            .size() > 0) {
                                                   // 每条月度记录之后紧跟其所属月份的充值记录.
                                                   List<Object> obj = new ArrayList<Object>();
                                                   // Months are walked in server order. A matched
                                                   // payment is removed from the pay list, so it can
                                                   // land under only one month: a payment matching two
                                                   // months goes to the earlier one, and payments
                                                   // matching no month are left out of obj.
                                                   for (PayMonthRecord month : rechargeRecordResponse.getData()
                                                                                                     .getPaymonthlist()) {
                                                       // A null month is skipped, and the payments it might
                                                       // have claimed can still match a later month.
                                                       if (month != null) {
                                                           obj.add(month);
                                                           for (int i = 0; i < rechargeRecordResponse.getData()
                                                                                                     .getPaylist()
                                                                                                     .size(); i++) {
                                                               PayRecord pay = rechargeRecordResponse.getData()
                                                                                                     .getPaylist()
                                                                                                     .get(i);
                                                               // Matching is a substring test on the time text.
                                                               // With month text M1 and payments M1-a, M2-b and
                                                               // M1-c, this month yields M1, M1-a, M1-c, and month
                                                               // M2 later collects M2-b.
                                                               if (pay.getPaytimes()
                                                                      .contains(month.getPaytimes())) {
                                                                   obj.add(pay);
                                                                   // Removal changes the parsed response's own list, so
                                                                   // it shrinks as months are processed and later
                                                                   // months scan fewer items.
                                                                   rechargeRecordResponse.getData()
                                                                                         .getPaylist()
                                                                                         .remove(pay);
                                                                   // Steps back after a removal so the element that
                                                                   // shifted into index i is not skipped. For example,
                                                                   // removing at i=0 from a list of 3 sets i to -1, the
                                                                   // loop increments it to 0, and the old second item
                                                                   // is checked next.
                                                                   i--;
                                                               }
                                                           }
                                                       }
                                                   }
                                                   // obj holds PayMonthRecord and PayRecord instances
                                                   // in group order and is passed as a plain Object.
                                                   callback.success(obj);

                                               } else {
                                                   callback.error(4130);
                                               }
                                           } else {
                                               // Any non-200 code goes to neterror unchanged,
                                               // together with the server message as parsed.
                                               callback.neterror(rechargeRecordResponse.getCode(),
                                                                 rechargeRecordResponse.getMessage());
                                           }

                                       } else {
                                           callback.error(4130);
                                       }
                                   }
                               }

                           });
    }

    /**
     * error receives local codes, with 4130 for a network error or missing or empty data. neterror
     * receives the server's code and message.
     */
    public interface CallBack {
        /**
         * Receives the grouped List<Object> built in queryRechargeRecord.
         */
        public void success(Object obj);

        public void error(int code);

        public void neterror(int code, String message);
    }
}
