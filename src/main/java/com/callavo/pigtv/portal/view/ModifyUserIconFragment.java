/*
 * Lets the user replace their avatar. A tap on the album or camera button starts an image pick or
 * a camera capture, and the result goes to the system crop activity for a square 500x500 image.
 * The cropped file is then decoded, previewed and uploaded through a chain of callbacks: an
 * upload-token request, a Qiniu put of the compressed bitmap, and a profile request that sends the
 * returned key. Request codes route each activity result in onActivityResult. The fields
 * cropOutputPath and selectedBitmap carry the crop file and the decoded image from one step to the
 * next.
 */
package com.callavo.pigtv.portal.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.IconTokenRequest;
import com.callavo.pigtv.net.ModifyUserInfoRequest;
import com.callavo.pigtv.portal.transform.BitmapUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserIconFragment extends BaseFragment implements View
        .OnClickListener {

    /**
     * Request codes for the pick, capture and crop activities; onActivityResult tells the results
     * apart only by these, so the three must stay distinct.
     */
    private int pickRequestCode = 1;
    private int captureRequestCode = 2;
    private int cropRequestCode = 3;
    /**
     * Content URI created in takePhoto for the camera to write into; read back when the camera
     * result carries no data URI.
     */
    private Uri captureUri;
    /**
     * Set each time a crop intent is built; read when the crop result arrives and saved as the
     * local avatar path after a successful profile update.
     */
    private String cropOutputPath;
    private UploadManager uploadManager;
    private MaterialDialog setupDialog;
    /**
     * Starts empty so loadData can tell whether a sized URL was derived from the session head
     * image.
     */
    private String headImageUrl = "";

    Button albumButton;
    Button cameraButton;
    CircleImageView userIconView;
    private ImageView backgroundView;
    /**
     * Picasso keeps only a weak reference to a Target, so the field holds it strongly; otherwise
     * the callback could be collected before the load finishes.
     */
    private Target backgroundTarget;

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        albumButton = (Button) view.findViewById(R.id.getFromAlbum);
        cameraButton = (Button) view.findViewById(R.id.getFromCamera);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        userIconView = (CircleImageView) view.findViewById(R.id.modifyUserIcon);
        backgroundView = (ImageView) view.findViewById(R.id.image_background_big);
    }


    @Override
    protected void loadData() {
        setMiddleTitle(getString(R.string.title_edit_headimg));
        setTitleStyle(titleStyleGray);
        LogUtils.logInfo2("照片路径", "filepaath=" + LocalDataStore.getInstance().getAvatarUri() + ",backgroudn_psth=" + UserSession.livImage+",headimge=="+UserSession.headImage);

        // The slash must be past index 0 so there is a directory part to keep.
        if (!TextUtils.isEmpty(UserSession.headImage) && UserSession.headImage.lastIndexOf("/")>0) {
            // Replaces the last path segment with a 500x500 size and a timestamp, e.g. "h/img/abc"
            // becomes "h/img/500x500&v=" plus the current millis; the timestamp makes each call a
            // new URL.
            headImageUrl = UserSession.headImage.substring(0, UserSession.headImage.lastIndexOf("/")) + "/500x500&v="+System.currentTimeMillis();
        }


            // An empty URL is swapped for a bare scheme so a request is still made; when it fails,
            // onBitmapFailed falls back to the plain session head image.
            Picasso.with(getActivity())
                    .load(headImageUrl.isEmpty() ? "http://" : headImageUrl)
                    .placeholder(R.drawable.ic_menu_default)
                    .into(backgroundTarget = new Target() {
                               @Override
                               public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                   backgroundView.setImageBitmap(bitmap);

                               }

                               @Override
                               public void onBitmapFailed(Drawable errorDrawable) {
                                   Picasso.with(getActivity())
                                           .load(UserSession.headImage)
                                           .placeholder(R.drawable.ic_menu_default)
                                           .into(backgroundView);

                               }

                               @Override
                               public void onPrepareLoad(Drawable placeHolderDrawable) {
                               }
                           }
                    );

        // The circular icon uses the session URL as is, not the sized one.
        Picasso.with(getActivity())
                .load(UserSession.headImage)
                .placeholder(R.drawable.ic_menu_default)
                .into(userIconView);

        // Only a caller that passes "from" as "LiveRoom" gets the prompt.
        if (bundle != null && "LiveRoom".equals(bundle.getString("from"))) {
            showSetupDialog();

        }

    }

    private void showSetupDialog() {
        // The dialog's only button just closes it; the user then picks an image on this screen.
        setupDialog = new MaterialDialog(getActivity())
                .setMessage("开播前请您先完成头像设置")
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setupDialog.dismiss();
                    }
                });
        setupDialog.show();
    }


    /**
     * Decoded crop result, set in onActivityResult before requestUploadToken runs and read when
     * the token arrives.
     */
    private Bitmap selectedBitmap;

    private void requestUploadToken() {
        showProgress(R.string.uploading);
        // On success the upload starts only when token, key and bitmap are all non-null; the
        // failure callbacks just hide the progress indicator.
        IconTokenRequest.requestQiniuToken(new IconTokenRequest.CallBack() {
            @Override
            public void success(String token, String key) {
                dismissProgress();
                if (token != null && key != null && selectedBitmap != null)
                    uploadAvatar(token, key, selectedBitmap);

            }

            @Override
            public void neterror(int netcode, String errormsg) {
                dismissProgress();

            }

            @Override
            public void error(int errorcode) {
                dismissProgress();

            }
        });
    }

    private void uploadAvatar(String token, String key, Bitmap bitmap) {
        // Created on first upload and reused, with the zone taken from Api.
        if (uploadManager == null)
            uploadManager = new UploadManager(new Configuration.Builder().zone(Api.getUploadZone()).build());
        showProgress(R.string.uploading);

        // The bitmap is shrunk by BitmapUtil before being encoded; the last argument passes no
        // upload options.
        uploadManager.put(bitmapToBytes(BitmapUtil.compressToSize(bitmap, 450.0))
                , key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                        dismissProgress();
                        // Only HTTP 200 counts as success; the stored key comes from the response
                        // JSON, and if it is missing the exception is printed and the profile is
                        // not updated.
                        if (responseInfo.statusCode == 200) {
                            Toast.makeText(getContext(),"完成上传",Toast.LENGTH_LONG).show();
                            try {
                                String avtarkey = response.getString("key");
                                updateUserIcon(avtarkey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(),"上传失败",Toast.LENGTH_LONG).show();
                            LogUtils.logInfo("PortalFragment", "responseInfo : " + responseInfo.toString());
                        }

                    }
                }, null);
    }

    private void updateUserIcon(String key) {
        showProgress(R.string.uploading);

        ModifyUserInfoRequest.updateUserInfo("user/headimg", "urlimg", key, new ModifyUserInfoRequest.CallBack() {
            @Override
            public void success(Object data) {
                dismissProgress();
                if (data != null) {
                    // The result is read as a string array: index 0 is the head image URL and
                    // index 1 the live image URL.
                    String urlimage[] = (String[]) data;
                    // Appending the current time makes the new URLs differ from the old ones; the
                    // head image gets "&v=" and the live image "?v=".
                    UserSession.setHeadImage(urlimage[0] + "&v=" + System.currentTimeMillis());
                    UserSession.setLivImage(urlimage[1] + "?v=" + System.currentTimeMillis());
                    LogUtils.logInfo("PortalFragment", "responseInfo : Me.headimage  : " + UserSession.headImage);
                    LogUtils.logInfo("PortalFragment", "responseInfo : Me.livimage  : " + UserSession.livImage);
                    LocalDataStore.getInstance().saveAvatarUri(cropOutputPath);
                    LogUtils.logInfo("PortalFragment", "responseInfo : uri  : " + (LocalDataStore.getInstance().getAvatarUri()));

                    // Posts LiveEvent(AVATAR_CHANGED) on the shared client bus so other listeners
                    // can react to the new avatar.
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.AVATAR_CHANGED));
                    Toast.makeText(getContext(), "上传成功", Toast.LENGTH_LONG).show();
                    dismissProgress();
                }
            }

            @Override
            public void neterror(int netcode, String errormsg) {
                dismissProgress();
            }

            @Override
            public void error(int errorcode) {
                dismissProgress();
                Toast.makeText(getContext(), "上传失败", Toast.LENGTH_LONG).show();

            }
        });
    }

    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getFromCamera:
                // Both sources first need external storage to be mounted; otherwise only a toast
                // is shown.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    takePhoto();

                } else {
                    Toast.makeText(getContext(), "未检测到SD卡", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.getFromAlbum:
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    pickPhoto();

                } else {
                    Toast.makeText(getContext(), "未检测到SD卡", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 从系统图片
     */
    protected void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        try {
            // If no activity can handle the pick intent, the exception is swallowed and nothing
            // happens.
            startActivityForResult(intent, pickRequestCode);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * 拍照
     */
    protected void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String timeStamp = dateFormat.format(new Date());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, timeStamp);

        // Inserting a row into MediaStore first gives a content URI the camera can write the
        // full-size photo into via EXTRA_OUTPUT.
        captureUri = this.getBaseActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, captureRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == captureRequestCode) {// 拍照
            if (resultCode == Activity.RESULT_OK) {
                Uri photoUri = null;
                // A data URI from the camera is preferred; many camera apps return none when
                // EXTRA_OUTPUT is set, so captureUri is the fallback.
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                }
                if (photoUri == null && captureUri != null) {
                    photoUri = captureUri;
                }
                cropImage(photoUri);
            }
        } else if (requestCode == pickRequestCode) {//图库选择
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri photoUri = data.getData();
                LogUtils.logInfo("ModifyUserIconFragment", "ModifyUserIconFragment REQUEST_PHOTO uri  =  " + photoUri.getPath());
                // GIF paths are skipped, and any exception from starting the crop is swallowed.
                if (!photoUri.getPath().endsWith(".gif")) {
                    try {
                        cropImage(photoUri);
                    } catch (Exception e) {
                        String ex = e.getMessage();
                    }
                }
            }
        } else if (requestCode == cropRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // cropOutputPath is the file URI set in buildCropIntent; if the file cannot be
                    // opened, the stack trace is printed and nothing is uploaded.
                    InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(cropOutputPath));
                    try {
                        selectedBitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    userIconView.setImageBitmap(BitmapUtil.roundCorners(selectedBitmap, 120));
                    backgroundView.setImageBitmap(selectedBitmap);

                    // The upload starts only after both views show the new image.
                    requestUploadToken();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private Intent buildCropIntent(Uri uri) {
        // Requests a square crop scaled to 500x500 and written as JPEG to a file named by the
        // current millis in the external storage root.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        cropOutputPath = "file:///" + Environment.getExternalStorageDirectory().getPath() + '/' + System.currentTimeMillis() + ".jpg";
        intent.putExtra("output", Uri.parse(cropOutputPath));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    protected void cropImage(Uri uri) {
        Intent intent = buildCropIntent(uri);
        try {
            // If no crop activity exists, the exception is swallowed and the flow stops silently.
            startActivityForResult(intent, cropRequestCode);
        } catch (ActivityNotFoundException e) {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_usericon;
    }


}
