/*
 * Third step of the identity flow. The user picks one photo for each of three slots (ID front, ID
 * back, handheld ID); each photo is uploaded through ImageUploader, and the returned server
 * filenames are stored in IdentyBean. A grid tap records the slot key in currentImageKey, tags the
 * item view with it and launches MultiImageSelectorActivity. onActivityResult previews the chosen
 * file and uploads it on a new thread. Upload callbacks post messages to uploadHandler, which
 * toggles the item's status rows off the upload thread. submitAuth sends the request through
 * AuthRequest only once all three filenames are set.
 */
package com.callavo.pigtv.portal.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.IdentyBean;
import com.callavo.pigtv.camera.MultiImageSelectorActivity;
import com.callavo.pigtv.common.adapter.IdentityUploadAdapter;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.ImageUploader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.AuthRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证页面3 上传身份证照片
 *
 */
public class IdentyAuth3Fragment extends BaseFragment implements View.OnClickListener, CommonListener{

    /**
     * Request code for the picker launch; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_CODE_PICK = 0x02;
    private static String TAG  = "IdentyAuth3Fragment";
    private IdentityUploadAdapter adapter ;
    RecyclerView recyclerView ;
    /**
     * The item view of the slot last tapped. The click listener sets it; onActivityResult and the
     * upload thread read it.
     */
    private View currentItemView ;
    /**
     * Last result from the selector, passed back as default_list on the next launch.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Key of the slot last tapped ("positiveImage", "negativeImage" or "handImage"); it is also
     * sent to the uploader.
     */
    private String currentImageKey ;
    /**
     * what-codes for messages the upload callbacks post to uploadHandler: result, progress and
     * start.
     */
    private static final int MSG_UPLOAD_RESULT = 1;
    private static final int MSG_UPLOAD_PROGRESS = 2;
    private static final int  MSG_UPLOAD_START = 3;
    private IdentityDialog dialog;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_identy_auth3;
    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        super.initView(viewGroup);
        recyclerView = (RecyclerView) viewGroup.findViewById(R.id.cy_identy_upload);
        bindClickListeners(viewGroup);
    }

    @Override
    protected void loadData() {
        setMiddleTitle("身份信息");
        setTitleStyle(titleStyleGray);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Three columns, matching the three slot positions 0 to 2 that the click listener maps.
        GridLayoutManager manager = new GridLayoutManager(this.getActivity(),3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new IdentityUploadAdapter(this.getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new IdentityUploadAdapter.UploadClickListener() {
            @Override
            public void onItemClick(final IdentityUploadAdapter identityUploadAdapter, final View view, final int i) {
                // Positions 0, 1 and 2 map to the front, back and handheld keys; any other
                // position leaves currentImageKey at its previous value. The key is also set as
                // the view's tag so an upload result can find its slot from the view alone.
                if (i == 0) {
                    currentImageKey= "positiveImage";
                } else if (i == 1){
                    currentImageKey= "negativeImage";
                } else if (i == 2) {
                    currentImageKey= "handImage";
                }
                currentItemView = view;
                currentItemView.setTag(currentImageKey);
                // 启动多图选择器
                Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                // One image per slot.
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 0);
                // 默认选择
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    intent.putExtra("default_list", selectedPaths);
                }
                getActivity().startActivityForResult(intent, REQUEST_CODE_PICK);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInfo(TAG, TAG+" requestCode : "+requestCode+"  , resultCode  "+resultCode);
        // Cancelled picks and other request codes fall through with no change.
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
            selectedPaths = data.getStringArrayListExtra("select_result");
            String picturePath = null;
            // The selector is asked for one image, and this loop keeps the last path returned. If
            // the list is empty, picturePath stays null.
            for(String s : selectedPaths){
                picturePath = s ;
            }

            ImageView imageView = (ImageView) currentItemView.findViewById(R.id.iv_upload_picture);
            LogUtils.logInfo(TAG, TAG+" str : "+picturePath);
            final File file = new File(picturePath);
            Picasso.with(getActivity()).load(file).placeholder(R.drawable.default_error).into(imageView);
            // Hides the slot's upload prompt as soon as a file is chosen, before the upload
            // starts.
            currentItemView.findViewById(R.id.ll_upload_upload).setVisibility(View.GONE);
            // The upload runs on a new thread; every UI change it causes goes through
            // uploadHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageUploader imageUploader = ImageUploader.getInstance();
                    // A new listener is registered on the ImageUploader singleton for each upload.
                    // Each callback forwards the selectedView it receives as msg.obj.
                    imageUploader.setListener(new ImageUploader.UploadListener() {
                        @Override
                        public void onResult(final View selectedView, final int status,
                                final String strResult) {
                            LogUtils.logInfo(TAG, TAG+" : "+strResult);
                            // STATUS_SUCCESS means the transfer finished, but the server must
                            // still answer code 200. Anything else is shown as failed with arg1
                            // STATUS_FAILED.
                            if(status == ImageUploader.STATUS_SUCCESS) {//上传成功
                                try {
                                    JSONObject obj = new JSONObject(strResult.toString());
                                    // On code 200, data.filename goes into the IdentyBean field
                                    // chosen by the view's tag. For example, a view tagged
                                    // "negativeImage" fills IdentyBean.negativeImage.
                                    if (obj != null && obj.optInt("code") == 200) {
                                        String opt = obj.optJSONObject("data").optString("filename");
                                        String images = (String) selectedView.getTag();
                                        if (images.equals("positiveImage")) {
                                            IdentyBean.positiveImage = opt;
                                        } else if (images.equals("negativeImage")) {
                                            IdentyBean.negativeImage = opt;
                                        } else if (images.equals("handImage")) {
                                            IdentyBean.handImage = opt;
                                        }
                                        Message message = new Message();
                                        message.what = MSG_UPLOAD_RESULT;
                                        message.arg1 = ImageUploader.STATUS_SUCCESS;
                                        message.obj = selectedView;
                                        uploadHandler.sendMessage(message);
                                    }else{
                                        Message message = new Message();
                                        message.what = MSG_UPLOAD_RESULT;
                                        message.arg1 = ImageUploader.STATUS_FAILED;
                                        message.obj = selectedView;
                                        uploadHandler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // obtainMessage sets what, arg1, arg2 and obj in one call,
                                    // matching the hand-built messages in the other branches.
                                    uploadHandler.obtainMessage(MSG_UPLOAD_RESULT, ImageUploader.STATUS_FAILED, 0, selectedView).sendToTarget();
                                }
                            }else{
                                Message message = new Message();
                                message.what = MSG_UPLOAD_RESULT;
                                // A non-success status is passed through unchanged.
                                message.arg1 = status;
                                message.obj = selectedView;
                                uploadHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onProgress(final View selectedView, final int progress) {
                            Message message = new Message();
                            message.what = MSG_UPLOAD_PROGRESS;
                            // The progress value is forwarded as given and applied to the slot's
                            // ProgressBar.
                            message.arg1 = progress;
                            message.obj = selectedView;
                            uploadHandler.sendMessage(message);
                        }

                        @Override
                        public void onStart(final View selectedView, final int total) {
                            Message message = new Message();
                            message.what = MSG_UPLOAD_START;
                            message.obj = selectedView;
                            uploadHandler.sendMessage(message);
                        }
                    });
                    // currentImageKey and currentItemView are read when this thread runs, not when
                    // it was created.
                    imageUploader.uploadFileAsync(file,currentImageKey, currentItemView, "upload/authenpic");
                }
            }).start();
        }

    }



    /**
     * Handler(Callback) binds to the Looper of the thread that creates this fragment, so these
     * branches run there and not on the upload thread. Every message posted to it carries the
     * slot's item view in obj.
     */
    private Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_RESULT:
                    View view = (View) msg.obj;
                    int status = msg.arg1;
                    // A result hides both the prompt row and the in-progress row before the
                    // outcome is shown.
                    view.findViewById(R.id.ll_upload_upload).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_upload_uploading).setVisibility(View.GONE);
                    // STATUS_SUCCESS shows success and STATUS_FAILED shows failure. Other values
                    // leave both of those rows as they were.
                    if (status == ImageUploader.STATUS_SUCCESS) {
                        view.findViewById(R.id.ll_upload_success).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.ll_upload_failed).setVisibility(View.GONE);
                    } else if (status == ImageUploader.STATUS_FAILED) {
                        view.findViewById(R.id.ll_upload_success).setVisibility(View.GONE);
                        view.findViewById(R.id.ll_upload_failed).setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_UPLOAD_PROGRESS:
                    View progressView = (View) msg.obj;
                    int progress = msg.arg1;
                    ProgressBar progressBar = (ProgressBar)progressView.findViewById(R.id.pb_upload_uploading);
                    progressBar.setProgress(progress);
                    break;
                case MSG_UPLOAD_START:
                    // Start puts the slot into a pure uploading state.
                    View startView = (View) msg.obj;
                    startView.findViewById(R.id.ll_upload_upload).setVisibility(View.GONE);
                    startView.findViewById(R.id.ll_upload_success).setVisibility(View.GONE);
                    startView.findViewById(R.id.ll_upload_uploading).setVisibility(View.VISIBLE);
                    startView.findViewById(R.id.ll_upload_failed).setVisibility(View.GONE);
                    ProgressBar startProgressBar= (ProgressBar)startView.findViewById(R.id.pb_upload_uploading);
                    // Resetting to 0 means a re-upload of the same slot does not begin at the
                    // previous upload's progress.
                    startProgressBar.setProgress(0);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards, as the
            // Handler.Callback contract specifies.
            return false;
        }
    });

    @Override
    public void onEvent(final Object object, final Object... args) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void bindClickListeners(ViewGroup viewGroup) {
        viewGroup.findViewById(R.id.tv_auth3_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch(v.getId()){
            case R.id.tv_auth3_commit:
                submitAuth();
                break;
            default:break;
        }
    }

    /**
     * 认证函数
     */
    private void submitAuth() {
        // Slots are checked in order front, back, handheld, and only the first one missing a
        // filename is reported.
        if(TextUtils.isEmpty(IdentyBean.positiveImage)){
            LogUtils.logInfo("IdentyAuth3", "IdentyAuth3 IdentyBean.positiveImage  :  "+IdentyBean.positiveImage);
            showDialog("请上传身份证正面照");
        }else if(TextUtils.isEmpty(IdentyBean.negativeImage)){
            LogUtils.logInfo("IdentyAuth3", "IdentyAuth3 IdentyBean.negativeImage  :  "+IdentyBean.negativeImage);
            showDialog("请上传身份证反面照");
        }else if(TextUtils.isEmpty(IdentyBean.handImage)){
            LogUtils.logInfo("IdentyAuth3", "IdentyAuth3 IdentyBean.handImage  :  "+IdentyBean.handImage);
            showDialog("请上传手持身份证照");
        }else{
            // requestAuth is given only the callback; the data gathered in earlier steps sits in
            // IdentyBean's static fields.
            AuthRequest.requestAuth(new AuthRequest.CallBack() {
                @Override
                public void success(Object obj) {
                    // IdentyBean is cleared only on success. The failure callbacks keep it intact,
                    // so pressing commit again resubmits the same data.
                    IdentyBean.clear();
                    Toast.makeText(getActivity(),"提交成功", Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    // Copies this fragment's bundle when there is one, then adds auditStatus 1 and
                    // an empty cause for IdentyStatusFragment.
                    if(IdentyAuth3Fragment.this.bundle!=null){
                        bundle.putAll(IdentyAuth3Fragment.this.bundle);
                    }
                    bundle.putInt("auditStatus",1);
                    bundle.putString("cause","");
                    navigator.startFragment(IdentyStatusFragment.class,bundle, true);
                }

                @Override
                public void neterror(int errCode, String statusMsg) {
                    Toast.makeText(getActivity(),"提交失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(int errCode) {
                    Toast.makeText(getActivity(),"提交失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each call builds a new dialog and stores it in the field, which the OK listener dismisses.
     */
    private void showDialog(String msg) {
        dialog = new IdentityDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(msg)

                .setOkButton("确认",new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
