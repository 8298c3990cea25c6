/*
 * Builds explicit intents for the live room and the profile screen, and adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires that flag
 * for starts from outside an Activity.
 */
package com.callavo.pigtv.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.live.view.LiveWatchActivity;
import com.callavo.pigtv.portal.view.PortalActivity;

/**
 * 进入主播的直播间（按 UserInfo），或打开用户主页（按 uid）
 */
public class UserNavigator {

    /**
     * 打开 LiveWatchActivity，带上 userInfo、直播域名和直播封面
     */
    public static void enterLiveRoom(UserInfo userInfo, Context context) {
        if (userInfo == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, LiveWatchActivity.class);
        intent.putExtra("userInfo", userInfo);
        // Extra keys are plain strings, so readers must use the same spellings, including
        // "liveDomin".
        intent.putExtra("liveDomin", userInfo.getDomain());
        intent.putExtra("liveImg", userInfo.getLivimage());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 用户主页：自己的主页不带 userInfo，别人的带上只有 uid 的 userInfo
     */
    public static void openUserPage(String uid, Context context) {
        if (context == null) {
            return;
        }
        // The UserInfo carries only the uid; its other fields keep their defaults.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        Intent intent = new Intent(context, PortalActivity.class);
        // uid must be non-null because equals is called on it.
        if (!uid.equals(UserSession.uid)) {
            intent.putExtra("userInfo", userInfo);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
