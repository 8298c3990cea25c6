/*
 * Lists mobile live rooms, reloads them on a one-minute timer and opens a room when an entry is
 * tapped. loadPhoneList requests the first page and replaces the contents of phoneItems, which is
 * the same list the adapter reads, before notifying it. Message 0 on refreshHandler reloads and
 * reposts itself while isLoaded() is true. scheduleRefresh, scroll events, setLoaded, onResume and
 * onDestroy start or cancel that message. scheduleRefresh clears any pending message before
 * posting, so repeated calls keep one pending reload.
 */
package com.callavo.pigtv.home.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.hot.HotBean;
import com.callavo.pigtv.bean.hot.HotCellBean;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.home.widget.RecommendCellView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import pig.core.Cell;
import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class PhoneFragment extends BaseFragment implements PagingTrigger, LoadMoreHandler {
    SwipeListView swipeListView;

    private List<Cell> phoneItems;
    private RecommendAdapter adapter;
    /**
     * Delay between automatic reloads: 60000 ms, one minute.
     */
    private final int refreshIntervalMs = 60000;
    private long lastClickTime = 0;

    private String logTag = PhoneFragment.class.getSimpleName();

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LogUtils.logInfo("pig_list_timer", "PhoneFragment mSafeHandler what : " + msg.what + "===ts : " + System.currentTimeMillis());
                    // The message reposts itself only while the fragment reports loaded; once it
                    // is not, the chain stops until onResume, setLoaded(true) or an idle scroll
                    // schedules it again.
                    if (isLoaded()) {
                        loadPhoneList();
                        refreshHandler.sendEmptyMessageDelayed(0, refreshIntervalMs);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads at once and restarts the one-minute countdown from now.
        loadPhoneList();
        scheduleRefresh();
    }

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        swipeListView = (SwipeListView) view.findViewById(R.id.swpRefreshLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneItems = new ArrayList<>();

        adapter = new RecommendAdapter(phoneItems, getBaseActivity());
    }

    @Override
    protected void loadData() {
        swipeListView.setAdapter(adapter);

        swipeListView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Touch scrolling and flinging cancel the pending reload, so no reload replaces
                // the list while it moves; going idle restarts the full 60-second wait.
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        refreshHandler.removeMessages(0);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        refreshHandler.removeMessages(0);
                        break;
                    case SCROLL_STATE_IDLE:
                        scheduleRefresh();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // Pull-to-refresh reaches onRefresh, and bottom load-more reaches onLoadMore, through this
        // fragment.
        swipeListView.setOnRefreshListener(this);
        swipeListView.setLoadMoreHandler(this);

        swipeListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.logInfo("pig_time", "time : " + (System.currentTimeMillis() - lastClickTime) + "===start time item click 1 : " + (lastClickTime = System.currentTimeMillis()));
                if (LoginGuard.getInstance().isLoggedOut()) {
                }

                // The click position counts header rows, so subtracting the header count maps it
                // onto phoneItems; with one header, a tap at position 3 opens phoneItems.get(2).
                i = i - swipeListView.getListView().getHeaderViewsCount();
                if (i < 0 || i > phoneItems.size() - 1) {
                    LogUtils.logInfo("pig_time", "time : " + (System.currentTimeMillis() - lastClickTime) + "===start time item click 2 : " + (lastClickTime = System.currentTimeMillis()));
                    try {
                        //noinspection MagicNumber
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Indexes outside the list (headers, footer) open nothing.
                    if (i < 0) {
                        return;
                    }
                    if (i > phoneItems.size() - 1) {
                        return;
                    }
                }

                // loadPhoneList adds only HotCellBean objects to phoneItems, which the cast relies
                // on.
                HotCellBean bean = (HotCellBean) phoneItems.get(i);
                UserInfo userInfo = bean.getUserInfo();
                // The cell's domain and mobile live image are copied onto the UserInfo before it
                // is handed to enterLiveRoom.
                userInfo.setDomain(bean.getDomain());
                userInfo.setLivimage(bean.getMobileliveimg());
                UserNavigator.enterLiveRoom(userInfo, getBaseActivity());
                LogUtils.logInfo("pig_time", "time : " + (System.currentTimeMillis() - lastClickTime) + "===start time item click 3 : " + (lastClickTime = System.currentTimeMillis()));
            }
        });

        loadPhoneList();
    }

    /**
     * Removing first keeps a single pending message, so each call pushes the next reload back to a
     * full 60 seconds from that call.
     */
    private void scheduleRefresh() {
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, refreshIntervalMs);
    }

    private int currentPage = 0;

    /**
     * currentPage is reset to 1 before every request, so timed, resumed and manual loads all fetch
     * the first page.
     */
    private void loadPhoneList() {
        //请求手机房间列表的获取数据
        currentPage = 1;
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/mobileList")
                .addParams("page", "" + currentPage)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();

                        LogUtils.logInfo(logTag, "xxoo : " + request.urlString());

                        // Errors go to NetError only while the fragment is attached; the message
                        // dialog below is shown either way.
                        if (!isDetached()) {
                            NetError.getInstance().handleError(request, e);
                        }
                        showMessage("PhoneFragment", e.getMessage());
                    }

                    private void handleResponse(String data) {
                        LogUtils.logInfo(logTag, data);
                        dismissProgress();
                        try {
                            HotBean bean = new Gson().fromJson(data, HotBean.class);
                            // A non-200 code or missing data leaves the current list untouched; on
                            // success the list is cleared first, so a null list leaves it empty.
                            if (200 == bean.getCode() && bean.getData() != null) {
                                phoneItems.clear();

                                List<HotCellBean> models = bean.getData().getList();
                                if (models != null) {
                                    phoneItems.addAll(models);
                                }
                                // The adapter holds this same phoneItems instance, so refilling it
                                // and then notifying is enough to redraw.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone;
    }

    @Override
    public void onLoadMore() {
        // Load-more only stops the spinner; no further page is requested.
        swipeListView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        swipeListView.setRefreshing(false);

        loadPhoneList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending message, which ends the refresh chain so it cannot
        // fire after destroy.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setLoaded(boolean loaded) {
        super.setLoaded(loaded);
        // Becoming loaded starts the countdown; becoming unloaded cancels it, which also stops the
        // reposting in handleMessage.
        if (loaded) {
            scheduleRefresh();
        } else {
            refreshHandler.removeMessages(0);
        }
    }

    // Adapters
    static class RecommendAdapter extends BaseAdapter {
        /**
         * Holds the list instance it was given, so changes the fragment makes appear after
         * notifyDataSetChanged.
         */
        private List<Cell> items;
        private Context context;

        public RecommendAdapter(List<Cell> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public Cell getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an entry's id changes when a reload orders the list
            // differently.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // cellView is always null at the check below, so every call builds a new
            // RecommendCellView and convertView is never reused.
            RecommendCellView cellView = null;
            // 每次都新建单元视图
            if (null == cellView) {
                cellView = new RecommendCellView(context);
                cellView.setTag(cellView);
                convertView = cellView;
            } else {
                cellView = (RecommendCellView) convertView.getTag();
            }

            Cell item = items.get(position);
            cellView.bind(item);
            return convertView;
        }
    }

    public void showMessage(String title, String msg) {
        KeyboardUtils.showMessage(title, msg);
    }
}
