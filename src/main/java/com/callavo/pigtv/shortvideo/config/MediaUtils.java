/*
 * Static helpers for the short-video screens, with no shared state. They turn a picked Uri into a
 * file path, find a drawable id by name, load an image into a Fresco view at the view's size, and
 * build a progress dialog for the caller to show.
 */
package com.callavo.pigtv.shortvideo.config;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 短视频的媒体工具：选取文件的路径、资源 id、动图加载和处理中对话框
 */
public class MediaUtils {

    /**
     * 选取结果的文件路径：file 直接取路径，content 查询 DATA 列；取不到时返回 null
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme, such as a bare "/sdcard/a.mp4", is read as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Other schemes, such as http, fall through to null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A provider without a DATA column gives index -1.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                // Provider errors such as a SecurityException give null. The finally block closes
                // the cursor on every path, including the early returns.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 按名字取 drawable 的资源 id，没有时返回 0
     */
    public static int getDrawableId(String name) {
        try {
            // R.drawable holds static int fields, so the field is read with a null receiver.
            // Resource ids are never 0, so callers can treat 0 as not found.
            return R.drawable.class.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    /**
     * 按控件大小加载图片，动图自动播放
     */
    public static void loadFittedImage(SimpleDraweeView view, Uri uri) {
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
        // Before layout the view reports a size of 0, and the image is then decoded without
        // resizing.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            request.setResizeOptions(new ResizeOptions(view.getWidth(), view.getHeight()));
        }
        // Passing the old controller lets Fresco reuse it rather than build a new one on every
        // call.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * 带转圈动画和提示文字的处理中对话框
     */
    public static Dialog createProgressDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(cancelable);
        // One flag controls both the back key and touches outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.sv_recordvideo_loading, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
        ImageView image = (ImageView) view.findViewById(R.id.img);
        image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
        // The dialog is returned unshown; the caller shows and dismisses it.
        return dialog;
    }
}
