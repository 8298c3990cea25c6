/*
 * Accepts an activity prize by sending its identifier to the accept-prize endpoint and returns the
 * server's description text. A 200 reply with a "data" object calls success with data.desc. Any
 * other code calls neterror with the server's code and message. Network and parsing failures call
 * error with the exception's hash code.
 */
package com.callavo.pigtv.net;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveCrateRequest
{
    private static final String TAG = LiveRequest.class.getSimpleName();

    public static interface CallBack
    {
        void success(Object t);

        void neterror(int code, String desc);

        void error(int code);
    }

    public static void request_crate_drops(String prize, final CallBack callBack)
    {
        String url = Api.getBaseURL() + "activitiesmode/acceptprize";
        LogUtils.logInfo2("acceptprize", "url=" + url);
        Map<String, String> params = new HashMap<>();
        // The parameters go in as a map through addParams(Map), and only "prize" is set.
        params.put("prize", prize);
        SimpleRequestHelper.get()
                .url(url)
                .addParams(params)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        // The value passed to error is the exception's hashCode. It depends on the
                        // exception instance rather than on a fixed error category, so callers
                        // cannot compare it to a constant.
                        callBack.error(e.hashCode());
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            if (response != null)
                            {
                                LogUtils.logInfo("LiveCrateRequest", "LiveCrateRequest :" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt gives 0 for a missing code, so such a reply calls
                                // neterror(0, "") because optString also defaults to the empty
                                // string.
                                int code = jsonObject.optInt("code");
                                if (code == 200)
                                {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // A 200 reply without a "data" object produces no callback.
                                    if (data != null)
                                    {
                                        String desc = data.optString("desc");
                                        // optString yields "" when "desc" is absent, so success
                                        // can receive an empty string.
                                        callBack.success(desc);
                                    }
                                }
                                else
                                {
                                    callBack.neterror(code, jsonObject.optString("message"));
                                }

                            }
                            else
                            {
                                // A null body is logged with an empty message and no callback
                                // fires.
                                LogUtils.logInfo(TAG, "");
                            }

                        }
                        catch (Exception e)
                        {
                            LogUtils.logError(TAG, "", e);
                            // The catch takes any Exception. A runtime exception thrown from the
                            // caller's own success or neterror is therefore also reported again
                            // through error.
                            callBack.error(e.hashCode());
                        }
                    }
                });
    }
}
