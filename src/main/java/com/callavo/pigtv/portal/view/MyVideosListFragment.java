/*
 * Shows a three-column grid of short videos for the uid passed in the bundle, with paged loading.
 * A top pull resets to page 1 and replaces the grid, and a bottom pull increments the page and
 * appends. A failed load rolls the page counter back. Tapping a video opens VideoShowActivity with
 * the current list and the tapped position.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.adapter.PocketVideoAdapter;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.portal.request.VideoListRequest;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.VideoShowActivity;

import java.util.ArrayList;

/**
 * 我的手机小视频界面
 */
public class MyVideosListFragment extends BaseFragment  implements PigSwipyRefreshLayout.OnRefreshListener{

	private RecyclerView recyclerView;
	private ArrayList<Videos> videos;
	private PocketVideoAdapter adapter;
	private String uid;
	private PigSwipyRefreshLayout refreshLayout;
	/**
	 * The last page requested, counted from 1.
	 */
	private int page = 1;
	
	@Override
	protected void loadData() {
		
		videos = new ArrayList<Videos>();
        setMiddleTitle("小视频");
        setTitleStyle(titleStyleGray);
		if(null != bundle){
			// Without a bundle, uid stays null and is passed to the request as is.
			uid = bundle.getString("uid");
		}
		
	    // Three columns; 1 is the vertical orientation constant, and false means the layout is not
	    // reversed.
	    GridLayoutManager layoutManager = new GridLayoutManager(getBaseActivity(), 3, 1, false);
	    recyclerView.setLayoutManager(layoutManager);
	    loadVideos(1+"", uid);
	    adapter = new PocketVideoAdapter(getBaseActivity(), videos, true);
	    recyclerView.setAdapter(adapter);
	    adapter.setListener(new PocketVideoAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(ArrayList<Videos>videos, int Position) {
            	LogUtils.logInfo2("pocketVideoAdapter", "------------");
                Intent intent = new Intent();
                // The position is sent as a string under "id", alongside from = 1 and the clicked
                // list.
                intent.putExtra("id",Position + "");
                intent.putExtra("from",1);
                intent.putExtra("live_show_data", videos);
                intent.setClass(getActivity(), VideoShowActivity.class);
                getActivity().startActivity(intent); 
            }
        });
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_myvideo_list;
	}

	@Override
	protected void initView(ViewGroup v) {	
		super.initView(v);
		recyclerView = (RecyclerView) v.findViewById(R.id.recycleview_videolist);
		
		refreshLayout = (PigSwipyRefreshLayout) v.findViewById(R.id.swipyLayout);
		refreshLayout.setOnRefreshListener(this);
	}
	
	private void rollBackPage(String failedPage) {
		// Undoes a bottom-pull increment only when the failed page is still the current one and is
		// not page 1. For example, if page 3 fails while page is 3, page drops to 2; if a top pull
		// has reset page to 1 meanwhile, it stays 1.
		if (!"1".equals(failedPage) && (page + "").equals(failedPage)) {
			page--;
		}
	}

	private void loadVideos(final String page, final String uid) {
		VideoListRequest.getMyVideoList(page, uid, new VideoListRequest.VideoListCallback() {

			@Override
			public void onErrorMessage(int code, String msg) {
				refreshLayout.setRefreshing(false);
				rollBackPage(page);
			}

			@Override
			public void onErrorCode(int code) {
				refreshLayout.setRefreshing(false);
				rollBackPage(page);
			}

			@Override
			public void onSuccess(Object data) {
				refreshLayout.setRefreshing(false);
				// The field is emptied before the response is taken, so a null result leaves an
				// empty list and changes nothing.
				if(videos.size() > 0){
					videos.clear();
				}
				if(null != data){
					videos = (ArrayList<Videos>)data;
				}
				
				// An empty page leaves the grid as it was.
				if(videos.size() > 0){
					// Page "1" replaces the grid's contents; any other page is appended.
					if("1".equals(page)){
						adapter.setVideos(videos);
					}else{
						adapter.addVideos(videos);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		
		// TOP restarts from page 1, while BOTTOM increments before requesting, which is why
		// failures call rollBackPage.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			page = 1;
			loadVideos(page +"", uid);

		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			page++;
			loadVideos(page +"", uid);
		}
	}
}
