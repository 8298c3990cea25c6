/*
 * Shows a paged, swipeable list of one user's fans. It reloads from page 1 on first load, on
 * pull-to-refresh and on matching relation-change events, and appends the next page on load-more.
 * loadData picks the uid to show, falling back to the session uid, then wires the adapter, swipe
 * listener and paging callbacks before the first loadFans(2). loadFans, its callbacks and
 * onLoadFailed share pageIndex and allFans: type 2 resets to page 1 and clears the accumulated
 * rows, type 1 advances the index, and a failed load-more steps it back. A swiped delete calls the
 * server and drops the row locally on success. Bus registration spans onResume to onPause, so
 * relation changes are only handled while the fragment is resumed.
 */
package com.callavo.pigtv.portal.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.response.MyFansOrSupport;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.SupportRankAdapter;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.view.widght.SwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class MyfansFragmentV2 extends BaseFragment {

    SwipeListView fansListView;
    private String targetUid;
    /**
     * Accumulates every page fetched since the last reset, in page order, and is the source from
     * which displayedFans is rebuilt.
     */
    private List<UserInfo> allFans;
    /**
     * Holds the most recent page from the response; it is emptied after being merged into allFans.
     */
    private List<UserInfo> pageFans;
    /**
     * The list handed to the adapter; click and swipe positions index into it.
     */
    private List<UserInfo> displayedFans;
    private SupportRankAdapter fansAdapter;
    /**
     * The last page requested, counted from 1; it stays 0 until the first load sets it.
     */
    private int pageIndex = 0;

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        fansListView = (SwipeListView) rootView.findViewById(R.id.mayfansLv);
    }

    @Override
    protected void loadData() {
        if (bundle != null) {
            // A missing or empty "uid" argument falls back to the session uid, so the fragment
            // then shows the current user's own fans.
            targetUid = TextUtils.isEmpty(bundle.getString("uid")) ? UserSession.uid : bundle.getString("uid");
        } else {
            targetUid = UserSession.uid;
        }
        // The lists are created here, before any loadFans call, because loadFans(2) clears allFans
        // and the success callback reads both lists.
        displayedFans = new ArrayList<>();
        allFans = new ArrayList<>();
        fansAdapter = new SupportRankAdapter(getActivity());
        fansListView.setAdapter(fansAdapter);
        // Horizontal swipes on the inner ListView reveal the row actions, which are reported back
        // to actionListener with the row position.
        SwipeTouchListener mTouchListener = new SwipeTouchListener(
                fansListView.getListView(), actionListener,
                getActivity());
        mTouchListener.direction = SwipeTouchListener.DIRECTION_HORIZONTAL;
        fansListView.getListView().setOnTouchListener(mTouchListener);
        fansListView.setOnRefreshListener(new PagingTrigger() {
            @Override
            public void onRefresh() {
                loadFans(2);
            }
        });
        fansListView.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore() {
                loadFans(1);
            }
        });

        fansListView.getListView().setDivider(new ColorDrawable(Color.parseColor("#e0e0e7")));
        fansListView.getListView().setDividerHeight(1);
        // The first load goes through the refresh path, so it requests page 1 into an emptied
        // list.
        loadFans(2);

        fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores a click whose position lies beyond the current list.
                if (displayedFans != null && displayedFans.size() > position)
                    DialogManager.startPortal(getActivity(), displayedFans.get(position));
            }
        });
    }

    SwipeTouchListener.SwipeActionListener actionListener = new SwipeTouchListener.SwipeActionListener() {
        @Override
        public void onOpened(int position) {
        }

        @Override
        public void onClosed(int position) {
        }

        @Override
        public void onActionClick(int position) {
            Toast.makeText(getActivity(), "Action_2", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDeleteClick(int position) {
            // The fan object is captured now, so success removes that same entry by equality even
            // if positions have shifted by the time the server answers.
            final UserInfo fan = displayedFans.get(position);
            UserRequest.delFansrequest(fan.getUid(), new UserRequest.CallBack() {
                @Override
                public void success(Object data) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    // The row is removed locally only once the server confirms the deletion.
                    displayedFans.remove(fan);
                    allFans.remove(fan);
                    fansAdapter.notifyDataSetChanged();
                }

                @Override
                public void neterror(int code, String msg) {
                }

                @Override
                public void error(int code) {
                }
            });//删除我的粉丝
        }

        @Override
        public void onDismiss(ListView l, int[] dismissPositions) {
        }
    };

    @Subscribe
    public void onEvent(LiveEvent event){
        LogUtils.logInfo("MyFansFragment", "MyFansFragment event  :  " + event.message);
        // Reloads only for RELATION_CHANGED events whose message equals the uid shown here.
        if(event.type == LiveEvent.RELATION_CHANGED && event.message.equals(targetUid)){
            loadFans(2);
        }
    }

    /**
     * Type 1 requests the next page and type 2 reloads from page 1; any other value re-requests
     * the current pageIndex unchanged. Example: with pages 1 and 2 loaded, pageIndex is 2 and
     * load-more requests 3. If that fails, onLoadFailed sets it back to 2, so the next load-more
     * asks for page 3 again.
     */
    private void loadFans(final int type) {
        if (type == 1) {
            pageIndex++;
        } else if (type == 2) {
            pageIndex = 1;
            // allFans is cleared before the request is sent. Rows on screen remain until a
            // non-empty page arrives, because displayedFans is only rebuilt then.
            allFans.clear();
        }
        UserRequest.requestFans("user/fans", targetUid, pageIndex, new UserRequest.CallBack() {
            @Override
            public void success(Object data) {
                try {
                    if (fansListView != null)
                        fansListView.setRefreshing(false);
                    if (data != null) {
                        // 首先获取当前分页数据
                        pageFans = (((MyFansOrSupport) data).getData());
                        LogUtils.logInfo("PortalFragment", "myNextFans : "+pageFans.size());
                    }

                    // An empty or missing page leaves the list and adapter untouched, so reaching
                    // the end of the data appends nothing.
                    if (pageFans != null && pageFans.size() != 0) {
                        allFans.addAll(pageFans);
                        // displayedFans is rebuilt from allFans rather than appended to, so it
                        // mirrors the accumulated list in page order.
                        displayedFans.clear();
                        displayedFans.addAll(allFans);
                        fansAdapter.setUsers(displayedFans);
                        fansAdapter.notifyDataSetChanged();
                        pageFans.clear();
                    }
                }catch (Exception e){
                    // Any exception while merging, such as a cast failure on unexpected data, is
                    // logged and swallowed, and the list stays as it was.
                    LogUtils.logInfo2("pig_fansfragementv2", e.toString());
                }
            }

            @Override
            public void neterror(int code, String msg) {
                onLoadFailed(type);
            }

            @Override
            public void error(int code) {
                onLoadFailed(type);
            }
        });
    }

    /**
     * Both failure callbacks stop the refresh indicator. Only load-more rolls back the index,
     * because a refresh always sets it to 1.
     */
    private void onLoadFailed(int type) {
        if (fansListView != null)
            fansListView.setRefreshing(false);
        if (type == 1)
            pageIndex--;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on the bus here lets onEvent receive LiveEvent posts until onPause
        // unregisters.
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientHolder.getClient().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myfans;
    }
}
