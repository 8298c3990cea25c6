/*
 * Shares links, text or images to one Umeng platform per call. All public methods build a
 * ShareAction through send, and all use one shared listener for the results. Titles, texts, links
 * and image URLs that are empty are left out of the share.
 */
package com.callavo.pigtv.umeng.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alvotro.commonlib.client.ClientHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享到微信、朋友圈、QQ、QQ空间和新浪微博。结果以 ShareRequest 事件发到 ClientHolder 的总线上。
 * from 是分享的入口，不影响分享本身。
 */
public class ShareHelper {

    /**
     * shareBitmap 的 target：1 QQ空间，2 QQ好友
     */
    public static final int TARGET_QZONE = 1;
    public static final int TARGET_QQ = 2;

    private static ShareHelper instance;

    /**
     * The application context, used only for images loaded from a URL. Images made from a bitmap
     * use the calling activity.
     */
    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            // The context of the first caller creates the instance. Contexts passed later are
            // ignored.
            instance = new ShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * from is not passed to send.
     */
    public void shareToWeChat(Activity activity, String title, String text, String url, String imageUrl, int from) {
        send(activity, SHARE_MEDIA.WEIXIN, title, text, url, image(imageUrl));
    }

    public void shareToMoments(Activity activity, String title, String text, String url, String imageUrl, int from) {
        send(activity, SHARE_MEDIA.WEIXIN_CIRCLE, title, text, url, image(imageUrl));
    }

    public void shareToQQ(Activity activity, String title, String text, String url, String imageUrl, byte from) {
        send(activity, SHARE_MEDIA.QQ, title, text, url, image(imageUrl));
    }

    public void shareToQzone(Activity activity, String title, String text, String url, String imageUrl, byte from) {
        send(activity, SHARE_MEDIA.QZONE, title, text, url, image(imageUrl));
    }

    /**
     * The image is passed through as given; it may be null.
     */
    public void shareToSina(Activity activity, String text, String url, UMImage image, byte from) {
        send(activity, SHARE_MEDIA.SINA, null, text, url, image);
    }

    /**
     * Shares the bitmap alone, with no title, text or link.
     */
    public void shareToWeChat(Activity activity, Bitmap bitmap, int from) {
        send(activity, SHARE_MEDIA.WEIXIN, null, null, null, new UMImage(activity, bitmap));
    }

    public void shareToMoments(Activity activity, Bitmap bitmap, int from) {
        send(activity, SHARE_MEDIA.WEIXIN_CIRCLE, null, null, null, new UMImage(activity, bitmap));
    }

    public void shareToSina(Activity activity, UMImage image) {
        send(activity, SHARE_MEDIA.SINA, null, null, null, image);
    }

    /**
     * 分享一张图片到 QQ 好友（target 2）或 QQ空间（target 1），其他 target 不分享
     */
    public void shareBitmap(Activity activity, Bitmap bitmap, int target, byte from) {
        // For any other target nothing is shared and no ShareRequest is posted.
        if (target == TARGET_QQ) {
            send(activity, SHARE_MEDIA.QQ, null, null, null, new UMImage(activity, bitmap));
        } else if (target == TARGET_QZONE) {
            send(activity, SHARE_MEDIA.QZONE, null, null, null, new UMImage(activity, bitmap));
        }
    }

    private UMImage image(String imageUrl) {
        // An empty or null URL means no image is attached.
        return TextUtils.isEmpty(imageUrl) ? null : new UMImage(context, imageUrl);
    }

    /**
     * Only non-empty parts are added, so the bitmap overloads send only the image.
     */
    private void send(Activity activity, SHARE_MEDIA media, String title, String text, String url, UMImage image) {
        ShareAction action = new ShareAction(activity).setPlatform(media).setCallback(shareListener);
        if (!TextUtils.isEmpty(title)) {
            action.withTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            action.withText(text);
        }
        if (!TextUtils.isEmpty(url)) {
            action.withTargetUrl(url);
        }
        if (image != null) {
            action.withMedia(image);
        }
        action.share();
    }

    /**
     * One listener for every share. Each result becomes a ShareRequest with its platform, so
     * subscribers can tell which share finished.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ClientHolder.getClient().post(new ShareRequest(ShareRequest.STATUS_SUCCESS, platform));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ClientHolder.getClient().post(new ShareRequest(ShareRequest.STATUS_FAILED, platform));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ClientHolder.getClient().post(new ShareRequest(ShareRequest.STATUS_CANCEL, platform));
        }
    };
}
