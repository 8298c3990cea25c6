/*
 * Shows one month's totals for live time, valid days and credit, along with a paged list of detail
 * rows. The totals come from loadMonthCount and the rows from loadWheatList, which appends each
 * page to the adapter. pageIndex and listGeneration are shared between the refresh, load-more and
 * request callbacks. A refresh bumps the generation so that replies still in flight are dropped,
 * and a failed page load steps the page index back so the same page is requested again.
 */
package com.callavo.pigtv.portal.view;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.mylive.WheatItem;
import com.callavo.pigtv.bean.mylive.WheatQuertMonthCountBean;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.net.LiveCrateRequest;
import com.callavo.pigtv.net.MyLiveRequest;
import com.callavo.pigtv.portal.view.adapter.WheatUserInfoAdapter;

import java.util.ArrayList;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class WheatQueryFragment extends BaseFragment
        implements PagingTrigger, LoadMoreHandler {
    /**
     * Zero-based page number sent with each list request; it moves forward on load-more and resets
     * on refresh.
     */
    private int pageIndex = 0;
    /**
     * Counts refreshes. Each list request captures it, and any reply that comes back after a newer
     * refresh is ignored.
     */
    private int listGeneration = 0;
    /**
     * The same list instance is given to the adapter in loadData.
     */
    private ArrayList<WheatItem> wheatItems = new ArrayList();
    WheatUserInfoAdapter wheatAdapter = null;
    /**
     * The query type used by refresh and load-more. loadData passes the literal "1" instead of
     * reading this field.
     */
    public String queryType = "1";

    private TextView queryTimeText; //查询时间
    private TextView totalWheatText;//主播报名领取的总麦时
    private TextView validDaysText;//总几天
    private TextView supportCountText;//总领小猪点

    private SwipeListView listView;

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);

        queryTimeText = (TextView) container.findViewById(R.id.tv_wheat_query_time);
        totalWheatText = (TextView) container.findViewById(R.id.tv_total_wheat);
        validDaysText = (TextView) container.findViewById(R.id.tv_validday);
        supportCountText = (TextView) container.findViewById(R.id.tv_wheat_support_count);

        listView = (SwipeListView) container.findViewById(R.id.swpRefreshLayout);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so loadWheatList captures the new number. If
        // that request fails, rollbackPage undoes the step.
        pageIndex++;
        listView.setRefreshing(false);

        // Load-more also fetches the month totals again, not just the next page.
        loadMonthCount(queryType);
        loadWheatList(queryType);
        wheatAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() { //实现fresh接口
        // Clears the rows and bumps the generation before reloading page 0, so a page reply from
        // before the refresh cannot append to the new list.
        wheatAdapter.clear();
        listGeneration++;
        pageIndex = 0;
        listView.setRefreshing(false);
        LogUtils.logInfo2("onRefresh", queryType);

        loadMonthCount(queryType);
        loadWheatList(queryType);
        wheatAdapter.notifyDataSetChanged();
    }

    /**
     * 查询
     */
    public void loadMonthCount(String type) {
        MyLiveRequest.getWheatQuertMonthCount(type,
                new LiveCrateRequest.CallBack() {
                    @Override
                    public void success(Object obj) {
                        LogUtils.logInfo2("WheatQueryFragment", "obj=" + obj);
                        if (obj != null) {
                            WheatQuertMonthCountBean wheatQuertMonthCountBean =
                                    (WheatQuertMonthCountBean) obj;
                            //时间格式更改
                            if (wheatQuertMonthCountBean.getMonth().length() > 0
                                    && wheatQuertMonthCountBean.getMonth().lastIndexOf("-") > 0
                                    ) {
                                String year = wheatQuertMonthCountBean.getMonth().substring(0,
                                        wheatQuertMonthCountBean.getMonth().lastIndexOf("-"));
                                String month = wheatQuertMonthCountBean.getMonth().
                                        substring(wheatQuertMonthCountBean.getMonth().lastIndexOf("-") + 1,
                                                wheatQuertMonthCountBean.getMonth().length());
                                queryTimeText.setText(year + "年" + month + "月");
                            }

                            // The summed live time goes through DateUtils.formatDuration before
                            // display.
                            totalWheatText.setText(DateUtils.formatDuration(wheatQuertMonthCountBean.getSumLiveTime()));
                            validDaysText.setText(wheatQuertMonthCountBean.getValidDays() + "天");
                            supportCountText.setText(wheatQuertMonthCountBean.getSumCredit());
                        }
                    }

                    @Override
                    public void neterror(int errorcode, String err) {
                        Toast.makeText(PigTvApp.getAppContext(), err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(int errorcode) {
                        Toast.makeText(PigTvApp.getAppContext(), "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 查询详细列表
     */
    private void loadWheatList(String queryWheat) {
        // The page and generation are captured at send time, because both fields can change before
        // the reply arrives.
        final int requestedPage = pageIndex;
        final int generation = listGeneration;
        MyLiveRequest.getWheatQuertList(queryWheat, requestedPage + "", new LiveCrateRequest.CallBack() {
            @Override
            public void success(Object obj) {
                // A reply from before the latest refresh is dropped, so old pages never mix into
                // the new list.
                if (generation != listGeneration) {
                    return;
                }
                MyLiveRequest.WheatLf wl = (MyLiveRequest.WheatLf) obj;
                ArrayList<WheatItem> items = wl.getWheatItems();
                wheatAdapter.appendItems(items);

            }

            @Override
            public void neterror(int errorcode, String err) {
                // Both failure paths undo the page step before showing the error.
                rollbackPage(requestedPage, generation);
                Toast.makeText(PigTvApp.getAppContext(), err, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int errorcode) {
                rollbackPage(requestedPage, generation);
                Toast.makeText(PigTvApp.getAppContext(), "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void rollbackPage(int requestedPage, int generation) {
        // The page is stepped back only for the current generation, only past page 0, and only if
        // no later load-more has moved the index. For example, if page 2 fails while pageIndex is
        // still 2, the index returns to 1 and the next load-more asks for page 2 again.
        if (generation == listGeneration && requestedPage > 0 && pageIndex == requestedPage) {
            pageIndex = requestedPage - 1;
        }
    }

    @Override
    protected void loadData() {
        listView.setOnRefreshListener(this);
        listView.setLoadMoreHandler(this);
        // The adapter is created here, and onRefresh and onLoadMore use it, so those listeners
        // depend on loadData having run first.
        wheatAdapter = new WheatUserInfoAdapter(getActivity(), wheatItems);
        listView.setAdapter(wheatAdapter);
        loadMonthCount("1");
        loadWheatList("1");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wheat_query;
    }
}
