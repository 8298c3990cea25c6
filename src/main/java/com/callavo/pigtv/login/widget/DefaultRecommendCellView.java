/*
 * Fills one recommended-user row from a DefaultRecommendCellBean. The constructor inflates the row
 * layout and caches its child views. bind copies the name, avatar, slogan, gender, verified mark,
 * two level icons and follow state into those views, and toggleSelected flips the follow state on
 * both the button and the bound bean. bind sets both the shown and the hidden state of each
 * optional part, so the same view can be bound again to another cell without keeping earlier
 * values. toggleSelected reads bean, so bind must run before it.
 */
package com.callavo.pigtv.login.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.DefaultRecommendCellBean;
import com.callavo.pigtv.level.LevelIcons;

import de.hdodenhof.circleimageview.CircleImageView;

import pig.core.Cell;

public class DefaultRecommendCellView extends FrameLayout {

    private CircleImageView avatarImage;
    private TextView nameText;
    private ImageView verifiedIcon;
    private TextView signText;
    private ImageView userLevelIcon;

    /**
     * Last bound cell; toggleSelected writes the follow state back into it, so the choice survives
     * a later rebind of the same data.
     */
    private DefaultRecommendCellBean bean;
    private String slogan;
    private ImageView anchorLevelIcon;
    private ImageView followButton;
    private LinearLayout infoLayout;

    /**
     * inflate attaches the layout to this FrameLayout, and the findViewById lookups below only
     * succeed after that step.
     */
    public DefaultRecommendCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_search_result_item, this);
        avatarImage = (CircleImageView) findViewById(R.id.userIconImage);
        verifiedIcon = (ImageView) findViewById(R.id.ivV);
        nameText = (TextView) findViewById(R.id.userNameText);
        anchorLevelIcon = (ImageView) findViewById(R.id.iv_anchor_level);
        userLevelIcon = (ImageView) findViewById(R.id.iv_user_level);
        signText = (TextView) findViewById(R.id.userSign);
        followButton = (ImageView) findViewById(R.id.followButton);
        infoLayout = (LinearLayout)findViewById(R.id.userInfo);
    }

    public void bind(Cell cell){
        // The cast throws ClassCastException if the cell is not a DefaultRecommendCellBean.
        bean = (DefaultRecommendCellBean) cell;
        nameText.setText(bean.getNickname());
        if (!TextUtils.isEmpty(bean.getAvatar())){
            Picasso.with(getContext()).load(bean.getAvatar()).placeholder(R.drawable.ic_menu_default).into(avatarImage);
        } else {
            // Cancelling any pending Picasso load for this view stops an avatar request from an
            // earlier bind from finishing later and replacing the default image.
            Picasso.with(getContext()).cancelRequest(avatarImage);
            avatarImage.setImageResource(R.drawable.ic_menu_default);
        }

        String sign = bean.getSlogan();
        // Slogans longer than 15 characters are cut to 15 plus an ellipsis. For example, a
        // 20-character slogan shows as 18 characters, while one of exactly 15 is kept whole.
        if (!TextUtils.isEmpty(sign) && sign.length() > 15) {
            sign = sign.substring(0, 15) + "...";
        }
        
        if (TextUtils.isEmpty(sign)) {
            // With no slogan, the text becomes INVISIBLE rather than GONE, and the info block is
            // centred vertically; the cast assumes infoLayout sits in a RelativeLayout.
            signText.setVisibility(INVISIBLE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            infoLayout.setLayoutParams(param);
        } else {
            signText.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            // removeRule exists only from API 17, so on older releases the centring rule added by
            // an earlier bind stays in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                param.removeRule(RelativeLayout.CENTER_VERTICAL);
            infoLayout.setLayoutParams(param);

            signText.setText(sign);
        }

        // isSex true maps to 1 (man icon), false maps to 0 (woman icon).
        setGenderStatus(bean.isSex() ? 1 : 0);
        if (bean.isVerified()) {
            verifiedIcon.setVisibility(VISIBLE);
        } else {
            verifiedIcon.setVisibility(GONE);
        }

        // A level of 0 or below hides the icon; any positive level looks up its drawable through
        // LevelIcons.
        if (bean.getUserLevel() > 0) {
            userLevelIcon.setVisibility(VISIBLE);
            userLevelIcon.setImageResource(LevelIcons.getInstance().getUserLevelIcon(bean.getUserLevel()));
        }else {
            userLevelIcon.setVisibility(GONE);
        }

        if (bean.getAnchorLevel() > 0) {
            anchorLevelIcon.setVisibility(VISIBLE);
            anchorLevelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(bean.getAnchorLevel()));
        } else {
            anchorLevelIcon.setVisibility(GONE);
        }
        
        // The button's selected state mirrors the bean, so follow choices made with toggleSelected
        // reappear after rebinding.
        followButton.setSelected(bean.isSelected());
    }

    /**
     * Flips the follow button and writes the same value to the bound bean, keeping the two in
     * step.
     */
    public void toggleSelected(){
        if(followButton.isSelected()){
            followButton.setSelected(false);
            bean.setSelected(false);
        }else {
            followButton.setSelected(true);
            bean.setSelected(true);
        }
    }

    /**
     * Only 0 and 1 change the drawable; any other status leaves the name's current end drawable as
     * it was.
     */
    public void setGenderStatus(int status) {
        switch (status){
            case 0:
                nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_menu_woman),null);
                break;
            case 1:
                nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_menu_man),null);
                break;
        }
    }

    public DefaultRecommendCellView(Context context){
        this(context,null);
    }

}
