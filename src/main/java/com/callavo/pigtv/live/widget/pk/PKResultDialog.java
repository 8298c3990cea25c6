/*
 * Shows the outcome of one PK match between two sides in a full-screen dialog with no title. The
 * view tree is inflated once during construction. bindResult copies a PKResult into it: avatars,
 * credits, lock badges, win/lose badges, and weekly and overall stats. show then attaches that
 * tree as the window content. If an anchor uid was set before bindResult, the side whose uid
 * matches it decides the status text and whether the save button appears. Tapping save opens
 * PKSaveConfirmDialog for that uid.
 */
package com.callavo.pigtv.live.widget.pk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.StringUtils;

/**
 * PK结果
 */

public class PKResultDialog extends Dialog implements View.OnClickListener {
    /**
     * Used to get the layout inflater and to build the save confirmation dialog in onClick;
     * release clears it.
     */
    private Context context;

    /**
     * Inflated in initView but attached only in show. It stays null when getting the inflater
     * failed.
     */
    private View contentView;
    private SimpleDraweeView leftHeadImg, rightHeadImg;
    private TextView leftCredit, rightCredit;
    private TextView weekWinCount, weekLoseCount, weekWinStreak;
    private TextView totalWinCount, totalLoseCount, totalWinStreak;
    private TextView statusText;
    private ImageView closeButton, saveButton, leftStatus, rightStatus;
    private ImageView leftLock, rightLock;

    /**
     * The empty default makes bindResult skip the status-text and save-button section entirely.
     */
    private String anchorUid = "";

    public void release() {
        context = null;
    }

    public PKResultDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    protected PKResultDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    public PKResultDialog(Context context) {
        this(context, R.style.full_screen_dialog);
        initView();
    }

    /**
     * The no-title feature must be requested before any content is set, which is one reason
     * setContentView waits until show. If getSystemService throws, the exception is logged and
     * every view field stays null.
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

        // Inflating with a null parent yields a detached tree that show later installs as the
        // window content.
        contentView = inflater.inflate(R.layout.dialog_pk_result, null);

        leftHeadImg = (SimpleDraweeView) contentView.findViewById(R.id.sdv_pk_left_headimg);
        rightHeadImg = (SimpleDraweeView) contentView.findViewById(R.id.sdv_pk_right_headimg);
        leftCredit = (TextView) contentView.findViewById(R.id.tv_pk_left_count);
        rightCredit = (TextView) contentView.findViewById(R.id.tv_pk_right_count);

        weekWinCount = (TextView) contentView.findViewById(R.id.tv_w_b_win);
        weekLoseCount = (TextView) contentView.findViewById(R.id.tv_w_b_lose);
        weekWinStreak = (TextView) contentView.findViewById(R.id.tv_w_b_win_streak);

        totalWinCount = (TextView) contentView.findViewById(R.id.tv_t_b_win);
        totalLoseCount = (TextView) contentView.findViewById(R.id.tv_t_b_lose);
        totalWinStreak = (TextView) contentView.findViewById(R.id.tv_t_b_win_streak);

        statusText = (TextView) contentView.findViewById(R.id.tv_status);

        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        saveButton = (ImageView) contentView.findViewById(R.id.iv_save);

        leftStatus = (ImageView) contentView.findViewById(R.id.iv_pk_left_status);
        rightStatus = (ImageView) contentView.findViewById(R.id.iv_pk_right_status);

        leftLock = (ImageView) contentView.findViewById(R.id.iv_left_lock);
        rightLock = (ImageView) contentView.findViewById(R.id.iv_right_lock);

        // Only the save and close images react to taps; onClick tells them apart by view id.
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Call this before bindResult, because bindResult reads anchorUid only once to pick the status
     * text and save-button visibility.
     */
    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    /**
     * Numbers become display text through string concatenation, so a credit of 120 shows as "120".
     * Each side's lock image is visible exactly when that side's isfree getter returns true.
     */
    public void bindResult(PKResult result) {
        leftHeadImg.setImageURI(result.getFromheadpic());
        leftCredit.setText(result.getFromcredit() + "");
        if (!result.getFromisfree()) {
            leftLock.setVisibility(View.GONE);
        } else {
            leftLock.setVisibility(View.VISIBLE);
        }

        rightHeadImg.setImageURI(result.getToheadpic());
        rightCredit.setText(result.getTocredit() + "");
        if (!result.getToisfree()) {
            rightLock.setVisibility(View.GONE);
        } else {
            rightLock.setVisibility(View.VISIBLE);
        }

        // Both badges are shown first so that a previous bind with win 0, which hid them, does not
        // leave them hidden. A win value other than -1, 0 or 1 keeps them visible with whatever
        // image they already had.
        leftStatus.setVisibility(View.VISIBLE);
        rightStatus.setVisibility(View.VISIBLE);

        // Win -1 marks the left (from) side as the loser and the right (to) side as the winner.
        // Win 1 is the reverse, and win 0 hides both badges.
        if (result.getWin() == -1) {
            leftStatus.setImageResource(R.mipmap.pk_lose);
            rightStatus.setImageResource(R.mipmap.pk_win);
        } else if (result.getWin() == 1) {
            leftStatus.setImageResource(R.mipmap.pk_win);
            rightStatus.setImageResource(R.mipmap.pk_lose);
        } else if (result.getWin() == 0) {
            leftStatus.setVisibility(View.GONE);
            rightStatus.setVisibility(View.GONE);
        }

        setWeekStats(result.getThisweekwinnum() + "", result.getThisweekfailnum() + "",
                result.getThisweekwinstreak() + "");
        setTotalStats(result.getTotalwin() + "", result.getTotalfail() + "",
                result.getTotalwinstreak() + "");

        // The status section changes only when anchorUid equals the from or to uid. Otherwise the
        // status text and save button keep their current state. The comparison calls toString on
        // the uid getters, so those must be non-null once anchorUid is set.
        if (!StringUtils.isEmpty(anchorUid)) {
            if (anchorUid.equals(result.getFromanchoruid().toString())) {
                // When this side's isfree getter returns false, the text becomes 自由 and save is
                // hidden. When it returns true, the text becomes 小黑屋 and the save button appears,
                // so the rescue flow can start.
                if (!result.getFromisfree()) {
                    statusText.setText("自由");
                    saveButton.setVisibility(View.GONE);
                } else {
                    statusText.setText("小黑屋");
                    saveButton.setVisibility(View.VISIBLE);
                }
            } else if (anchorUid.equals(result.getToanchoruid().toString())) {
                if (!result.getToisfree()) {
                    statusText.setText("自由");
                    saveButton.setVisibility(View.GONE);
                } else {
                    statusText.setText("小黑屋");
                    saveButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * super.show runs first, then the inflated tree becomes the content. Every later show call
     * sets the same view again.
     */
    @Override
    public void show() {
        super.show();
        setContentView(contentView);
    }

    /**
     * Each save tap builds a new confirmation dialog with the current anchorUid, while this dialog
     * stays open. Close only dismisses.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_save:
                PKSaveConfirmDialog dialog = new PKSaveConfirmDialog(context, anchorUid);
                dialog.show();
                break;
            case R.id.iv_close:
                this.dismiss();
                break;
        }
    }

    private void setWeekStats(String wins, String losses, String winStreak) {
        setStat(weekWinCount, wins, R.string.pk_win_count);
        setStat(weekLoseCount, losses, R.string.pk_lose_count);
        setStat(weekWinStreak, winStreak, R.string.pk_win_streak);
    }

    private void setTotalStats(String wins, String losses, String winStreak) {
        setStat(totalWinCount, wins, R.string.pk_win_count);
        setStat(totalLoseCount, losses, R.string.pk_lose_count);
        setStat(totalWinStreak, winStreak, R.string.pk_win_streak);
    }

    /**
     * Loads the format string through the application context and substitutes val as its only
     * argument. For example, a format "%s wins" with val "3" gives "3 wins".
     */
    private void setStat(TextView tv, String val, int resId) {
        String format = PigTvApp.getAppContext().getString(resId);
        tv.setText(String.format(format, val));
    }
}
