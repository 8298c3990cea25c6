/*
 * Builds the request parameters that every API call in this package starts from. They are device
 * and client identity, a request timestamp, channel, source, the session token, and an ncode
 * signature. ncode is derived from a key string, the device id, the os value "1" and the
 * timestamp. get() and postForm() fill a library builder through makeCommonPrams, while post()
 * fills an OkHttp form body with the same fields itself. makeKey computes the signature by
 * encoding the input, dropping a middle slice and encoding the result again.
 */
package com.callavo.pigtv.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.CancelledException;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.ApiKeys;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.level.ScreenInfo;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class SimpleRequestHelper implements WeakHandler.MessageListener{

    private SimpleRequestHelper mInstance;

    private WeakHandler mHandler = new WeakHandler(this);

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

    }



    /**
     * Throws CancelledException with a user-facing message when getActiveNetworkInfo returns null
     * (no active network) or the network is not available.
     */
    private static void netStatus() throws CancelledException {
        ConnectivityManager cm = (ConnectivityManager) PigTvApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isOK = netInfo != null && netInfo.isAvailable();
        if (!isOK) {
            throw new CancelledException("网络中断，请检查网络");
        }
    }



    public static GetBuilder get(){
        GetBuilder gb = new GetBuilder();
        makeCommonPrams(gb);
        return gb;
    }

    /**
     * The same common params as get(), sent in a POST form body instead of the URL.
     */
    public static PostFormBuilder postForm(){
        PostFormBuilder pb = new PostFormBuilder();
        makeCommonPrams(pb);
        return pb;
    }

    public static FormEncodingBuilder post(){
        FormEncodingBuilder fb = new FormEncodingBuilder();
        fb.add("os", "1");
        // The version code is a fixed number here and in makeCommonPrams, so both must change
        // together.
        fb.add("versioncode", String.valueOf(30702));
        fb.add("imei", ScreenInfo.getInstance().getDeviceId2());
        String reqtime = KeyboardUtils.getTimestamp();
        fb.add("reqtime", reqtime);
        fb.add("channel", LocalDataStore.getInstance().getStaticInfo().channel);
        fb.add("deviceid", LocalDataStore.getInstance().getStaticInfo().deviceId);
        fb.add("source", LocalDataStore.getInstance().getSourceInfo().source);
        // The token comes from the level UserSession's current user when it has one, and otherwise
        // from the common UserSession, with an empty string if that is empty. ncode is the same in
        // both branches.
        if(com.callavo.pigtv.level.UserSession.currentUser == null || TextUtils.isEmpty(com.callavo.pigtv.level.UserSession.currentUser.getToken())) {
            fb.add("token",StringUtils.isEmpty(UserSession.token) ? "" : UserSession.token);
            // The literal "1" matches the os field, so the signed values equal the ones sent.
            fb.add("ncode", getAuthValue(ApiKeys.SIGN_KEY + ScreenInfo.getInstance().getDeviceId2() + "1" + reqtime));
        }else{
            fb.add("token",com.callavo.pigtv.level.UserSession.currentUser.getToken());
            fb.add("ncode", getAuthValue(ApiKeys.SIGN_KEY + ScreenInfo.getInstance().getDeviceId2() + "1" + reqtime));
        }

        return fb;
    }


    public static GetBuilder makeCommonPrams(GetBuilder getBuilder){

        // A null argument gets a fresh GetBuilder, so callers must use the returned builder rather
        // than their own reference.
        if (getBuilder == null)
            getBuilder = new GetBuilder();
        getBuilder.addHeader("Accept-Encoding","gzip");
        getBuilder.addParams("os", "1");
        getBuilder.addParams("versioncode", String.valueOf(30702));
        getBuilder.addParams("imei", ScreenInfo.getInstance().getDeviceId2());
        // The timestamp is taken once and later read back from the builder for ncode, so the
        // signed reqtime and the sent reqtime are identical.
        getBuilder.addParams("reqtime", KeyboardUtils.getTimestamp());
        getBuilder.addParams("channel", LocalDataStore.getInstance().getStaticInfo().channel);
        getBuilder.addParams("source", LocalDataStore.getInstance().getSourceInfo().source);
        getBuilder.addParams("deviceid",LocalDataStore.getInstance().getStaticInfo().deviceId);
        // A missing session token is sent as an empty string rather than left out.
        getBuilder.addParams("token",StringUtils.isEmpty(UserSession.token) ? "" : UserSession.token);
        // Reads imei, os and reqtime back from this builder. Those params must therefore be added
        // before this line, or the signature would not cover the values actually sent.
        getBuilder.addParams("ncode", getAuthValue(ApiKeys.SIGN_KEY + getBuilder.getValue("imei") + getBuilder.getValue("os") + getBuilder.getValue("reqtime")));

        return getBuilder;
    }

    /**
     * 由 authValue 生成 ncode 参数值，authValue 为空时返回 null
     */
    public static String getAuthValue(String authValue) {
        String result = null;

        if (TextUtils.isEmpty(authValue))
            return result;

        result = makeKey(authValue);
        return result;
    }

    /**
     * 对 authValue 编码后，拼接前 10 个字符和第 22 个字符之后的部分，再编码一次
     */
    public static String makeKey(String authValue) {
        String md5 = KeyboardUtils.encode(authValue);
        // If encode returns 32 characters, start keeps indices 0–9 and end keeps 22–31, so 20
        // characters are encoded again. An encoded value shorter than 22 characters makes
        // substring throw.
        String start = md5.substring(0, 10);
        LogUtils.logInfo("sym", "start: " + start);
        String end = md5.substring(22);
        LogUtils.logInfo("sym", "end: " + end);
        String fin = start + end;
        LogUtils.logInfo("sym", "第二次拼接： " + fin);
        return KeyboardUtils.encode(fin);
    }








}
