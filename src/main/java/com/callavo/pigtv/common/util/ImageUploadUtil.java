/*
 * Uploads an identity-verification image as a multipart form and builds the signature string sent
 * with it. uploadIdCard blocks on the HTTP call, so it must not run on the main thread, and it
 * reports the outcome only through the given Handler. The signature comes from makeNcode, which
 * digests a key, the device id, the fixed os value and the request time through scrambleDigest.
 */
package com.callavo.pigtv.common.util;

import android.os.Handler;
import android.text.TextUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.level.ScreenInfo;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.net.Api;

import java.io.File;

public class ImageUploadUtil {

    private static final String TAG = "ImageUploadUtil";
    private static final MediaType PNG_TYPE = MediaType.parse("image/png");
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");

    /**
     * 实名认证图片上传
     */
    public static void uploadIdCard(Handler useHandle, File headImg, String type) {
        LogUtils.logInfo(TAG, "uploadIdCard");
        // The status stays -100 if any step throws, so every failure, including a missing file or
        // session, ends as message 101.
        int status = -100;
        try {
            String reqtime = String.valueOf(KeyboardUtils.getTimestamp());
            // The image part is named after type, which is also sent as its own text field, and os
            // is fixed at 1. ncode signs the same device id, os value and reqtime that go in the
            // other fields, so those three must stay in step.
            RequestBody requestBody = new com.squareup.okhttp.MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart(type, headImg.getName(), RequestBody.create(PNG_TYPE, headImg))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "type" + "\""),
                            RequestBody.create(TEXT_TYPE, String.valueOf(type)))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "os" + "\""),
                            RequestBody.create(TEXT_TYPE, String.valueOf(1)))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "imei" + "\""),
                            RequestBody.create(TEXT_TYPE, String.valueOf(ScreenInfo.getInstance().getDeviceId2())))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "reqtime" + "\""),
                            RequestBody.create(TEXT_TYPE, reqtime))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "channel" + "\""),
                            RequestBody.create(TEXT_TYPE, String.valueOf(LocalDataStore.getInstance().getStaticInfo().channel)))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "source" + "\""),
                            RequestBody.create(TEXT_TYPE, String.valueOf(LocalDataStore.getInstance().getSourceInfo().source)))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "token" + "\""),
                            RequestBody.create(TEXT_TYPE, String.valueOf(UserSession.currentUser.getToken())))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "ncode" + "\""),
                            RequestBody.create(TEXT_TYPE, String.valueOf(makeNcode(
                                    ApiKeys.SIGN_KEY + String.valueOf(ScreenInfo.getInstance().getDeviceId2()
                                            + String.valueOf(1) + reqtime)))
                    ))
                    .build();
            Request request = new Request.Builder()
                    .url(Api.getBaseURL() + "upload/authenpic")
                    .post(requestBody)
                    .build();
            // execute() runs the request on the calling thread and returns for any HTTP status,
            // not only 200.
            Response response = OkHttpUtils.getHttpClient()
                    .newCall(request).execute();
            status = response.code();
            // Closing the body releases the connection. The file is then deleted whatever the
            // status, so a failed upload cannot be retried from it.
            response.body().close();
            if (headImg != null && headImg.exists()) {
                headImg.delete();
            }

        } catch (Exception e) {
        }
        // Message 100 means HTTP 200; 101 covers every other status and any exception.
        useHandle.sendEmptyMessage(status == 200 ? 100 : 101);
    }

    class UploadThread extends Thread {
        @Override
        public void run() {
            // Only logs a start line and an end line.
            LogUtils.logInfo(TAG, "UploadThread thread run .....");
            LogUtils.logInfo(TAG, "UploadThread thread end .....");
        }
    }

    /**
     * 生成数字签名
     */
    public static String makeNcode(String str) {
        // Null or empty input returns null rather than a signature.
        if (!TextUtils.isEmpty(str)) {
            return scrambleDigest(str);
        }
        return null;
    }

    /**
     * 摘要+扰乱分子
     *
     * @param token 要加密的字符串
     * @return 加密后的字符串
     */
    public static String scrambleDigest(String token) {
        token = KeyboardUtils.encode(token);
        // For a 32-character digest this keeps characters 0–9 and 22–31, dropping the middle
        // twelve, and then digests the 20 that are kept; a shorter encoding would make substring
        // throw.
        String start = token.substring(0, 10);
        LogUtils.logInfo("sym", "start: " + start);
        String end = token.substring(22);
        LogUtils.logInfo("sym", "end: " + end);
        String temp = start + end;
        LogUtils.logInfo("sym", "第二次拼接： " + temp);
        return KeyboardUtils.encode(temp);
    }
}
