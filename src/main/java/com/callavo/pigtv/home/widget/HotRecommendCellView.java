/*
 * Shows one recommended host as an avatar, nickname and verified badge, and turns a tap into
 * navigation to the host's live room or profile screen. The click listener is set only inside
 * bind, and each bind replaces it, so a tap always acts on the bean that was bound last.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.recommend.HotRecommendCellBean;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.portal.view.PortalActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 热门推荐主播item
 */
public class HotRecommendCellView extends FrameLayout {

    private CircleImageView avatar;
    private TextView nickname;
    private ImageView verifiedIcon;

    public HotRecommendCellView(Context context) {
        this(context, null);
    }

    public HotRecommendCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_hot_recommend_cell, this);
        avatar = (CircleImageView) findViewById(R.id.userIcon);
        nickname = (TextView) findViewById(R.id.userNickName);
        verifiedIcon = (ImageView) findViewById(R.id.ivV);
    }

    public void bind(final HotRecommendCellBean bean) {
        final String headimage = bean.getHeadimage();
        final String nicknameStr = bean.getNickname();
        final boolean verified = bean.isVerified();
        final boolean status = bean.isStatus();

        // With no URL, the pending Picasso load for this avatar is cancelled before the image is
        // cleared, so an earlier request cannot fill in a stale picture later.
        if (!TextUtils.isEmpty(headimage))
            Picasso.with(getContext()).load(headimage).into(avatar);
        else {
            Picasso.with(getContext()).cancelRequest(avatar);
            avatar.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(nicknameStr))
            nickname.setText(nicknameStr);
        else nickname.setText("");
        // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
        if (verified) verifiedIcon.setVisibility(VISIBLE);
        else verifiedIcon.setVisibility(INVISIBLE);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs a BaseActivity as the view's context; any other context throws
                // ClassCastException on tap.
                BaseActivity activity = (BaseActivity) getContext();
                // If the login guard returns true, the click ends here with no navigation.
                if (LoginGuard.getInstance().openLoginActivityFromContext(activity, 0x65)) {
                    return;
                }
                // A live host opens the live room after the bean's domain and live image are
                // copied onto its UserInfo. Any other host opens PortalActivity with that UserInfo
                // as the userInfo extra.
                if (status) {
                    UserInfo userInfo = bean.getUserInfo();
                    userInfo.setDomain(bean.getDomain());
                    userInfo.setLivimage(bean.getMobileliveimg());
                    UserNavigator.enterLiveRoom(userInfo,getContext());
                    return;
                }
                Intent intent = new Intent(activity, PortalActivity.class);

                intent.putExtra("userInfo", bean.getUserInfo());
                activity.startActivity(intent);

            }
        });
    }
}
