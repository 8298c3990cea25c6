/*
 * Shows release details for a newer app version and either starts a download of it or lets the
 * user close the prompt. setVersion must be called before create(), which reads the release time,
 * version name, description and force flag from it. The dialog is never cancelable. With a forced
 * version the cancel button is also hidden, so upgrading is the only action shown. Upgrade starts
 * DownloadService with the version's url and name.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.LatestVersionBean;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.camera.util.DateUtils;
import com.callavo.pigtv.service.DownloadService;

public class UpdateDialog extends Dialog {

    private Context context;

    public static class Builder {
        private Context context;
        private UpdateDialog dialog;
        private LatestVersionBean version;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersion(LatestVersionBean version){
            this.version = version;
            return this;
        }

        public UpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            if (dialog == null) {
                dialog = new UpdateDialog(context, R.style.Dialog);
                dialog.setCancelable(false);
            }

            View layout = inflater.inflate(R.layout.dialog_update, null);
            TextView tv_update_time = (TextView) layout.findViewById(R.id.tv_update_time);
            TextView tv_update_version = (TextView) layout.findViewById(R.id.tv_update_version);
            TextView tv_update_content = (TextView) layout.findViewById(R.id.tv_update_content);
            TextView tv_update_cancel = (TextView) layout.findViewById(R.id.tv_update_cancel);
            TextView tv_update_upgrade = (TextView) layout.findViewById(R.id.tv_update_upgrade);

            // The release time is in seconds. Multiplying by 1000L converts it to milliseconds in
            // long arithmetic, so a value such as 2,000,000,000 becomes 2,000,000,000,000 instead
            // of overflowing int.
            tv_update_time.setText("发布日期: " + DateUtils.formatWithPattern(version.getUpdateTime()*1000L,"yyyy.MM.dd"));
            tv_update_version.setText("最新版本: V"+version.getVer());
            tv_update_content.setText(version.getDesc());

            // Lets a long description scroll inside its text view.
            tv_update_content.setMovementMethod(ScrollingMovementMethod.getInstance());

            tv_update_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the prompt, and if the version is forced, also ends the process.
                    dialog.dismiss();
                    if(version.isForce()){
                        try {
                            System.exit(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Hiding cancel for a forced version leaves upgrade as the only button, since the
            // dialog also cannot be cancelled with back.
            if(version.isForce()){
                tv_update_cancel.setVisibility(View.GONE);
            }else{
                tv_update_cancel.setVisibility(View.VISIBLE);
            }

            tv_update_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the prompt and clears a stored flag with saveNewGet(false). It then
                    // starts DownloadService with the url and version as extras and shows two
                    // toasts through the application context.
                    dialog.dismiss();
                    LocalDataStore.getInstance().saveNewGet(false);
//                  再开启一个 downloadService
                    Intent intent = new Intent(context,DownloadService.class);
                    intent.putExtra("url",version.getUploadUrl());
                    intent.putExtra("version",version.getVer());
                    context.startService(intent);
                    Toast.makeText(PigTvApp.getAppContext(),"请安装最新版本客户端后重新启动应用。\n", Toast.LENGTH_SHORT).show();
                    Toast.makeText(PigTvApp.getAppContext(),"正在下载,请稍后...", Toast.LENGTH_SHORT).show();
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * dismiss and show need create() first, since dialog is null before it.
         */
        public void dismiss() {
            dialog.dismiss();
        }

        public void show() {
            dialog.show();
        }
    }


    public UpdateDialog(Context context) {
        super(context);
        this.context = context;

        // 设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // 设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
