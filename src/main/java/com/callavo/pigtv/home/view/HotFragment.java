/*
 * Shows the live-room list from room/livelist in a SwipeListView, with an AdvertisementView banner
 * header filled from main/banners. The rooms reload on resume, on pull-to-refresh and on Timer
 * ticks, the first one second after start and then one each minute. The Timer thread only posts to
 * timerHandler, so each reload runs on the main thread; touch or fling scrolling cancels the
 * Timer, and an idle list starts a new one. Tapping a row, once past the bind-phone guard, opens
 * LiveWatchActivity with that room's data, and failed requests are reported as TCAgent events.
 */
package com.callavo.pigtv.home.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tendcloud.tenddata.TCAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.banner.BannerBean;
import com.callavo.pigtv.bean.banner.BannerCellBean;
import com.callavo.pigtv.bean.hot.HotBean;
import com.callavo.pigtv.bean.hot.HotCellBean;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.alvotro.commonlib.ui.Logger;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.widget.AdvertisementView;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.home.widget.BannerCellView;
import com.callavo.pigtv.home.widget.RecommendCellView;
import com.callavo.pigtv.live.view.LiveWatchActivity;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pig.core.Cell;
import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class HotFragment extends BaseFragment implements
		PagingTrigger, CommonListener, LoadMoreHandler {
	/**
	 * Read only by the timing logs in the click handler; each log also resets it, so every logged
	 * value is the milliseconds since the previous log.
	 */
	private long lastClickTime = 0;

	private String tag = HotFragment.class.getSimpleName();
	private String bannersUrl = Api.getBaseURL() + "main/banners";
	/**
	 * banners holds the server list; bannerViews and bannerUrls are rebuilt together in
	 * loadBanners, in the same order, with wraparound copies at both ends.
	 */
	private List<BannerCellBean> banners;
	private ArrayList<BannerCellView> bannerViews;
	private ArrayList<String> bannerUrls;
	private AdvertisementView advertisement;

	//滚动定时器
	private Timer refreshTimer;
	/**
	 * Created on the thread that builds the fragment, so loadLiveList runs there even though the
	 * Timer fires on its own background thread.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//发生消息后刷新数据
			loadLiveList();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_hot;
	}

	@Override
	protected void initView(ViewGroup root) {
		super.initView(root);
		swipeList = (SwipeListView) root.findViewById(R.id.swpRefreshLayout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter keeps a reference to this same list, so refilling items and calling
		// notifyDataSetChanged is how new rooms reach the screen.
		items = new ArrayList<>();
		adapter = new RecommendAdapter(items);
	}

	/**
	 * The first tick comes after 1000 ms, then one every 60000 ms; each call makes a new Timer,
	 * and refreshTimer holds only the latest one for cancel.
	 */
	private void startTimer() {
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerHandler.sendEmptyMessage(0);
			}
		}, 1000, 1000 * 60);
	}

	private int page = 0;

	private void loadLiveList() {
		// page is reset to 1 on every load, so only the first page is requested.
		page = 1;
		SimpleRequestHelper.get()
				.url(Api.getBaseURL() + "room/livelist")
				.addParams("page", "" + page).build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			@Override
			public void onError(Request request, Exception e) {
				// Stops the progress indicator and leaves items untouched. The error goes to
				// NetError only while the fragment is attached, and its message is logged as a
				// Home_Recommend event.
				dismissProgress();
				Logger.log(tag, "xxoo : " + request.urlString());
				if (!isDetached())
					NetError.getInstance()
							.handleError(request, e);
				reportEvent("Home_Recommend", e.getMessage());
			}

			public void handleResponse(String response) {
				Logger.log(tag, response);
				dismissProgress();
				HotBean hotBean = new Gson().fromJson(response, HotBean.class);
				// Only a 200 code with non-null data replaces the rows. items is cleared first, so
				// a null list leaves the list empty, while any other code keeps the previous rows.
				if (200 == hotBean.getCode()) {
					if (hotBean.getData() != null) {
						items.clear();
						List<HotCellBean> list = hotBean.getData().getList();
						if (list != null) {
							items.addAll(list);
							adapter.notifyDataSetChanged();
							// liveDomain is taken once, from the first room, only if its domain
							// contains "callavo.com" and not "third=1". Once non-empty it is
							// never replaced here.
							if (TextUtils.isEmpty(AppConfig.liveDomain) && list.size() > 0
									&& list.get(0)
									.getDomain()
									.contains("callavo.com")
									&& !list.get(0)
									.getDomain()
									.contains("third=1")) {
								AppConfig.liveDomain = list.get(0)
										.getDomain();
							}
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Loads at once and again when the new Timer first fires a second later, then once each
		// minute while resumed.
		super.onResume();

		//开启定时器
		loadLiveList();
		startTimer();
	}

	@Override
	public void onPause() {
		// Cancelling stops later ticks, but a tick already posted to timerHandler can still run;
		// onResume has always set refreshTimer before this point.
		super.onPause();
		//关闭定时器
		refreshTimer.cancel();
	}

	@Override
	public void onEvent(Object obj, Object... objs) {
		// Banner taps arrive here from AdvertisementView through CommonListener; the first extra
		// argument is the banner URL, which opens in a WebViewFragment.
		if (obj instanceof BannerCellView) {
			//banner跳转
			String url = (String) objs[0];
			WebViewFragment.newInstance(getBaseActivity(), url);
		}
	}

	/**
	 * Static, so it holds no fragment reference; it reads the shared items list directly and uses
	 * positions as item ids.
	 */
	static class RecommendAdapter extends BaseAdapter {
		private List<Cell> items;

		public RecommendAdapter(List<Cell> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public Cell getItemAt(int pos) {
			return items.get(pos);
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh RecommendCellView is built and bound for every position, so row views are
			// not recycled.
			RecommendCellView rcv;
			if (true) {
				rcv = new RecommendCellView(parent.getContext());
				convertView = rcv;
				rcv.setTag(rcv);
			} else {
				rcv = (RecommendCellView) convertView.getTag();
			}
			rcv.bind(items.get(position));
			return convertView;
		}
	}

	private RecommendAdapter adapter;
	SwipeListView swipeList;
	private List<Cell> items;

	@Override
	protected void loadData() {
		// Order matters here: the header is added before setAdapter and then hidden at once until
		// banners arrive. Below API 19 it stays attached and only its visibility changes.
		swipeList.getListView().setDividerHeight(0);
		advertisement = new AdvertisementView(getHostActivity());

		advertisement.setCommonListener(this);
		swipeList.getListView().addHeaderView(advertisement);
		setBannerHeaderVisible(false);
		swipeList.setAdapter(adapter);
		swipeList.getListView()
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

						// Idle restarts the refresh Timer, whose first reload comes a second
						// later; touch scrolling and flinging cancel it, so the list is not
						// replaced while the user scrolls.
						switch (scrollState) {
							case SCROLL_STATE_IDLE:
								startTimer();
								break;
							case SCROLL_STATE_TOUCH_SCROLL:
								if (refreshTimer != null) {
									refreshTimer.cancel();
								}
								break;
							case SCROLL_STATE_FLING:
								if (refreshTimer != null) {
									refreshTimer.cancel();
								}
								break;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});
		swipeList.setOnRefreshListener(this);
		//滚动到底时回调load more
		swipeList.setLoadMoreHandler(this);
		swipeList.getListView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Logger.log("pig_time", "time : " + (System.currentTimeMillis() - lastClickTime) + "===start time item click 1 : " + (lastClickTime = System.currentTimeMillis()));
						// Navigation happens only when showBindPhoneDialog returns false.
						if (!LoginGuard.getInstance()
								.showBindPhoneDialog(getActivity(), 101)) {
							// List positions include header views, so the header count is
							// subtracted. Example with one header and 3 rooms: position 5 gives 4,
							// clamped to the last index 2. An empty list clamps to -1 and the
							// click is dropped.
							int pos =
									position - swipeList.getListView()
											.getHeaderViewsCount();
							if (pos < 0 || pos > items.size() - 1) {
								Logger.log("pig_time", "time : " + (System.currentTimeMillis() - lastClickTime) + "===start time item click 2 : " + (lastClickTime = System.currentTimeMillis()));
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (pos < 0) {
									pos = 0;
								}
								if (pos > items.size() - 1) {
									pos = items.size() - 1;
								}
								// 列表为空时没有可进入的直播间
								if (pos < 0) {
									return;
								}
							}
							// items only ever receives HotCellBean entries from handleResponse,
							// which this cast relies on.
							HotCellBean item = (HotCellBean) items.get(pos);
							Intent intent =
									new Intent(getActivity(), LiveWatchActivity.class);
							intent.putExtra("userInfo", item.getUserInfo());
							intent.putExtra("liveDomin", item.getDomain());
							intent.putExtra("liveImg", item.getMobileliveimg());
							intent.putExtra("userCount", item.getEnters());
							startActivity(intent);
							Logger.log("pig_time", "time : " + (System.currentTimeMillis() - lastClickTime) + "===start time item click 3 : " + (lastClickTime = System.currentTimeMillis()));
						}
					}
				});
		loadLiveList();
		loadBanners();
	}

	public void setBannerHeaderVisible(boolean visible) {
		// From API 19 the header can be added and removed freely; on older versions it stays
		// attached and is shown or hidden instead.
		if (Build.VERSION.SDK_INT >= 19) {
			if (visible) {
				swipeList.getListView().addHeaderView(advertisement);
			} else {
				swipeList.getListView().removeHeaderView(advertisement);
			}
		} else {//4.4以下不能动态添加移除headview,隐藏或显示
			if (visible) {
				advertisement.setVisibility(View.VISIBLE);
			} else {
				advertisement.setVisibility(View.GONE);
			}
		}
	}

	private void loadBanners() {
		SimpleRequestHelper.get().url(Api.getBaseURL() + "main/banners")
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			@Override
			public void onError(Request request, Exception e) {
				dismissProgress();
				reportEvent("Home_Banner", e.getMessage());
				// A failed banner request hides the header and leaves the room list unchanged.
				setBannerHeaderVisible(false);

			}

			public void handleResponse(String response) {
				Logger.log(tag, response);
				// swipeList is null before initView, and an empty body has nothing to parse, so
				// both cases just hide the header.
				if (swipeList == null || TextUtils.isEmpty(response)) {
					setBannerHeaderVisible(false);
					return;
				}
				BannerBean bannerBean =
						new Gson().fromJson(response, BannerBean.class);
				if (bannerBean.getCode() == 200) {
					banners = bannerBean.getData()
							.getList();
					//判断是否为空
					if (banners.size() == 0) {
						setBannerHeaderVisible(false);
						return;
					} else {
						//refresh view
						setBannerHeaderVisible(false);
						setBannerHeaderVisible(true);
						bannerViews = new ArrayList<>();
						bannerUrls = new ArrayList<>();
						BannerCellView bannerView;
						BannerCellBean cellBean;
						// Builds banners.size() + 2 views, where slot 0 copies the last banner and
						// the final slot copies the first. Example: banners A, B, C give views C,
						// A, B, C, A, with jump URLs in the same order.
						for (int i = 0; i < banners.size() + 2; i++) {
							bannerView = new BannerCellView(getAppContext());
							if (i == 0) {
								cellBean = banners.get(banners.size() - 1);
								bannerView.bind(cellBean);
								bannerViews.add(bannerView);
								bannerUrls.add(cellBean.getJumpUrl());
							} else if (i == banners.size() + 1) {
								cellBean = banners.get(0);
								bannerView.bind(cellBean);
								bannerViews.add(bannerView);
								bannerUrls.add(cellBean.getJumpUrl());
							} else {
								Logger.log("sym", "else: " + i);
								cellBean = banners.get(i - 1);
								bannerView.bind(cellBean);
								bannerViews.add(bannerView);
								bannerUrls.add(cellBean.getJumpUrl());
							}
						}
						if (bannerUrls != null && bannerUrls.size() > 0) {
							// Hands over the views and URLs as parallel lists of equal length.
							advertisement.setBanners(bannerViews, bannerUrls);
						} else {
							setBannerHeaderVisible(false);
							adapter.notifyDataSetChanged();
						}
						return;
					}
				} else {
					setBannerHeaderVisible(false);
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Only stops the indicator; no further page is requested.
		swipeList.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		// Stops the pull indicator at once, then fires both requests without waiting; their
		// responses arrive independently.
		swipeList.setRefreshing(false);
		loadLiveList();
		loadBanners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any reload the Timer has already posted, so loadLiveList does not run after
		// destroy; the Timer itself is cancelled in onPause.
		timerHandler.removeCallbacksAndMessages(null);//释放
	}

	/**
	 * Sends a TCAgent event with a null label and a map holding the message under the key msg.
	 */
	public void reportEvent(String event, String msg) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("msg", msg);
		TCAgent.onEvent(getAppContext(), event, null, dataMap);
	}
}
