/*
 * Fills a list of users, each row showing an avatar, a nickname with a sex icon, a signature and a
 * follow button. The button's text and selected state track each user's follow flag. getView binds
 * rows, reusing views through a tag holder, and tapping the avatar opens the user's portal dialog.
 * Tapping the button updates its text and state immediately, sends the request through
 * sendFollowRequest with the pre-tap state, then flips the model. restoreFollow undoes the flip on
 * failure and redraws.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import com.squareup.picasso.Picasso;

public class UserFollowAdapter extends BaseAdapter {
	
	private Context context=null;
	private List<UserInfo> users = null;
	
	public UserFollowAdapter(Context context,List<UserInfo> users){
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
        // A null list yields null for every position, which leaves the row unbound.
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
        UserViewHolder holder;
        if (view == null) {
            holder = new UserViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.manager_group_list_item_parent, null);
            holder.avatar = (CircleImageView) view.findViewById(R.id.fansIcon);
            holder.nickname = (TextView) view.findViewById(R.id.fansNickname);
            holder.signature = (TextView) view.findViewById(R.id.fansSignature);
            holder.followLayout = (LinearLayout) view.findViewById(R.id.addFollowLl);
            holder.followButton = (TextView) view.findViewById(R.id.addFollow);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }

        final UserInfo user = getUser(position);

        if (user != null) {
            if (!TextUtils.isEmpty(user.getHeadimage())) {
                Picasso.with(context).load(user.getHeadimage())
                .placeholder(R.drawable.ic_menu_default)
                .transform(new RoundedCornerTransformation(90))
                .into(holder.avatar);
            } else {
                // Cancelling stops an earlier Picasso request for this recycled avatar from
                // overwriting the default image.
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
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.nickname.setCompoundDrawables(null,null,drawable, null);
            holder.signature.setText(user.getSignature());

            // Both the layout and the button reflect the follow flag through their selected state,
            // and the label is set to match.
            holder.followLayout.setSelected(user.isFollow());
            holder.followButton.setSelected(user.isFollow());
            if (user.isFollow()) {
                holder.followButton.setText("已关注");
            } else {
                holder.followButton.setText("关注");
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the clicked button, so this lookup by its own id resolves to the button
                    // itself. The label is set to the opposite of the current state.
                    TextView button = (TextView) v.findViewById(R.id.addFollow);
                    if (user.isFollow()) {
                        button.setText("关注");
                    } else {
                        button.setText("已关注");
                    }
                    button.setSelected(!user.isFollow());
                    v.setSelected(!user.isFollow());
                    // The request gets the pre-tap state, and the model flips only afterwards. For
                    // a followed user this sends "off" and leaves the flag false.
                    sendFollowRequest(user.getUid(), user.isFollow());
                    user.setFollow(user.isFollow() ? false : true);
                }
            });
        }

        return view;
    }

    private void sendFollowRequest(final String uid, final boolean follow) {
        // follow true means the user was followed before the tap, so "off" is sent, while false
        // sends "on". Success shows the matching toast and redraws.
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
                // Both failure callbacks put back the pre-tap state.
                restoreFollow(uid, follow);
            }

            @Override
            public void error(int errorCode) {
                restoreFollow(uid, follow);
            }
        });
    }

    /**
     * Resets every entry with the matching uid and redraws, so the button text and selection
     * return to their pre-tap values. A null uid matches nothing.
     */
    private void restoreFollow(String uid, boolean follow) {
        if (users != null) {
            for (UserInfo u : users) {
                if (u != null && uid != null && uid.equals(u.getUid())) {
                    u.setFollow(follow);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views and is stored as the row's tag, so recycled rows skip the view
     * lookups.
     */
    private class UserViewHolder {
        CircleImageView avatar;
        TextView nickname;
        TextView signature;
        LinearLayout followLayout;
        TextView followButton;
    }

}
