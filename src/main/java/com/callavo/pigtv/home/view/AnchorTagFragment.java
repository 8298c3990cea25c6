/*
 * Shows a two-column grid of live rooms fetched by LiveListRequest.getAnchorListByTid for the tid
 * of the assigned AnchorTag, and switches to an empty view when the result is null, empty or
 * failed. loadData wires the adapter and registers this fragment with the ClientHolder client and
 * a screen on/off receiver; onDestroy releases both. Loads start from onResume, from a top pull,
 * and from refreshData when setLoaded reports the page visible. onPause sets pausedFlag and
 * needsRefresh: the next setLoaded skips its refresh once, and the next onResume calls refreshData
 * if visible before its own unconditional load.
 */
package com.callavo.pigtv.home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.AnchorTag;
import com.callavo.pigtv.bean.follow.FollowBean;
import com.callavo.pigtv.bean.recommend.HomeSqureCellBean;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.home.adapter.HotGridAdapter;
import com.callavo.pigtv.home.widget.HomeSquareCellView;
import com.callavo.pigtv.net.LiveListRequest;
import pig.base.LifeCyclePacket;

import java.util.ArrayList;
import java.util.List;

public class AnchorTagFragment extends BaseFragment implements PigSwipyRefreshLayout.OnRefreshListener {

    private final String logTag = AnchorTagFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private PigSwipyRefreshLayout refreshLayout;
    private Context context;
    private List<HomeSqureCellBean> cells = new ArrayList<>();
    private HotGridAdapter cellAdapter;
    private HomeSquareCellView cellView;
    /**
     * True while a request is in flight. Only refreshData honours it; onRefresh and onResume
     * call loadAnchorList directly.
     */
    private boolean isRequesting = false;

    /**
     * Runs refreshData for messages with what 0; cancelPendingRefresh removes any of those still
     * queued.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshData();
                    break;
            }
        }
    };

    private boolean needsRefresh = false;
    private boolean loaded;
    private RelativeLayout emptyView;
    private TextView goToHotButton;
    /**
     * Null until setAnchorTag is called; loadAnchorList then falls back to tid "1".
     */
    private AnchorTag anchorTag;

    public void setAnchorTag(AnchorTag anchorTag) {
        this.anchorTag = anchorTag;
    }

    /**
     * Uses refreshLayout and recyclerView, so initView must already have run; exceptions from the
     * register call are swallowed so that setup continues.
     */
    @Override
    protected void loadData() {
        try {
            ClientHolder.getClient().register(this);
        } catch (Exception e) {
            // ignored
        }
        context = getBaseActivity();
        refreshLayout.setOnRefreshListener(this);
        // The grid starts empty; each successful load replaces the adapter's data through setData.
        cellAdapter = new HotGridAdapter(context, new ArrayList<HomeSqureCellBean>());
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(cellAdapter);
        cellView = new HomeSquareCellView(context);
        cellView.setContentVisible(false);
        registerScreenReceiver();
    }

    /**
     * Sets isRequesting before the request; each of the three callbacks clears it and stops the
     * pull spinner and the progress indicator.
     */
    private void loadAnchorList() {
        isRequesting = true;
        String tid = "1";
        if (anchorTag != null) {
            LogUtils.logInfo("LiveListRequest", "anchorTag : " + anchorTag);
            // getTid() is turned into a string by concatenation, so a tid of 7 is sent as "7".
            tid = anchorTag.getTid() + "";
        }
        LiveListRequest.getAnchorListByTid(tid,new LiveListRequest.CallBack() {
            @Override
            public void success(Object object) {
                isRequesting = false;
                refreshLayout.setRefreshing(false);
                dismissProgress();
                if (object != null) {
                    try {
                        // The cast is unchecked; an object that is not a List throws
                        // ClassCastException, which the catch below prints only in debug builds,
                        // leaving the views as they were.
                        List<HomeSqureCellBean> list = (List<HomeSqureCellBean>) object;
                        cellAdapter.setData(list);
                        // Only a non-empty list is announced to the adapter; an empty one just
                        // swaps the grid for the empty view.
                        if (list.size() > 0) {
                            cellAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        if (AppConfig.DEBUG) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            // fail and error treat the result the same way: clear the flag, stop the indicators
            // and show the empty view.
            @Override
            public void fail(Object object) {
                isRequesting = false;
                refreshLayout.setRefreshing(false);
                dismissProgress();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void error() {
                isRequesting = false;
                refreshLayout.setRefreshing(false);
                dismissProgress();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_hot);
        refreshLayout = (PigSwipyRefreshLayout) rootView.findViewById(R.id.swipyRefreshLayout);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
        goToHotButton = (TextView) rootView.findViewById(R.id.goToHot);
        goToHotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a FollowBean through the client this fragment registers with in loadData.
                ClientHolder.getClient().post(new FollowBean());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_hot;
    }

    @Override
    protected View.OnTouchListener getTouchListener() {
        // The listener returns false, so touches are never consumed here.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
    }

    public void showToast(String text, String tag) {
        KeyboardUtils.showToast(text, tag);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A top pull reloads directly, without the isRequesting check; there is no paging, so a
        // bottom pull only stops the spinner.
        if (direction == SwipyRefreshLayoutDirection.TOP) {

            loadAnchorList();

        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns early while a load is in flight; isRequesting is cleared in every callback, so the
     * first call after a response goes through.
     */
    public void refreshData() {
        LogUtils.logInfo(logTag, "refreshData isRequesting = " + isRequesting);
        if (isRequesting) {
            return;
        }
        loadAnchorList();
    }

    public void cancelPendingRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is true only after onPause; it is cleared even when the page is not
        // visible, so this catch-up refresh happens at most once per pause.
        if (needsRefresh) {
            if (visible) {
                refreshData();
            }
            needsRefresh = false;
        }
        LogUtils.logInfo(logTag, "onResume");
        // Runs on every resume, regardless of visibility or isRequesting.
        loadAnchorList();
    }

    @Override
    public void onEnter(LifeCyclePacket livePacket) {
        super.onEnter(livePacket);
        LogUtils.logInfo(logTag, "onCovered");
    }

    @Override
    public void onLeave(LifeCyclePacket livePacket) {
        super.onLeave(livePacket);
        LogUtils.logInfo(logTag, "onUnveiled");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the next setLoaded skip its refresh or cancel once; that call, or a screen on/off
        // broadcast, clears the flag.
        pausedFlag = true;
        needsRefresh = true;
        cancelPendingRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
        // context and screenReceiver are set in loadData, so this depends on loadData having run.
        context.unregisterReceiver(screenReceiver);
    }


    private boolean visible;
    @Override
    public void setLoaded(boolean hasLoad) {
        super.setLoaded(hasLoad);
        this.visible = hasLoad;
        if (!pausedFlag) {
            if (visible) {
                refreshData();
            } else {
                cancelPendingRefresh();
            }
        }
        pausedFlag = false;
    }


    /**
     * Screen-on and screen-off both clear pausedFlag, so after either broadcast the next setLoaded
     * acts again.
     */
    class ScreenReceiver extends BroadcastReceiver {
        String screenOnAction = "android.intent.action.SCREEN_ON";
        String screenOffAction = "android.intent.action.SCREEN_OFF";

        @Override
        public void onReceive(Context context, Intent intent) {
            if(screenOnAction.equals(intent.getAction())) {
                pausedFlag = false;
            } else if(screenOffAction.equals(intent.getAction())) {
                pausedFlag = false;
            }
        }
    }

    private AnchorTagFragment.ScreenReceiver screenReceiver;
    private boolean pausedFlag = false;

    /**
     * Registers on the activity context for SCREEN_ON and SCREEN_OFF; onDestroy unregisters it
     * with the same context.
     */
    private void registerScreenReceiver() {
        screenReceiver = new AnchorTagFragment.ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        context.registerReceiver(screenReceiver, filter);
    }
}
