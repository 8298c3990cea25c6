/*
 * Builds share URLs, share text and titles as static helpers. The URL prefix depends on
 * AppConfig.testMode, and the share host is a separate mutable static value.
 */
package com.callavo.pigtv.live.chat;

import android.content.res.Resources;
import android.text.TextUtils;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.Random;

public class ShareContent {
    private static String shareUrlPrefix="http://www.liveshare.example/activity/shareVideo/index.html?anchorid=";
    private static String testUrlPrefix="http://www.liveshare.example/activity/shareVideo/test.html?anchorid=";

    private static String shareHost = "www.liveshare.example";

    public static String getShareHost() {
        return shareHost;
    }

    public static String buildFeedShareUrl(String anchorid,String feedid,String type){
        // Example: with anchorid "12", feedid "5" and type "1", production gives
        // "...index.html?anchorid=12&feedid=5&type=1". Values are inserted as given, without
        // encoding.
        return AppConfig.testMode?testUrlPrefix+anchorid+"&feedid="+feedid+"&type="+type:shareUrlPrefix+anchorid+"&feedid="+feedid+"&type="+type;
    }
    public static String buildVideoShareUrl(String anchorid,String videoid){
        // The type is fixed at -1, for example "...?anchorid=12&videoid=34&type=-1".
        return AppConfig.testMode?testUrlPrefix+anchorid+"&videoid="+videoid+"&type=-1":shareUrlPrefix+anchorid+"&videoid="+videoid+"&type=-1";
    }
    /**
     * Replaces the host that getShareHost returns; the URL prefixes above are fixed and do not
     * change with it.
     */
    public static void setShareHost(String shareUrl) {
        LogUtils.logInfo("Live", "share url:" + shareUrl);
        shareHost = shareUrl;
    }

    public static String buildLiveShareText(String userName, String liveTitle, String onlineCountText, boolean isSinaShare) {

        String text = userName + "正在直播（星光TV）";
        if (isSinaShare) {
            text += "\n";
        } else {
            text += ",";
        }
        if (!TextUtils.isEmpty(liveTitle)) {
            text += liveTitle;
        }
        // Example: "A", "Hi", "30" with isSinaShare false gives "A正在直播（星光TV）,Hi30小伙伴们都在围观". A
        // count of "0" or an empty count is left out.
        if (!TextUtils.isEmpty(onlineCountText) && !"0".equals(onlineCountText)) {
            text += onlineCountText + "小伙伴们都在围观";
        } else {
            text += "小伙伴们都在围观";
        }
        return text;
    }

    public static String pickShareContent(Resources resources, int using){
        String[] list = resources.getStringArray(R.array.share_content);
        Random random = new Random();
        // The string array must have at least one entry; a single entry is returned without using
        // Random.
        if(list.length<=1){
            return list[0];
        }else{
            return list[random.nextInt(list.length)];
        }
    }

    public static String buildShareTitle(String room_title, String cont) {
        String shareTitle;

        if (StringUtils.isEmpty(cont)) {
            cont = "你爱或者不爱，我一直在这里等你！";
        }
        // Only the first 20 characters of cont are kept, so a 25-character text is cut to 20. An
        // empty cont is replaced by the default text before the cut.
        shareTitle = "【"+room_title+"】"+(cont.length()>20?cont.substring(0,20):cont);
        return shareTitle;

    }
}
