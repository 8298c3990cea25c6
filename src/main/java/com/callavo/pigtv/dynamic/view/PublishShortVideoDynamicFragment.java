/*
 * Publishes a short-video post. The publish button first asks the server to create the post, which
 * returns a feed id plus a token and key each for the video and the cover image. The fragment then
 * uploads the cover bitmap through a Qiniu UploadManager and the video file through
 * PLShortVideoUploader. Every upload outcome is sent as a message to messageHandler. The handler
 * closes the screen once both uploads succeed, re-sends whichever upload is still missing while
 * retries remain, and otherwise shows a failure toast and asks the server to delete the post.
 * loadData reads the video path and cover bitmap from the bundle and must run before any upload,
 * because it creates videoUploader.
 */
package com.callavo.pigtv.dynamic.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.adapter.PhotoAlbumAdapter;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.DynamicRequest;
import com.callavo.pigtv.portal.transform.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishShortVideoDynamicFragment extends BaseFragment
        implements
        PLUploadProgressListener,
        PLUploadResultListener
{
		private final String TAG = "PublishShortVideoDynamicFragment";
		private final int MSG_UPLOAD_FINISH = 1;
		private final int MSG_RETRY = 2;
		private final int MSG_FAILED = 3;
		/**
		 * Retry budget restored for each publish attempt; the video and the cover each spend one
		 * unit per failure report.
		 */
		private int maxRetryCount = 10;
		/**
		 * Whether videoUploader has an upload running; uploadVideo flips it, and
		 * onUploadVideoFailed clears it so a retry can start again.
		 */
		private boolean isUploading = false;
		private boolean videoUploaded = false;
		private boolean imageUploaded = false;
		/**
		 * Holds the cover image shown in the grid, at most one entry from the bundle; if it is
		 * empty, a finish message turns into MSG_FAILED.
		 */
		ArrayList<PhotoAlbum> albums = new ArrayList<PhotoAlbum>();

		private int uploadedCount = 0;
		private int retriesLeft = maxRetryCount;
		private String feedId;

		GridView imageGrid;
		EditText contentEdit;
		TextView barRightText;
		TextView countText;
		private PhotoAlbumAdapter imageAdapter;

		private Uri fileUri;
		private String fileName;

		private String videoToken;
		private String videoKey;
		private String imageToken;
		private String imageKey;
		private String videoPath;


		HashMap<String, String> extraParams;
		private PLShortVideoUploader videoUploader;
		private UploadManager qiniuUploader;
		private Bitmap coverBitmap;

		/**
		 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
		 * upload callbacks and the state changes they trigger all run there in order.
		 */
		Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
						switch (msg.what) {
								case MSG_UPLOAD_FINISH:
										LogUtils.logInfo(TAG, "upload finish uploadCount : " + uploadedCount);
										if (albums == null || albums.size() < 1) {
												sendEmptyMessage(MSG_FAILED);
												return;
										}
										// Each finish message comes from one upload, so only the
										// later of the two sees both flags true and closes the
										// activity.
										if (imageUploaded && videoUploaded) {
												if (progressDialog != null) {
														progressDialog.dismiss();
												}
												getActivity().finish();
												showToast("发布成功，已进入审核，审核通过显示！");
										}
										uploadedCount++;

										break;
								case MSG_RETRY:
										// With retriesLeft starting at 10, ten retry messages are
										// served; the eleventh one fails the post.
										if (retriesLeft <= 0) {
												sendEmptyMessage(MSG_FAILED);
												break;
										}
										// The isUploading guard means uploadVideo always starts a
										// fresh upload here and never takes its cancel branch.
										if (!videoUploaded && !isUploading) {
												uploadVideo(videoToken, videoKey);
										}
										if (!imageUploaded) {
												uploadCover(feedId, imageToken, imageKey);
										}

										retriesLeft--;
										break;
								case MSG_FAILED:
										LogUtils.logInfo(TAG, "upload failed");
										dismissProgress();
										showToastRes(R.string.upload_fail);
										// Removes the post created by publishDynamic so that no
										// entry without media is left; the result of the delete is
										// ignored.
										DynamicRequest.deleteDynamic(feedId, new DynamicRequest.CallBack() {
												@Override
												public void success(Object... responseData) {

												}

												@Override
												public void error(int code, String errorDesc) {

												}
										});
										break;

						}
				}
		};

		@Override
		protected int getLayoutId() {
				return R.layout.fragment_publish_dynamic;
		}

		@Override
		protected void initView(ViewGroup mainLayout) {
				super.initView(mainLayout);
				imageGrid = (GridView) mainLayout.findViewById(R.id.gv_publish_img);
				contentEdit = (EditText) mainLayout.findViewById(R.id.et_publish_content);
				barRightText = (TextView) mainLayout.findViewById(R.id.bar_text_right);
				countText = (TextView) mainLayout.findViewById(R.id.tv_publish_currentCount);

		}

		@Override
		protected void loadData() {

				this.setCancelable(false);
				this.setTitleStyle(titleStyleWhite);
				setNavBarButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								if (ClickGuard.isFastClick()) {
										return;
								}
								// A true return means the bind-phone dialog was shown, so
								// publishing stops before the progress dialog appears.
								if (LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 101)) {
										return;
								}
								showProgress(R.string.uploading);
								publishDynamic();
						}
				}, 0, NavBarButtonType.NavBarButtonTypeRight, R.string.publish);
				barRightText.setTextColor(Color.parseColor("#ff2d55"));
				DisplayMetrics outMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

				// The bundle supplies the video path under "filePath" and the cover under
				// "coverBmp"; without a cover, albums stays empty and uploadCover will fail the
				// post.
				if (bundle != null) {
						videoPath = bundle.getString("filePath");
						bundle.getString("fImgPath");
						Bitmap bmp = bundle.getParcelable("coverBmp");
						coverBitmap = bmp;

						LogUtils.logInfo(TAG, "mVideoPath : " + videoPath + "===bmp : " + bmp);
						if (bmp != null) {
								PhotoAlbum coverAlbum = new PhotoAlbum();
								coverAlbum.setBmp(bmp);
								albums.add(coverAlbum);
						}
				}
				// The adapter receives a third of the screen width, so a screen 1080 px wide
				// passes 360.
				imageAdapter = new PhotoAlbumAdapter(1, getAppContext(), albums, outMetrics.widthPixels / 3);
				imageAdapter.setListener(new PhotoAlbumAdapter.OnPhotoClickListener() {
						@Override
						public void onAddPhotoClick() {}

						@Override
						public void onPhotoClick(int index) {
								onImageItemClick(index);
						}
				});
				imageGrid.setAdapter(imageAdapter);

				contentEdit.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

						}

						@Override
						public void onTextChanged(CharSequence s, int i, int i1, int i2) {
								// Shows the current length over 150, so 12 typed characters
								// display "12/150"; the watcher only counts and does not limit
								// input.
								countText.setText(contentEdit.getText().toString().length() + "/150");
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
				});

				initVideoUploader();
		}

		/**
		 * The uploader reports progress and results back to this fragment through the two listener
		 * interfaces it implements, using the same upload zone as the cover uploader.
		 */
		private void initVideoUploader() {
				PLUploadSetting setting = new PLUploadSetting();
				setting.setZone(Api.getUploadZone());
				videoUploader = new PLShortVideoUploader(getAppContext(), setting);
				videoUploader.setUploadProgressListener(this);
				videoUploader.setUploadResultListener(this);

		}



		private void publishDynamic() {
				DynamicRequest.publishVideo(contentEdit.getText().toString(), new DynamicRequest.CallBack() {
						@Override
						public void success(Object... responseData) {
								// The server's values arrive by position: feed id, video token,
								// video key, image token, image key. With fewer than five values
								// nothing is uploaded and no message is sent.
								if (responseData != null && responseData.length >= 5) {
										feedId = (String) responseData[0];
										videoToken = (String) responseData[1];
										videoKey = (String) responseData[2];
										imageToken = (String) responseData[3];
										imageKey = (String) responseData[4];
										LogUtils.logInfo(TAG, "feedId : " + feedId);
										// Counters reset on each successful publish, so a new
										// attempt gets the full retry budget.
										uploadedCount = 0;
										retriesLeft = maxRetryCount;
										LogUtils.logInfo(TAG, "content publish suc");
										uploadMedia(feedId, videoToken, videoKey, imageToken, imageKey);
								}
						}

						@Override
						public void error(int code, String errorDesc) {
								messageHandler.sendEmptyMessage(MSG_FAILED);
						}
				});
		}


		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
		}

		private void onImageItemClick(int index) {

		}
		/**
		 * Both uploads start together and finish independently; the cover goes first only in call
		 * order.
		 */
		private void uploadMedia(String feedId, String videoToken, String videoKey, String imageToken, String imageKey) {
				uploadCover(feedId, imageToken, imageKey);
				uploadVideo(videoToken, videoKey);
		}



		/**
		 * Called with (videoToken, videoKey), so uniqueKey holds the token and the feedId
		 * parameter holds the video key, not this.feedId.
		 */
		private void uploadVideo(String uniqueKey, String feedId) {
				if (StringUtils.isEmpty(videoPath)) {
						showToast("无法获取视频信息");
				} else if (StringUtils.isEmpty(uniqueKey) || StringUtils.isEmpty(feedId)) {
						Message msg = messageHandler.obtainMessage();
						msg.what = MSG_RETRY;
						msg.obj = this.feedId;
						messageHandler.sendMessage(msg);
				} else {
						Log.i("shortVideoUpload", "requestTokenFeed == key : " + feedId);

						// A second call while an upload is running cancels it.
						if (!isUploading) {
								videoUploader.startUpload(videoPath, feedId, uniqueKey);
								isUploading = true;
						} else {
								videoUploader.cancelUpload();
								isUploading = false;
						}
				}
		}
		/**
		 * Encodes the bitmap losslessly as PNG; for PNG the quality argument of 100 has no effect.
		 */
		public byte[] bitmapToBytes(Bitmap bitmap) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				return baos.toByteArray();

		}


		/**
		 * Called with (feedId, imageToken, imageKey), so uniqueKey is the upload token and key is
		 * the storage key passed to put.
		 */
		private void uploadCover(String feedId, String uniqueKey, String key) {

				// The manager is created lazily once and reused by later retries.
				if (qiniuUploader == null) {
						Configuration config = new Configuration.Builder().zone(Api.getUploadZone()).build();
						qiniuUploader = new UploadManager(config);
				}
				if (coverBitmap == null) {
						messageHandler.sendEmptyMessage(MSG_FAILED);
						return;
				}
				// The cover goes through BitmapUtil.compressToSize before PNG encoding; the
				// original coverBitmap is left as it is.
				Bitmap bmp450 = BitmapUtil.compressToSize(coverBitmap, 450.0);
				qiniuUploader.put(bitmapToBytes(bmp450), key, uniqueKey, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
								// Only HTTP 200 counts as success; any other status, including
								// network failures reported with a non-200 code, queues a retry.
								if (responseInfo.statusCode == 200) {
										try {
												LogUtils.logInfo("PublishDynamicFragment", "PublishDynamicFragment upload img key : " + response.getString("key"));
												imageUploaded = true;
												messageHandler.sendEmptyMessage(MSG_UPLOAD_FINISH);
												if (coverBitmap != null) {
														if (coverBitmap.isRecycled()) {
																coverBitmap.recycle();
														}
												}
										} catch (JSONException e) {
												e.printStackTrace();
										}
								} else {
										Message msg = messageHandler.obtainMessage();
										msg.what = MSG_RETRY;
										msg.obj = feedId;
										messageHandler.sendMessage(msg);
										LogUtils.logInfo(TAG, "responseInfo : " + responseInfo.toString());
								}
						}
				}, null);
		}


		@Override
		public void onUploadProgress(String path, double percent) {
		}

		public void copyToClipboard(String copyStr) {
				ClipData clip = ClipData.newPlainText("VideoFilePath", copyStr);
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(clip);
		}

		@Override
		public void onUploadVideoSuccess(JSONObject response) {

				try {
						Log.i("shortVideoUpload", "onUploadVideoSuccess : " + response);
						// Copies the address of the uploaded key to the clipboard; if the response
						// has no "key", the exception skips setting videoUploaded, so the video
						// counts as unfinished.
						copyToClipboard("http://media.video.example/" + response.getString("key"));
						videoUploaded = true;
						messageHandler.sendEmptyMessage(MSG_UPLOAD_FINISH);
				} catch (JSONException e) {
						e.printStackTrace();
				}
		}

		@Override
		public void onUploadVideoFailed(int httpStatusCode, String errorInfo) {
				Log.i("shortVideoUpload", "onUploadVideoFailed == statusCode = " + httpStatusCode + " error = " + errorInfo);
				// Clearing isUploading lets the retry handler pass its guard and restart the video
				// upload.
				videoUploaded = false;
				isUploading = false;
				Message msg = messageHandler.obtainMessage();
				msg.what = MSG_RETRY;
				msg.obj = feedId;
				messageHandler.sendMessage(msg);
		}

}
