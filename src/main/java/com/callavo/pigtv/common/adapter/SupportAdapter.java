/*
 * Backs a ListView of supporters ranked from fourth place onward, with each row showing an avatar,
 * the nickname with a sex icon, a rank number, an amount and a follow button. getView reuses rows
 * through a SupportViewHolder kept in the view tag. bindFollowButton wires the button to
 * toggleFollow, which calls UserRequest.follow and updates both the button and the UserInfo when
 * the request succeeds. The context must be a BaseActivity, because the follow callbacks cast it
 * to show toasts. setSupports only replaces the list, and redrawing is left to the caller.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.widget.FollowButtonView;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportAdapter extends BaseAdapter {

	private Context context = null;
	private List<UserInfo> supports = null;
	
	public SupportAdapter(Context context) {
		LogUtils.logInfo("SupportAdapter", "adapter created");
		this.context = context;
	}

	public SupportAdapter(Context context, List<UserInfo> supports) {
		this.context = context;
		this.supports = supports;
	}

	public void setSupports(List<UserInfo> supports) {
		this.supports = supports;
		// supports must be non-null here, because its size is logged.
		LogUtils.logInfo("SupportAdapter", "adapter mSupportList : " + this.supports.size());
	}

	@Override
	public int getCount() {
		return supports == null ? 0 : supports.size();
	}

	@Override
	public Object getItem(int position) {
		return getSupport(position);
	}
    public UserInfo getSupport(int position){
        // Returns null before any list is set, and getView then skips binding for that row.
        return supports == null ? null : supports.get(position);
    }

	@Override
	public long getItemId(int position) {
		// Row ids are just the positions.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.logInfo("SupportAdapter", "adapter position : " + position);
        SupportViewHolder holder;
		// A new row inflates the layout and caches its child views in a holder stored as the tag,
		// while a recycled convertView gets its cached holder back, so each row looks up its views
		// only once.
		if (convertView == null) {
            holder= new SupportViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_supportlist, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.supportIcon);
			holder.name= (TextView) convertView.findViewById(R.id.supportName);
			holder.number = (TextView) convertView.findViewById(R.id.supportNo);
			holder.count = (TextView) convertView.findViewById(R.id.supportCount);
            holder.followButton = (FollowButtonView)convertView.findViewById(R.id.btnFollow);
			convertView.setTag(holder);
		} else {
            holder = (SupportViewHolder) convertView.getTag();
		}
        final  UserInfo user = getSupport(position);
		if (user != null) {
            if(!TextUtils.isEmpty(user.getHeadimage())){
                Picasso.with(context).load(user.getHeadimage()).placeholder(R.drawable.ic_menu_default).transform(new RoundedCornerTransformation(90)).into(holder.icon);
            } else {
                // Cancels any pending load for the recycled image view, so an earlier user's
                // avatar cannot arrive after the default has been set.
                Picasso.with(context).cancelRequest(holder.icon);
                holder.icon.setImageResource(R.drawable.ic_menu_default);
            }
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar opens that user's portal through DialogManager.
                    DialogManager.startPortal(context,user);
                }
            });


            holder.name.setText(user.getNickname());

            Drawable sex = null;
            if(user.isSex()){
                sex = context.getResources().getDrawable(R.drawable.ic_menu_man);
            }else{
                sex = context.getResources().getDrawable(R.drawable.ic_menu_woman);
            }
            // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is set
            // before it is placed to the right of the name.
            sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
            holder.name.setCompoundDrawables(null, null, sex, null);

            // Sets the button from the stored follow state and rebinds its listener to this row's
            // user, because a recycled button would otherwise keep acting on the previous user.
            holder.followButton.setStatus(user.isFollow());
            bindFollowButton(holder.followButton, user);

			// 列表从第4名开始，个位数补0
			String prefix = "";
			// Ranks start at 4, so position 0 shows "04." and position 5 shows "09."; from
			// position 6 the number has two digits ("10.") and needs no zero.
			if (position < 6) {
				prefix = "0";
			}

			holder.number.setText(prefix + (position + 4) + ".");
			holder.count.setText(user.getMoney());
		}

		return convertView;
	}

    /**
     * 单个关注操作
     */
    private void toggleFollow(final FollowButtonView button, final UserInfo user) {

        // Sends "off" when the user is already followed and "on" otherwise, so each request asks
        // for the opposite of the current state.
        UserRequest.follow(user.getUid(), user.isFollow() ? "off" : "on", new UserRequest.CallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    String result = (String) data;
                    boolean isNull = TextUtils.isEmpty(result);
                    try {
                        if (!isNull) {
                            JSONObject json = new JSONObject(result);
                            if(json.optInt("code")==200){
                                // The toast reads the state before it is flipped, so a user who
                                // was not yet followed gets the follow-success message.
                                if (!user.isFollow()) {
                                    ((BaseActivity) context).showToast("成功关注：" + user.getNickname());
                                } else {
                                    ((BaseActivity) context).showToast("取消关注："+user.getNickname());
                                }
                                // The button and the bean are flipped only after the server
                                // returns code 200, which keeps both in step with the server.
                                button.setStatus(!user.isFollow());
                                user.setFollow(!user.isFollow());
                            }else{
                                // Any other code resets the button to the unchanged state and
                                // shows the server's message.
                                button.setStatus(user.isFollow());
                                String message = json.optString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void neterror(int code, String msg) {
                // Network failures show the message that UserRequest passes along.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int errorCode) {
                ((BaseActivity) context).showToast(context.getString(R.string.net_error));
            }
        });

    }


    private void bindFollowButton(final FollowButtonView button, final UserInfo user) {
        // Follow taps reach toggleFollow through the FollowButtonView's CommonListener rather than
        // a click listener.
        button.setCommonListener(new CommonListener() {
            @Override
            public void onEvent(Object clickObject, Object... group) {
                toggleFollow(button, user);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



	/**
	 * Styles a plain TextView as a follow toggle: the followed state gets the followed background,
	 * the global_follow label and the follow_yi icon, and the other state gets the follow
	 * background, the add_follow label and the follow_jia icon.
	 */
	public void setFollowStyle(TextView isFollow, boolean follow) {

		if (follow) {
			isFollow.setBackgroundResource(R.drawable.btn_menu_fans_followed);
			isFollow.setText(R.string.global_follow);
			Drawable drawable = context.getResources().getDrawable(R.drawable.btn_menu_fans_follow_yi);
			isFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			isFollow.setBackgroundResource(R.drawable.btn_menu_fans_follow);
			isFollow.setText(R.string.add_follow);
			Drawable drawable = context.getResources().getDrawable(R.drawable.btn_menu_fans_follow_jia);
			isFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

    /**
     * Caches one row's child views, so getView looks them up only once per inflated row.
     */
    private class SupportViewHolder{
        CircleImageView icon;
        TextView name;
        TextView number;
        TextView count;
        FollowButtonView followButton;
    }

}
