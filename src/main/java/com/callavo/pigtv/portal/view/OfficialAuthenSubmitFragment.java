/*
 * Collects an official-authentication request (a name, a content text, proof images uploaded from
 * four panels, and link addresses) and sends it with UserRequest.officalAuth. Tapping a panel
 * records its type "1"–"4" and its view in currentUploadType and currentUploadView, then opens the
 * image picker. onActivityResult shows the picked image and starts an upload on a new thread. The
 * upload callbacks post messages to uiHandler, which switches that panel between its uploading,
 * progress, success and failed rows. Each successful upload stores the returned filename in
 * uploadedFileNames, and submitAuth refuses to send while that map is empty.
 */
package com.callavo.pigtv.portal.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.camera.MultiImageSelectorActivity;
import com.callavo.pigtv.common.util.ImageUploader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.widget.CustomEditText;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.UserRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialAuthenSubmitFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Request code for the picker launched on the host activity; onActivityResult acts only on
     * this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 2;
    
    /**
     * Status values compared with the status ImageUploader reports and carried in msg.arg1. After
     * an upload start, a status that is neither success nor failed leaves all four rows of the
     * panel hidden.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_PROGRESS = 2;
    private static final int STATUS_FAILED = 3;
    
    private CustomEditText nameEditText, contentEditText;
    private Button submitButton;
    private View uploadPanel1, uploadPanel2, uploadPanel3, uploadPanel4;
    private View addLinkView;
    private LinearLayout linkContainer;
    /**
     * Starts at 1 and rises with each field addLinkAddress adds; adding stops once it reaches 4,
     * so at most three fields are added at runtime.
     */
    private int linkCount = 1;
    /**
     * Last list returned by the picker, passed back as default_list on the next pick.
     */
    private ArrayList<String> selectedImagePaths;
    /**
     * File names from successful uploads by panel type, in the order their panels first complete.
     * Uploading the same panel again replaces its entry. Only changed on the main thread.
     */
    private LinkedHashMap<String, String> uploadedFileNames = new LinkedHashMap<String, String>();
    /**
     * Rebuilt on each submit from the non-empty link fields.
     */
    private ArrayList<String> linkAddresses = new ArrayList<String>();

    /**
     * Set by pickImage; the upload thread reads both fields when it runs, not when it is started.
     */
    private String currentUploadType;
    private View currentUploadView;
    
    /**
     * Bound to the looper of the thread that constructs the fragment. what is 1 for a finished
     * upload, 2 for progress and 3 for a started upload, and obj is always the panel view to
     * update.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //上传完成后更新UI
                case 1:
                    View uploadResultView = (View) msg.obj;
                    int uploadStatus = msg.arg1;
                    
                    // Both the prompt row and the uploading row are hidden before the result row
                    // is chosen.
                    uploadResultView.findViewById(R.id.ll_upload_upload).setVisibility(View.GONE);
                    uploadResultView.findViewById(R.id.ll_upload_uploading).setVisibility(View.GONE);

                    if(uploadStatus == STATUS_SUCCESS){
                        uploadResultView.findViewById(R.id.ll_upload_success).setVisibility(View.VISIBLE);
                        uploadResultView.findViewById(R.id.ll_upload_failed).setVisibility(View.GONE);
                    }else if(uploadStatus == STATUS_FAILED){
                        uploadResultView.findViewById(R.id.ll_upload_success).setVisibility(View.GONE);
                        uploadResultView.findViewById(R.id.ll_upload_failed).setVisibility(View.VISIBLE);
                    }                  
                    break;
                    
                //更新进度
                case 2:
                    View progressView = (View) msg.obj;
                    int progress = msg.arg1;
                    ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.pb_upload_uploading);
                    // The reported value is set as is, so it must already be in the bar's range.
                    progressBar.setProgress(progress);
                    break;
                //准备上传时更新UI
            	case 3:    
            		View uploadStartView = (View) msg.obj;
            		
            		uploadStartView.findViewById(R.id.ll_upload_upload).setVisibility(View.GONE);
                    uploadStartView.findViewById(R.id.ll_upload_success).setVisibility(View.GONE);
                    uploadStartView.findViewById(R.id.ll_upload_uploading).setVisibility(View.VISIBLE);
                    uploadStartView.findViewById(R.id.ll_upload_failed).setVisibility(View.GONE);
                    
                    ProgressBar progBar = (ProgressBar) uploadStartView.findViewById(R.id.pb_upload_uploading);
                    // Resetting to 0 keeps a repeated upload on the same panel from showing the
                    // previous run's progress.
                    progBar.setProgress(0);
            		break;
            }
            return false;
        }
    });
    
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // The bus registration lets onSubmitResult receive LiveEvents; it is undone in onDestroy.
       ClientHolder.getClient().register(this);
    }
    
    @Override
    public void onDestroy() {
       super.onDestroy();
       ClientHolder.getClient().unregister(this);
    }
    
    @Override
    protected void loadData() {
        setMiddleTitle("官方认证");
        setTitleStyle(titleStyleGray);
    }
    
    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        nameEditText = (CustomEditText) view.findViewById(R.id.etExclusiveName);
        contentEditText = (CustomEditText) view.findViewById(R.id.etExclusiveContent);
        linkContainer = (LinearLayout) view.findViewById(R.id.llLinkAddr);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        
        uploadPanel1 = view.findViewById(R.id.llUpload1);
        uploadPanel2 = view.findViewById(R.id.llUpload2);
        uploadPanel3 = view.findViewById(R.id.llUpload3);
        uploadPanel4 = view.findViewById(R.id.llUpload4);
        addLinkView = view.findViewById(R.id.llAddLinkAddr);
        
        uploadPanel1.setOnClickListener(this);
        uploadPanel2.setOnClickListener(this);
        uploadPanel3.setOnClickListener(this);
        uploadPanel4.setOnClickListener(this);
        addLinkView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
   
        //认证姓名输入时候的监听事件
        nameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// setText below re-enters this watcher. On that second pass the text is already
				// within the limit, so it is not set again.
				String application_name = nameEditText.getText().toString();
				String str = truncateToByteLimit(application_name);
				if(!StringUtils.isEmpty(str) && !application_name.equals(str)){
					nameEditText.setText(str);
					nameEditText.setSelection(str.length());
					}
				// A name check is sent after every edit that leaves non-empty text; a rejection
				// returns as AUTH_NAME_CHECK_FAILED.
				if(!TextUtils.isEmpty(str)) UserRequest.checkXzAuthName(str);
			}
		});
    }
    /**
     *  截取新的字符串符合最大字数限制
     * @param oldStr  原字符串
     */
    private String truncateToByteLimit(String oldStr){
    	// Each char is UTF-8 encoded on its own. A char that encodes to 3 bytes, such as a CJK
    	// character, weighs 2, and any other char weighs 1; the total may not exceed 14. For
    	// example, seven CJK chars weigh 14 and fit, but an eighth raises the sum to 16 at i = 7,
    	// so the result keeps the first seven.
    	String str = oldStr;
    	
    	int sumAscii = 0;
    	int strLength = str.length();
    	for(int i = 0; i < strLength; i++){
    		String oneStr = str.substring(i, i+1);
			try {
				int size = oneStr.getBytes("utf-8").length;
				if (size == 3){
					sumAscii += 2;
				}else{
					sumAscii ++;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(sumAscii > 14){
				// If the limit is crossed on the low half of a surrogate pair, the cut moves back
				// one place so the pair is dropped whole rather than split.
				if(i > 0 && Character.isLowSurrogate(str.charAt(i)) && Character.isHighSurrogate(str.charAt(i - 1))){
					i--;
				}
				str = str.substring(0,i);
				break;
			}
    	}
    	return str;
    	
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_official_auth_submit;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.llAddLinkAddr:
                addLinkAddress();
                break;
            // All four panels share pickImage, which tells them apart by view id.
            case R.id.llUpload1:
            case R.id.llUpload2:
            case R.id.llUpload3:
            case R.id.llUpload4:
            	pickImage(v);
                break;
            case R.id.btn_submit:
                submitAuth();
                break;
        }
    }
    
    /**
     * The checks run in order (name, content, at least one uploaded file, at least one non-empty
     * link), and the first one that fails shows a toast and stops.
     */
    private void submitAuth() {
        String name = nameEditText.getText().toString();
        String content = contentEditText.getText().toString();
        
        if(StringUtils.isEmpty(name)){
            showToast("请输入认证昵称");
            return;
        }
        
        if(StringUtils.isEmpty(content)){
            showToast("请输入认证内容");
            return;
        }
        
        if(uploadedFileNames.isEmpty()){
            showToast("请上传身份证明");
            return;
        }
        
        linkAddresses.clear();
        View view;
        CustomEditText linkInput;
        // Only CustomEditText children are read, so the divider views added with each link field
        // are skipped.
        for(int i = 0, len = linkContainer.getChildCount(); i < len; i++){
            view = linkContainer.getChildAt(i);
            if(view instanceof CustomEditText){
                linkInput = (CustomEditText) view;
                if(!StringUtils.isEmpty(linkInput.getText().toString())){
                    linkAddresses.add(linkInput.getText().toString());
                }
            }
        }
        
        if(linkAddresses.isEmpty()){
            showToast("请添加链接地址");
            return;
        }
        
        showProgress(0);
        // The file names go in the order of the map's first insertions, copied into a new list.
        // The outcome returns through onSubmitResult.
        UserRequest.officalAuth(name, content, new ArrayList<String>(uploadedFileNames.values()), linkAddresses);
        
    }
    
    /**
     * Every LiveEvent received here dismisses the progress dialog first, whatever its type.
     */
    @Subscribe
    public void onSubmitResult(LiveEvent event) {
        dismissProgress();
        switch (event.type) {
            case LiveEvent.OFFICIAL_AUTH_SUBMITTED:
                //返回上一页
                getFragmentManager().popBackStack();
                navigator.startFragment(OfficialInReviewFragment.class, null, true);
                break;
            case LiveEvent.OFFICIAL_AUTH_SUBMIT_FAILED:
            	showToast(event.label);
                break;
            case LiveEvent.AUTH_NAME_CHECK_FAILED:
                showToast(event.label);
                break;
        }
            
    }
    


    private void pickImage(View uploadView){
    	switch(uploadView.getId()){
    		case R.id.llUpload1:
    			currentUploadType = "1";
    			break;
    		case R.id.llUpload2:
    			currentUploadType = "2";
    			break;
    		case R.id.llUpload3:
    			currentUploadType = "3";
    			break;
    		case R.id.llUpload4:
    			currentUploadType = "4";
    			break;
    	}
    	// The type is stored as the view's tag so the upload callback can read it from the view it
    	// is handed.
    	uploadView.setTag(currentUploadType);
    	currentUploadView = uploadView;
    	
    	Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // The picker allows one image per pick.
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        if(selectedImagePaths != null && selectedImagePaths.size() > 0){
            intent.putExtra("default_list", selectedImagePaths);
        }
        getActivity().startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);    	
    }
    
    private void addLinkAddress(){
        if(linkCount == 4){
            showToast("最多添加4个");
            return;
        }
        CustomEditText et = new CustomEditText(getBaseActivity());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                UiUtils.dp2px(getBaseActivity(), 49));
        et.setLayoutParams(llp);
        et.setBackgroundColor(Color.WHITE);
        et.setPadding(UiUtils.dp2px(getBaseActivity(), 19), 0, UiUtils.dp2px(getBaseActivity(), 12), 0);
        et.setGravity(Gravity.CENTER_VERTICAL);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        et.setTextColor(getResources().getColor(R.color.color_of_title_first));
        et.setSingleLine(true);
        et.setTag("linkAddr");
        
        View line = new View(getBaseActivity());
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                UiUtils.dp2px(getBaseActivity(), 0.5f));
        llp2.leftMargin = UiUtils.dp2px(getBaseActivity(), 19);
        line.setLayoutParams(llp2);
        line.setBackgroundColor(Color.parseColor("#e9e9e9"));

        // The divider goes in first, then the new field below it.
        linkContainer.addView(line);
        linkContainer.addView(et);
        linkCount ++ ;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK){
            //Get image paths from result
            selectedImagePaths = data.getStringArrayListExtra("select_result");
            // The loop leaves str holding the last path, which is the only one when the picker
            // allows a single selection.
            Iterator<String> iterator = selectedImagePaths.iterator();
            String str = null;
            while (iterator.hasNext()) {
                str = iterator.next();
            }
            ImageView iv = (ImageView) currentUploadView.findViewById(R.id.ivUploadPic);
            LogUtils.logInfo("Auth3", "Auth3 str : " + str);
            final File file = new File(str);
            
            Picasso.with(getActivity())
            .load(file)
            .placeholder(R.drawable.default_error)
            .into(iv);
            // The prompt row is hidden at once; the uploading row appears only when the start
            // message is handled.
            currentUploadView.findViewById(R.id.ll_upload_upload).setVisibility(View.GONE);
            
            new Thread(new Runnable() {
            	
				@Override
				public void run() {
					ImageUploader uploader = ImageUploader.getInstance();
					// The callbacks touch no views or fragment state directly; every change is
					// posted to uiHandler.
					uploader.setListener(new ImageUploader.UploadListener() {

						@Override
						public void onStart(View view,int total) {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = view;
							uiHandler.sendMessage(msg);
						}
						
						@Override
						public void onProgress(View view,int progress) {
							Message msg = new Message();
							msg.what = 2;
							msg.arg1 = progress;
							msg.obj = view;
							uiHandler.sendMessage(msg);
						}

						@Override
						public void onResult(View view,int status,String result) {
						    	
							// A filename is stored only for a success status whose JSON has code
							// 200. Every outcome still posts a what = 1 message so the panel shows
							// its result.
							if(status == STATUS_SUCCESS){
					        	try {
					    			JSONObject json = new JSONObject(result.toString());
					    			if(json != null
					    				&& json.optInt("code") == 200){
										JSONObject jsonData = json.optJSONObject("data");
										final String fileName = jsonData.optString("filename");
						    			final String currentType = (String)view.getTag();
										// The map write is posted before the status message below
										// on the same queue. The map therefore holds the filename
										// by the time the panel shows success.
										uiHandler.post(new Runnable() {
											@Override
											public void run() {
												uploadedFileNames.put(currentType, fileName);
											}
										});
					    			}
					    		} catch (JSONException e) {
					    			e.printStackTrace();
					    		}
							}
							
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = status;
							msg.obj = view;
							uiHandler.sendMessage(msg);
						}
						
					});
					
					// Uploads go to the "upload/xzAuthpic" path, using the type and panel current
					// when this thread runs.
					uploader.uploadFileAsync(file, currentUploadType, currentUploadView, "upload/xzAuthpic");

				}
			}).start();
        }
    }
    
}
