/*
 * Shows a user's summary in a recommendation cell: avatar, name, anchor level text, city, viewer
 * count and verified mark. The constructor loads the gender drawables, inflates the layout and
 * finds the child views. setUserInfo copies one UserInfoBean4UserInfoView into them.
 * buildEntersText styles the viewer count apart from the reminder text after it.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfoBean4UserInfoView;

public class UserInfoView extends FrameLayout {
    private boolean enabled = true;
    private ImageView userIcon;
    private TextView userName;
    private TextView lookerNumText;
    private TextView addressText;
    /**
     * Gender drawables are loaded once per view in the constructor, before the layout is inflated.
     */
    private Drawable womanDrawable;
    private Drawable manDrawable;
    private ImageView verifiedIcon;


    public UserInfoView(Context context) {
        this(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        womanDrawable = getResources().getDrawable(R.drawable.ic_menu_woman);
        manDrawable = getResources().getDrawable(R.drawable.ic_menu_man);
        inflate(context, R.layout.view_user_info, this);
        userIcon = (ImageView) findViewById(R.id.userIconImage);
        rankText = (TextView) findViewById(R.id.rankIcon);
        userName = (TextView) findViewById(R.id.userName);
        addressText = (TextView) findViewById(R.id.address);
        lookerNumText = (TextView) findViewById(R.id.lookerNum);
        verifiedIcon = (ImageView) findViewById(R.id.ivV);
        initViews();
    }

    private TextView rankText;

        private void initViews() {
    }


    /**
     * A city that is blank after trimming leaves the address text unchanged, and an empty head
     * image URL leaves the avatar as it is.
     */
    public void setUserInfo(UserInfoBean4UserInfoView userInfo) {
        if (!TextUtils.isEmpty(userInfo.getCity().trim())) {
            addressText.setText(userInfo.getCity());
        }
        rankText.setText(userInfo.getAnchorLevel());
        userName.setText(userInfo.getNikename());
        // SPANNABLE buffer keeps the two TextAppearanceSpans from buildEntersText.
        lookerNumText.setText(buildEntersText(userInfo.getEnters()), TextView.BufferType.SPANNABLE);
        if (!TextUtils.isEmpty(userInfo.getHeadimage()))
            Picasso.with(getContext()).load(userInfo.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(userIcon);
        if (userInfo.isVerified()) {
            verifiedIcon.setVisibility(VISIBLE);
        } else {
            verifiedIcon.setVisibility(GONE);
        }
    }

    private void setSex(String sex) {
        boolean isMan = Boolean.parseBoolean(sex);
        Drawable genderDrawable = isMan ? manDrawable : womanDrawable;
        userName.setCompoundDrawablesWithIntrinsicBounds(null, null, genderDrawable, null);
    }

    /**
     * Styles the number with font_style0 and the rest with font_style1. For enters "12", the text
     * is "12 " plus user_info_remind; characters 0 to 2 get font_style0, and from 2 to the end,
     * including the space, get font_style1.
     */
    public SpannableString buildEntersText(String enters) {
        String text = enters + " " + getContext().getString(R.string.user_info_remind);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(getContext(), R.style.font_style0), 0, enters.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getContext(), R.style.font_style1), enters.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
