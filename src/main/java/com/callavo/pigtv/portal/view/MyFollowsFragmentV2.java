/*
 * Shows the list of users followed by a given user, taken from the bundle's "uid" or else the
 * session user. loadData resolves the uid, attaches a FollowListAdapter, and turns pull-to-refresh
 * and load-more into actions that only stop the spinner. It then calls loadFollows, which onResume
 * and toggleFollow's success path also call. Each response replaces the shared follows list, which
 * feeds both the adapter and the item-click handler that opens a portal for the tapped user. The
 * inner MyFollowsAdapter binds MyFollows rows with a push toggle that calls toggleFollow.
 */
package com.callavo.pigtv.portal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.MyFollows;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.FollowListAdapter;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class MyFollowsFragmentV2 extends BaseFragment {
	SwipeListView listView;
	private List<UserInfo> users;
	private List<MyFollows> follows;
	private List<UserInfo> cachedUsers;
	private FollowListAdapter adapter;
	private int page = 0;
	private String uid;// 他人的ID
	
	@Override
	protected void initView(ViewGroup group) {
		super.initView(group);
		listView = (SwipeListView) group.findViewById(R.id.mayfollowsLv);
	}
	
	@Override
	protected void loadData() {
		if (null != bundle) {
			// An empty or missing "uid" in the bundle falls back to the session user's own uid.
			this.uid = (TextUtils.isEmpty(bundle.getString("uid"))) ? UserSession.uid
					: bundle.getString("uid");
		} else {
			this.uid = UserSession.uid;
		}
		// Starting with an empty list lets the click guard reject every tap until the first
		// response arrives.
		follows = new ArrayList<MyFollows>();
		adapter = new FollowListAdapter(getActivity());
		listView.setAdapter(adapter);

		// 禁掉下拉刷新和加载更多
		listView.setOnRefreshListener(new PagingTrigger() {

			@Override
			public void onRefresh() {
				// Only stops the refresh indicator; no request is made.
				listView.setRefreshing(false);
			}
		});

		listView.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore() {
				listView.setRefreshing(false);
			}
		});
		listView.getListView().setDivider(
				new ColorDrawable(Color.parseColor("#e0e0e7")));
		listView.getListView().setDividerHeight(1);

		loadFollows();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rejects taps past the current list, for example any tap while follows is empty
				// or null.
				if (null == follows || follows.size() <= position)
					return;
				// Only the uid is copied into the new UserInfo handed to the portal.
				UserInfo user = new UserInfo();
				user.setUid(follows.get(position).getUid());
				DialogManager.startPortal(getActivity(), user);
			}
		});
	}
	
	private void loadFollows() {
		UserRequest.requestOthersFollows(uid, new UserRequest.CallBack() {

			@Override
			public void success(Object data) {
				// The field itself is overwritten, so a null result also makes the click handler
				// ignore taps.
				follows = (ArrayList<MyFollows>) data;
				// A null result leaves the adapter showing the rows it already had.
				if (null != follows) {
					adapter.setFollows(follows);
					adapter.notifyDataSetChanged();
				}
			}

			// Failures leave both the follows field and the adapter unchanged.
			@Override
			public void neterror(int code, String msg) {
				
			}

			@Override
			public void error(int code) {
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadFollows();
	}
	
	/**
	 * status is 1 or 0, as sent by the push button, and the uid parameter hides the field of the
	 * same name. The list reloads only after the server reports success.
	 */
	private void toggleFollow(int status, String uid) {
		UserRequest.changeFollowerStatus(status, uid, new UserRequest.CallBack() {

			@Override
			public void success(Object data) {
				reloadFollows();
			}

			@Override
			public void neterror(int code, String msg) {

			}

			@Override
			public void error(int code) {
				
			}
		});
	}
	
	/**
	 * Delegates to loadFollows, which replaces the whole list.
	 */
	private void reloadFollows() {
		loadFollows();
	}
	

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_myfollows;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Binds MyFollows entries to item_myfollower rows, reusing inflated rows through a ViewHolder
	 * stored in each row's tag.
	 */
	private class MyFollowsAdapter extends BaseAdapter {
		private Context context = null;
		private List<MyFollows> follows = null;

		public MyFollowsAdapter(Context context, List<MyFollows> follows) {
			this.context = context;
			this.follows = follows;
		}

		public void setFollows(List<MyFollows> follows) {
			this.follows = follows;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are requested.
			return (null == follows) ? 0 : follows.size();
		}

		@Override
		public Object getItem(int position) {
			return getFollow(position);
		}

		public MyFollows getFollow(int position) {
			// Returns null only when the list is null; an out-of-range position still throws from
			// List.get.
			return (null == follows) ? null : follows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and their child views looked up once, then reused through the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_myfollower, null);
				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.followerIcon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.followName);
				holder.levelIcon = (ImageView) convertView
						.findViewById(R.id.followLevel);
				holder.pushButton = (ImageButton) convertView
						.findViewById(R.id.pushBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyFollows follow = getFollow(position);
			if (null != follow) {
				// The avatar is loaded only when the entry has a non-empty image URL.
				if (!TextUtils.isEmpty(follow.getHeadimage())) {
					Picasso.with(getActivity()).load(follow.getHeadimage())
							.placeholder(R.drawable.ic_menu_default).transform(new RoundedCornerTransformation(90))
							.into(holder.avatar);
				}
				holder.nameText.setText(follow.getNickname());
				Drawable drawable = null;
				if (follow.isSex()) {
					// male
					drawable = getResources().getDrawable(R.drawable.ic_menu_man);
				} else {
					// female
					drawable = getResources().getDrawable(R.drawable.ic_menu_woman);
				}
				// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
				// drawable's minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.nameText.setCompoundDrawables(null, null, drawable,
						null);
				
				// getAnchorLevel must be a numeric string; Integer.parseInt throws
				// NumberFormatException otherwise.
				holder.levelIcon.setImageResource(LevelIcons.getInstance()
						.getAnchorLevelIcon(
								Integer.parseInt(follow.getAnchorLevel())));
				
				// The selected state is the inverse of isPush, so a user with push on shows an
				// unselected button.
				if (follow.isPush()) {
					holder.pushButton.setSelected(false);
				} else {
					holder.pushButton.setSelected(true);
				}
				
				holder.pushButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button flips its own state before the request finishes. For example,
						// with push on the button is unselected, so a click sends status 0 and
						// selects it.
						if (v.isSelected()) {
							toggleFollow(1, follow.getUid());
							v.setSelected(false);
						} else {
							toggleFollow(0, follow.getUid());
							v.setSelected(true);
						}
					}
				});
				
			}
			return convertView;
		}

		private class ViewHolder {
			CircleImageView avatar;
			TextView nameText;
			ImageView levelIcon;
			ImageButton pushButton;
		}
	}

}
