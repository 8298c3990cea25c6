/*
 * Binds one past-broadcast entry to a row showing the avatar, nickname, elapsed time, anchor level
 * and verified badge. bind takes a generic Cell and casts it to LivedCellBean, so passing any
 * other cell type throws ClassCastException.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.follow.LivedCellBean;
import com.callavo.pigtv.common.widget.AchorLevelView;

import pig.core.Cell;

public class LivedCellView extends FrameLayout {
    private ImageView avatar;
    private TextView timeView;
    private AchorLevelView levelView;
    private TextView nameView;
    private ImageView verifiedIcon;

    public LivedCellView(Context context) {
        this(context, null);
    }

    public LivedCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_lived_cell, this);
        nameView = (TextView) findViewById(R.id.userName);
        avatar = (ImageView) findViewById(R.id.userIcon);
        timeView = (TextView) findViewById(R.id.time);
        verifiedIcon = (ImageView) findViewById(R.id.ivV);
        levelView = (AchorLevelView) findViewById(R.id.userSign);
    }

    public void bind(Cell c) {
        LivedCellBean bean = (LivedCellBean) c;
        String imageUrl = bean.getHeadimage();
        // An empty or null URL skips the load and leaves the avatar's current image untouched.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(getContext()).load(imageUrl).placeholder(R.drawable.ic_menu_default).into(avatar);
        }
        nameView.setText(bean.getNickname());
        // A fixed suffix is appended to the raw howlong text as given by the bean.
        timeView.setText(bean.getHowlong() + "前");
        // The level arrives as a string and is parsed to an int. A null or non-numeric value
        // throws NumberFormatException and stops the rest of bind, so the badge below keeps its
        // old state.
        levelView.setAchorLevel(Integer.parseInt(bean.getAnchorLevel()));

        if (bean.isVerified()) verifiedIcon.setVisibility(VISIBLE);
        else verifiedIcon.setVisibility(GONE);
    }
}
