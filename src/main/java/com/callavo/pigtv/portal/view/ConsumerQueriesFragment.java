/*
 * Lists gift records for one day, along with that day's total, in a swipe list with paging.
 * queryDate holds the day as year, month and day strings joined together; the day picker rewrites
 * it and then calls onRefresh. onRefresh clears the list, bumps loadGeneration and restarts at
 * page 0, while onLoadMore advances pageIndex and appends the next page. Each load sends two
 * requests together, one for the total and date header and one for the page of items.
 * loadGeneration lets list responses from before the latest refresh be dropped, so they don't land
 * in the freshly cleared list.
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
import com.callavo.pigtv.bean.mylive.ConsumerQueriesCountBean;
import com.callavo.pigtv.bean.mylive.ConsumerQueriesItem;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.net.LiveCrateRequest;
import com.callavo.pigtv.net.MyLiveRequest;
import com.callavo.pigtv.pickerview.OptionsPicker;
import com.callavo.pigtv.portal.view.adapter.GiftRecordAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class ConsumerQueriesFragment extends BaseFragment implements View.OnClickListener,PagingTrigger,LoadMoreHandler{
	
	
	private SwipeListView listView;
	private TextView dateText;
	private TextView supportCountText;
	
	private GiftRecordAdapter adapter;
	private OptionsPicker dayPicker;
	
	private ViewGroup rootView;
	private List<String> dayList = new ArrayList<>();
	/**
	 * Starts as today's date built by joining DateUtils parts; the picker later replaces it with a
	 * chosen day of the current month.
	 */
	private String queryDate=DateUtils.getCurrentYear()+DateUtils.getCurrentMonth()+DateUtils.getCurrentDay();
	private ArrayList<ConsumerQueriesItem> items = new ArrayList<>();
	/**
	 * Page number sent with each list request; reset to 0 on refresh and raised by one per
	 * load-more.
	 */
	private int pageIndex = 0;
	/**
	 * Raised on each refresh; a list callback compares it with the value captured when its request
	 * began and discards the result if they differ.
	 */
	private int loadGeneration = 0;
	
	@Override
	protected void loadData() {
		// Built here rather than in initView, so loadData relies on initView having already set
		// listView.
		adapter = new GiftRecordAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		loadConsumerCount(DateUtils.getCurrentYear()+DateUtils.getCurrentMonth()+DateUtils.getCurrentDay());
		loadConsumerQueries(DateUtils.getCurrentYear()+DateUtils.getCurrentMonth()+DateUtils.getCurrentDay());
	}
	
	private void loadConsumerQueries(String monthStr) {
		// Captured now so the callback can tell whether a refresh happened while this page was in
		// flight. Example: page 2 is requested at generation 1, the user refreshes to generation
		// 2, and the late page 2 result returns early without being appended.
		final int generation = loadGeneration;
		MyLiveRequest.getConsumerQueriesList(monthStr, pageIndex + "", new LiveCrateRequest.CallBack() {
			@Override
			public void success(Object object) {
				if (generation != loadGeneration) {
					return;
				}
				MyLiveRequest.ConsumerQueriesCQ CQ = (MyLiveRequest.ConsumerQueriesCQ) object;
				ArrayList<ConsumerQueriesItem> giftRecordItems = CQ.getGiftRecordItems();
				adapter.appendItems(giftRecordItems);
			}
			
			@Override
			public void neterror(int code, String message) {
				Toast.makeText(PigTvApp.getAppContext() , message, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void error(int code) {
				Toast.makeText(PigTvApp.getAppContext() , "操作失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void loadConsumerCount(String monthStr){
		MyLiveRequest.getConsumerQueriesCount(monthStr, new LiveCrateRequest.CallBack() {
			@Override
			public void success(Object object) {
				if(object!=null){
					ConsumerQueriesCountBean bean=(ConsumerQueriesCountBean)object;
					String sumzhutou= bean.getSumzhutou();
					String date=bean.getDate();
					supportCountText.setText(sumzhutou);
					// The date is split by position: characters 0 to 3 are the year, 4 to 5 the
					// month and 6 to 7 the day. A shorter string leaves dateText unchanged.
					if(date.length()>=8){
						String year=date.substring(0, 4);
						String month=date.substring(4, 6);
						String day=date.substring(6, 8);
						dateText.setText(year+"年"+month+"月"+day+"日");
					}
				}
			}
			
			@Override
			public void neterror(int code, String message) {
				Toast.makeText(PigTvApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void error(int code) {
				Toast.makeText(PigTvApp.getAppContext(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	@Override
	protected void initView(ViewGroup container) {
		// Kept so showDatePicker can anchor its popup to this view.
		rootView=container;
		super.initView(rootView);
		dateText=(TextView)rootView.findViewById(R.id.tv_consumer_queries_time);
		supportCountText=(TextView)rootView.findViewById(R.id.tv_support_count);
		dateText.setOnClickListener(this);
		supportCountText.setOnClickListener(this);
		listView = (SwipeListView) rootView.findViewById(R.id.swpRefreshLayout_consumer);
		// The fragment serves as both the pull-to-refresh listener and the load-more handler.
		listView.setOnRefreshListener(this);
		listView.setLoadMoreHandler(this);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_consumer_queries;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_consumer_queries_time:
			showDatePicker();
			break;

		default:
			break;
		}
		
	}

	public void showDatePicker() {
		//获取当前月份
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
		String yyyymmdateStr = monthFormat.format(new Date());
		
		//获取当前月份天数
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Day count of the current month; a 30-day month gives picker entries 1 to 30.
		int maxDay = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
		
		dayPicker = new OptionsPicker(getActivity());
		dayList.clear();
		for (int i = 1; i <= maxDay; i++) {
			dayList.add("" + i);
		}
		dayPicker.setPicker(dayList);
		dayPicker.setSelectOptions(0,0);
		dayPicker.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int option1, int option2, int option3) {
				
				// option1 is a zero-based index into dayList, so index 0 is day 1.
				String selectedDateStr = dayList.get(option1);
				
				//选择日期
				if (selectedDateStr.length() == 1) {
					queryDate = DateUtils.getCurrentYear()+DateUtils.getCurrentMonth()+"0" + selectedDateStr ;
				} else {
					queryDate = DateUtils.getCurrentYear()+DateUtils.getCurrentMonth() + selectedDateStr;
				}
				
				onRefresh();
				
			}
		});
		dayPicker.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void onLoadMore() {
		// Stops the refresh spinner, reloads the total, then requests the next page for the same
		// queryDate.
		listView.setRefreshing(false);
		pageIndex++;
		loadConsumerCount(queryDate);
		loadConsumerQueries(queryDate);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		listView.setRefreshing(false);
		adapter.clear();
		// Raising the generation here makes pending list responses for the old query drop out
		// instead of appending to the emptied list.
		loadGeneration++;
		pageIndex = 0;
		loadConsumerCount(queryDate);
		loadConsumerQueries(queryDate);
		adapter.notifyDataSetChanged();
	}
}
