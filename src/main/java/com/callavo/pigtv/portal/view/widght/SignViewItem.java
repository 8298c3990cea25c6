/*
 * Draws one day cell of a sign-in strip and switches it between visual states through the
 * SignStateView methods. The constructor inflates sign_in_item into this frame, caches its four
 * child views and starts in the reset state. Each state method rewrites only some properties of
 * contentLayout, dayText, statusText and signedIcon. Anything a call leaves alone, such as a text
 * color, carries over from the previous state.
 */
package com.callavo.pigtv.portal.view.widght;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.portal.callback.SignStateView;

public class SignViewItem extends FrameLayout implements SignStateView{
    private LinearLayout contentLayout;
    private TextView dayText;
    private TextView statusText;
    private ImageView signedIcon;

    /**
     * Only showReward reads it, so setDayReward must come before that call; it starts at 0.
     */
    private int dayReward;

    interface ActionListener{
        void onAction();
    }

    public SignViewItem(Context context) {
        this(context, null);
    }

    public SignViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout to this frame, so the findViewById calls below search
        // inside it.
        inflate(context, R.layout.sign_in_item, this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        dayText = (TextView) findViewById(R.id.tv_day);
        statusText = (TextView) findViewById(R.id.tv_sign_status);
        signedIcon = (ImageView) findViewById(R.id.iv_signed);

        // The cell starts with the day label only, the status text hidden and a transparent
        // background.
        resetState();
    }
    public void setDay(String day){
        dayText.setText(day);
    }

    public void setDayReward(int rewared){
        dayReward = rewared;
    }
    /**
     * Color constants parsed once when the class loads; several share the same value under
     * different names.
     */
    public static final int WHITE = Color.parseColor("#ffffff");
    public static final int GRAY = Color.parseColor("#9b9b9b");
    public static final int LIGHT_GRAY_BORDER = Color.parseColor("#FFE4E4E4");
    public static final int BLACK = Color.parseColor("#000000");

    public static final int DISABLED_GRAY = Color.parseColor("#9b9b9b");
    public static final int WHITE_BG = Color.parseColor("#ffffff");
    public static final int RED = Color.parseColor("#ff6565");
    public static final int LIGHT_GRAY_LINE = Color.parseColor("#ffcccccc");
    public static final int WHITE_TEXT = Color.parseColor("#ffffff");
    public static final int PALE_GRAY = Color.parseColor("#cacaca");
    public static final int SIGNED_TEXT = Color.parseColor("#ffffff");
    public static final int TRANSPARENT = Color.parseColor("#00ffffff");

    /**
     * dayText goes INVISIBLE rather than GONE, so it keeps its space while the signed background
     * and status text show.
     */
    @Override
    public void showSigned() {
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundResource(R.mipmap.bg_signed);
        dayText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setTextColor(SIGNED_TEXT);
        statusText.setText(getResources().getString(R.string.signed_in));
        signedIcon.setVisibility(View.GONE);
    }

    /**
     * Ends with both texts GONE and only the replenish icon visible over a transparent background;
     * the status text and colors set first are not seen in this state.
     */
    @Override
    public void showReplenish() {
        contentLayout.setVisibility(View.VISIBLE);

        dayText.setTextColor(BLACK);

        statusText.setTextColor(PALE_GRAY);
        statusText.setBackgroundColor(TRANSPARENT);
        statusText.setText(getResources().getString(R.string.replenish_sign));
        contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
        dayText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        signedIcon.setImageResource(R.drawable.ic_replenish_sign);
        signedIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Looks like showSigned, but the status text is the reward, so dayReward 20 shows "+20". The
     * red day color persists, so a later resetState, which does not recolor dayText, shows the day
     * label in red.
     */
    @Override
    public void showReward() {

        contentLayout.setVisibility(View.VISIBLE);

        dayText.setTextColor(RED);

        statusText.setVisibility(View.VISIBLE);
        statusText.setTextColor(SIGNED_TEXT);
        signedIcon.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundResource(R.mipmap.bg_signed);
        dayText.setVisibility(View.INVISIBLE);
        statusText.setText("+"+dayReward);
    }

    /**
     * The status reads as unsigned in pale gray beside a black day label, with no background and
     * no icon.
     */
    @Override
    public void showUnsigned() {
        contentLayout.setVisibility(View.VISIBLE);
        dayText.setTextColor(BLACK);

        statusText.setVisibility(View.VISIBLE);
        statusText.setTextColor(PALE_GRAY);
        statusText.setBackgroundColor(TRANSPARENT);
        statusText.setText(getResources().getString(R.string.unsigned));
        signedIcon.setVisibility(View.GONE);
        contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
        dayText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the day label in gray; the status text is hidden and keeps whatever text it last
     * had.
     */
    @Override
    public void showToday() {
        contentLayout.setVisibility(View.VISIBLE);
        dayText.setTextColor(DISABLED_GRAY);
        signedIcon.setVisibility(View.GONE);
        contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
        dayText.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * Same as showUnsigned except that the status text ends hidden and the day text color is left
     * unchanged.
     */
    @Override
    public void resetState() {
        contentLayout.setVisibility(View.VISIBLE);

        statusText.setTextColor(PALE_GRAY);
        statusText.setBackgroundColor(TRANSPARENT);
        statusText.setText(getResources().getString(R.string.unsigned));
        signedIcon.setVisibility(View.GONE);
        contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
        dayText.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * Both hide and conceal take the content and icon out of layout with GONE; the frame itself
     * stays visible.
     */
    @Override
    public void hide() {
        contentLayout.setVisibility(View.GONE);
        signedIcon.setVisibility(View.GONE);
    }

    @Override
    public void conceal() {
        contentLayout.setVisibility(View.GONE);
        signedIcon.setVisibility(View.GONE);
    }

    /**
     * Same layout as showSigned, with the replenish-signed string as the status.
     */
    @Override
    public void showReplenishSigned() {
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundResource(R.mipmap.bg_signed);
        dayText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setTextColor(SIGNED_TEXT);
        statusText.setText(getResources().getString(R.string.replenish_signed));
        signedIcon.setVisibility(View.GONE);
    }


}
