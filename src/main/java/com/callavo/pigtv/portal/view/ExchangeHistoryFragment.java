/*
 * Shows the user's exchange records grouped under month headers in a SwipeListView. loadHistory
 * fetches the whole list, buildItems rebuilds the shared items list as header and record entries,
 * and HistoryAdapter draws type 1 entries as headers and type 0 entries as records.
 * Pull-to-refresh and load-more both clear the refresh indicator and fetch the full list again.
 * Load-more therefore never appends; each response replaces every row.
 */
package com.callavo.pigtv.portal.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.Count;
import com.callavo.pigtv.bean.exchange.ExChangeHistoryBean;
import com.callavo.pigtv.bean.exchange.ExChangeHistoryCellBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.live.widget.ExchangeHistoryCellView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.view.widght.ExChangeHistoryCellViewTypeOne;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class ExchangeHistoryFragment extends BaseFragment implements PagingTrigger, LoadMoreHandler {

    private SwipeListView swipeListView;
    private List items;
    private ExchangeHistoryFragment.HistoryAdapter historyAdapter;

    @Override
    protected void loadData() {
        applyTitleStyle();
        setMiddleTitle((CharSequence) "兑换记录");

        // items is shared with the adapter and rebuilt in place, so notifyDataSetChanged is enough
        // to redraw it.
        items = new ArrayList();
        historyAdapter = new HistoryAdapter(items);
        swipeListView.setAdapter(historyAdapter);
        // This fragment handles both the load-more and the refresh callbacks itself.
        swipeListView.setLoadMoreHandler(this);
        swipeListView.setOnRefreshListener(this);
        loadHistory();
    }

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        swipeListView = (SwipeListView) container.findViewById(R.id.swipeListView);
    }


    private void loadHistory() {
        showProgress(-1);
        SimpleRequestHelper.get().url(Api.getBaseURL() + "user/exchangelist").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                showToastRes(R.string.net_error);
            }

            @Override
            public void onResponse(String response) {
                dismissProgress();
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    ExChangeHistoryBean bean = gson.fromJson(response, ExChangeHistoryBean.class);
                    // Only code 200 replaces the list; other codes leave the current rows as they
                    // are.
                    if (200 == bean.getCode()) {
                        List<ExChangeHistoryCellBean> properties = bean.getData().getList();
                        buildItems(properties);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Stops the swipe spinner at once; the full reload below shows its own progress dialog
        // instead.
        swipeListView.setRefreshing(false);
        loadHistory();
    }

    @Override
    public void onRefresh() {
        swipeListView.setRefreshing(false);
        loadHistory();
    }


    /**
     * 构建列表数据
     *
     * @param list
     */
    private void buildItems(List<ExChangeHistoryCellBean> list) {
        // Records are grouped only while consecutive. The key is the year and month of createAt,
        // which is in seconds and is multiplied by 1000 for the formatter. Months A, A, B give
        // header A, record, record, header B, record. A later return to month A opens a new
        // header.
        items.clear();
        int size = list.size();
        Count count = null;
        // Starts at 0, which no formatted year-month equals, so the first record always opens a
        // header.
        int tempGroupKey = 0;
        for (int i = 0; i < size; i++) {
            ExChangeHistoryCellBean bean = list.get(i);
            long createAt = bean.getCreateAT();
            // Formatted in the device's default time zone, so a record near a month boundary can
            // fall into a different group on another device.
            Integer currentGroupKey = Integer.valueOf(new SimpleDateFormat("yyyyMM").format(new Long(createAt * 1000)));
            if (tempGroupKey == currentGroupKey) {
                // Each record's money is added to the Count of the header above it, so that
                // header's total grows with every record that follows.
                int money = bean.getMoney();
                if (count != null) {
                    count.addCount(money);
                }
                bean.setType(0);
                items.add(bean);
            } else {
                tempGroupKey = currentGroupKey;
                // The header holds this same Count object, so additions made by later records of
                // the month reach it.
                count = new Count();
                String month = new SimpleDateFormat("yyyy年MM月").format(new Long(createAt * 1000));
                ExChangeHistoryCellBean header = new ExChangeHistoryCellBean();
                header.setMonth(month);
                header.setCount(count);
                // Type 1 marks a header and type 0 a record. getItemViewType returns this value,
                // so it must stay below getViewTypeCount.
                header.setType(1);
                items.add(header);
                int money = bean.getMoney();
                if (count != null) {
                    count.addCount(money);
                }
                bean.setType(0);
                items.add(bean);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_history;
    }

    /**
     * Holds the same list as the fragment's items. cellView and typeOneView only point at the view
     * being bound in the current getView call.
     */
    private class HistoryAdapter extends BaseAdapter {
        private int spareInt1;
        private int spareInt2;
        private ExchangeHistoryCellView cellView;
        private   ExChangeHistoryCellViewTypeOne typeOneView;
        private List<ExChangeHistoryCellBean> items;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        private HistoryAdapter(List<ExChangeHistoryCellBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            LogUtils.logInfo("hahaha","当前总数为： "+items.size());
            return items.size();
        }

        public ExChangeHistoryCellBean getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every type value that buildItems sets, which are 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view;
            // Each new view stores itself as its tag. ListView recycles a view only for rows of
            // the same type, so the tag cast below matches the row type.
            if (convertView == null) {
                if (type == 0) {
                     cellView = new ExchangeHistoryCellView(getBaseActivity());
                    view = cellView;
                    view.setTag(cellView);
                } else {
                    typeOneView = new ExChangeHistoryCellViewTypeOne(getBaseActivity());
                    view = typeOneView;
                    view.setTag(typeOneView);
                }
            } else {
                if (type == 0) {
                    cellView = (ExchangeHistoryCellView) convertView.getTag();
                    view = convertView;
                } else {
                    typeOneView = (ExChangeHistoryCellViewTypeOne) convertView.getTag();
                    view = convertView;
                }
            }
            if (type == 0) {
                cellView.bind(items.get(position));
            } else {
                typeOneView.bind(items.get(position));
            }
            return view;
        }
    }

}
