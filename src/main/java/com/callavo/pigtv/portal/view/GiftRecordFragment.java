/*
 * Shows the gift records and the gift total for one day, with pull-to-refresh, paging and a day
 * picker. loadData builds the adapter and loads today's total and first page; currentMonth holds
 * the selected day, and every later load uses it. onRefresh clears the list, resets paging and
 * moves recordGeneration forward, so list responses requested earlier are dropped. onLoadMore
 * moves to the next page and appends to the list, and each load also fetches the day's total
 * again.
 */
package com.callavo.pigtv.portal.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.mylive.GiftRecordCount;
import com.callavo.pigtv.bean.mylive.GiftRecordItem;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.net.LiveCrateRequest;
import com.callavo.pigtv.net.MyLiveRequest;
import com.callavo.pigtv.pickerview.OptionsPicker;
import com.callavo.pigtv.portal.view.adapter.GiftRecordAdapter2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class GiftRecordFragment extends BaseFragment implements View.OnClickListener, PagingTrigger, LoadMoreHandler {


    private GiftRecordAdapter2 recordAdapter;
    private SwipeListView refreshList;
    private TextView supportCountText;
    private TextView dateText;

    private OptionsPicker datePicker;
    private List<String> dayList = new ArrayList<String>();

    private ViewGroup rootView;

    /**
     * Day string built from year, month and day, sent with every refresh and load more; the day
     * picker overwrites it.
     */
    private String currentMonth = DateUtils.getCurrentYear() + DateUtils.getCurrentMonth() + DateUtils.getCurrentDay();

    private ArrayList<GiftRecordItem> records = new ArrayList<GiftRecordItem>();

    /**
     * Zero-based page number sent with each list request: load more adds one, refresh resets it to
     * zero, and a failed load can step it back by one.
     */
    private int pageIndex = 0;

    /**
     * Bumped on each refresh so that list responses requested before it are dropped.
     */
    private int recordGeneration = 0;

    @Override
    protected void initView(ViewGroup root) {
        rootView = root;
        super.initView(rootView);

        dateText = (TextView) root.findViewById(R.id.tv_giftrecord_time);
        supportCountText = (TextView) root.findViewById(R.id.tv_support_count);
        dateText.setOnClickListener(this);
        supportCountText.setOnClickListener(this);

        refreshList = (SwipeListView) root.findViewById(R.id.swpRefreshLayout);

        refreshList.setOnRefreshListener(this);
        refreshList.setLoadMoreHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_record;
    }

    @Override
    protected void loadData() {
        recordAdapter = new GiftRecordAdapter2(getActivity(), records);
        refreshList.setAdapter(recordAdapter);
        loadGiftCount(DateUtils.getCurrentYear() + DateUtils.getCurrentMonth() + DateUtils.getCurrentDay());
        loadGiftRecords(DateUtils.getCurrentYear() + DateUtils.getCurrentMonth() + DateUtils.getCurrentDay());
    }

    /**
     * Each result is appended to the adapter. A null result is ignored; a failure is shown and the
     * page index steps back so the page can be asked for again.
     */
    private void loadGiftRecords(String time) {
        // Both values are copied now because the fields can change before the response comes back;
        // the callbacks compare against these copies.
        final int gen = recordGeneration;
        final int page = pageIndex;
        // The page number is sent as a decimal string.
        MyLiveRequest.getGiftRecordList(time, pageIndex + "", new LiveCrateRequest.CallBack() {
            @Override
            public void success(Object obj) {
                if (obj != null && gen == recordGeneration) {
                    MyLiveRequest.GiftRecordGR giftRecordGR = (MyLiveRequest.GiftRecordGR) obj;
                    ArrayList<GiftRecordItem> mRecords = giftRecordGR.getGiftRecordItems();
                    recordAdapter.appendItems(mRecords);
                }
            }

            @Override
            public void neterror(int error, String msg) {
                onRecordsFailed(gen, page, msg);
            }

            @Override
            public void error(int error) {
                onRecordsFailed(gen, page, "操作失败");
            }
        });
    }

    private void onRecordsFailed(int gen, int page, String msg) {
        // A failure from a request made before the latest refresh is dropped without any toast.
        if (gen != recordGeneration) {
            return;
        }
        // Steps back only when no later load more has moved the index. For example, load more sets
        // pageIndex to 1 and page 1 fails, so pageIndex returns to 0 and the next load more asks
        // for page 1 again; if another load more has already moved it to 2, it stays at 2. Page 0
        // never goes below zero.
        if (page > 0 && pageIndex == page) {
            pageIndex = page - 1;
        }
        // A duration of 0 is Toast.LENGTH_SHORT, and the toast uses the application context.
        Toast.makeText(PigTvApp.getAppContext(), msg, 0).show();
    }

    /**
     * 获取指定日期的礼物统计
     *
     * @param time 日期（yyyyMMdd）
     */
    private void loadGiftCount(String time) {
        MyLiveRequest.getGiftRecordCount(time, new LiveCrateRequest.CallBack() {
            @Override
            public void success(Object obj) {
                GiftRecordCount GC;
                if (obj != null) {
                    String summoney;
                    String date;
                    GC = (GiftRecordCount) obj;
                    summoney = GC.getSummoney();
                    date = GC.getDate();
                    supportCountText.setText(summoney);
                    // Characters 0 to 3, 4 to 5 and 6 to 7 become the year, month and day; a date
                    // shorter than eight characters leaves the label as it was.
                    if (date.length() >= 8) {
                        String year = date.substring(0, 4);
                        String month = date.substring(4, 6);
                        String day = date.substring(6, 8);
                        dateText.setText(year + "年" + month + "月" + day + "日");
                    }

                }
            }

            @Override
            public void neterror(int error, String msg) {
                Toast.makeText(PigTvApp.getAppContext(), msg, 0).show();
            }

            @Override
            public void error(int error) {
                Toast.makeText(PigTvApp.getAppContext(), "操作失败", 0).show();
            }
        });
    }

    public void showDatePicker() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        int maxDay;
        sdf.format(date);


        // The picker offers day 1 up to the last day of the current month, taken from a calendar
        // for the CHINA locale, so only days of the current month can be chosen.
        maxDay = Calendar.getInstance(Locale.CHINA).getActualMaximum(Calendar.DAY_OF_MONTH);
        datePicker = new OptionsPicker(getHostActivity());
        dayList.clear();
        for (int i = 1; i <= maxDay; i++) {
            dayList.add("" + i);
        }
        datePicker.setPicker(dayList);
        // Preselects the first entry, which is day 1.
        datePicker.setSelectOptions(0, 0);
        datePicker.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String day = dayList.get(options1);
                // Single-digit days get a leading zero, so picking the fifth entry, "5", gives
                // year + month + "05".
                if (day.length() == 1) {
                    currentMonth = DateUtils.getCurrentYear() + DateUtils.getCurrentMonth() + "0" + day;
                } else {
                    currentMonth = DateUtils.getCurrentYear() + DateUtils.getCurrentMonth() + day;
                }
                // A picked day reloads from page 0 by the same path as pull-to-refresh.
                onRefresh();
            }
        });
        datePicker.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_giftrecord_time) {
            showDatePicker();
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so loadGiftRecords asks for the next page.
        pageIndex += 1;
        refreshList.setRefreshing(false);
        loadGiftCount(currentMonth);
        loadGiftRecords(currentMonth);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The generation is raised before the new request is sent, so that request carries the new
        // value while every older response is ignored.
        recordAdapter.clear();
        recordGeneration++;
        pageIndex = 0;
        refreshList.setRefreshing(false);
        loadGiftCount(currentMonth);
        loadGiftRecords(currentMonth);
        recordAdapter.notifyDataSetChanged();

    }
}
