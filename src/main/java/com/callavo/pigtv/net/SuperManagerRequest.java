/*
 * Sends the live/closeliving, live/closeroom, live/openroom and admin/updateUserAccountStatus
 * requests and reports each result through a CallBack. Each of the five methods follows one
 * pattern: log its inputs, build a request with SimpleRequestHelper, map the reply with Gson onto
 * BaseResponse, then call success with the literal "success" on code 200, neterror with the
 * reply's code and message otherwise, and error(4130) for transport failures or a reply that
 * yields no bean. Nothing is stored between calls.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Static methods only; each call is independent of the others and needs no prior call.
 */
public class SuperManagerRequest {

    private static final String TAG = SuperManagerRequest.class.getSimpleName();

    /**
     * A separate interface from StoreRequest.CallBack despite identical methods, so a listener
     * written for one type cannot be passed to the other.
     */
    public interface CallBack {

        void success(Object data);

        void error(int code);

        void neterror(int code,String msg);

    }


    //closeliving
    public static void closeLiving(final String mAnchorUid, final CallBack mcallback) {
        // The target uid is logged before the request is built.
        LogUtils.logInfo(TAG, "anchoruid = "+mAnchorUid);
        // Only anchoruid is sent; closeliving takes no cause, unlike closeroom.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "live/closeliving")
                .addParams("anchoruid", mAnchorUid)
                .build().execute(new StringCallback() {
            // Transport errors are logged and reported through error; NetError is
            // not used, unlike StoreRequest.
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "closeLiving onError"+e.getMessage());
                mcallback.error(4130);

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "closeLiving response : " + response.toString());
                    BaseResponse _bean = null;
                    Gson _gson = new Gson();
                    try {
                        // Catching JsonParseException also covers JsonSyntaxException, which
                        // extends it, so malformed text leaves _bean null.
                        _bean = _gson.fromJson(response, BaseResponse.class);
                    } catch (JsonParseException e) {
                        LogUtils.logInfo(TAG, "closeLiving parse error" + e.getMessage());
                    }
                    if (_bean != null) {
                        if (_bean.getCode() == 200) {
                            // success gets the literal "success", never data from the reply.
                            mcallback.success("success");
                        }else{
                            // Any other code in the parsed reply goes to neterror together with
                            // its message field.
                            mcallback.neterror(_bean.getCode(),_bean.getMessage());
                        }
                    } else {
                        // Reached when Gson returns null for the reply or cannot parse it.
                        mcallback.error(4130);
                    }
                }
            }
        });

    }


    //banPlay
    public static void banPlay(final String mAnchorUid, final String cause, final CallBack mcallback) {
        LogUtils.logInfo(TAG, "anchoruid = " + mAnchorUid);
        LogUtils.logInfo(TAG, "cause = " + cause);
        // Sends both the anchor uid and the cause to live/closeroom; unbanPlay reverses this
        // through live/openroom without a cause.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "live/closeroom")
                .addParams("anchoruid", mAnchorUid)
                .addParams("cause", cause)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "banPlay onError"+e.getMessage());
                mcallback.error(4130);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "banPlay response : " + response.toString());
                    BaseResponse _bean = null;
                    Gson _gson = new Gson();
                    try {
                        // Parsed the same way as in closeLiving: a parse failure is logged and
                        // leaves _bean null, which leads to error(4130).
                        _bean = _gson.fromJson(response, BaseResponse.class);
                    } catch (JsonParseException e) {
                        LogUtils.logInfo(TAG, "banPlay parse error" + e.getMessage());
                    }
                    if (_bean != null) {
                        if (_bean.getCode() == 200) {
                            mcallback.success("success");
                        }else{
                            mcallback.neterror(_bean.getCode(),_bean.getMessage());
                        }
                    } else {
                        mcallback.error(4130);
                    }
                }
            }
        });
    }


    //openroom
    public static void unbanPlay(final String mAnchorUid, final CallBack mcallback) {
        LogUtils.logInfo(TAG, "anchoruid = "+mAnchorUid);
        // Reopening sends only anchoruid, no cause.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "live/openroom")
                .addParams("anchoruid", mAnchorUid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "unbanPlay onError"+e.getMessage());
                mcallback.error(4130);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "unbanPlay response : " + response.toString());
                    BaseResponse _bean = null;
                    Gson _gson = new Gson();
                    try {
                        _bean = _gson.fromJson(response, BaseResponse.class);
                    } catch (JsonParseException e) {
                        LogUtils.logInfo(TAG, "unbanPlay parse error" + e.getMessage());
                    }
                    if (_bean != null) {
                        if (_bean.getCode() == 200) {
                            mcallback.success("success");
                        }else{
                            mcallback.neterror(_bean.getCode(),_bean.getMessage());
                        }
                    } else {
                        mcallback.error(4130);
                    }
                }
            }
        });

    }


    //banAccount
    public static void banAccount(final String mUid, final String cause, final CallBack mcallback) {
        LogUtils.logInfo(TAG, "uid = "+mUid);
        LogUtils.logInfo(TAG, "cause = "+cause);
        // Account status is switched through one endpoint: status "0" here and "1" in
        // unbanAccount, with adminid fixed at the literal "admin" instead of a value from the
        // session.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "admin/updateUserAccountStatus")
                .addParams("uid", mUid)
                .addParams("adminid", "admin")
                .addParams("cause", cause)
                .addParams("status", "0")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "banAccount onError"+e.getMessage());
                mcallback.error(4130);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "banAccount response : " + response.toString());
                    BaseResponse _bean = null;
                    Gson _gson = new Gson();
                    try {
                        _bean = _gson.fromJson(response, BaseResponse.class);
                    } catch (JsonParseException e) {
                        LogUtils.logInfo(TAG, "banAccount parse error" + e.getMessage());
                    }
                    if (_bean != null) {
                        if (_bean.getCode() == 200) {
                            mcallback.success("success");
                        }else{
                            mcallback.neterror(_bean.getCode(),_bean.getMessage());
                        }
                    } else {
                        mcallback.error(4130);
                    }
                }
            }
        });

    }

    //openAccount
    public static void unbanAccount(final String mUid, final CallBack mcallback) {
        LogUtils.logInfo(TAG, "uid = "+mUid);
        // Same endpoint as banAccount with status "1" and no cause parameter.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "admin/updateUserAccountStatus")
                .addParams("uid", mUid)
                .addParams("adminid", "admin")
                .addParams("status", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "unbanAccount onError"+e.getMessage());
                mcallback.error(4130);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "unbanAccount response : " + response.toString());
                    BaseResponse _bean = null;
                    Gson _gson = new Gson();
                    try {
                        _bean = _gson.fromJson(response, BaseResponse.class);
                    } catch (JsonParseException e) {
                        LogUtils.logInfo(TAG, "unbanAccount parse error" + e.getMessage());
                    }
                    // A reply with code 200 reports success; any other code reaches neterror, and
                    // a null bean reaches error(4130).
                    if (_bean != null) {
                        if (_bean.getCode() == 200) {
                            mcallback.success("success");
                        }else{
                            mcallback.neterror(_bean.getCode(),_bean.getMessage());
                        }
                    } else {
                        mcallback.error(4130);
                    }
                }
            }
        });

    }

}
