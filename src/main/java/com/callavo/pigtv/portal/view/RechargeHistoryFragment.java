/*
 * Shows the user's recharge history as one list mixing monthly totals with single payments.
 * loadData sets the title, builds an adapter over an empty list and fetches the records; a
 * non-empty result replaces the adapter's list and redraws it. The adapter tells the two kinds
 * apart by class, inflates a separate row layout for each and turns the server's date strings into
 * Chinese month and day text.
 */
package com.callavo.pigtv.portal.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.recharge.PayMonthRecord;
import com.callavo.pigtv.bean.recharge.PayRecord;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.RechargeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class RechargeHistoryFragment extends BaseFragment implements CommonListener {

    /**
     * Taken from the withdraw-history layout that this screen reuses.
     */
    ListView historyList;
    RelativeLayout titleBar;
    /**
     * Raw list holding PayMonthRecord and PayRecord items in server order; each row's layout
     * follows the item's class.
     */
    private List records;
    private RechargeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw_history;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(final ViewGroup rootView) {
        super.initView(rootView);
        historyList = (ListView) rootView.findViewById(R.id.withdrawLv);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.common_title);
    }

    @Override
    protected void loadData() {

        setMiddleTitle(getBaseActivity().getString(R.string.recharge_history));
        applyTitleStyle();
        // Set after applyTitleStyle, so this colour wins over any background that style sets.
        titleBar.setBackgroundColor(Color.parseColor("#50c0cf"));
        records = new ArrayList();
        adapter = new RechargeAdapter(getActivity(), records);
        historyList.setAdapter(adapter);

        requestRechargeRecords();
    }

    private void requestRechargeRecords() {
        RechargeRequest.queryRechargeRecord(new RechargeRequest.CallBack() {
            @Override
            public void success(Object data) {
                // A null payload and both error callbacks leave the list as it was.
                if (data != null) {
                    records = (List) data;
                    LogUtils.logInfo("Pig_rechargeHis", "data size: " + (records == null ? " null" : records.size()));
                    refreshList();
                }
            }

            @Override
            public void neterror(int code, String message) {
            }

            @Override
            public void error(int code) {
            }
        });
    }

    private void refreshList() {
        // An empty result is ignored, so the rows from the last non-empty fetch stay on screen
        // instead of being cleared.
        if (records != null && records.size() != 0) {
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(Object data, Object... objs) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    class RechargeAdapter extends BaseAdapter {
        List records = null;
        Context context;

        RechargeAdapter(Context context, List records) {
            this.context = context;
            this.records = records;
        }

        /**
         * Swaps the reference only; refreshList calls notifyDataSetChanged right after.
         */
        public void setRecords(List records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int position) {
            return records == null ? null : records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 when the item's simple class name matches PayMonthRecord, 1 for anything
            // else, which getView then casts to PayRecord. With a null list it falls back to
            // BaseAdapter's default of 0.
            return records != null ? records.get(position).getClass().getSimpleName().equals(PayMonthRecord.class.getSimpleName()) ? 0 : 1 : super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values getItemViewType returns; the ListView then hands getView a
            // recycled view only of the same type, which the getTag casts below depend on.
            return 2;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Only the holder and record of the row's own type get set; the other pair stays null.
            RecordViewHolder recordViewHolder = null;
            MonthViewHolder monthViewHolder = null;
            PayMonthRecord monthRecord = null;
            PayRecord record = null;
            int type = getItemViewType(i);
            if (convertView == null) {
                if (type == 0) { //月统计
                    monthViewHolder = new MonthViewHolder();
                    convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.recharge_month_item, null);
                    monthViewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                    monthViewHolder.totalText = (TextView) convertView.findViewById(R.id.tv_total);
                    convertView.setTag(monthViewHolder);

                } else {
                    recordViewHolder = new RecordViewHolder();
                    convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.recharge_record_item, null);
                    recordViewHolder.channelText = (TextView) convertView.findViewById(R.id.tv_recharge_channel);
                    recordViewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_recharge_date);
                    recordViewHolder.moneyText = (TextView) convertView.findViewById(R.id.tv_recharge_money);
                    recordViewHolder.pigcoinText = (TextView) convertView.findViewById(R.id.tv_recharge_pigcoin);
                    convertView.setTag(recordViewHolder);
                }
            } else {
                if (type == 0) {
                    monthViewHolder = (MonthViewHolder) convertView.getTag();
                } else {
                    recordViewHolder = (RecordViewHolder) convertView.getTag();
                }
            }
            if (records != null) {
                if (type == 0) {
                    monthRecord = (PayMonthRecord) records.get(i);
                    // Each hyphen becomes 年 and 月 is appended, so a yyyy-MM string reads yyyy年MM月.
                    monthViewHolder.dateText.setText(monthRecord.getPaytimes().replace("-", "年") + "月");
                    monthViewHolder.totalText.setText("月充值：" + monthRecord.getAmount());
                } else {
                    record = (PayRecord) records.get(i);
                    recordViewHolder.channelText.setText(record.getOs());
                    recordViewHolder.pigcoinText.setText("猪币：" + record.getZhutou());
                    recordViewHolder.moneyText.setText("￥" + record.getAmount());
                    String timeStr = record.getPaytimes();
                    // A yyyy-MM-dd HH:mm:ss string of 19 characters is cut to indexes 5 to 15,
                    // "MM-dd HH:mm", and shown as "MM月dd日 HH:mm"; strings of 16 characters or
                    // fewer are shown unchanged.
                    if (timeStr.length() > 16) {
                        timeStr = timeStr.substring(5, 16).replace("-", "月").replace(" ", "日 ");
                    }
                    recordViewHolder.dateText.setText(timeStr);
                }
            }
            return convertView;
        }

        /**
         * Views of a single payment row, filled from the record's os, amount, zhutou and paytimes
         * values.
         */
        class RecordViewHolder {
            TextView channelText;
            TextView moneyText;
            TextView pigcoinText;
            TextView dateText;
        }

        /**
         * Views of a month summary row: the month label and that month's total.
         */
        class MonthViewHolder {
            TextView dateText;
            TextView totalText;
        }
    }
}
