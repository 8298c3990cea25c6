/*
 * Shows the user's follow list in a SwipeListView, loaded from the room/getfollows endpoint on
 * load, on each resume, on pull-to-refresh, on any refreshHandler message and after a successful
 * follow. When the response carries recommended anchors, the list shows FollowAnchorAdapter rows
 * under a FollowHeaderView. Otherwise it shows live rooms, an optional null separator and then
 * closed rooms through FollowListAdapter. Both adapters read the same cells list that the click
 * listener indexes, so row positions and cells indexes stay in step. Follow taps on a recommended
 * cell come back through onEvent, which sends the follow request and reloads on success.
 */
package com.callavo.pigtv.home.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.MainBaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.follow.FollowBean;
import com.callavo.pigtv.bean.follow.LivedCellBean;
import com.callavo.pigtv.bean.follow.LivingCellBean;
import com.callavo.pigtv.bean.recommend.RecommendCellBean;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.home.widget.FollowAchorCellView;
import com.callavo.pigtv.home.widget.FollowHeaderView;
import com.callavo.pigtv.home.widget.LivedCellView;
import com.callavo.pigtv.home.widget.LivingCellView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.UserRequest;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pig.core.Cell;
import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class FollowFragment extends MainBaseFragment implements CommonListener, PagingTrigger, LoadMoreHandler {

    /**
     * Set in initView from R.id.swpRefreshLayout. It wraps an inner ListView, reached through
     * getListView(), that owns headers, dividers and scroll events.
     */
    SwipeListView listView;

    private static boolean firstLoad = true;

    private FollowHeaderView headerView;
    /**
     * Every message delivered here calls loadFollows, whatever the message holds. onDestroy
     * removes pending messages so no reload is queued past destruction.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadFollows();
        }

    };
    /**
     * Row data shared by both adapters and the item click listener. Each successful load clears
     * and refills it in place, then sets a new adapter over it. Entries are RecommendCellBean,
     * LivingCellBean, LivedCellBean or a null separator.
     */
    private List cells = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        listView = (SwipeListView) view.findViewById(R.id.swpRefreshLayout);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Each resume clears the refresh indicator and reloads, so the list is refetched whenever the
     * fragment returns to the front. The null check skips both steps while initView has not yet
     * set the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            listView.setRefreshing(false);
            loadFollows();

            timerRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Called on resume and when scrolling settles. It only writes a log entry.
     */
    private void timerRefresh() {

        LogUtils.logInfo("temp", "timerRefresh is called!");
    }

    /**
     * Registers this fragment for the list's refresh and load-more callbacks and creates the
     * header used above recommendations. It then sets up click, divider and scroll handling and
     * starts the first load.
     */
    @Override
    protected void loadData() {

        listView.setOnRefreshListener(this);
        listView.setLoadMoreHandler(this);

        headerView = new FollowHeaderView(getBaseActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A true result from LoginGuard ends the tap without opening anything.
                if (!LoginGuard.getInstance().showBindPhoneDialog(
                        FollowFragment.this.getActivity(), 101)) {

                    // ListView positions count header rows, so the header count is subtracted to
                    // index cells. For example, with the recommendation header present, tapping
                    // position 1 reads cells[0]. The range check keeps the index at zero or above,
                    // which drops taps on the header itself.
                    int realPosition = position
                            - listView.getListView().getHeaderViewsCount();
                    if (realPosition < listView.getListView().getAdapter()
                            .getCount() && realPosition >= 0) {
                        Object obj = cells.get(realPosition);
                        // Live and recommended rows copy the cell's domain and live image onto its
                        // UserInfo, so enterLiveRoom receives them with that object.
                        if (obj instanceof LivingCellBean) {
                            LivingCellBean cellBean = (LivingCellBean) obj;
                            UserInfo userInfo = cellBean.getUserInfo();
                            userInfo.setDomain(cellBean.getDomain());
                            userInfo.setLivimage(cellBean.getMobileliveimg());
                            UserNavigator.enterLiveRoom(userInfo,
                                    getBaseActivity());
                        } else if (obj instanceof RecommendCellBean) {
                            RecommendCellBean cellBean = (RecommendCellBean) obj;
                            UserInfo userInfo = cellBean.getUserInfo();
                            userInfo.setDomain(cellBean.getDomain());
                            userInfo.setLivimage(cellBean.getMobileliveimg());
                            UserNavigator.enterLiveRoom(userInfo,
                                    getBaseActivity());
                        } else if (obj != null) {
                            LivedCellBean cellBean = (LivedCellBean) obj;
                            UserInfo userInfo = cellBean.getUserInfo();
                            DialogManager.startPortal(getBaseActivity(),
                                    userInfo);
                        }
                    }
                }
            }

        });
        listView.getListView().setDivider(
                new ColorDrawable(Color.parseColor("#e0e0e7")));
        listView.getListView().setDividerHeight(1);
        // Only the idle state acts, by calling timerRefresh. Fling and touch-scroll states are
        // ignored.
        listView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        timerRefresh();
                        break;
                    case SCROLL_STATE_FLING:

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });

        loadFollows();
    }

    /**
     * Sends an asynchronous GET. Results reach handleResponse and failures reach onError. Each
     * call rebuilds the whole list rather than appending to it.
     */
    private void loadFollows() {// 加载关注列表
        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/getfollows").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On failure it hides progress and shows the network-error toast only while the
                // fragment is added, since getContext is read for the string. It then stops the
                // refresh indicator and reports the exception message under the Home_Follow key.
                dismissProgress();

                if (isAdded()) {
                    Toast.makeText(PigTvApp.getInstance(), getContext()
                            .getResources().getString(R.string.net_error), 0).show();
                }

                if (listView != null) {
                    listView.setRefreshing(false);
                }

                KeyboardUtils.onEvent(
                        "Home_Follow", e.getMessage());
            }

            // The header is removed before parsing, so a reload that again returns recommendations
            // never adds it twice. Any parse or list error is caught here and leaves the current
            // list and adapter in place.
            public void handleResponse(String response) {// 加载返回数据

                dismissProgress();

                if (headerView != null && listView != null) {
                    listView.getListView().removeHeaderView(headerView);
                }

                try {
                    FollowBean bean = new Gson().fromJson(response,
                            FollowBean.class);
                    int statusCode = bean.getCode();
                    if (statusCode == 200) {// 成功返回
                        // A response that arrives after the fragment is no longer resumed is
                        // dropped without touching cells or the adapter.
                        if (!isResumed()) {
                            return;
                        }
                        FollowBean.Data data = bean.getData();
                        if (data == null) {
                            return;
                        }
                        List<RecommendCellBean> reCellList = data
                                .getRecommend();

                        // A non-empty recommend list takes priority, and the live and closed lists
                        // are not shown in that case. For example, 3 recommendations give the
                        // header plus 3 anchor rows.
                        if (reCellList.size() > 0) {

                            if (headerView != null) {
                                listView.getListView().addHeaderView(headerView);
                            }
                            cells.clear();
                            cells.addAll(reCellList);
                            FollowAnchorAdapter adapter = new FollowAnchorAdapter(
                                    cells);
                            listView.setAdapter(adapter);
                        } else {

                            List<LivingCellBean> livingCellBeans = data
                                    .getLiving();// 正在直播的房间
                            List<LivedCellBean> livedCellBeans = data
                                    .getLived();// 已经关闭的历史房间

                            // Rows run live first, then closed. For example, 2 live and 3 closed
                            // give 5 rooms plus a null at index 2, so 6 rows in all. With 0 live
                            // and 3 closed there are 3 rows and no separator.
                            cells.clear();

                            cells.addAll(livingCellBeans);
                            // 如果正在直播和关闭的列表都不为空，则在两个列表之间加一个横线
                            if (livingCellBeans != null
                                    && livedCellBeans != null
                                    && livingCellBeans.size() > 0
                                    && livedCellBeans.size() > 0) {
                                // This null entry becomes view type 2 in FollowListAdapter, which
                                // renders it as the gray line.
                                cells.add(null);
                            }
                            cells.addAll(livedCellBeans);

                            FollowListAdapter adapter = new FollowListAdapter(
                                    cells);

                            listView.setAdapter(adapter);
                        }

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Pull-to-refresh hides the indicator at once instead of waiting for the response, then
     * reloads.
     */
    @Override
    public void onRefresh() {

        if (listView != null) {

            listView.setRefreshing(false);
            loadFollows();
        }

    }

    @Override
    protected void bindContent(ViewGroup view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow;
    }

    /**
     * Adapter for recommended anchors. Each cell reports follow-button taps back through onEvent.
     */
    class FollowAnchorAdapter extends BaseAdapter {
        /**
         * Keeps the fragment's cells list by reference, so a later clear and addAll on cells
         * changes what this adapter reports.
         */
        private List<Cell> items;

        public FollowAnchorAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each new row view stores itself as its tag, and a recycled view is recovered by reading
         * that tag back. The CommonListener is attached only when the view is first created, and
         * data is rebound on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FollowAchorCellView cellView = null;
            if (convertView == null) {
                cellView = new FollowAchorCellView(parent.getContext());
                cellView.setCommonListener(FollowFragment.this);
                cellView.setTag(cellView);
                convertView = cellView;
            } else {
                cellView = (FollowAchorCellView) convertView.getTag();
            }

            cellView.bindData(items.get(position));
            return convertView;
        }
    }

    /**
     * Renders live rooms, closed rooms and null separators as three view types, so the ListView
     * recycles each kind only into rows of the same kind.
     */
    class FollowListAdapter extends BaseAdapter {
        private List<Cell> items;

        public FollowListAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * A null entry is type 2. It is type 0 when the runtime simple class name equals
         * LivingCellBean's, and type 1 otherwise. A subclass of LivingCellBean would therefore
         * fall into type 1.
         */
        @Override
        public int getItemViewType(int position) {

            Cell item = items.get(position);
            if (item == null) {
                return 2;
            } else {

                String className = item.getClass().getSimpleName();
                if (className.equals(LivingCellBean.class.getSimpleName())) {
                    return 0;
                } else {
                    return 1;
                }
            }

        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LivingCellView livingCellView = null;
            LivedCellView livedCellView = null;
            View otherView = null;

            // Because getViewTypeCount and getItemViewType keep the recycle pools apart, a
            // non-null convertView already matches this type. The separator carries the string tag
            // line and needs no binding.
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == 0) {
                    livingCellView = new LivingCellView(parent.getContext());
                    livingCellView.setTag(livingCellView);
                    convertView = livingCellView;
                } else if (type == 2) {
                    otherView = LayoutInflater.from(getBaseActivity()).inflate(
                            R.layout.view_gray_line_36px, null);
                    otherView.setTag("line");
                    convertView = otherView;
                } else {

                    livedCellView = new LivedCellView(parent.getContext());
                    livedCellView.setTag(livedCellView);
                    convertView = livedCellView;
                }
            } else {
                if (type == 0) {
                    livingCellView = (LivingCellView) convertView.getTag();
                } else if (type == 2) {
                    convertView.getTag();
                } else {

                    livedCellView = (LivedCellView) convertView.getTag();
                }
            }

            if (type != 2) {
                if (type == 0) {
                    livingCellView.bind(items.get(position));
                } else {
                    livedCellView.bind(items.get(position));
                }
            }

            return convertView;
        }
    }

    /**
     * Load-more only hides the refresh indicator. No further page is requested here.
     */
    @Override
    public void onLoadMore() {

        if (listView != null) {

            listView.setRefreshing(false);

        }

    }

    /**
     * Acts only for FollowAchorCellView senders. args[0] must be a String and is passed to
     * UserRequest.follow with the state on.
     */
    @Override
    public void onEvent(Object view, Object... args) {

        if (view instanceof FollowAchorCellView) {

            UserRequest.follow((String) args[0], "on",
                    new UserRequest.CallBack() {
                        @Override
                        public void error(int msg_id) {

                            dismissProgress();
                            if (isAdded()) {
                                showToast(getString(R.string.net_error));
                            }
                        }

                        @Override
                        public void neterror(int code, String msg) {

                            if (isAdded()) {
                                Toast.makeText(getBaseActivity(), msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void success(Object data) {

                            // A success needs a non-empty JSON string. Only code 200 marks the
                            // tapped cell's follow button as on and reloads the list. Other codes
                            // leave the button unchanged, and malformed JSON is only printed.
                            if (data != null) {

                                String jsonStr = (String) data;

                                if (!TextUtils.isEmpty(jsonStr)) {

                                    dismissProgress();

                                    try {

                                        int code = new JSONObject(jsonStr)
                                                .optInt("code");

                                        if (code == 200) {

                                            if (view instanceof FollowAchorCellView) {
                                                ((FollowAchorCellView) view)
                                                        .getFollowButton()
                                                        .setStatus(true);
                                            }

                                            loadFollows();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    });

        }

    }
}
