/*
 * Builds a header view that shows the top three supporters as a podium, with an avatar, nickname,
 * sex icon, amount and follow button in each slot. The constructor inflates the layout and caches
 * every child view; bindUsers then fills slots from list indices 0, 1 and 2 and hides any slot the
 * list cannot fill. getView hands back the root, which the caller adds to its list. Tapping a
 * follow button sends a follow or unfollow request; on success the button is restyled and the
 * user's follow flag in the bound list is flipped, so the next tap sends the opposite request.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportRankHeader {
    /**
     * Used to load images, resources and toasts; the follow callbacks cast it to BaseActivity, so
     * it must be one.
     */
    private Context context;
    private View rootView;
    private LinearLayout topOneLayout;
    private LinearLayout topTwoLayout;
    private LinearLayout topThreeLayout;

    private TextView nickNameOne;
    private TextView nickNameTwo;
    private TextView nickNameThree;
    private TextView supportCountOne;
    private TextView supportCountTwo;
    private TextView supportCountThree;
    private ImageView supportIconOne;
    private ImageView supportIconTwo;
    private ImageView supportIconThree;
    private TextView followOne;
    private TextView followTwo;
    private TextView followThree;
    /**
     * The most recently bound list; entries are mutated in place when a follow toggles.
     */
    private List<UserInfo> users;

    public SupportRankHeader(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout_ attributes are not applied until a
        // container adds the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_header_support_rank, null);
        topOneLayout = (LinearLayout) rootView.findViewById(R.id.llTop1);
        topTwoLayout = (LinearLayout) rootView.findViewById(R.id.llTop2);
        topThreeLayout = (LinearLayout) rootView.findViewById(R.id.llTop3);
        nickNameOne = (TextView) rootView.findViewById(R.id.tvTop1NickName);
        nickNameTwo = (TextView) rootView.findViewById(R.id.tvTop2NickName);
        nickNameThree = (TextView) rootView.findViewById(R.id.tvTop3NickName);
        supportCountOne = (TextView) rootView.findViewById(R.id.supportCount1);
        supportCountTwo = (TextView) rootView.findViewById(R.id.supportCount2);
        supportCountThree = (TextView) rootView.findViewById(R.id.supportCount3);
        supportIconOne = (ImageView) rootView.findViewById(R.id.icSupportTop1);
        supportIconTwo = (ImageView) rootView.findViewById(R.id.icSupportTop2);
        supportIconThree = (ImageView) rootView.findViewById(R.id.icSupportTop3);
        followOne = (TextView) rootView.findViewById(R.id.btnFollow1);
        followTwo = (TextView) rootView.findViewById(R.id.btnFollow2);
        followThree = (TextView) rootView.findViewById(R.id.btnFollow3);
    }

    public void bindUsers(List<UserInfo> users) {
        this.users = users;
        // A null list changes nothing, so slots keep whatever an earlier bind showed.
        if (this.users != null) {
            // Slots are filled third, second, then first; each is shown only when the list is long
            // enough, e.g. two users hide only the third slot.
            if (this.users.size() > 2) {
                UserInfo info = this.users.get(2);
                // With no avatar URL the load is skipped, so the ImageView keeps any image from a
                // previous bind.
                if (!TextUtils.isEmpty(info.getHeadimage())) {
                    Picasso.with(context).load(info.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(supportIconThree);
                }
                nickNameThree.setText(info.getNickname());
                supportCountThree.setText(info.getMoney());
                applySexIcon(nickNameThree, info);
                setFollowState(followThree, info.isFollow());
                bindFollowClick(followThree, info);
                topThreeLayout.setVisibility(View.VISIBLE);
            } else {
                topThreeLayout.setVisibility(View.GONE);
            }

            if (this.users.size() > 1) {
                UserInfo info = this.users.get(1);
                if (!TextUtils.isEmpty(info.getHeadimage())) {
                    // Only the second-place avatar is given rounded corners; the other two load
                    // unmodified.
                    Picasso.with(context).load(info.getHeadimage()).placeholder(R.drawable.ic_menu_default).transform(
                            new RoundedCornerTransformation(90)).into(supportIconTwo);
                }
                nickNameTwo.setText(info.getNickname());
                supportCountTwo.setText(info.getMoney());
                applySexIcon(nickNameTwo, info);
                setFollowState(followTwo, info.isFollow());
                bindFollowClick(followTwo, info);
                topTwoLayout.setVisibility(View.VISIBLE);
            } else {
                topTwoLayout.setVisibility(View.GONE);
            }

            if (this.users.size() > 0) {
                UserInfo info = this.users.get(0);
                if (!TextUtils.isEmpty(info.getHeadimage())) {
                    Picasso.with(context).load(info.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(supportIconOne);
                }
                nickNameOne.setText(info.getNickname());
                supportCountOne.setText(info.getMoney());
                applySexIcon(nickNameOne, info);
                setFollowState(followOne, info.isFollow());
                bindFollowClick(followOne, info);
                topOneLayout.setVisibility(View.VISIBLE);
            } else {
                topOneLayout.setVisibility(View.GONE);
            }
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * 应用用户性别图标
     */
    private void applySexIcon(TextView view, UserInfo info) {
        Drawable sexDrawable;
        // isSex true selects the male icon and false the female one.
        if (info.isSex()) {
            sexDrawable = context.getResources().getDrawable(R.drawable.ic_menu_man);
        } else {
            sexDrawable = context.getResources().getDrawable(R.drawable.ic_menu_woman);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set here; without
        // bounds the icon would not show.
        sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
        // The icon goes after the nickname text, replacing any other compound drawables on the
        // view.
        view.setCompoundDrawables(null, null, sexDrawable, null);
    }

    /**
     * 设置关注
     */
    public void setFollowState(TextView textView, boolean has) {
        if (has) {
            // Buttons are compared by identity: the first-place button keeps its layout background
            // in both states, while the other two swap backgrounds.
            if (textView != followOne) {
                textView.setBackgroundResource(R.drawable.btn_menu_fans_followed);
            }
            textView.setText(R.string.global_follow);
            // In the followed state all three buttons get the same leading icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_menu_fans_follow_yi), null, null, null);
            // Selected mirrors the follow state, so selector-based drawables or text colors on the
            // button can react.
            textView.setSelected(true);
        } else {
            if (textView != followOne) {
                textView.setBackgroundResource(R.drawable.btn_menu_fans_follow);
                // Unfollowed second and third buttons get the add icon, and the first-place button
                // gets the white variant instead.
                textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_menu_fans_follow_jia), null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_follow_add_white), null, null, null);

            }
            textView.setText(R.string.add_follow);
            textView.setSelected(false);
        }
    }

    /**
     * 改变关注状态
     */
    private void toggleFollow(final TextView textView, final UserInfo user) {
        // Sends "off" when the user is currently followed and "on" otherwise, using the flag as it
        // stands before the request.
        UserRequest.follow(user.getUid(), (user.isFollow() ? "off" : "on"), new UserRequest.CallBack() {
            @Override
            public void success(Object obj) {
                if (obj != null) {
                    // The success payload is expected to be a String of JSON; an empty body ends
                    // the callback with no UI change.
                    String res = (String) obj;
                    if (TextUtils.isEmpty(res)) {
                        return;
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(res);
                            // A missing "code" key reads as 0 and so takes the failure branch.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                // The toast message is picked from the flag before it flips, so
                                // following shows the success text and unfollowing shows the
                                // cancel text.
                                if (!user.isFollow()) {
                                    ((BaseActivity) context).showToast("成功关注：" + user.getNickname());
                                } else {
                                    ((BaseActivity) context).showToast("取消关注：" + user.getNickname());
                                }
                                // The button is restyled to the new state before the flag is
                                // flipped; both steps use the old value, which keeps them
                                // consistent.
                                setFollowState(textView, !user.isFollow());
                                user.setFollow(!user.isFollow());
                            } else {
                                // On a non-200 code the button is reset to the unchanged state and
                                // the server's message is shown.
                                setFollowState(textView, user.isFollow());
                                String message = jsonObject.optString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and both the button and the flag stay
                            // as they were.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void neterror(int code, String msg) {
                // A network failure shows the callback's message and leaves the follow state
                // untouched.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int code) {
                ((BaseActivity) context).showToast(context.getString(R.string.net_error));
            }

        });
    }

    /**
     * 绑定关注事件
     */
    private void bindFollowClick(final TextView textView, final UserInfo user) {
        // Rebinding replaces the listener, so each tap acts on the UserInfo from the latest
        // bindUsers call.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(textView, user);
            }
        });
    }
}
