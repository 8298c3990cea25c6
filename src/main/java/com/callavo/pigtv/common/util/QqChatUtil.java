package com.callavo.pigtv.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * <pre>
 *     desc   : qq聊天工具类
 * </pre>
 */
public class QqChatUtil {
    /**
     * Build qq chat url
     * @param uin uin
     * @return qq chat url
     */
    public static String buildQqChatUrl(String uin) {
        // uin is concatenated without encoding, so it must contain only characters that are valid
        // in a query string.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin + "&version=1";
        return url;
    }

    /**
     * Open uin qq chat
     * @param context context
     * @param uin uin
     */
    public static void openQqChat(Context context, String uin) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin + "&version=1";
        // startActivity throws ActivityNotFoundException if no installed app handles the mqqwpa
        // scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
