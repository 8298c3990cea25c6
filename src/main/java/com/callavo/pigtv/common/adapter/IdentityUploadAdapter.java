/*
 * Drives a fixed three-row list for uploading identity document photos, one row per required
 * picture. Each bind puts the row back into its upload-prompt state, hiding the success, uploading
 * and failed layouts, and labels it by position. Taps on a row's content area go to the listener
 * with the adapter, the tapped view and the row index, so the caller decides what to do for each
 * of the three pictures.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;

public class IdentityUploadAdapter extends RecyclerView.Adapter<IdentityUploadAdapter.UploadViewHolder> {

    private Context context;
    private UploadClickListener clickListener;

    public IdentityUploadAdapter(Context context) {
        this.context = context;
    }

    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LogUtils.logInfo("levelAdapter", "onCreateViewHolder, i: "+i);
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_identy_upload, null);
        // The row is inflated without a parent, so its layout params are set here to fill the list
        // width and wrap the content height.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UploadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UploadViewHolder holder, final int position) {
        // Every bind starts from the upload-prompt state, clearing any success, progress or
        // failure state a recycled row showed before.
        holder.uploadLayout.setVisibility(View.VISIBLE);
        holder.successLayout.setVisibility(View.GONE);
        holder.uploadingLayout.setVisibility(View.GONE);
        holder.failedLayout.setVisibility(View.GONE);

        String statusStr = null;
        // Labels follow the position: 0 is the front of the document, 1 the back, and 2 a photo
        // holding the document front. Any other position would get a null label, but getItemCount
        // limits rows to these three.
        if(position == 0){
            statusStr = "证件正面";
        }else if(position == 1){
            statusStr = "证件反面";
        }else if(position == 2){
            statusStr = "手持证件正面照";
        }
        holder.statusText.setText(statusStr);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick(IdentityUploadAdapter.this, holder.contentLayout, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Always three rows, matching the three labelled positions in onBindViewHolder.
        return 3;
    }

    /**
     * Declared as an inner class, not static, so each holder keeps a reference to its adapter
     * instance.
     */
    public class UploadViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout contentLayout;
        public LinearLayout uploadLayout;
        public LinearLayout successLayout;
        public LinearLayout uploadingLayout;
        public LinearLayout failedLayout;
        public ImageView pictureView;
        public ProgressBar progressBar;
        public TextView statusText;

        public UploadViewHolder(View view) {
            super(view);
            contentLayout = (FrameLayout) view.findViewById(R.id.fl_upload_content);
            uploadLayout = (LinearLayout) view.findViewById(R.id.ll_upload_upload);
            successLayout = (LinearLayout) view.findViewById(R.id.ll_upload_success);
            uploadingLayout = (LinearLayout) view.findViewById(R.id.ll_upload_uploading);
            failedLayout = (LinearLayout) view.findViewById(R.id.ll_upload_failed);
            pictureView = (ImageView) view.findViewById(R.id.iv_upload_picture);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_upload_uploading);
            statusText = (TextView) view.findViewById(R.id.tv_upload_status);

        }
    }

    public void setClickListener(UploadClickListener listener){
        clickListener = listener;
    }

    public interface UploadClickListener{
        /**
         * index is the row position, 0 to 2, with the meanings given by the labels in
         * onBindViewHolder.
         */
        void onItemClick(IdentityUploadAdapter adapter, View view, int index);
    }
}
