/*
 * Wraps three invite-activity calls: loading the user's invite info and claiming two kinds of
 * invite rewards. Each is a GET through SimpleRequestHelper whose body is first checked with
 * StringUtils.isEmpty and then read for a "code" of 200. The info request maps the whole body to
 * InviteInfoResponse with Gson. The two reward calls instead pick single fields out with org.json
 * and pass them on as strings. Failures reach the caller as error(code, message), with 2 and a
 * null message for empty or unparseable bodies, and network errors are not reported at all.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.InviteInfoResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRequest
{

    public static interface CallBack
    {
        /**
         * request4InviteInfo passes the parsed response and null. The reward calls pass the
         * "surplus" value and the "inviteGets" value, so the second argument is not a URL in those
         * cases.
         */
        public void success(Object t, String url);

        public void error(int code, String msg);
    }

    public static void request4InviteInfo(final CallBack callBack)
    {
        String url = Api.getBaseURL() + "activity/getUserInvite";
        SimpleRequestHelper.get().url(url).build().execute(new StringCallback()
        {
            // Left empty, so a network failure produces no callback and a caller waiting on this
            // request never gets a result.
            @Override
            public void onError(Request request, Exception e)
            {

            }

            @Override
            public void onResponse(String res)
            {
                LogUtils.logInfo("InviteRequest", "InviteRequest request4InviteInfo response : " + res);
                if (StringUtils.isEmpty(res))
                {
                    callBack.error(2, null);
                    return;
                }
                // A body that Gson cannot parse is reported as error(2, null).
                InviteInfoResponse response;
                try
                {
                    // Gson's JsonSyntaxException extends JsonParseException, so malformed JSON
                    // text is caught by this handler.
                    response = new Gson().fromJson(res, InviteInfoResponse.class);
                }
                catch (JsonParseException e)
                {
                    callBack.error(2, null);
                    return;
                }
                // Code 200 passes the whole parsed object to success. Any other code forwards the
                // server's code and message.
                if (response.getCode() == 200)
                {
                    callBack.success(response, null);
                }
                else
                {
                    callBack.error(response.getCode(), response.getMessage());
                }
            }
        });
    }

    public static void drawReward(String taskRewardId, boolean forcebuy, final CallBack callBack)
    {
        String url = Api.getBaseURL() + "activity/userInvite/reward";
        SimpleRequestHelper.get()
                .url(url)
                .addParams("forcebuy", (forcebuy ? 1 : 0) + "")
                .addParams("taskRewardId", taskRewardId)
                .build()
                .execute(new StringCallback()
                {
                    // As in request4InviteInfo, network failures are not reported to the caller.
                    @Override
                    public void onError(Request request, Exception e)
                    {
                    }

                    @Override
                    public void onResponse(String res)
                    {
                        LogUtils.logInfo("InviteRequest", "InviteRequest drawReward response : " + res);
                        if (StringUtils.isEmpty(res))
                        {
                            callBack.error(2, null);
                            return;
                        }
                        try
                        {
                            JSONObject jsonObject = new JSONObject(res);
                            // optInt returns 0 when "code" is missing or not numeric, so such a
                            // body calls error(0, "") instead of throwing. optString yields "" for
                            // a missing message.
                            int code = jsonObject.optInt("code");
                            if (code == 200)
                            {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // A 200 reply without a "data" object produces no callback.
                                if (data != null)
                                {
                                    String surplus = data.optString("surplus");
                                    // optString returns "" for absent fields, so success may
                                    // receive empty strings but never null.
                                    String gems = data.optString("inviteGets");
                                    callBack.success(surplus, gems);
                                }
                            }
                            else
                            {
                                callBack.error(code, jsonObject.optString("message"));
                            }

                        }
                        catch (JSONException e)
                        {
                            // Only the JSONObject constructor can throw here, because everything
                            // after it uses opt accessors. Malformed JSON therefore becomes
                            // error(2, null).
                            e.printStackTrace();
                            callBack.error(2, null);
                        }

                    }
                });
    }

    public static void drawInvitedReward(String inviteUid, boolean getAll, final CallBack callBack)
    {
        // Sends getAll as "1" or "0" together with inviteUid. The reply is read exactly as in
        // drawReward, including the surplus and inviteGets fields and the silent end when "data"
        // is missing.
        String url = Api.getBaseURL() + "activity/userInvite/getUserReward";
        SimpleRequestHelper.get()
                .url(url)
                .addParams("getAll", (getAll ? 1 : 0) + "")
                .addParams("inviteUid", inviteUid)
                .build()
                .execute(new StringCallback()
                {
                    // Network failures are not reported to the caller here either.
                    @Override
                    public void onError(Request request, Exception e)
                    {
                    }

                    @Override
                    public void onResponse(String res)
                    {
                        LogUtils.logInfo("InviteRequest", "InviteRequest drawInvitedReward response : " + res);
                        if (StringUtils.isEmpty(res))
                        {
                            callBack.error(2, null);
                            return;
                        }
                        try
                        {
                            JSONObject jsonObject = new JSONObject(res);
                            int code = jsonObject.optInt("code");
                            if (code == 200)
                            {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null)
                                {
                                    String surplus = data.optString("surplus");
                                    String gems = data.optString("inviteGets");
                                    callBack.success(surplus, gems);
                                }
                            }
                            else
                            {
                                callBack.error(code, jsonObject.optString("message"));
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            callBack.error(2, null);
                        }
                    }
                });
    }
}
