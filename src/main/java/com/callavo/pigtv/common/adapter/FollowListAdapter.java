/*
 * Shows the users being followed in a ListView and lets the user jump into the live room of any
 * followed user who is live. Rows are built in getView from the list passed to setFollows, using a
 * ViewHolder cached in each row's tag. A live row starts its animation and gets a click handler
 * that either enters the room at once or first asks for confirmation in an IdentityDialog. The
 * dialog appears when LocalDataStore holds another anchor's name or a live activity is already
 * open. enterRoom closes the live and portal activities through the BaseActivity and then hands a
 * UserInfo to UserNavigator.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.MyFollows;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**关注列表**/
public class FollowListAdapter extends BaseAdapter {

	/**
	 * Used for inflating, Picasso and resources, and cast to BaseActivity in the click handlers,
	 * so live-room entry needs a BaseActivity here.
	 */
	private Context context = null;
	private List<MyFollows> follows = null;
	/**
	 * Holds the animation of the most recently bound live row; each bind of a live row replaces
	 * it.
	 */
	private AnimationDrawable currentAnimation;
	/**
	 * Kept as a field so the OK and cancel listeners built inside the click handler can cancel it;
	 * each click creates a new builder that replaces the last one.
	 */
	private IdentityDialog.Builder dialog = null;

	public FollowListAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after setting it; a
	 * null list makes getCount return 0.
	 */
	public void setFollows(List<MyFollows> follows){
		this.follows = follows;
	}
	
	@Override
	public int getCount() {
		return this.follows==null? 0 : this.follows.size();
	}
	@Override
	public Object getItem(int position) {
		return getFollow(position);
	}
	public MyFollows getFollow(int position){
		// A null list yields null, which getView skips; a position outside the list makes List.get
		// throw.
		return this.follows == null ? null : this.follows.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// A row is inflated and its views looked up only the first time; recycled rows reuse the
		// holder stored in the tag.
		if(convertView == null){
			holder = new ViewHolder();	
			// Inflated with a null parent, so the layout_ attributes on the layout's root are not
			// applied.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.manager_group_list_item_parent_v2, null);
			holder.supportIcon = (CircleImageView)convertView.findViewById(R.id.supportIcon);
			holder.supportName = (TextView)convertView.findViewById(R.id.supportName);
			holder.supportNo = (TextView)convertView.findViewById(R.id.supportNo);
			holder.supportCount = (TextView)convertView.findViewById(R.id.supportCount);
			holder.addFollow = (ImageView)convertView.findViewById(R.id.addFollow);
			holder.go2LivingRoom = (LinearLayout)convertView.findViewById(R.id.go2LivingRoom);
			holder.supportContent = (LinearLayout)convertView.findViewById(R.id.supportContent);
            holder.anchorLevel = (ImageView)convertView.findViewById(R.id.iv_anchor_level);
            holder.userLevel = (ImageView)convertView.findViewById(R.id.iv_user_level);
            holder.living = (ImageView) convertView.findViewById(R.id.iv_living);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final MyFollows follow = getFollow(position);
		if(follow != null){
			if(!TextUtils.isEmpty(follow.getHeadimage()))
				Picasso.with(this.context).load(follow.getHeadimage()).placeholder(R.drawable.ic_menu_default).transform(new RoundedCornerTransformation(90)).into(holder.supportIcon);
			else {
				// Cancelling the pending Picasso request stops a recycled row from receiving the
				// previous user's image after the placeholder is set.
				Picasso.with(this.context).cancelRequest(holder.supportIcon);
				holder.supportIcon.setImageResource(R.drawable.ic_menu_default);
			}
			
			holder.supportIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.supportName.setText(follow.getNickname());
			
			Drawable drawable;
	        // isSex true selects the man icon and false the woman icon.
	        if(follow.isSex()){
	        	drawable = this.context.getResources().getDrawable(R.drawable.ic_menu_man);
	        }else{
	        	drawable = this.context.getResources().getDrawable(R.drawable.ic_menu_woman);
	        }
	        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
	        // minimum size first, or the icon would not show.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        holder.supportName.setCompoundDrawables(null, null, drawable, null);
            // An empty anchor level maps to level 0; otherwise the string is parsed as a decimal
            // int, so "12" gives the icon for level 12.
            holder.anchorLevel.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(TextUtils.isEmpty(follow.getAnchorLevel())?0: Integer.parseInt(follow.getAnchorLevel())));
            holder.userLevel.setImageResource(LevelIcons.getInstance().getUserLevelIcon(follow.getUserLevel()));
			// The shared row layout holds these views, but this list hides all four of them.
			holder.supportContent.setVisibility(View.GONE);
			holder.addFollow.setVisibility(View.GONE);
			holder.supportNo.setVisibility(View.GONE);
			holder.supportCount.setVisibility(View.GONE);

			// isStatus true marks a live user, who gets the go-to-room entry and a running live
			// animation.
			if(follow.isStatus()){
				holder.go2LivingRoom.setVisibility(View.VISIBLE);

                // Relies on the living image's drawable being an AnimationDrawable; otherwise the
                // cast throws.
                currentAnimation = (AnimationDrawable) holder.living.getDrawable() ;
                currentAnimation.start();
				
				holder.go2LivingRoom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String anchorName = LocalDataStore.getInstance().getShareAnchorName();
						boolean hasLive = ((BaseActivity) context).hasLiveActivity();
						LogUtils.logInfo("LocalData", "LocalData   anchorName   :  " + anchorName);
						// With no stored anchor name, or the stored name equal to the user's own
						// nickname, and no live activity open, the room is entered with no prompt.
						if ((TextUtils.isEmpty(anchorName) || anchorName.equals(UserSession.getNickname())) && !hasLive) {

							enterRoom(follow);

							return;
						}
						// A stored name equal to this follow's nickname means the user is already
						// in that room, so the message asks about going back; any other name asks
						// about switching rooms.
						if (anchorName.equals(follow.getNickname())) {
							anchorName = "你已经在" + anchorName + "的直播间内,确定返回直播间吗?";
						} else {
							anchorName = "你已经在" + anchorName + "的直播间内,确定切换直播间吗?";
						}

						dialog = new IdentityDialog.Builder(context);

						dialog.setMessage(anchorName);
						dialog.setOkButton(context.getResources().getString(R.string.Ensure), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is cancelled before enterRoom finishes the current
								// activities.
								dialog.cancel();
								enterRoom(follow);
							}
						});

						dialog.setCancelButton(context.getResources().getString(R.string.Cancel), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});

						// build must run before show.
						dialog.build();
						dialog.show();

					}
				});
			}else{
				// Rows that are not live hide the entry; a listener left on a recycled row stays
				// attached but cannot be clicked while the view is gone.
				holder.go2LivingRoom.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

    /**
     * Finishes the live and portal activities first, then passes a UserInfo that carries only uid,
     * domain and head image.
     */
    private void enterRoom(MyFollows follows) {

         ((BaseActivity) context).finishLiveAndPortalActivities();
        UserInfo share = new UserInfo();
        share.setUid(follows.getUid());
        share.setDomain(follows.getDomain());
        share.setHeadimage(follows.getHeadimage());
        UserNavigator.enterLiveRoom(share, context);

    }

    /**
     * Caches the row's views so getView avoids repeated findViewById calls.
     */
    private class ViewHolder{
		CircleImageView supportIcon;
		TextView supportName;
		TextView supportNo;
		TextView supportCount;
		ImageView addFollow;
		LinearLayout go2LivingRoom;
		LinearLayout supportContent;
        ImageView anchorLevel;
        ImageView userLevel;
        ImageView living;
        TextView followLabel;
	}


	/**
	 * 是否需要取消关注、取消关注
	 * @param touid
	 * @param cancel true为取消关注，false为关注
	 */
	private void toggleFollow(String touid, final boolean cancel){
        // cancel selects "off" and false selects "on". On success a toast reports the change
        // ("Unfollowed" or "Followed") and the list is refreshed. Network and other errors do
        // nothing.
        String type = cancel?"off" : "on";
		UserRequest.requestFocus(type, touid, new UserRequest.CallBack() {
			@Override
			public void success(Object result) {
				if(cancel){
					Toast.makeText(FollowListAdapter.this.context, "取消关注",
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FollowListAdapter.this.context, "关注成功",
							Toast.LENGTH_SHORT).show();
				}
				FollowListAdapter.this.notifyDataSetChanged();
			}
			@Override
			public void neterror(int flag, String msg) {
			}
			@Override
			public void error(int flag) {
			}
		});
	}
}
