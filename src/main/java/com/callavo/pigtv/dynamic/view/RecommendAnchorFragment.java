/*
 * Shows a list of recommended anchors loaded from feed/getRecommendAnchor, with a right-hand nav
 * button that follows them all. followAll joins the uid of each listed anchor with semicolons,
 * sends them to feed/follows, and reloads the list when the server answers code 200. initView
 * builds the RecyclerView and adapter before loadData starts the first request. Each successful
 * load replaces both recommendList and the adapter's cells.
 */
package com.callavo.pigtv.dynamic.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.recommend.HotRecommendBean;
import com.callavo.pigtv.bean.recommend.HotRecommendCellBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.dynamic.adapter.RecommendAdapter;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAnchorFragment extends BaseFragment {

		private RecyclerView recyclerView;
		private List<HotRecommendCellBean> recommendList;
		private RecommendAdapter anchorAdapter;

		@Override
		protected int getLayoutId() {
				return R.layout.fragment_dynamic_recommend;
		}

		@Override
		protected void initView(ViewGroup mainLayout) {
				super.initView(mainLayout);
				recyclerView = (RecyclerView) mainLayout.findViewById(R.id.rv_dynamic);
				recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
				recommendList = new ArrayList<>();
				anchorAdapter = new RecommendAdapter(getBaseActivity(), recommendList);
				recyclerView.setAdapter(anchorAdapter);
		}

		@Override
		protected void loadData() {
				setMiddleTitle("推荐主播");
				setTitleStyle(titleStyleGray);
				setNavBarButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								followAll();
						}
				}, 0, NavBarButtonType.NavBarButtonTypeRight, R.string.focus_all);

				setNavBarTextColor(NavBarButtonType.NavBarButtonTypeRight, R.color.color_ff2b55);
				recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
				loadRecommendList();

		}

		/**
		 * Builds a semicolon-separated uid list from the cells currently shown: uids 11 and 22
		 * give "11;22". An empty list still sends an empty dstUids.
		 */
		private void followAll() {
				Iterator it = recommendList.iterator();
				String ids = "";
				while (it.hasNext()) {
						HotRecommendCellBean cell = (HotRecommendCellBean) it.next();
						ids += cell.getUid() + ";";
				}
				// Removes the separator added after the last uid.
				if (ids.endsWith(";")) {
						ids = ids.substring(0, ids.length() - 1);
				}
				// Request failures are ignored, so the list stays unchanged and the user gets no
				// notice.
				SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/follows").addParams("dstUids", ids).build().execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {

						}

						@Override
						public void onResponse(String response) {
								try {
										LogUtils.logInfo("pig_UserRequest", "follow response : " + response);
										JSONObject jsonObject = new JSONObject(response);
										int code = jsonObject.optInt("code");
										// Only code 200 triggers a reload; other codes and
										// unparsable bodies leave the list as it is.
										if (code == 200) {
												loadRecommendList();
										}
								} catch (JSONException e) {
										e.printStackTrace();
								}
						}
				});
		}

		private void loadRecommendList() {
				// Network errors and non-200 codes both go to onLoadFailed, which does nothing
				// here.
				SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/getRecommendAnchor").addParams("more", "1").build().execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
								onLoadFailed();
						}

						@Override
						public void onResponse(String response) {
								LogUtils.logInfo("DynamicSquareFragment", "DynamicSquareFragment requestRecommend response : " + response);
								// An empty body is dropped silently, without calling onLoadFailed.
								if (!TextUtils.isEmpty(response)) {
										HotRecommendBean recommendBean;
										try {
												recommendBean = new Gson().fromJson(response, HotRecommendBean.class);
										} catch (JsonParseException e) {
												onLoadFailed();
												return;
										}
										if (recommendBean != null) {
												if (200 == recommendBean.getCode()) {
														HotRecommendBean.DataEntity dataEntity = recommendBean.getData();
														if (dataEntity != null) {
																// recommendList is reassigned rather than filled in
																// place, so the next followAll iterates over the
																// newly loaded cells.
																recommendList = dataEntity.getList();
																anchorAdapter.setCells(recommendList);
														}
												} else {
														onLoadFailed();
												}

										}
								}
						}
				});
		}

		/**
		 * Empty hook reached on network errors, parse failures and non-200 codes.
		 */
		public void onLoadFailed() {

		}
}
