/*
 * Fetches the recommended rooms list from the server, parses it with Gson and passes the cell
 * beans to a RecommendListener. It also toggles following a room through UserRequest. The listener
 * must be installed with setListener before loadRecommend's response arrives, because onResponse
 * calls it without a null check.
 */
package com.callavo.pigtv.login.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.DefaultRecommendBean;
import com.callavo.pigtv.bean.DefaultRecommendCellBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.login.view2.RecommendView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.UserRequest;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class RecommendPresenter {

	private static RecommendPresenter instance;

	private String tag = RecommendPresenter.class.getSimpleName();
	private RecommendListener listener;
	private RecommendView view;

	public RecommendPresenter(RecommendView view) {
		this.view = view;
	}

	public void loadRecommend() {
		SimpleRequestHelper.get().url(Api.getBaseURL()+"room/getrecommend").build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// Network failures go to the shared NetError handler, and the listener is not
				// told.
				NetError.getInstance().handleError(request, e);
			}

			@Override
			public void onResponse(String response) {
				String wifiSssid = NetworkUtils.getWifiSsid();
				LogUtils.logInfo(tag, "ss " + wifiSssid);
				LogUtils.logInfo(tag, "response: " + response);
				// Each early return below drops the reply without notice: an empty body, malformed
				// JSON, a null bean, a code other than 200, or missing data.
				if (TextUtils.isEmpty(response)) {
					return;
				}
				DefaultRecommendBean recommendBean;
				try {
					recommendBean = new Gson().fromJson(response, DefaultRecommendBean.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				if (recommendBean == null) {
					return;
				}
				if (200 != recommendBean.getCode()) {
					return;
				}
				DefaultRecommendBean.DataEntity dataEntity = recommendBean.getData();
				if (dataEntity == null) {
					return;
				}
				List<DefaultRecommendCellBean> data = dataEntity.getRecommend();
				// The list may still be null or empty; it is passed on unchanged.
				listener.showRecommend(data);
			}
		});
	}

	public void setListener(RecommendListener listener) {
		this.listener = listener;
	}

	public void toggleFollow(String roomId, boolean isFollow) {
		// isFollow true sends "off" and false sends "on". Only success is logged; the error
		// callbacks do nothing.
		UserRequest.follow(roomId, isFollow?"off":"on", new UserRequest.CallBack() {
			
			@Override
			public void success(Object object) {
				LogUtils.logInfo(tag, "关注成功！！");
			}
			
			@Override
			public void neterror(int statusCode, String errorMessage) {
			}
			
			@Override
			public void error(int statusCode) {
			}
		});
	}

	public interface RecommendListener {
		void showRecommend(List data);
		
		void onEmpty();
	}
}
