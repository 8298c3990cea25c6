/*
 * Builds and posts two kinds of status-bar notices: a live-start notice per user with a custom
 * layout, and a system notice built with NotificationCompat. showLiveNotice posts the live notice
 * at once with only the name. A worker thread then downloads the avatar through Picasso and hands
 * the same Notification to the main-looper handler, which sets the image and posts it again under
 * the same id. Sound and vibration for live notices follow the LocalDataStore settings through
 * applyNotificationDefaults, while system notices always use all defaults.
 */
package com.callavo.pigtv.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.notify.SystemNotice;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.live.view.LiveWatchActivity;
import com.callavo.pigtv.ui.activity.MainTabsActivity;

import java.io.IOException;

public class NotificationUtils {

    /**
     * The message's arg1 carries the notification id and its obj the Notification to update.
     */
    private static final int MSG_AVATAR_LOADED = 102;
    /**
     * remoteViews and avatarBitmap are shared statics. Each showLiveNotice replaces remoteViews;
     * an avatar that arrives late is set on the views of the notification it was loaded for.
     */
    private static RemoteViews remoteViews;

    /**
     * Runs on the main looper. It updates the notification's RemoteViews and re-posts the
     * notification without sounding or vibrating again.
     */
    private static Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AVATAR_LOADED:
                    Notification loaded = (Notification) msg.obj;
                    // Nothing is re-posted when either the bitmap or the Notification is missing.
                    if (null != avatarBitmap && null != loaded) {
                        LogUtils.logInfo("Notification", "Notification  avatarBmp != null");
                        loaded.contentView.setImageViewBitmap(R.id.notice_icon, avatarBitmap);
                        loaded.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                        ((NotificationManager) PigTvApp.getAppContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.arg1, loaded);
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run too; it does nothing because Handler
            // is not subclassed here.
            return false;
        }
    });
    /**
     * Written by the avatar worker thread just before it sends MSG_AVATAR_LOADED, and read on the
     * main thread in the handler.
     */
    private static Bitmap avatarBitmap;

    public static void applyNotificationDefaults(Notification nm) {
        // Lights and auto-cancel always apply. Sound and vibration are OR-ed in only when enabled
        // in LocalDataStore; otherwise the sound and vibrate fields are cleared so no custom sound
        // or pattern plays.
        nm.defaults |= Notification.DEFAULT_LIGHTS;
        nm.flags |= Notification.FLAG_AUTO_CANCEL;

        if (LocalDataStore.getInstance().soundEnabled) {
            nm.defaults |= Notification.DEFAULT_SOUND;
        } else {
            nm.sound = null;
        }

        if (LocalDataStore.getInstance().vibrateEnabled) {
            nm.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            nm.vibrate = null;
        }
    }


    public static void showLiveNotice(Context context, LiveMsg liveMsg) {
        if (null != liveMsg) {
            UserInfo userInfo = liveMsg.getUserInfo();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            // The ticker text is the nickname followed by a fixed suffix.
            final Notification notification = new Notification(
                    R.mipmap.ic_launcher, userInfo.getNickname()
                    + "正在直播", when);
            NotificationUtils.applyNotificationDefaults(notification);
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notice_item_live_on);
            remoteViews.setTextViewText(R.id.notice_name, userInfo.getNickname());
            notification.contentView = remoteViews;
            if (!StringUtils.isEmpty(userInfo.getHeadimage())) {
                // The uid doubles as the notification id, so it must parse as an int or a
                // NumberFormatException is thrown; a second notice for the same user replaces the
                // first.
                final int noticeId = Integer.valueOf(userInfo.getUid());
                // Picasso's get() blocks and is not allowed on the main thread, so the download
                // runs on its own thread and the result comes back through the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            avatarBitmap = Picasso.with(context).load(userInfo.getHeadimage()).get();
                            handler.sendMessage(handler.obtainMessage(MSG_AVATAR_LOADED, noticeId, 0, notification));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // Without a head image URL, a default icon is used and no thread starts.
                remoteViews.setImageViewResource(R.id.notice_icon, R.drawable.ic_menu_default);
            }

            Intent intent = new Intent(context, LiveWatchActivity.class);
            intent.putExtra("userInfo", userInfo);

            // Tapping opens LiveWatchActivity with the userInfo extra; FLAG_UPDATE_CURRENT
            // replaces the extras of a matching existing PendingIntent.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView = remoteViews;
            notification.contentIntent = pIntent;
            // 使用唯一的notificationId
            // NotificationManager 会根据ID来区别不同的Notification对象
            notificationManager.notify(Integer.valueOf(userInfo.getUid()), notification);
        }
    }

    public static void showSystemNotice(Context context, SystemNotice sn) {
        if (null != sn) {
            try {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                long when = System.currentTimeMillis();
                final Notification notification = new Notification(
                        R.mipmap.ic_launcher, sn.getContent(), when);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, MainTabsActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                android.support.v4.app.NotificationCompat.Builder builder =
                        new android.support.v4.app.NotificationCompat.Builder(PigTvApp.getAppContext());
                // An empty title is replaced on the SystemNotice object itself, so the caller sees
                // the changed title.
                if (StringUtils.isEmpty(sn.getTitle()))
                    sn.setTitle("系统通知");
                builder.setContentTitle(sn.getTitle())
                        .setContentText(sn.getContent()).setSmallIcon(R.drawable.ic_menu_default)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                Notification systemNotify = builder.build();
                // priority is set on the built Notification only on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    systemNotify.priority = Notification.PRIORITY_MAX;
                }
                // The id is the current time in milliseconds cut to its low 32 bits, so system
                // notices normally get distinct ids and stack instead of replacing each other.
                notificationManager.notify(new Long(System.currentTimeMillis()).intValue(), systemNotify);
            } catch (Exception e) {
                if (AppConfig.DEBUG)
                    e.printStackTrace();
            }
        }
    }
}
