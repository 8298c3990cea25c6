/*
 * Shows a no-title dialog telling the user about an admin action in an anchor's room, picking the
 * message by the "tag" argument and coloring part of it red. The host must put "nickname",
 * "anchorname" and "tag" in the arguments, and may set an OnAdminActionListener before showing.
 * The close icon dismisses the dialog and then calls onCloseClick. The open-noble row starts
 * NobilityAcitvity, calls onOpenClick and finishes the host activity.
 */
package com.callavo.pigtv.live.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.ui.activity.NobilityAcitvity;

public class AdminLiveinDialog extends DialogFragment {

    /**
     * Callbacks that run after the dialog's own click handling, each receiving the clicked view.
     */
    public interface OnAdminActionListener {
        void onCloseClick(View view);
        void onOpenClick(View view);
    }

    private String nickname;
    private OnAdminActionListener listener;

    public void setListener(OnAdminActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle only takes effect if called before the dialog is created, so it is set here in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialogFragment);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be set before the dialog is shown; without a bundle the getString call
        // below throws a NullPointerException.
        Bundle bundle = this.getArguments();
        String nickname = bundle.getString("nickname");
        final String anchorname = bundle.getString("anchorname");
        final int tag = bundle.getInt("tag");
        View view = inflater.inflate(R.layout.dialog_adminlive, null);


        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint_admin);
        RelativeLayout rel_open_noble = ((RelativeLayout)view.findViewById(R.id.rel_open_noble));
        final ImageView img_finish = (ImageView) view.findViewById(R.id.iv_close);
        img_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminLiveinDialog.this.dismiss();
                if (listener != null) {
                    listener.onCloseClick(v);
                }
            }
        });
        rel_open_noble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: the nobility screen is started and the listener is told
                // while the host activity is still alive, and only then is the activity finished.
                Intent intent = new Intent(getActivity(), NobilityAcitvity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","贵族");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                if (listener != null) {
                    listener.onOpenClick(v);
                }
                getActivity().finish();
            }
        });
        // A tag of 1 selects admin_kick_hnit; any other value, including the default 0 when "tag"
        // is absent, selects admin_jy_hnit. Both formats receive nickname first, then anchorname.
        String txt = tag==1 ? String.format(getString(R.string.admin_kick_hnit),nickname,anchorname) :
                String.format(getString(R.string.admin_jy_hnit),nickname,anchorname);

        String test = "您被【】";
        int txt_len = test.length() ;
        SpannableString spannableString = new SpannableString(txt);

        // The red span starts at nickname's length plus the 4 characters of test and covers two
        // characters. With a 3-character nickname it spans indexes 7 to 9. setSpan throws if the
        // formatted text is shorter than that end index.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2d55")),nickname.length() + txt_len,txt_len + nickname.length() + 2,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_hint.setText(spannableString);

        return view;
    }
}
