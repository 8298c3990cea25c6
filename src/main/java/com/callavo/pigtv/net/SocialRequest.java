/*
 * Handles private messages: sending one, fetching offline messages into the local store, sending
 * read receipts, and switching private messages on or off. The first three report only by posting
 * android.os.Message objects or LiveEvents through ClientHolder's client, so listeners there must
 * handle both types. priMsgSwitch instead calls the caller's CallBack. Each request starts from
 * SimpleRequestHelper.get(), adds its own params from a map, and reads the reply's code field,
 * with 200 meaning success.
 */
package com.callavo.pigtv.net;

import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.response.PriMsgResponse;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRequest {

    private static final String TAG = SocialRequest.class.getSimpleName();


    /**
     * LiveEvent.PRIVATE_MSG_SEND_FAILED is the generic failure: network error, null body, missing
     * data or an unlisted code. Server codes 5300 to 5304, 3002 and 5101 are forwarded as a
     * LiveEvent with the same number.
     */
    public static void sendPriMsg(String uid, String msg){
        final String methodName="social/sendprivatemsg";
        String url= Api.getBaseURL()+methodName;

        // These endpoint params are added to the builder after the common ones from get().
        Map<String, String> params = new HashMap<>();
        params.put("dstuid", uid);
        params.put("msg", msg);

        LogUtils.logInfo("pig_test","uid==="+uid+"===msg==="+msg);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LiveEvent liveEvent = new LiveEvent(LiveEvent.PRIVATE_MSG_SEND_FAILED);
                ClientHolder.getClient().post(liveEvent);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "send pri msg rsp:" + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing code reads as -1 and falls to the final else, which posts
                        // PRIVATE_MSG_SEND_FAILED.
                        int code = jsonObject.optInt("code", -1);

                        if(code==200) {
                            // A code-200 reply without data is still reported as a send failure.
                            if(jsonObject.optJSONObject("data") != null) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                // optLong returns 0 when msgId or sendtime is missing, so the bean
                                // can carry zeros.
                                long msgID = dataObject.optLong("msgId");
                                long sendtime = dataObject.optLong("sendtime");

                                PrivateMsgBean privateMsgBean = new PrivateMsgBean();
                                privateMsgBean.setMsgId(msgID);
                                privateMsgBean.setSendtime(sendtime);

                                Message message = new Message();
                                // Success goes out as a Message with what = 20 and the bean in
                                // obj, not as a LiveEvent.
                                message.what = 20;
                                message.obj = privateMsgBean;

                                ClientHolder.getClient().post(message);
                            }else{
                                LiveEvent liveEvent = new LiveEvent(LiveEvent.PRIVATE_MSG_SEND_FAILED);
                                ClientHolder.getClient().post(liveEvent);
                            }
                        } else if(code==5300){
                            ClientHolder.getClient().post(new LiveEvent(5300));
                        }else if(code==5302){
                            ClientHolder.getClient().post(new LiveEvent(5302));
                        }else if(code==5301){
                            ClientHolder.getClient().post(new LiveEvent(5301));
                        }else if(code==3002){
                            // Code 3002 is mapped to the PRIVATE_MSG_BLOCKED constant rather than
                            // posted under its own number.
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.PRIVATE_MSG_BLOCKED));
                        }else if(code==5303){

                            ClientHolder.getClient().post(new LiveEvent(5303));
                        }else if(code==5304){
                            ClientHolder.getClient().post(new LiveEvent(5304));
                        }else if(code==5101){

                            // Code 5101 maps to BIND_PHONE_REQUIRED and always takes the server
                            // message as label. For a missing message, optString makes that label
                            // an empty string.
                            LiveEvent liveEvent = new LiveEvent(LiveEvent.BIND_PHONE_REQUIRED);
                            try{
                                String msg = jsonObject.optString("message");
                                liveEvent.label = msg;
                            }catch (Exception e){
                                if (AppConfig.DEBUG){
                                    e.printStackTrace();
                                }
                            }

                            ClientHolder.getClient().post(liveEvent);
                        }else{
                            LiveEvent liveEvent = new LiveEvent(LiveEvent.PRIVATE_MSG_SEND_FAILED);
                            String msg = jsonObject.optString("message");
                            // Only a non-empty message replaces the event's default label.
                            if(!StringUtils.isEmpty(msg)) {
                                liveEvent.label = msg;
                            }

                            ClientHolder.getClient().post(liveEvent);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed and posts no event, so listeners waiting
                        // for a send result get none.
                        e.printStackTrace();
                    }
                }else{
                    LiveEvent liveEvent = new LiveEvent(LiveEvent.PRIVATE_MSG_SEND_FAILED);
                    ClientHolder.getClient().post(liveEvent);
                }
            }
        });

    }


    /**
     * Success posts both Message what = 16 and LiveEvent.OFFLINE_MSG_LOADED; failures post
     * LiveEvent.OFFLINE_MSG_FAILED.
     */
    public static void getOfflineMsg(){
        String methodName="social/getprivatemsg";
        String url= Api.getBaseURL()+methodName;

        // The map is empty, so only the common params are sent.
        Map<String, String> params = new HashMap<>();

        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();

                ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFLINE_MSG_FAILED));
            }

            @Override
            public void onResponse(String response) {

                if (response != null) {
                    LogUtils.logInfo(TAG, "get offline msg rsp:" + response);

                    try{
                        // An empty body makes Gson return null, which posts OFFLINE_MSG_FAILED in
                        // the outer else.
                        PriMsgResponse priMsgResponse = new Gson().fromJson(response, PriMsgResponse.class);
                        if (priMsgResponse != null) {
                            if (priMsgResponse.getCode() == 200) {
                                PriMsgResponse.Data data = priMsgResponse.getData();
                                // Code 200 with null data posts neither OFFLINE_MSG_LOADED nor
                                // OFFLINE_MSG_FAILED.
                                if(data!=null){
                                    List<PrivateMsgBean> privateMsgBeen = data.getList();

                                    if(privateMsgBeen!=null && privateMsgBeen.size()>0) {
                                        for (PrivateMsgBean bean : privateMsgBeen) {

                                            // UserSession.uid must parse as an int. Otherwise the
                                            // NumberFormatException is caught below, which stops
                                            // the loop after the earlier beans were saved and
                                            // posts no event.
                                            bean.setOwnerId(Integer.parseInt(UserSession.uid));
                                            // Every fetched message is stored as unread with chat
                                            // type 1, and a negative msgType is clamped to 0.
                                            bean.setIsRead(0);
                                            if(bean.getMsgType()<0) {
                                                bean.setMsgType(0);
                                            }
                                            bean.setChatType(1);

                                            PigTvApp.getDao().saveMsg(bean);

                                        }
                                    }

                                    // Both notifications go out even when the list is null or
                                    // empty.
                                    Message message_success = new Message();
                                    message_success.what = 16;
                                    ClientHolder.getClient().post(message_success);
                                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFLINE_MSG_LOADED));

                                }
                            } else{
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFLINE_MSG_FAILED));
                            }
                        }else{
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFLINE_MSG_FAILED));
                        }
                    }catch (Exception e){
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }

                }else {
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFLINE_MSG_FAILED));
                }

            }
        });

    }

    /**
     * msgIds is sent as one string param. Code 200 posts READ_RECEIPT_SENT, code 5305 is forwarded
     * as is, and anything else posts READ_RECEIPT_FAILED. Malformed JSON posts nothing.
     */
    public static void readMsg(String msgIds){
        String methodName="social/readprivatemsg";
        String url= Api.getBaseURL()+methodName;

        Map<String, String> params = new HashMap<>();
        params.put("msgIds", msgIds);

        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LiveEvent liveEvent = new LiveEvent(LiveEvent.READ_RECEIPT_FAILED);
                ClientHolder.getClient().post(liveEvent);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "readed receipt rsp:" + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing code reads as -1 and posts READ_RECEIPT_FAILED.
                        int code = jsonObject.optInt("code", -1);

                        if(code==200) {
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.READ_RECEIPT_SENT));
                        }else if(code==5305){
                            ClientHolder.getClient().post(new LiveEvent(5305));
                        }else{
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.READ_RECEIPT_FAILED));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed and posts no receipt event.
                        e.printStackTrace();
                    }
                }else{
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.READ_RECEIPT_FAILED));
                }
            }
        });

    }

    /**
     * swi is sent as its decimal string. callBack may be null, in which case the reply is only
     * logged. This method never calls error(int).
     */
    public static void priMsgSwitch(int swi,final SocialRequest.CallBack callBack){
        final String methodName="social/privatemsg/switch";
        String url= Api.getBaseURL()+methodName;

        HashMap<String, String> map = new HashMap<String,String>();
        map.put("swi", swi + "");
        SimpleRequestHelper.get().url(url).addParams(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error shows a toast but calls no callback method.
                Toast.makeText(PigTvApp.getAppContext(), PigTvApp.getAppContext().getString(R.string.net_error),
                        Toast.LENGTH_SHORT).show();
                LogUtils.logInfo2("pig_net_error","game list net error : "+e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "priMsgSwitch rsp:" + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing code reads as -1 and is passed to neterror as that value.
                        int code = jsonObject.optInt("code", -1);
                        // optString returns an empty string when message is missing, so success
                        // and neterror never receive null here.
                        String message = jsonObject.optString("message");

                        if(code==200) {
                            if(callBack!=null) {
                                callBack.success(message);
                            }
                        }else{
                            if(callBack!=null) {
                                callBack.neterror(code, message);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON reaches no callback method.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Has the same shape as the other request CallBacks. priMsgSwitch only uses success and
     * neterror.
     */
    public interface CallBack{

        public void success(Object object);

        public void error(int errorcode);

        public void neterror(int code, String message);
    }
}
