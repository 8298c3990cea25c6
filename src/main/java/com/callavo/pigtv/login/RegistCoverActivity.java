/*
 * Cover setup for registration: tapping the cover area opens a full-screen bottom popup offering
 * the gallery or the camera. The chosen or captured image goes to a crop activity asking for a
 * square 120 by 120 result returned as intent data, and the returned bitmap is shown in
 * coverImage. Distinct request codes tell onActivityResult which of the three steps finished. The
 * camera path first inserts a MediaStore entry and passes its Uri as output, and the result
 * handler falls back to that Uri when the camera returns no data Uri.
 */
package com.callavo.pigtv.login;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegistCoverActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageButton backButton;
    private ImageButton nextButton;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private EditText nameInput;
    private Button submitButton;

    private PopupWindow popupWindow;
    private View popupView;
    private LinearLayout popupLayout;
    private TextView photoAlbumView;
    private TextView takePhotoView;
    private TextView popupCancelView;

    /**
     * Set by takePhoto and used as the capture result's Uri when the returned intent carries none.
     */
    private Uri imageUri;
    /**
     * Request codes 1, 2 and 3 must stay distinct so onActivityResult can tell gallery, camera and
     * crop results apart.
     */
    private int requestPick = 0x01;
    private int requestCapture = 0x02;
    private int requestCrop = 0x03;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registcover;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.regist_title_text);
        coverLayout = (RelativeLayout) findViewById(R.id.rl_show_cover);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        nameInput = (EditText) findViewById(R.id.et_name);
        submitButton = (Button) findViewById(R.id.btn_submit);
        backButton = (ImageButton) findViewById(R.id.ib_back);
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        bindClickListeners();
    }

    // 绑定-时间-监听
    private void bindClickListeners() {
        coverLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameInput.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

             case R.id.rl_show_cover:
                // 获取焦点跳出选择拍照弹出页
                showPopup(coverLayout);
                 break;

        }
    }

    // 设置弹出选择窗口布局
    private void showPopup(View parent) {
        // The popup view and window are built once and reused on later taps.
        if (popupView == null) {
            popupView = getLayoutInflater().inflate(R.layout.ppw_selectphoto,
                    null);
        }
        if (popupWindow == null) {
            // The popup fills the screen; a tap on popupLayout, the area around the options,
            // dismisses it.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 获取焦点
            popupWindow.setFocusable(true);
            // 设置背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 点击外部消失
            popupWindow.setOutsideTouchable(true);
            // 获取需要绑定点击事件的布局
            popupLayout = (LinearLayout)popupView.findViewById(R.id.ll_pop);
            // 获取各个控件的id
            photoAlbumView = (TextView) popupView.findViewById(R.id.tv_photoalbum);
            takePhotoView = (TextView) popupView.findViewById(R.id.tv_takephoto);
            popupCancelView = (TextView) popupView.findViewById(R.id.tv_cancel);

        }

        // Listeners are set again on every call; each set replaces the previous one, so handlers
        // do not pile up.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

         // 打开相册事件
        photoAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏popupmenu
                 if (popupWindow != null) {
                    popupWindow.dismiss();
                    }
                 // 检查SD卡是否存在
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(RegistCoverActivity.this,"未检测到SD卡",Toast.LENGTH_LONG).show();
                    }
                else {
                    pickPhoto();
                }
            }
            });

          // 进入拍照事件
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏popupmenu
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // 检查SD卡是否存在
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                    Toast.makeText(RegistCoverActivity.this,
                            "未检测到SD卡",
                            Toast.LENGTH_LONG).show();
                }
                else {
                    takePhoto();
                }
            }
        });

        // 取消选择头像事件
        popupCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // popupmenu消失
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
            }
        });

        // 在设置的父布局中弹出popupmenu窗口
       popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }

    //打开本地图库
    protected void pickPhoto() {
        Intent intent=new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // If no app handles the pick intent, the exception is caught and nothing happens.
        try {
            startActivityForResult(intent, requestPick);
        } catch (ActivityNotFoundException e) {
        }
    }

    //拍照
    protected void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        SimpleDateFormat dataFmat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String timeStamp = dataFmat.format(new Date());


        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timeStamp);
         // insert returns the Uri of a new, empty image entry that the camera writes into through
         // EXTRA_OUTPUT.
         imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCapture);
    }

    private Intent buildCropIntent(Uri uri) {
       // Returns a crop request for a square image; return-data true asks for the small bitmap in
       // the "data" extra, which onActivityResult reads.
       Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        return intent;
    }

    //对图片进行裁剪
    protected void cropImage(Uri uri) {
        Intent intent = buildCropIntent(uri);
        try {
            // If no app handles the crop intent, the exception is caught and the cover stays
            // unchanged.
            startActivityForResult(intent, requestCrop);
        } catch (ActivityNotFoundException e) {
        }

    }

        @Override
       protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With EXTRA_OUTPUT set, the returned intent may be null or carry no Uri, so imageUri is
        // the fallback; if both are missing, cropImage gets null.
        if ((requestCode == requestCapture) // 拍照
                    && (resultCode == RESULT_OK)) {
            Uri uri = null;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }

            if (uri == null && imageUri != null) {
                uri = imageUri;   // 保存在SD卡中Uri
            }
            cropImage(uri);
        }
         else if (requestCode == requestPick  //打开手机相册
                    && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                cropImage(uri);
            }
        else if (requestCode == requestCrop  // 裁剪图片
                    && resultCode == RESULT_OK && data != null) {
                // Reads the bitmap the crop activity put under "data", which return-data true
                // requested.
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                coverImage.setImageBitmap(bitmap);
        }

    }
}
