/*
 * Renders one row of the blacklist. The constructor inflates the row layout and keeps its four
 * child views. bind casts the cell to a BlackListCellBean and fills the avatar through Picasso,
 * the nickname, a gender icon at the nickname's right edge and the two level badges. Each badge is
 * hidden whenever its level is not positive.
 */
package com.callavo.pigtv.portal.view.widght;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.blacklist.BlackListCellBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.level.LevelIcons;

import de.hdodenhof.circleimageview.CircleImageView;

import pig.core.Cell;

public class BlackListCellView extends FrameLayout{

    private ImageView userLevelImage;
    private ImageView anchorLevelImage;
    private TextView nicknameText;
    private CircleImageView avatarImage;

    public BlackListCellView(Context context) {
        this(context,null);
    }

    public BlackListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the row layout to this FrameLayout, so the
        // lookups below find views inside it.
        View view = inflate(context, R.layout.view_black_list_cell, this);
        avatarImage = (CircleImageView) view.findViewById(R.id.userIconImage);
        nicknameText = (TextView) view.findViewById(R.id.userNameText);
        anchorLevelImage = (ImageView) view.findViewById(R.id.iv_anchor_level);
        userLevelImage = (ImageView) view.findViewById(R.id.iv_user_level);
    }

    public void bind(Cell cell) {
        // The cell must really be a BlackListCellBean, or the cast throws ClassCastException.
        BlackListCellBean bean = (BlackListCellBean)cell;
        String headimage = bean.getHeadimage();
        // A null or empty avatar URL skips the load, and the image view is cleared.
        if (!TextUtils.isEmpty(headimage)) {
            Picasso.with(getContext()).load(headimage).into(avatarImage);
        } else {
            Picasso.with(getContext()).cancelRequest(avatarImage);
            avatarImage.setImageDrawable(null);
        }
        LogUtils.logInfo(this, "昵称为： " + bean.getNickname());
        nicknameText.setText(bean.getNickname());
        int anchorLevel = bean.getAnchorLevel();
        int userLevel = bean.getUserLevel();
        // A true sex flag maps to 1, the man icon, and false maps to 0, the woman icon. This call
        // therefore only ever reaches the two real cases of setGenderStatus.
        int gender = bean.isSex() ? 1 : 0;
        setGenderStatus(gender);
        // GONE, not INVISIBLE, so a missing badge takes no space. A level of 0 or less hides it; a
        // level of 3 shows the anchor icon LevelIcons returns for 3.
        if (anchorLevel > 0) {
            anchorLevelImage.setVisibility(View.VISIBLE);
            anchorLevelImage.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(anchorLevel));
        } else {
            anchorLevelImage.setVisibility(View.GONE);
        }

        if (userLevel > 0) {
            userLevelImage.setVisibility(View.VISIBLE);
            userLevelImage.setImageResource(LevelIcons.getInstance().getUserLevelIcon(userLevel));
        } else {
            userLevelImage.setVisibility(View.GONE);
        }
    }

    // 设置性别
    public void setGenderStatus(int gender) {
        // The intrinsic-bounds variant sizes the drawable itself, so no setBounds call is needed.
        // Any value other than 0 or 1 leaves the previous right-hand drawable in place.
        switch (gender) {
            case 0:
                nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_menu_woman), null);
                break;
            case 1:
                nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_menu_man), null);
                break;
            default:
                break;
        }
    }
}
