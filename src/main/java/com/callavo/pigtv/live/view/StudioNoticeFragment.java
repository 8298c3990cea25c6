/*
 * Lists the live cells of followed anchors in a swipe list with pull-to-refresh and load more, and
 * opens the live room when an item is tapped. A FollowRequest loads pages by number and reports to
 * two callbacks. The fragment itself is the follow listener: it replaces the list on page 1 and
 * appends on later pages. mLoadCallback is the dynamic listener: it only appends and advances
 * mNextPage. mPage holds the last page requested.
 */
package com.callavo.pigtv.live.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.follow.LivingCellBean;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.home.recommend.FollowRequest;
import com.callavo.pigtv.live.adapter.DynamicListAdapter;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class StudioNoticeFragment extends BaseFragment implements LoadCallback,PagingTrigger, LoadMoreHandler {
    private SwipeListView mListView;
    /**
     * Raw list shared with DynamicListAdapter; items are cast to LivingCellBean when clicked.
     */
    private List mNotices;
    private FollowRequest mLoader;
    private int mPage = 1;
    /**
     * Reset to 1 together with mPage, and incremented only by mLoadCallback after a non-empty
     * load.
     */
    private int mNextPage = 1;
    private DynamicListAdapter mAdapter;

    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);

        mListView = (SwipeListView) contentView.findViewById(R.id.swipeListView);
    }

    @Override
    protected void loadData() {
        setMiddleTitle(getString(R.string.title_studio_notice));
        setTitleStyle(titleStyleGray);
        mNotices = new ArrayList();
        mListView.setLoadMoreHandler(this);
        mListView.setOnRefreshListener(this);
        mAdapter = new DynamicListAdapter(getActivity(),mNotices);
        mListView.setAdapter(mAdapter);

        mLoader = new FollowRequest();
        mLoader.setFollowListener(this);
        mLoader.setDynamicListener(mLoadCallback);
        if (mLoader != null) {
            mPage = 1;
            mNextPage = 1;
            mLoader.requestFollowLiving(mPage);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LivingCellBean bean = (LivingCellBean) mNotices.get(position);
                UserInfo info = bean.getUserInfo();
                // Copies the cell's domain and live image onto its UserInfo before entering the
                // room.
                info.setDomain(bean.getDomain());
                info.setLivimage(bean.getMobileliveimg());
                UserNavigator.enterLiveRoom(info,getHostActivity());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_studio_notice;
    }

    @Override
    public void onLoadMore() {
        if(mListView != null) {
            mListView.setRefreshing(false);
            // Increments before the request. For example, after page 1, load more requests page 2,
            // which onDataLoaded then appends.
            mPage++;
            mLoader.requestFollowLiving(mPage);
        }
    }

    @Override
    public void onRefresh() {
        if(mListView != null) {
            mNextPage = 1;
            mPage = 1;
            mListView.setRefreshing(false);
            mLoader.requestFollowLiving(mPage);
        }
    }

    @Override
    public void onDataLoaded(List data) {
        // Page 1 clears the list before adding, so a refresh replaces it; later pages append.
        if(mPage == 1){
            mNotices.clear();
        }
        mNotices.addAll(data);
        // Notifies whenever the list has items or the page is 1, so a refresh that returns nothing
        // still clears the shown rows.
        if(mNotices.size()>0 || mPage == 1){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished() {

    }

    private LoadCallback mLoadCallback = new LoadCallback() {

        @Override
        public void onDataLoaded(List data) {
            mListView.setRefreshing(false);
            // A null or empty result stops the refresh, shows an end-of-content toast, and leaves
            // mNextPage unchanged.
            if (data == null || data.size() < 1) {
                showToast("没有更多内容了~");
                return;

            }
            mNotices.addAll(data);
            if (mNotices.size() > 0) {
                mAdapter.notifyDataSetChanged();
            }
            mNextPage++;
        }

        @Override
        public void onLoadFinished() {
        }
    };

}
