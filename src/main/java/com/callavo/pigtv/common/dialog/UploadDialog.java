package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvotro.commonlib.widget.HorizontalProgressBarWithNumber;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.LatestVersionBean;

/**
 * The views live in instance fields, so updateProgress writes to the layout from the most recent
 * create() of the Builder that made this dialog.
 */
public class UploadDialog extends Dialog {

    private Context context;
    private ProgressBar progressBar;
    private HorizontalProgressBarWithNumber numberProgressBar;
    private TextView progressCountView;
    private TextView xxCountView;

    public static class Builder {
        private Context context;

        private UploadDialog dialog;

        private LatestVersionBean version;

        public Builder(Context context) {
            this.context = context;
        }


        public UploadDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            if (dialog == null) {
                // Neither back nor an outside touch closes it; only dismiss() does.
                dialog = new UploadDialog(context, R.style.Dialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }

            // Each call overwrites the dialog's view references with this new layout.
            View layout = inflater.inflate(R.layout.layout_upload_dialog, null);
             dialog.numberProgressBar= (HorizontalProgressBarWithNumber)layout.findViewById(R.id.progress_bar);
             dialog.progressBar= (ProgressBar) layout.findViewById(R.id.progress);
             dialog.progressCountView= (TextView) layout.findViewById(R.id.tv_progress_count);
             dialog.xxCountView= (TextView) layout.findViewById(R.id.tv_xx_count);

            dialog.setContentView(layout);
            return dialog;
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public void show() {
            dialog.show();
        }
    }


    public UploadDialog(Context context) {
        super(context);
        this.context = context;

        // 设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public UploadDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // 设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * create() must run first, or the views are null. progress is shown as a percentage,
     * e.g. 42 gives "42%"; total is shown exactly as passed.
     */
    public void updateProgress(int progress,String total){
        numberProgressBar.setProgress(progress);
        progressBar.setProgress(progress);
        progressCountView.setText(progress+"%");
        xxCountView.setText(total);
    }

}
