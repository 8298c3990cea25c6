/*
 * Lets the user write a text post with photos and publish it. The text is sent first, and the
 * returned key becomes feedId. Each photo is then decoded, given its own upload token and uploaded
 * as PNG bytes through the Qiniu UploadManager. Results come back to uiHandler, which counts them,
 * retries failed uploads and, once every photo has been uploaded, sends the joined keys to
 * DynamicRequest.publishImg. Any failure goes through msgUploadFailed, which deletes the feed.
 * Photos are added from the camera or the gallery, and each passes through a crop activity whose
 * output file becomes a grid item.
 */
package com.callavo.pigtv.dynamic.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.adapter.PhotoAlbumAdapter;
import com.callavo.pigtv.common.dialog.ActionSheet;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.DynamicRequest;
import com.callavo.pigtv.net.IconTokenRequest;
import com.callavo.pigtv.portal.transform.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishDynamicFragment extends BaseFragment {


    GridView gridView;
    EditText contentEditText;
    TextView barRightText;
    TextView currentCountText;
    HashMap<String, String> requestParams;


    private final String logTag = "PublishDynamicFragment";

    /**
     * Message codes for uiHandler: one photo uploaded, retry one photo (arg1 is its grid position,
     * obj is feedId), and publish failed.
     */
    private final int msgUploadDone = 1;
    private final int msgReupload = 2;
    private final int msgUploadFailed = 3;

    /**
     * Request codes that tell results apart in onActivityResult; camera and gallery results both
     * lead to a crop, and only the crop result adds a photo.
     */
    private int requestPickPhoto = 1;
    private int requestTakePhoto = 2;
    private int requestCrop = 3;
    /**
     * File URI string chosen by buildCropIntent before each crop starts and read when the crop
     * result arrives, so each new crop overwrites the previous value.
     */
    private String cropOutputPath;
    private Bitmap bitmap;

    // 拍照的时候 的输出uri
    private Uri cameraImageUri;
    private UploadManager uploadManager;


    /**
     * Retry budget shared by all photos of one publish; retryCount is reset to it each time the
     * text is published successfully.
     */
    private int maxUploadRetries = 10;
    ArrayList<PhotoAlbum> photoAlbums = new ArrayList<>();
    private PhotoAlbumAdapter imageAdapter;

    private int uploadCount = 0; // 上传的数量

    private int retryCount = maxUploadRetries;

    /**
     * Semicolon-terminated keys in the order the uploads finished, not grid order, e.g. "b;a;"
     * when the second photo finishes first.
     */
    private String uploadKeys = "";

    private String feedId; // 动态id

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_dynamic;
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        gridView = (GridView) rootView.findViewById(R.id.gv_publish_img);
        contentEditText = (EditText) rootView.findViewById(R.id.et_publish_content);
        barRightText = (TextView) rootView.findViewById(R.id.bar_text_right);
        currentCountText = (TextView) rootView.findViewById(R.id.tv_publish_currentCount);
    }

    @Override
    protected void loadData() {
        setCancelable(false);
        setTitleStyle(titleStyleWhite);
        setNavBarButton(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores a quick second tap, so a second publish does not start and reset the
                // shared counters while one is running.
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                // 判断是否绑定手机号
                if(LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 101)){
                    return;
                }
                // The progress stays shown until publishImg succeeds or the failure message
                // dismisses it.
                showProgress(R.string.uploading);
                //调用发布消息接口
                publishDynamic();
            }
        }, 0, NavBarButtonType.NavBarButtonTypeRight, R.string.publish);
        barRightText.setTextColor(Color.parseColor("#ff2d55"));
        // Reads the screen size so the adapter can be given a third of its width, e.g. 1080 px
        // gives 360.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 判断是不是从相册 进来的
        bundle = getArguments();
        // Arguments may carry a prefilled image path under "fImgPath", which is used as both the
        // full and the thumbnail URL.
        if (bundle != null) {
            String imgPath = bundle.getString("fImgPath");
            if (!StringUtils.isEmpty(imgPath)) {
                PhotoAlbum photoAlbum = new PhotoAlbum();
                photoAlbum.setPhotoUrl(imgPath);
                photoAlbum.setPhotoThumbUrl(imgPath);
                photoAlbums.add(photoAlbum);
            }
        }
        // The adapter is built on the same photoAlbums list, so each add or remove followed by
        // notifyDataSetChanged redraws the grid.
        imageAdapter = new PhotoAlbumAdapter(9, getContext(), photoAlbums, dm.widthPixels / 3);
        imageAdapter.setListener(new PhotoAlbumAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // 删除 item
                showDeleteMenu(position);
            }

            @Override
            public void onAddPhotoClick() {
                // 添加图片
                DialogManager.getInstance().showUploadImg(getBaseActivity(), new UploadImgView.OnTypeSelectedListener() {
                    @Override
                    public void onTypeSelected(UploadImgView.UploadType type) {
                        if (type == UploadImgView.UploadType.TYPE_TAKE_PHOTO) {
                            openCamera();
                        } else if (type == UploadImgView.UploadType.TYPE_INVOKE_PHOTO) {
                            openGallery();
                        }
                        DialogManager.getInstance().dismiss();
                    }
                });
            }
        });
        gridView.setAdapter(imageAdapter);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 150, e.g. 12 characters gives "12/150"; it
                // reads the field rather than s, and both hold the same text here.
                currentCountText.setText(contentEditText.getText().toString().length() + "/150");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void publishDynamic() {
        // An empty list shows a toast and dismisses the progress that the publish button started.
        if (photoAlbums != null && photoAlbums.size() < 1) {
            showToast("至少要上传一张图片");
            dismissProgress();
            return;
        }
        // The text is published before any image; the first string of the callback is kept as
        // feedId and the second is not used.
        IconTokenRequest.publishContent(contentEditText.getText().toString(), new IconTokenRequest.CallBack() {
            @Override
            public void success(String key, String token) {
                feedId = key;
                LogUtils.logInfo(logTag, "feedId : " + feedId);
                // Resetting the counters here lets a new publish start clean after an earlier one
                // failed.
                uploadCount = 0;
                uploadKeys = "";
                retryCount = maxUploadRetries;
                LogUtils.logInfo(logTag, "content publish suc");
                if (photoAlbums != null && photoAlbums.size() > 0) {
                    LogUtils.logInfo(logTag, "image publish begin");
                    // Each photo starts its own token request, so uploads run side by side and may
                    // complete in any order.
                    for (int i = 0; i < photoAlbums.size(); i++) {
                        try {
                            // decodeStream returns null for data it cannot decode. A null bitmap
                            // is passed on and fails the publish in the token callback.
                            Bitmap bitmap = decodePhoto(photoAlbums.get(i).getPhotoUrl());
                            requestUploadToken(feedId, bitmap, i);
                        } catch (FileNotFoundException e) {
                            if (AppConfig.DEBUG) {
                                e.printStackTrace();
                            }
                            // A photo that cannot be opened posts a failure, while the loop still
                            // starts requests for the other photos.
                            uiHandler.sendEmptyMessage(msgUploadFailed);
                        }
                    }
                } else {
                    uiHandler.sendEmptyMessage(msgUploadFailed);
                }
            }

            @Override
            public void neterror(int methodId, String msg) {
                showToast(msg);
                uiHandler.sendEmptyMessage(msgUploadFailed);
            }

            @Override
            public void error(int methodId) {
                uiHandler.sendEmptyMessage(msgUploadFailed);
            }
        });
    }

    /**
     * Fetches an upload token for one photo of the feed; position is carried along so a retry can
     * decode the same grid item again.
     */
    private void requestUploadToken(final String feedId, final Bitmap bitmap, final int position) {

        IconTokenRequest.requestTokenFeed(feedId, new IconTokenRequest.CallBack() {
            @Override
            public void success(String domain, String key) {
                // When the token, key or decoded bitmap is null, this photo fails the publish.
                if (domain != null && key != null && bitmap != null) {
                    // The callback's two strings are passed on as the token and the object key for
                    // the upload.
                    uploadImage(feedId, domain, key, bitmap, position);
                } else {
                    uiHandler.sendEmptyMessage(msgUploadFailed);
                }
            }

            @Override
            public void neterror(int methodId, String msg) {
                uiHandler.sendEmptyMessage(msgUploadFailed);
            }

            @Override
            public void error(int methodId) {
                uiHandler.sendEmptyMessage(msgUploadFailed);
            }
        });
    }

    /**
     * Scales the bitmap with BitmapUtil.compressToSize (450.0), encodes it as PNG and uploads it
     * under key with uploadToken; the reply is handled on the Qiniu completion callback.
     */
    private void uploadImage(final String feedId, final String uploadToken, String key, final Bitmap bitmap, final int position) {
        if (uploadManager == null) {
            // The upload manager is created lazily and then reused for every photo and retry, in
            // the upload zone that Api names.
            Configuration config = new Configuration.Builder()
                    .zone(Api.getUploadZone())
                    .build();
            uploadManager = new UploadManager(config);
        }
        uploadManager.put(compressToPngBytes(BitmapUtil.compressToSize(bitmap, 450.0)), key, uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On HTTP 200 the stored key is read from the JSON reply and appended
                        // before msgUploadDone is posted; the bitmap is recycled only after this,
                        // since a retry decodes a fresh one.
                        if (info.statusCode == 200) {
                            try {
                                String uploadKey = res.getString("key");
                                LogUtils.logInfo(logTag, "PublishDynamicFragment upload img key : " + uploadKey);
                                uploadKeys = uploadKeys + uploadKey + ";";
                                uiHandler.sendEmptyMessage(msgUploadDone);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply without a "key" field counts as a failed publish and is
                                // not retried.
                                uiHandler.sendEmptyMessage(msgUploadFailed);
                            }
                        } else {
                            // 上传失败
                            // 重新上传
                            Message msg = uiHandler.obtainMessage();
                            // Any non-200 status posts a retry for just this photo, carrying its
                            // position and feedId.
                            msg.what = msgReupload;
                            msg.arg1 = position;
                            msg.obj = feedId;
                            uiHandler.sendMessage(msg);
                            LogUtils.logInfo("PortalFragment", "responseInfo : " + info.toString());
                        }
                    }
                }, null);
    }

    private Bitmap decodePhoto(String photoUrl) throws FileNotFoundException {
        InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(photoUrl));
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * PNG is lossless, so Android ignores the quality value 100; the whole encoded image is held
     * in memory.
     */
    public byte[] compressToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * new Handler() binds to the looper of the creating thread, so all counter and key updates are
     * handled one message at a time there rather than on upload callback threads.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgUploadDone:
                    LogUtils.logInfo(logTag, "upload finish uploadCount : " + uploadCount);
                    if (photoAlbums != null && photoAlbums.size() >= 1) {
                        // Counts finished uploads against the current list size, e.g. with 3
                        // photos the third success calls publishImg with all three keys.
                        uploadCount++;
                        if (uploadCount >= photoAlbums.size()) {
                            //调用上传图片接口
                            LogUtils.logInfo(logTag, "upload img to server uploadKey: " + uploadKeys);
                            DynamicRequest.publishImg(feedId, uploadKeys, new DynamicRequest.CallBack() {
                                @Override
                                public void success(Object... args) {
                                    dismissProgress();
                                    showToastRes(R.string.upload_suc);
                                    // Once the server accepts the images the progress is cleared
                                    // and the fragment is closed.
                                    navigator.popFragment();
                                }

                                @Override
                                public void error(int methodId, String msg) {
                                    // A rejected publishImg goes through the same failure path,
                                    // which deletes the feed.
                                    sendEmptyMessage(msgUploadFailed);
                                }
                            });
                        }
                    } else {
                        sendEmptyMessage(msgUploadFailed);
                    }
                    break;
                case msgReupload:
                    LogUtils.logInfo(logTag, "re upload");
                    if (msg != null && msg.obj != null) {
                        // Each retry lowers retryCount by one; with the budget of 10, the eleventh
                        // retry message of a publish fails it, whichever photos the retries were
                        // for.
                        if (retryCount < 1) {
                            sendEmptyMessage(msgUploadFailed);
                            break;
                        }
                        if (photoAlbums != null && photoAlbums.size() > 0) {
                            try {
                                int position = msg.arg1;
                                // A position past the end of the list uses up one retry without
                                // uploading anything.
                                if (position < photoAlbums.size()) {
                                    final String feedId = (String) msg.obj;
                                    try {
                                        Bitmap bitmap = decodePhoto(photoAlbums.get(position).getPhotoUrl());
                                        // A retry requests a new token and decodes the photo
                                        // again, because the earlier bitmap may have been
                                        // recycled.
                                        requestUploadToken(feedId, bitmap, position);
                                    } catch (FileNotFoundException e) {
                                        if (AppConfig.DEBUG) {
                                            e.printStackTrace();
                                        }
                                        sendEmptyMessage(msgUploadFailed);
                                    }
                                } else {
                                    retryCount--;
                                    break;
                                }
                            } catch (Exception e) {
                                if (AppConfig.DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        retryCount--;
                    }
                    break;
                case msgUploadFailed:
                    LogUtils.logInfo(logTag, "upload failed");

                    // 动态发布失败,需要删除该动态
                    dismissProgress();
                    showToastRes(R.string.upload_fail);
                    DynamicRequest.deleteDynamic(feedId, new DynamicRequest.CallBack() {
                        @Override
                        public void success(Object... args) {
                        }

                        @Override
                        public void error(int methodId, String msg) {

                        }
                    });
                    break;
            }
        }
    };

    // 选择图片的时候用到的
    // 拍照
    protected void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String name = format.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        cameraImageUri = getBaseActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, requestTakePhoto);
    }

    // 相册
    protected void openGallery() {
        // Opens an image picker on external media; if no app can handle it, nothing happens and no
        // photo is added.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, requestPickPhoto);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Cropping the image if you want
     *
     * @param inputPath
     */
    protected void cropImage(Uri inputPath) {
        // If no app offers the crop action, the exception is swallowed and no photo is added.
        Intent intent = buildCropIntent(inputPath);
        try {
            startActivityForResult(intent, requestCrop);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * Building intent for cropping the image
     *
     * @param imagePath
     *            Path to image, witch will be cropped
     * @return ready to use intent
     */
    private Intent buildCropIntent(Uri imagePath) {
        // Asks for a square crop (aspect 1:1) of 500×500 saved as JPEG to a new file, named by the
        // current time in milliseconds, in the root of external storage.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imagePath, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);

        // The path is stored in cropOutputPath, because onActivityResult reads it back rather than
        // the returned intent.
        cropOutputPath = "file://" + Environment.getExternalStorageDirectory().getPath() + "/"
                + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(cropOutputPath));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestTakePhoto) {
            if (resultCode == Activity.RESULT_OK) {
                Uri inputUri = null;
                // The URI returned by the camera is preferred, with the row inserted in openCamera
                // as the fallback.
                if (data != null && data.getData() != null) {
                    inputUri = data.getData();
                }
                if (inputUri == null && cameraImageUri != null) {
                    inputUri = cameraImageUri;
                }
                cropImage(inputUri);
            }
        } else if (requestCode == requestPickPhoto) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                LogUtils.logInfo("ModifyUserIconFragment",
                        "ModifyUserIconFragment REQUEST_PHOTO uri  =  " + uri.getPath());
                // Picks whose path ends in ".gif" are skipped, so they never reach the grid.
                if (!uri.getPath().endsWith(".gif")) {
                    try {
                        cropImage(uri);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        } else if (requestCode == requestCrop) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful crop appends its output file as both URLs and refreshes the grid.
                LogUtils.logInfo(logTag, "add image to gv filepath : " + cropOutputPath);
                PhotoAlbum photoAlbum = new PhotoAlbum();
                photoAlbum.setPhotoThumbUrl(cropOutputPath);
                photoAlbum.setPhotoUrl(cropOutputPath);
                photoAlbums.add(photoAlbum);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows one red delete action for the tapped photo. The position is checked against the
     * current size, since the list can change before the tap. Removing the last remaining photo is
     * refused, in line with the publish check.
     */
    private void showDeleteMenu(final int position) {
        final ActionSheet actionSheet = new ActionSheet(getBaseActivity());

        final ActionSheet.ActionSheetItemListener listener = new ActionSheet.ActionSheetItemListener() {

            @Override
            public void onItemClick(int which) {
                if (photoAlbums != null && photoAlbums.size() > position) {
                    if (photoAlbums.size() <= 1) {
                        showToast("至少要上传一张图片");
                        return;
                    }
                    photoAlbums.remove(position);
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        actionSheet.addItem(actionSheet.new ActionItem(getBaseActivity().getString(R.string.delete),
                ActionSheet.ActionItemStyle.Red, listener));
        actionSheet.build().show();
    }
}
