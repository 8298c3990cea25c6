/*
 * Renders one row for a followed anchor who is live, filled from a LivingCellBean. The constructor
 * inflates the layout and finds the child views. bind() sets the name, avatar, anchor level icon,
 * gender icon and shortened slogan. It then starts the live animation. setGenderStatus is public
 * and is also called from bind.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.follow.LivingCellBean;
import com.callavo.pigtv.level.LevelIcons;

import de.hdodenhof.circleimageview.CircleImageView;

import pig.core.Cell;

public class StudioNoticeCellView extends FrameLayout {

    private boolean enabled = true;

    private CircleImageView headIcon;
    private TextView nicknameText;
    private ImageView anchorLevelIcon;
    private TextView signText;
    private ImageView livingIcon;

    private int defaultSize = -1;


    public StudioNoticeCellView(Context context) {
        this(context, null);
    }

    public StudioNoticeCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_studio_notice_cell, this);

        headIcon = (CircleImageView) findViewById(R.id.userIconImage);
        nicknameText = (TextView) findViewById(R.id.userNameText);
        anchorLevelIcon = (ImageView) findViewById(R.id.iv_anchor_level);
        signText = (TextView) findViewById(R.id.userSign);
        livingIcon = (ImageView) findViewById(R.id.isLiving);
    }

    /**
     * Expects a LivingCellBean. An empty nickname or head image URL leaves whatever those views
     * showed before unchanged.
     */
    public void bind(Cell item) {
        LivingCellBean cell = (LivingCellBean) item;

        //Nickname
        if (!TextUtils.isEmpty(cell.getNickname())) {
            nicknameText.setText(cell.getNickname());
        }
        //Thumb image
        if (!TextUtils.isEmpty(cell.getHeadimage())) {
            Picasso.with(getContext()).load(cell.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(headIcon);
        }

        // set anchor level
        if (cell.getAnchorLevel() > 0) {
            anchorLevelIcon.setVisibility(VISIBLE);
            anchorLevelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(cell.getAnchorLevel()));
        } else {
            anchorLevelIcon.setVisibility(GONE);
        }

        //Gender status
        setGenderStatus(cell.isSex() ? 1 : 0);

        //slogan, shortened to 15 characters
        String slogan = cell.getSlogan();
        // Same 15-character cut as the search rows; a 16-character slogan becomes 15 characters
        // plus "...".
        if (!TextUtils.isEmpty(slogan) && slogan.length() > 15) {
            slogan = slogan.substring(0, 15) + "...";
        }
        if (TextUtils.isEmpty(slogan)) {
            // GONE here removes the sign line from the layout entirely, unlike INVISIBLE, which
            // keeps its space.
            signText.setVisibility(GONE);
        } else {
            signText.setVisibility(VISIBLE);
            signText.setText(slogan);
        }

        // The live animation starts on every bind, whatever the bean holds. The isLiving view's
        // background must be an AnimationDrawable.
        AnimationDrawable background = (AnimationDrawable) livingIcon.getBackground();
        background.start();
    }

    /**
     * 1 shows the male icon and 0 the female icon to the right of the name; other values leave it
     * as it is.
     */
    public void setGenderStatus(int sex) {
        switch (sex) {
            case 1:
                nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_menu_man), null);

                break;
            case 0:
                nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_menu_woman), null);

                break;
        }
    }
}
