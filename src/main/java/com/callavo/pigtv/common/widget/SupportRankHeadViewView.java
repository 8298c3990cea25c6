/*
 * Header for a supporter ranking that shows up to three users, each with an avatar, a sex icon, a
 * nickname and an amount. setSupporters swaps in a list, and refreshViews fills the three slots
 * from indices 0, 1 and 2. A slot with no matching user becomes INVISIBLE. Avatars load through
 * Picasso with a placeholder and a rounded-corner transform.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SupportRankHeadViewView extends FrameLayout{

    /* SUPPORTER TOP 3 */
    private LinearLayout top1Layout;
    private LinearLayout top2Layout;
    private LinearLayout top3Layout;

    private CircleImageView top1Icon;
    private CircleImageView top2Icon;
    private CircleImageView top3Icon;

    private ImageView top1Sex;
    private ImageView top2Sex;
    private ImageView top3Sex;

    private TextView top1Nickname;
    private TextView top2Nickname;
    private TextView top3Nickname;

    private TextView top1Count;
    private TextView top2Count;
    private TextView top3Count;

    /**
     * Ranked list, where index 0 fills the first slot. It starts empty, so calling refreshViews
     * before setSupporters hides all three slots.
     */
    private List<UserInfo> supporters;

    /**
     * Kept for the Picasso.with calls in refreshViews.
     */
    private Context context;

    public SupportRankHeadViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Every lookup below runs after the header layout has been inflated into this view.
        inflate(context, R.layout.item_supportrank_headview, this);

        top1Layout = (LinearLayout)findViewById(R.id.supportTop1);
        top2Layout = (LinearLayout)findViewById(R.id.supportTop2);
        top3Layout = (LinearLayout)findViewById(R.id.supportTop3);

        top1Icon = (CircleImageView)findViewById(R.id.supportTop1Icon);
        top2Icon = (CircleImageView)findViewById(R.id.supportTop2Icon);
        top3Icon = (CircleImageView)findViewById(R.id.supportTop3Icon);

        top1Sex = (ImageView)findViewById(R.id.supportTop1Sex);
        top2Sex = (ImageView)findViewById(R.id.supportTop2Sex);
        top3Sex = (ImageView)findViewById(R.id.supportTop3Sex);

        top1Nickname = (TextView)findViewById(R.id.supportTop1Nickname);
        top2Nickname = (TextView)findViewById(R.id.supportTop2Nickname);
        top3Nickname = (TextView)findViewById(R.id.supportTop3Nickname);

        top1Count = (TextView)findViewById(R.id.supportTop1Count);
        top2Count = (TextView)findViewById(R.id.supportTop2Count);
        top3Count = (TextView)findViewById(R.id.supportTop3Count);

        initSupporters();
    }

    private void initSupporters(){
        supporters = new ArrayList<UserInfo>();
    }

    public void setSupporters(List<UserInfo> data){
        // The caller's list is kept by reference, so later changes to it show up on the next
        // refreshViews.
        supporters = data;
        LogUtils.logInfo("PortalFragment", "data.size : " + supporters.size());
        refreshViews();
    }

    public SupportRankHeadViewView(Context context) {
        this(context, null);
    }

    public void refreshViews() {
        // A null list skips every update and leaves the slots as they were.
        if(supporters != null){

            /* top 3 */
            if(supporters.size() > 2) {
                LogUtils.logInfo("PortalFragment", "has third supporter");
                UserInfo user = supporters.get(2);
                // With an empty image URL the load is skipped, so the icon keeps whatever image it
                // showed before.
                if(!TextUtils.isEmpty(user.getHeadimage()))
                    Picasso.with(context)
                            .load(user.getHeadimage())
                            .placeholder(R.drawable.ic_menu_default)
                            .transform(new RoundedCornerTransformation(90))
                            .into(top3Icon);

                // isSex true selects the man icon, and false selects the woman icon.
                top3Sex.setImageDrawable(getResources().getDrawable(user.isSex()
                        ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman));

                top3Nickname.setText(user.getNickname());
                top3Count.setText(user.getMoney());
                top3Layout.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the slot's space, so the other slots do not
                // shift.
                top3Layout.setVisibility(View.INVISIBLE);
            }

            /* top 2 */
            if(supporters.size() > 1) {
                LogUtils.logInfo("PortalFragment", "has second supporter");
                UserInfo user = supporters.get(1);

                if(!TextUtils.isEmpty(user.getHeadimage()))
                    Picasso.with(context)
                            .load(user.getHeadimage())
                            .placeholder(R.drawable.ic_menu_default)
                            .transform(new RoundedCornerTransformation(90))
                            .into(top2Icon);

                top2Sex.setImageDrawable(getResources().getDrawable(user.isSex()
                        ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman));

                top2Nickname.setText(user.getNickname());
                top2Count.setText(user.getMoney());
                top2Layout.setVisibility(View.VISIBLE);
            }else{
                top2Layout.setVisibility(View.INVISIBLE);
            }

            /* top 1 */
            if(supporters.size() > 0) {
                LogUtils.logInfo("PortalFragment", "has first supporter");
                UserInfo user = supporters.get(0);

                if(!TextUtils.isEmpty(user.getHeadimage()))
                    Picasso.with(context)
                            .load(user.getHeadimage())
                            .placeholder(R.drawable.ic_menu_default)
                            .transform(new RoundedCornerTransformation(90))
                            .into(top1Icon);

                // Written with the condition negated, but it chooses the same icons as the other
                // slots: true gives man, false gives woman.
                top1Sex.setImageDrawable(getResources().getDrawable(!user.isSex()
                        ? R.drawable.ic_menu_woman : R.drawable.ic_menu_man));

                top1Nickname.setText(user.getNickname());
                top1Count.setText(user.getMoney());
                top1Layout.setVisibility(View.VISIBLE);
            }else{
                top1Layout.setVisibility(View.INVISIBLE);
            }

        }
    }
}
