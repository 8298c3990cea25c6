package com.callavo.pigtv.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.callavo.pigtv.R;

import java.io.File;

public class ImageLoader {

    public static void loadImage(String uri, SimpleDraweeView view, ControllerListener listener) {
        if (TextUtils.isEmpty(uri)) {
            uri = "http://";
        }
        Uri source = Uri.parse(uri);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(source)
                .build();
        // The controller starts animated images as soon as they load, and sends its load events to
        // the caller's listener.
        DraweeController dc = Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .build();
        view.setController(dc);
    }

    public static void loadImage(String uri, SimpleDraweeView view) {
        if (TextUtils.isEmpty(uri)) {
            uri = "http://";
        }
        Uri source = Uri.parse(uri);
        view.setImageURI(source);
    }

    public static String getResourceUri(Context context, int res) {
        return "res://" + context.getPackageName() + "/" + res;
    }

    public static String getFileUri(File file) {
        return "file://" + file.getPath();
    }

    public static String getUriOrDefault(Context context, String uri, int placeholder) {
        if (StringUtils.isEmpty(uri)) {
            int res = placeholder;
            if (res == -1) {
                res = R.drawable.ic_menu_default;
            }
            String suri = "res://" + context.getPackageName() + "/" + res;
            return suri;
        }
        return uri;
    }

    public static void clearCache() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();// 清除磁盘内容
        imagePipeline.clearCaches();// 清除磁盘和内存里的内容

    }
}
