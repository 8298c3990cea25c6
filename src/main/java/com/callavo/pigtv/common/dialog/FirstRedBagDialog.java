/*
 * Shows the grab popup for an envelope. build fills in the sender avatar, nick and blessing, and
 * wires a close button, a grab button and a hidden look link. Unless autoDismiss is set, it also
 * queues a close two seconds later. Grab hides its button and sends a request. On success the
 * amount goes into the envelope and the session balance, the timed close is removed, and
 * RedBagManager.showAllSecondDialog takes over. On neterror the popup says the envelope is gone
 * and shows the look link, which opens that same second dialog; on error the grab button comes
 * back. Close and the timed close both call RedBagManager.processNext.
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
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.widget.AVLoadingIndicatorView;
import com.callavo.pigtv.net.RedBagRequest;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @apiNote 抢红包弹窗
 */
public class FirstRedBagDialog extends Dialog {
    public static class FirstRedBagDialogBuilder {
        private Context context;
        private RedEnvelop envelope;
        private boolean cancelable = false;
        /**
         * When true, build queues no timed close. When false, the popup closes itself two seconds
         * after build.
         */
        private boolean autoDismiss = false;
        private FirstRedBagDialog dialog;
        /**
         * These views are kept as fields because the grab callbacks change them after build
         * returns. Each build points them at the views of the new layout.
         */
        private CircleImageView grabButton;
        private AVLoadingIndicatorView loadingView;
        private TextView sayText;
        private TextView lookText;
        /**
         * This value is passed to the second dialog: STATE_IDLE after a successful grab,
         * STATE_BUSY after neterror. build does not reset it, so it keeps its last value across
         * builds.
         */
        private int grabState = STATE_IDLE;

        public FirstRedBagDialogBuilder(Context context) {
            this.context = context;
        }

        public FirstRedBagDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public FirstRedBagDialogBuilder setEnvelop(RedEnvelop envelop) {
            this.envelope = envelop;
            return this;
        }

        public FirstRedBagDialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public final int DISMISS_WHAT = 1;

        public FirstRedBagDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is created once per builder, so cancelable takes effect only on the first
            // build.
            if (dialog == null) {
                dialog = new FirstRedBagDialog(context, R.style.Dialog);
                dialog.setCancelable(cancelable);
            }
            View layout = inflater.inflate(R.layout.dialog_redbag_all_first, null);
            ImageView closeView = (ImageView) layout.findViewById(R.id.iv_red_all_first_close);
            CircleImageView icon = (CircleImageView) layout.findViewById(R.id.iv_red_all_sender_icon);
            TextView name = (TextView) layout.findViewById(R.id.tv_red_all_sender_name);
            sayText = (TextView) layout.findViewById(R.id.tv_red_all_fisrt_say);
            grabButton = (CircleImageView) layout.findViewById(R.id.civ_red_all_fisrt_qiang);
            loadingView = (AVLoadingIndicatorView) layout.findViewById(R.id.aiv_red_all_fisrt_qiang);
            lookText = (TextView) layout.findViewById(R.id.tv_red_all_look);
            // The look link and the spinner start hidden. The grab callbacks reveal them.
            lookText.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pending close is removed before dismissing, so the handler cannot call
                    // processNext a second time.
                    handler.removeMessages(DISMISS_WHAT);
                    dialog.dismiss();
                    RedBagManager.processNext();
                }
            });
            if (TextUtils.isEmpty(envelope.getAvatar())) {
                Picasso.with(context).load(R.drawable.ic_menu_default).into(icon);
            } else {
                Picasso.with(context).load(envelope.getAvatar()).placeholder(R.drawable.ic_menu_default).into(icon);
            }
            name.setText(envelope.getNick());
            sayText.setText(envelope.getBless());
            grabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the button before the request blocks a second tap while the request
                    // is in flight. error makes it visible again.
                    grabButton.setVisibility(View.GONE);
                    grabRedBag(envelope.getRedEnvelopId());
                }
            });
            lookText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // This opens the second dialog with the grabState that neterror left, normally
                    // STATE_BUSY.
                    RedBagManager.showAllSecondDialog(context, envelope, grabState);
                }
            });
            if (!autoDismiss) {
                handler.sendEmptyMessageDelayed(DISMISS_WHAT, 2000);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private void grabRedBag(int envelopeId) {
            // Shows the spinner, then sends the id as a decimal string, for example 42 becomes
            // "42". The callback ends in exactly one of three outcomes.
            loadingView.setVisibility(View.VISIBLE);
            RedBagRequest.grabRedBagRequest(envelopeId + "", new RedBagRequest.CallBack() {
                @Override
                public void success(Object data) {
                    loadingView.setVisibility(View.GONE);
                    grabState = STATE_IDLE;
                    // data is cast to int, so success expects an Integer. For example, 5 sets the
                    // total text to "5" and raises a session money of "100" to "105".
                    // UserSession.money must parse as an int.
                    envelope.setTotal("" + data);
                    UserSession.setMoney(String.valueOf(Integer.valueOf(UserSession.money) + (int) data));
                    // The timed close is removed so it does not fire processNext after the
                    // hand-off to the second dialog.
                    handler.removeMessages(DISMISS_WHAT);
                    dialog.dismiss();
                    RedBagManager.showAllSecondDialog(context, envelope, grabState);
                }

                @Override
                public void neterror(int errocode, String errorMsg) {
                    loadingView.setVisibility(View.GONE);
                    lookText.setVisibility(View.VISIBLE);
                    sayText.setText("手慢了，红包派完了");
                    // From now on, the look link opens the second dialog in its run-out state.
                    grabState = STATE_BUSY;
                }

                @Override
                public void error(int errocode) {
                    // Any other failure restores the grab button for another try. grabState and
                    // the texts stay as they were.
                    loadingView.setVisibility(View.GONE);
                    grabButton.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Bound to the Looper of the thread that creates the builder. On DISMISS_WHAT it dismisses
         * the popup and advances RedBagManager.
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

        public boolean isShowing() {
            // A null check means this can be called before the first build, and then it returns
            // false.
            if (dialog == null) {
                return false;
            } else {
                return dialog.isShowing();
            }
        }

        public void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * True while a timed close is still queued. For example, it is true within two seconds of
         * a build with autoDismiss false, provided neither close nor a successful grab has removed
         * it.
         */
        public boolean hasPendingDismiss() {
            return handler.hasMessages(DISMISS_WHAT);
        }
    }

    /**
     * These values are what grabState holds and what RedBagManager.showAllSecondDialog receives.
     */
    public static final int STATE_IDLE = 1;//抢到红包
    public static final int STATE_BUSY = 2;//红包已派完

    private Context context;

    public FirstRedBagDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public FirstRedBagDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
