/*
 * Shows the popup for a red envelope sent by the anchor. build inflates a new layout and fills it
 * with the sender avatar, nick, blessing and total from the RedEnvelop. It then queues a close two
 * seconds later through the builder's handler. The builder keeps one dialog and reuses it on later
 * builds, and build does not show it, so the caller must call show. The close button and the timed
 * close both dismiss the dialog and call RedBagManager.processNext. setEnvelop must come before
 * build, because a null envelope makes build throw a NullPointerException.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.common.util.RedBagManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @apiNote 主播发送的红包弹窗
 */
public class AnchorRedBagDialog extends Dialog{
    public static class AnchorRedBagDialogBuilder {
        private Context context;
        private RedEnvelop envelope;
        private boolean cancelable = false;
        private AnchorRedBagDialog dialog;
        /**
         * The message code for the timed close. build and the close button remove pending messages
         * by this value.
         */
        public final int DISMISS_WHAT = 1;

        public AnchorRedBagDialogBuilder(Context context) {
            this.context = context;
        }

        public AnchorRedBagDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AnchorRedBagDialogBuilder setEnvelop(RedEnvelop envelop) {
            this.envelope = envelop;
            return this;
        }

        public AnchorRedBagDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is created only on the first build, so a setCancelable call after that
            // has no effect. Later builds only swap its content view.
            if (dialog == null) {
                dialog = new AnchorRedBagDialog(context, R.style.Dialog);
                dialog.setCancelable(cancelable);
            }
            // The layout is inflated without a parent, so each build gets new views and nothing
            // from an earlier build is reused.
            View layout = inflater.inflate(R.layout.dialog_redbag_anchor, null);
            ImageView closeView = (ImageView) layout.findViewById(R.id.iv_red_anchor_close);
            CircleImageView icon = (CircleImageView) layout.findViewById(R.id.iv_red_sender_icon);
            TextView name = (TextView) layout.findViewById(R.id.tv_red_sender_name);
            TextView sayText = (TextView) layout.findViewById(R.id.tv_red_sender_say);
            TextView moneyText = (TextView) layout.findViewById(R.id.tv_red_sender_money);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Removing the pending close stops the handler from dismissing again and
                    // calling processNext a second time for the same popup.
                    handler.removeMessages(DISMISS_WHAT);
                    RedBagManager.processNext();
                }
            });
            // A null or empty avatar loads the default icon directly. Otherwise that icon shows as
            // the placeholder until the URL loads.
            if(TextUtils.isEmpty(envelope.getAvatar())){
                Picasso.with(context).load(R.drawable.ic_menu_default).into(icon);
            }else {
                Picasso.with(context).load(envelope.getAvatar()).placeholder(R.drawable.ic_menu_default).into(icon);
            }
            name.setText(envelope.getNick());
            sayText.setText(envelope.getBless());
            moneyText.setText(envelope.getTotal());
            // Scheduled on every build; any pending close is removed first, so only one close and
            // one processNext call are queued.
            handler.removeMessages(DISMISS_WHAT);
            handler.sendEmptyMessageDelayed(DISMISS_WHAT, 2000);
            // This replaces the content of a reused dialog with the layout just filled.
            dialog.setContentView(layout);
            return dialog;
        }

        public boolean isShowing() {
            // This reads the field without a check, so build must have run first.
            return dialog.isShowing();
        }

        public void dismissDialog() {
            dialog.dismiss();
        }

        /**
         * The handler is bound to the Looper of the thread that creates the builder, so the timed
         * close runs on that thread. Returning false lets the Handler's own handleMessage run as
         * well.
         */
        public Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DISMISS_WHAT:
                        dialog.dismiss();
                        RedBagManager.processNext();
                        break;
                }
                return false;
            }
        });
    }

    private Context context;

    public AnchorRedBagDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The title feature is requested here, before build sets any content, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public AnchorRedBagDialog(Context context) {
        super(context);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
