/*
 * Shows one search result row for a user: name, avatar, live state, slogan, gender, verification
 * and level icons, and a follow toggle. bindData fills the row from a SearchCellBean and wires the
 * follow button through setOnClick. A tap calls toggleFollow, which sends a follow or unfollow
 * request through UserRequest and updates the button and the bean when the server replies. The
 * cellBean field holds the bean currently shown, so a reply that arrives after the row was rebound
 * does not change the button of the new row.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.search.SearchCellBean;
import com.callavo.pigtv.common.ItemRenderer;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import pig.core.Cell;

public class SearchResultItemView extends FrameLayout implements ItemRenderer {

    private CircleImageView userIcon;
    private TextView nicknameText;
    private TextView signText;
    private ImageView followButton;
    private ImageView isLivingIcon;
    /**
     * Bean currently bound to this row; the follow callback compares against it to tell whether
     * the row still shows the same user.
     */
    SearchCellBean cellBean;
    private RelativeLayout userInfoContainer;
    private LinearLayout userInfo;

    private ImageView userLevelIcon;
    private ImageView anchorLevelIcon;
    private ImageView verifiedIcon;

    public SearchResultItemView(Context context) {
        this(context, null);
    }

    public SearchResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_search_result_item, this);
        nicknameText = (TextView) findViewById(R.id.userNameText);
        userIcon = (CircleImageView) findViewById(R.id.userIconImage);
        followButton = (ImageView) findViewById(R.id.followButton);
        isLivingIcon = (ImageView) findViewById(R.id.isLiving);
        userInfoContainer = (RelativeLayout) findViewById(R.id.userInfoContainer);
        userInfo = (LinearLayout) findViewById(R.id.userInfo);
        signText = (TextView) findViewById(R.id.userSign);

        userLevelIcon = (ImageView) findViewById(R.id.iv_user_level);
        anchorLevelIcon = (ImageView) findViewById(R.id.iv_anchor_level);
        verifiedIcon = (ImageView) findViewById(R.id.ivV);
    }

    /**
     * Expects a SearchCellBean; any other Cell type fails the cast.
     */
    @Override
    public void bindData(Cell cell) {
        cellBean = (SearchCellBean) cell;
        nicknameText.setText(cellBean.getNickname());
        // With no nickname the row shows the numb value as text instead.
        if (TextUtils.isEmpty(cellBean.getNickname())) {
            nicknameText.setText(cellBean.getNumb() + "");
        }
        if (!TextUtils.isEmpty(cellBean.getAvatar())) {
            Picasso.with(getContext()).load(cellBean.getAvatar()).placeholder(R.drawable.ic_menu_default).into(userIcon);
        } else {
            // Cancels any pending Picasso load so an avatar requested for an earlier bean cannot
            // replace the default icon.
            Picasso.with(getContext()).cancelRequest(userIcon);
            userIcon.setImageResource(R.drawable.ic_menu_default);
        }


        // A live user gets the animated live icon in place of the follow button. The icon's
        // background must be an AnimationDrawable, or the cast fails.
        if (cellBean.isLiving()) {
            followButton.setVisibility(GONE);
            isLivingIcon.setVisibility(VISIBLE);
            AnimationDrawable background = (AnimationDrawable) isLivingIcon.getBackground();
            background.start();
        } else {
            isLivingIcon.setVisibility(GONE);
            followButton.setVisibility(VISIBLE);
        }
        // Selected state shows whether the user is already followed.
        followButton.setSelected(cellBean.isIsAttention());

        String slogan = cellBean.getSlogan();

            // Slogans over 15 characters are cut; a 20-character slogan becomes its first 15
            // characters plus "...", 18 in all.
            if (!TextUtils.isEmpty(slogan) && slogan.length() > 15) {
                slogan = slogan.substring(0, 15) + "...";
            }

        // INVISIBLE keeps the sign line's space in the layout, and the name block is centred
        // vertically in its parent.
        if (TextUtils.isEmpty(slogan)) {
            signText.setVisibility(INVISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userInfo.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            userInfo.setLayoutParams(params);
        } else {
            signText.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userInfo.getLayoutParams();
            // RelativeLayout.removeRule exists only from API 17, so on older devices the centring
            // rule added earlier stays in place.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
            }
            userInfo.setLayoutParams(params);
            signText.setText(slogan);
        }
        setGenderStatus(cellBean.isSex() ? 1 : 0);
        setOnClick(cellBean);
        if (cellBean.isVerified()) {
            verifiedIcon.setVisibility(VISIBLE);
        } else {
            verifiedIcon.setVisibility(GONE);
        }

        // set user level
        if (cellBean.getUserLevel() > 0) {
            userLevelIcon.setVisibility(VISIBLE);
            userLevelIcon.setImageResource(LevelIcons.getInstance().getUserLevelIcon(cellBean.getUserLevel()));
        } else {
            userLevelIcon.setVisibility(GONE);
        }

        // set anchor level
        if (cellBean.getAnchorLevel() > 0) {
            anchorLevelIcon.setVisibility(VISIBLE);
            anchorLevelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(cellBean.getAnchorLevel()));
        } else {
            anchorLevelIcon.setVisibility(GONE);
        }
    }

    /**
     * 1 puts the male icon to the right of the name and 0 the female icon; any other value leaves
     * the current drawable as it is.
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

    @Override
    public View createView(LayoutInflater layoutInflater) {
        return null;
    }

    /**
     * The listener captures the bean it was bound with, so a tap reports that bean's uid, nickname
     * and follow state.
     */
    public void setOnClick(final SearchCellBean searchCellBean) {
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(searchCellBean.getUid() + "", searchCellBean.getNickname(), searchCellBean.isIsAttention());
            }
        });
    }

    /**
     * Sends "off" when the user is already followed and "on" otherwise. The callbacks cast the
     * context to BaseActivity, so the row must live in one.
     */
    private void toggleFollow(final String anchorNumber, final String anchorName, final boolean followed) {
        // Holds the bean that started the request; once the row is rebound, cellBean points to a
        // different bean than this one.
        final SearchCellBean requestBean = cellBean;
        UserRequest.follow(anchorNumber, followed ? "off" : "on", new UserRequest.CallBack() {
            @Override
            public void success(Object obj) {
                // A null or empty reply is ignored, so neither the button nor the bean changes.
                if (obj == null) return;
                String result = (String) obj;
                if (TextUtils.isEmpty(result)) return;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 counts as success. A toast names the anchor, with different
                    // text for a follow and an unfollow.
                    if (jsonObject.optInt("code") == 200) {
                        if (!followed) {
                            ((BaseActivity) getContext()).showToast("成功关注：" + anchorName);
                        } else {
                            ((BaseActivity) getContext()).showToast("取消关注：" + anchorName);
                        }
                        // The bean always records the new state, but the button changes only while
                        // this row still shows that bean.
                        if (cellBean == requestBean) followButton.setSelected(!followed);
                        requestBean.setIsAttention(!followed);
                    } else {
                        // On a non-200 code the button goes back to the earlier state and the
                        // server's message is shown.
                        followButton.setSelected(followed);
                        String message = jsonObject.optString("message");
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the state stays
                    // unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void neterror(int errorCode, String response) {
                Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int errorCode) {
                ((BaseActivity) getContext()).showToast(getContext().getString(R.string.net_error));
            }
        });
    }
}
