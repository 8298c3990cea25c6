/*
 * Fills a list of users, each row showing an avatar, a nickname with a sex icon, anchor and user
 * level icons, and a follow toggle. The rank number, support count and content views stay hidden.
 * getView binds each row from the list. Tapping the avatar opens the user's portal dialog, and
 * tapping the follow icon flips the state at once and then calls sendFollowRequest. On failure,
 * revertFollow restores the pre-tap state on every user with that uid and redraws; on success, the
 * list is redrawn after a toast.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import com.squareup.picasso.Picasso;

public class SupportRankAdapter extends BaseAdapter {
	
	private Context context=null;
	private List<UserInfo> users = null;
	
	public SupportRankAdapter(Context context){
		this.context=context;
	}
	
	public SupportRankAdapter(Context context,List<UserInfo> users){
		this.context=context;
		this.users = users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	public int getCount() {
		return users==null?0:users.size();
	}

	public UserInfo getUser(int position){
		// With no list, every position yields null, and getView then returns the row without
		// binding it.
		return users==null?null:users.get(position);
	}

	public Object getItem(int position) {
		return getUser(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View view, ViewGroup parent) {
        SupportViewHolder holder;
        if (view == null) {
            holder = new SupportViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.manager_group_list_item_parent_v2, null);
            holder.avatar = (CircleImageView) view.findViewById(R.id.supportIcon);
			holder.nickname = (TextView) view.findViewById(R.id.supportName);
			holder.rankNo = (TextView) view.findViewById(R.id.supportNo);
			holder.supportCount = (TextView) view.findViewById(R.id.supportCount);
			holder.followIcon = (ImageView) view.findViewById(R.id.addFollow);
			holder.content = (LinearLayout) view.findViewById(R.id.supportContent);
			holder.anchorLevelIcon = (ImageView) view.findViewById(R.id.iv_anchor_level);
			holder.userLevelIcon = (ImageView) view.findViewById(R.id.iv_user_level);

            view.setTag(holder);
        } else {
            holder = (SupportViewHolder) view.getTag();
        }

        final UserInfo user = getUser(position);

		if (user != null) {
			if (!TextUtils.isEmpty(user.getHeadimage())) {
				Picasso.with(context).load(user.getHeadimage())
				.placeholder(R.drawable.ic_menu_default)
				.transform(new RoundedCornerTransformation(90))
				.into(holder.avatar);
			} else {
				// Cancelling a pending load stops an earlier Picasso request for this recycled
				// view from replacing the default image.
				Picasso.with(context).cancelRequest(holder.avatar);
				holder.avatar.setImageResource(R.drawable.ic_menu_default);
			}

			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogManager.startPortal(context, user);
				}
			});
            holder.nickname.setText(user.getNickname());
            Drawable drawable;
            if (user.isSex()) {
                drawable = context.getResources().getDrawable(R.drawable.ic_menu_man);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.ic_menu_woman);
            }
            // Compound drawables need bounds; the icon takes its minimum size and sits to the
            // right of the nickname.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.nickname.setCompoundDrawables(null,null,drawable, null);

			// An empty level string maps to level 0 before the icon resource is looked up; e.g.
			// "12" becomes 12.
			holder.anchorLevelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(TextUtils.isEmpty(user.getAnchorLevel()) ? 0 : Integer.parseInt(user.getAnchorLevel())));
			holder.userLevelIcon.setImageResource(LevelIcons.getInstance().getUserLevelIcon(TextUtils.isEmpty(user.getUserLevel()) ? 0 : Integer.parseInt(user.getUserLevel())));
			holder.content.setVisibility(View.GONE);
			holder.followIcon.setVisibility(View.VISIBLE);
			holder.rankNo.setVisibility(View.GONE);
			holder.supportCount.setVisibility(View.GONE);

			holder.followIcon.setSelected(user.isFollow());
			holder.followIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order matters: the view and the request both use the state before the tap,
					// and only then is the model flipped. If the user was followed, the icon is
					// deselected and an "off" request is sent.
					v.setSelected(!user.isFollow());
					sendFollowRequest(user.getUid(), user.isFollow());
					user.setFollow(!user.isFollow());
				}
			});
        }

        return view;
    }

	/**
	 * 关注
	 */
	private void sendFollowRequest(final String uid, final boolean follow) {
		// follow is the state before the tap: true sends "off" to unfollow, and false sends "on".
		UserRequest.requestFocus(follow?"off":"on", uid, new UserRequest.CallBack() {
			@Override
			public void success(Object result) {
				if(follow){
					Toast.makeText(context,"取消关注",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context,"关注成功",Toast.LENGTH_SHORT).show();
				}
				notifyDataSetChanged();
			}

			@Override
			public void neterror(int errorCode, String message) {
				// On either failure callback, the pre-tap state comes back.
				revertFollow(uid, follow);
			}

			@Override
			public void error(int errorCode) {
				revertFollow(uid, follow);
			}
		});
	}

	/**
	 * Every entry whose uid matches is reset, so repeated entries for the same user stay
	 * consistent. TextUtils.equals also matches a null uid to entries that have a null uid.
	 */
	private void revertFollow(String uid, boolean follow) {
		if (users != null) {
			for (UserInfo u : users) {
				if (u != null && TextUtils.equals(uid, u.getUid())) {
					u.setFollow(follow);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 贡献榜ViewHolder
	 */	
    private class SupportViewHolder {
        CircleImageView avatar;

		TextView nickname;

		TextView rankNo;

		TextView supportCount;

		ImageView followIcon;

		LinearLayout content;

		ImageView anchorLevelIcon;

		ImageView userLevelIcon;

        TextView label;
    }

}
