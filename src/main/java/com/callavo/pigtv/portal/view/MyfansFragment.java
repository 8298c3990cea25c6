/*
 * Shows the session user's fans page by page and lets a row be swiped away to delete that fan. The
 * adapter's list, fans, is rebuilt from allFans, which collects every page loaded since the last
 * reset; pageFans holds the newest response. Pull-to-refresh calls loadFans(2) to reset, load-more
 * calls loadFans(1) for the next page, and a failed next-page load moves the counter back.
 * Deleting sends a request and drops the row from both lists at once.
 */
package com.callavo.pigtv.portal.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.response.MyFansOrSupport;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.UserFollowAdapter;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.view.widght.SwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class MyfansFragment extends BaseFragment {
	SwipeListView listView;
	private List<UserInfo> allFans;
	private List<UserInfo> pageFans;
	private List<UserInfo> fans;
	private UserFollowAdapter adapter;
	private int page = 0;

	@Override
	protected void initView(ViewGroup group) {
		listView = (SwipeListView) group.findViewById(R.id.mayfansLv);
	}

	@Override
	protected void loadData() {
		fans = new ArrayList<UserInfo>();
		allFans = new ArrayList<UserInfo>();
		adapter = new UserFollowAdapter(getActivity(), fans);
		listView.setAdapter(adapter);
		// actionListener is a field initializer, so it is already set when loadData runs.
		SwipeTouchListener onTouchListener = new SwipeTouchListener(
				listView.getListView(), actionListener, getActivity());
		onTouchListener.swipeMode = SwipeTouchListener.SWIPE_MODE;
		listView.getListView().setOnTouchListener(onTouchListener);

		listView.setOnRefreshListener(new PagingTrigger() {

			@Override
			public void onRefresh() {
				loadFans(2);
			}
		});

		listView.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore() {
				loadFans(1);
			}
		});
		listView.getListView().setDivider(
				new ColorDrawable(Color.parseColor("#e0e0e7")));
		listView.getListView().setDividerHeight(1);
		
		loadFans(2);
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_myfans;
	}

	SwipeTouchListener.SwipeActionListener actionListener = new SwipeTouchListener.SwipeActionListener() {

		@Override
		public void onSwipeStart(int position) {

		}

		@Override
		public void onSwipeEnd(ListView listView, int[] reverseSortedPositions) {

		}

		@Override
		public void onSwipeCancel(int position) {
			
		}

		@Override
		public void onDeleteClicked(int position) {
			// The row is removed locally right away; the response only shows a toast on success.
			UserRequest.delFansrequest(fans.get(position).getUid(),
					new UserRequest.CallBack() {
						
						@Override
						public void success(Object data) {
							Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void neterror(int code, String msg) {
							
						}
						
						@Override
						public void error(int code) {
							
						}
					});
			// fans.remove returns the removed user, which is then removed from allFans so a later
			// page load does not bring it back.
			allFans.remove(fans.remove(position));
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onActionClicked(int position) {
			// Shows a toast only.
			Toast.makeText(getActivity(), "Action_2", Toast.LENGTH_SHORT)
					.show();
		}
	};

	// type 1 loads the next page, type 2 reloads from the first page
	private void loadFans(final int type) {
		if (type == 1) {
			page++;
		} else if (type == 2) {
			// Only allFans is cleared here; fans, and so the visible rows, change only when a
			// non-empty page arrives.
			page = 1;
			allFans.clear();
		}

		// Always requests the session user's fans, whatever this fragment was opened with.
		UserRequest.requestFans("user/fans", UserSession.uid, page,
				new UserRequest.CallBack() {

					@Override
					public void success(Object data) {
						listView.setRefreshing(false);

						if (null != data) {
							MyFansOrSupport m = (MyFansOrSupport) data;
							// pageFans is set only when data is non-null; otherwise it keeps its
							// last value, which was cleared after use.
							pageFans = m.getData();

							LogUtils.logInfo("PortalFragment",
									"myNextFans : " + pageFans.size());
						}
						// An empty or missing page leaves the list unchanged.
						if (null != pageFans && pageFans.size() != 0) {
							allFans.addAll(pageFans);
							// fans is rebuilt from allFans instead of appended to, so after a
							// reset it holds only the new first page.
							fans.clear();
							fans.addAll(allFans);
							adapter.setUsers(fans);
							adapter.notifyDataSetChanged();
							// Emptying the page after copying keeps a later null response from
							// appending the same users again.
							pageFans.clear();
							
						}
					}
					
					@Override
					public void neterror(int code, String msg) {
						listView.setRefreshing(false);
						// Only next-page loads are undone. For example, if page 3 fails, page goes
						// back to 2; a reset already set page to 1.
						if (type == 1) {
							page--;
						}
					}
					
					@Override
					public void error(int code) {
						listView.setRefreshing(false);
						if (type == 1) {
							page--;
						}
					}
				});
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

}
