/*
 * Shows the activity-center list in a fragment. loadData sets the title and starts a GET for the
 * list, and the reply is parsed with Gson. A non-empty list is bound to the RecyclerView whose
 * layout manager initView set up. Item taps are dispatched by the item's fields in a fixed order.
 * A non-blank jump URL opens the web view. Otherwise roomType 2 opens the invite page. Otherwise a
 * room id that is neither empty nor "0" enters a live room for type 0 or a game for type 1.
 */
package com.callavo.pigtv.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.ActivityCenterBean;
import com.callavo.pigtv.bean.ActivityCenterResponse;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.adapter.ActivityCenterAdapter;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.game.zodiac.activity.GameActivity;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.ui.activity.NewWebViewActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class ActivityCenterFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ActivityCenterAdapter adapter;


    /**
     * Sets up the title bar; the list request itself is started by loadActivities.
     */
    @Override
    protected void loadData() {
        setTitleStyle(titleStyleGray);
        setMiddleTitle("活动中心");
        loadActivities();
    }


    /**
     * recyclerView is assigned here, and showActivities depends on it when the reply arrives.
     */
    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_center_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * A new adapter is built on each call; an empty list leaves whatever adapter was set before in
     * place.
     */
    private void showActivities(List<ActivityCenterBean> activities) {
        if (activities.size() > 0) {
            adapter = new ActivityCenterAdapter(getBaseActivity(), activities);
            adapter.setListener(new ActivityCenterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ActivityCenterBean activityCenter, int position) {
                    // The jump URL must not be null because it is trimmed before the check; a URL
                    // of only spaces counts as empty. It wins over every room field: an item with
                    // a URL, roomType 1 and roomId "42" opens the web view.
                    if (!StringUtils.isEmpty(activityCenter.getJumpUrl().trim())) {
                        Intent i = new Intent(getBaseActivity(), NewWebViewActivity.class);
                        i.putExtra("jumpUrl", activityCenter.getJumpUrl());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getBaseActivity().startActivity(i);
                    } else if(activityCenter.getRoomType() == 2) {
                        Intent i = new Intent(getBaseActivity(), FragmentBindActivity.class);
                        i.putExtra("resId", R.id.tag_invite);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getBaseActivity().startActivity(i);
                    }else if (!StringUtils.isEmpty(activityCenter.getRoomId()) && !activityCenter.getRoomId().equals("0")) {
                        // Room types other than 0 and 1 fall through with no action.
                        if (activityCenter.getRoomType() == 0) {
                            UserInfo userInfo = new UserInfo();
                            // Only the uid is filled in; enterLiveRoom gets the room id as the
                            // anchor's uid.
                            userInfo.setUid(activityCenter.getRoomId());
                            UserNavigator.enterLiveRoom(userInfo, getBaseActivity());
                        }else if (activityCenter.getRoomType() == 1) {
                            // The game screen needs the server address, room id and app id all
                            // taken from the item.
                            Intent intent = new Intent(getBaseActivity(), GameActivity.class);
                            intent.putExtra("serverAddress", activityCenter.getServerAddress());
                            intent.putExtra("roomId", activityCenter.getRoomId());
                            intent.putExtra("appId", activityCenter.getAppId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getBaseActivity().startActivity(intent);
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Asynchronous: showActivities runs later from the callback, and a failed request only shows
     * the network-error toast.
     */
    public void loadActivities() {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL()+"main/banners/activity/center")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object o) {
                        String response = (String) o;
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        showToastRes(R.string.net_error);
                    }

                    public void handleResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("ActivityCenterFragment","ActivityCenterFragment requestRemote : " + response);
                            Gson gson = new Gson();
                            ActivityCenterResponse rsp = gson.fromJson(response, ActivityCenterResponse.class);
                            // A reply without data or without a list shows nothing, and the
                            // previous list stays on screen.
                            if (rsp != null&&rsp.getData()!=null&&rsp.getData().getList()!=null) {
                                LogUtils.logInfo("ActivityCenterFragment","ActivityCenterFragment mList : "+rsp.getData().getList().toString());
                                showActivities(rsp.getData().getList());
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity_center;
    }
}
