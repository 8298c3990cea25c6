/*
 * A FrameLayout that inflates view_upload_img and turns taps on its take-photo and pick-photo text
 * views into OnTypeSelectedListener callbacks. Each constructor runs initViews, so the children
 * and their click handlers exist as soon as the view is built. The listener is optional; taps made
 * while it is unset are dropped.
 */
package com.callavo.pigtv.dynamic.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class UploadImgView extends FrameLayout {

		/**
		 * Read on each tap rather than captured, so it can be set or replaced after the view is
		 * built.
		 */
		private OnTypeSelectedListener itemClickListener;
		private TextView takePhotoText;
		private TextView invokePhotoText;

		public UploadImgView(Context context) {
				super(context);
				initViews();
		}

		public UploadImgView(Context context, AttributeSet attrs) {
				super(context, attrs);
				initViews();
		}

		public UploadImgView(Context context, AttributeSet attrs, int defStyleAttr) {
				super(context, attrs, defStyleAttr);
				initViews();
		}

		@TargetApi(21)
		public UploadImgView(Context context,
		                     AttributeSet attrs,
		                     int defStyleAttr,
		                     int defStyleRes) {
				// Like the other constructors, this one calls initViews to inflate the layout and
				// report clicks.
				super(context, attrs, defStyleAttr, defStyleRes);
				initViews();
		}

		public void setOnItemClickListener(OnTypeSelectedListener itemClickListener) {
				this.itemClickListener = itemClickListener;
		}

		private void initViews() {
				View.inflate(getContext(), R.layout.view_upload_img, this);
				bindViews(this);
		}

		/**
		 * Both ids must exist in view_upload_img; otherwise findViewById returns null and setting
		 * the click listener throws.
		 */
		private void bindViews(View contentView) {
				takePhotoText = (TextView) contentView.findViewById(R.id.tv_upload_takePhoto);
				invokePhotoText = (TextView) contentView.findViewById(R.id.tv_upload_invokePhoto);

				takePhotoText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
								if (itemClickListener != null) {
										itemClickListener.onTypeSelected(UploadType.TYPE_TAKE_PHOTO);
								}
						}
				});

				invokePhotoText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
								if (itemClickListener != null) {
										itemClickListener.onTypeSelected(UploadType.TYPE_INVOKE_PHOTO);
								}
						}
				});
		}

		/**
		 * Only TYPE_TAKE_PHOTO and TYPE_INVOKE_PHOTO are sent by this view; TYPE_RECORD_VIDEO is
		 * never emitted here.
		 */
		public enum UploadType {
				TYPE_TAKE_PHOTO(),
				TYPE_INVOKE_PHOTO(),
				TYPE_RECORD_VIDEO()
		}

		public interface OnTypeSelectedListener {
				void onTypeSelected(UploadType type);
		}
}
