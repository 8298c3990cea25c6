/*
 * Shows one recommended account as a card with avatar, nickname, gender icon, level badge,
 * verified mark and follow button. The constructor inflates the layout and looks up the child
 * views once. bindData then fills them from a RecommendCellBean and stores its uid. A click on the
 * follow button goes to the CommonListener with that uid, so it carries the uid of the last bound
 * bean. The card hides itself when the bound uid equals the session uid.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.recommend.RecommendCellBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.widget.AchorLevelView;
import com.callavo.pigtv.common.widget.FollowButtonView;

import pig.core.Cell;

public class FollowAchorCellView extends FrameLayout {

    private ImageView userIconView,verifiedIconView;
    private AchorLevelView levelView;
    private FollowButtonView followButton;
    /**
     * Both gender icons are loaded once per view as field initializers, which run after super()
     * and before the constructor body. bindData then only swaps the drawable instead of reloading
     * the resource.
     */
    Drawable manDrawable = getResources().getDrawable(R.drawable.ic_menu_man_big);
    Drawable womanDrawable = getResources().getDrawable(R.drawable.ic_menu_woman_big);
    private TextView nameView,livingView;

    private CommonListener commonListener;
    /**
     * Uid of the last bound bean. It is null until bindData runs and is passed as the event
     * payload on follow clicks.
     */
    private String uid;

    public FollowButtonView getFollowButton() {
        return followButton;
    }

    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
    }

    public FollowAchorCellView(Context context) {
        this(context,null);
    }

    public FollowAchorCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_follow_achor_cell,this);

        userIconView = (ImageView) this.findViewById(R.id.userIconImage);
        levelView = (AchorLevelView) this.findViewById(R.id.userSign);
        followButton = (FollowButtonView) this.findViewById(R.id.followButton);
        nameView = (TextView) this.findViewById(R.id.userName);
        livingView = (TextView) this.findViewById(R.id.isLiving);
        livingView.setVisibility(VISIBLE);
        // If the layout has no view with this id, findViewById returns null, which is why bindData
        // checks it before use.
        verifiedIconView = (ImageView) findViewById(R.id.ivV);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, follow clicks are ignored.
                if(commonListener != null){
                    commonListener.onEvent(FollowAchorCellView.this, uid);
                }
            }
        });
    }

    public void bindData(Cell cell){
        // The cast throws ClassCastException if the cell is not a RecommendCellBean.
        RecommendCellBean bean = (RecommendCellBean) cell;

        uid = bean.getUid();
        levelView.setAchorLevel(bean.getAnchorLevel());
        nameView.setText(bean.getNickname());
        // hide the card of the logged-in user
        if(TextUtils.equals(UserSession.uid, bean.getUid())){
            // Both branches set visibility so that rebinding this view to another bean undoes an
            // earlier GONE.
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
        }
        // With an empty or null head image, the icon view shows the default image.
        if(!TextUtils.isEmpty(bean.getHeadimage())){
            Picasso.with(getContext()).load(bean.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(userIconView);
        }else {
            // Cancelling first stops a still-pending Picasso load for this view from overwriting
            // the default image later.
            Picasso.with(getContext()).cancelRequest(userIconView);
            userIconView.setImageResource(R.drawable.ic_menu_default);
        }
        // isSex true selects the man icon and false selects the woman icon. Either one is drawn at
        // the right end of the name.
        if(bean.isSex()){
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,manDrawable, null);
        }else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,womanDrawable, null);
        }
        if (verifiedIconView != null) {
            if (bean.isVerified()) {
                verifiedIconView.setVisibility(VISIBLE);
            } else {
                verifiedIconView.setVisibility(GONE);
            }
        }
    }
}
