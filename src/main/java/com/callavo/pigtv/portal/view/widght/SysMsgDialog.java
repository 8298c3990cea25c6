/*
 * Shows a system message in a dialog fragment with no title. It reads a SysMsgBean from the
 * "sysMsgBean" argument, puts the bean's content into the text view and offers a details link when
 * the bean has a URL. Tapping the link opens HuoDongWebViewActivity with that URL as the "url"
 * extra, and the close icon dismisses the dialog. Callers must set the arguments before the view
 * is created, because onCreateView reads them there.
 */
package com.callavo.pigtv.portal.view.widght;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.SysMsgBean;
import com.callavo.pigtv.live.view.HuoDongWebViewActivity;

/*
 * @Description: 直播界面系统消息
 */

public class SysMsgDialog extends DialogFragment {
    private SysMsgBean sysMsgBean;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so that the no-title custom theme is in place
        // when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialogFragment);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        sysMsgBean=arguments.getParcelable("sysMsgBean");
        View dialogView = inflater.inflate(R.layout.layout_sys_msg_live, null);
        ImageView closeBtn = (ImageView) dialogView.findViewById(R.id.ic_close_sys);
        TextView contentView=(TextView) dialogView.findViewById(R.id.tv_text_detail);
        TextView checkDetailView = (TextView) dialogView.findViewById(R.id.tv_check_detail);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no bean, the layout's own text stays, and the details link keeps its layout
        // visibility and gets no click handler.
        if(sysMsgBean!=null){
            if(!TextUtils.isEmpty(sysMsgBean.getContent())){
                contentView.setText(sysMsgBean.getContent());
            }

            // The link shows only for a non-empty URL, and the click handler checks the URL again,
            // so a tap does nothing when it is empty.
            if(TextUtils.isEmpty(sysMsgBean.getUrl())){
                checkDetailView.setVisibility(View.GONE);
            }else{
                checkDetailView.setVisibility(View.VISIBLE);
            }
            checkDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(sysMsgBean.getUrl())) {
                        Intent huodong = new Intent(getContext(), HuoDongWebViewActivity.class);
                        huodong.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle b=new Bundle();
                        b.putString("url",sysMsgBean.getUrl());
                        huodong.putExtras(b);
                        startActivity(huodong);
                    }
                }
            });
        }
        return dialogView;
    }

}
