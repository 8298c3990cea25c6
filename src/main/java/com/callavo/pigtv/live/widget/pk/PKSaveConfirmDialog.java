/*
 * Asks for confirmation before paying to release a banned uid after a PK. Creating the dialog with
 * a uid at once requests ban info. A successful reply fills the message with the ban days and
 * price and stores the days. The confirm tap then sends those days with the uid to the unban
 * request. A failure of either request shows a toast and closes the dialog, and balance-related
 * error codes also open a recharge prompt that can start BalanceActivity.
 */
package com.callavo.pigtv.live.widget.pk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.pk.PKBan;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.PKRequest;
import com.callavo.pigtv.portal.view.BalanceActivity;

/**
 * PK拯救确认
 */

public class PKSaveConfirmDialog extends Dialog implements View.OnClickListener{
    private Context context;
    /**
     * banDays stays empty until getBanInfo succeeds, so a confirm tap before that sends an empty
     * day count with the uid.
     */
    private String uid = "", banDays = "";
    private View contentView;
    private ImageView closeButton;
    private TextView contentText, confirmButton, cancelButton;
    /**
     * Kept so that a new recharge prompt can close a prompt that is still showing, and so its
     * buttons can dismiss it.
     */
    private IdentityDialog insufficientDialog;

    public void release() {
        context = null;
    }

    public PKSaveConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    protected PKSaveConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    /**
     * The themed constructor has already run initView while uid was empty, so loadBanInfo skipped
     * the request. The request is made only by the second initView call, after uid is set.
     */
    public PKSaveConfirmDialog(Context context, String uid) {
        this(context, R.style.full_screen_dialog);
        this.uid = uid;
        initView();
    }

    /**
     * Only stores the uid. Call loadBanInfo to fetch ban info for it, because nothing else
     * reloads.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Builds the views and wires all three buttons to onClick, then starts the ban-info request
     * for the current uid. If the inflater cannot be obtained, it logs and returns before loading.
     */
    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater;

        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            KeyboardUtils.logException(e);
            return;
        }

        contentView = inflater.inflate(R.layout.dialog_pk_save_confirm, null);

        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        loadBanInfo(uid);
    }

    /**
     * An empty uid sends no request. On success, null data is ignored. Otherwise the data is cast
     * to PKBan; a failed cast or any exception while filling the text dismisses the dialog.
     */
    public void loadBanInfo(String uid) {
        if (!StringUtils.isEmpty(uid)) {
            PKRequest.getBanInfo(uid, new PKRequest.CallBack() {
                @Override
                public void success(Object data) {
                    if (data != null) {
                        try {
                            PKBan info = (PKBan) data;
                            banDays = info.getBandays() + "";
                            setContentText(info.getBandays() + "", info.getPrice() + "");
                        } catch (Exception e) {
                            dismiss();
                        }
                    }
                }

                // Only code 4001 opens the recharge prompt here, while the unban callback also
                // accepts 4000. The prompt is shown before this dialog is dismissed, and the two
                // dialogs are independent.
                @Override
                public void neterror(int errorCode, String msg) {
                    // balance too low: offer to recharge
                    if (errorCode == 4001) {
                        showInsufficientDialog();
                    }
                    Toast.makeText(PigTvApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void error(int errorCode, String msg) {
                    Toast.makeText(PigTvApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
        }
    }

    /**
     * super.show runs first, then the inflated tree becomes the window content.
     */
    @Override
    public void show() {
        super.show();
        setContentView(contentView);
    }

    /**
     * Close and cancel share one branch and only dismiss.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_confirm:
                // The dialog closes before the request is sent, so the outcome reaches the user
                // only as a toast or the recharge prompt.
                this.dismiss();
                PKRequest.unbanUid(uid, banDays, new PKRequest.CallBack() {
                    @Override
                    public void success(Object data) {
                        Toast.makeText(PigTvApp.getAppContext(), "解救成功!", Toast.LENGTH_SHORT).show();
                        PKSaveConfirmDialog.this.dismiss();
                    }

                    @Override
                    public void neterror(int errorCode, String msg) {
                        // balance too low: offer to recharge
                        if (errorCode == 4000 || errorCode == 4001) {
                            showInsufficientDialog();
                        }
                        Toast.makeText(PigTvApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                        PKSaveConfirmDialog.this.dismiss();
                    }

                    @Override
                    public void error(int errorCode, String msg) {
                        Toast.makeText(PigTvApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                        PKSaveConfirmDialog.this.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Fills the pk_dialog_save_confirm format with two arguments in order: days first, price
     * second.
     */
    private void setContentText(String day, String price) {
        String format = PigTvApp.getAppContext().getString(R.string.pk_dialog_save_confirm);
        contentText.setText(String.format(format, day, price));
    }

    /**
     * A prompt that is still showing is dismissed and cancelled first, so at most one is visible.
     * The new prompt is built on the stored context.
     */
    private void showInsufficientDialog() {
        if (insufficientDialog != null && insufficientDialog.isShowing()) {
            insufficientDialog.dismiss();
            insufficientDialog.cancel();
        }
        insufficientDialog = new IdentityDialog.Builder(context)
                .setMessage("余额不足，请充值").setOkButton("去充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insufficientDialog.dismiss();
                        // The intent is built from this dialog's own context but started through
                        // the stored context field. Any exception from starting BalanceActivity is
                        // caught and ignored, and the extras bundle is empty.
                        try {
                            Intent intent = new Intent(PKSaveConfirmDialog.this.getContext(), BalanceActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }catch (Exception e){}
                    }
                })
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insufficientDialog.dismiss();
                    }
                }).build();
        insufficientDialog.show();
    }
}
