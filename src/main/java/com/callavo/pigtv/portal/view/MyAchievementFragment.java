/*
 * Shows a user's achievement badges in a list. The user comes from the fragment arguments when
 * present, otherwise from UserInfoManager. loadData binds an adapter to an empty list and then
 * asks BadgeRequest for that user's badges. The callback swaps the result into the adapter, and
 * failures show a toast.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.achievement.MyAchievementItem;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UserInfoManager;
import com.callavo.pigtv.portal.adapter.AchievementAdapter;
import com.callavo.pigtv.portal.request.BadgeRequest;

import java.util.ArrayList;

public class MyAchievementFragment extends BaseFragment {
    private ListView achievementListView;
    private UserInfo userInfo;
    private ArrayList<MyAchievementItem> achievements;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void loadData() {
        // Without arguments the shown user is the one stored by UserInfoManager, which needs init
        // with the activity before getUserInfo.
        if (bundle == null) {
            UserInfoManager userInfoManager = UserInfoManager.getInstance();
            userInfoManager.init(this.getActivity());
            userInfo = userInfoManager.getUserInfo();
        } else {
            userInfo = (UserInfo) bundle.getParcelable("userInfo");
        }
        setMiddleTitle("我的成就");
        setTitleStyle(titleStyleGray);

        achievements = new ArrayList<MyAchievementItem>();

        // The list shows empty until the badge request returns.
        final AchievementAdapter adapter = new AchievementAdapter(achievements, getActivity());
        achievementListView.setAdapter(adapter);
        LogUtils.logInfo2("MyAchievementFragment", userInfo.getUid());
        BadgeRequest.getBadgeList(userInfo.getUid(), new BadgeRequest.BadgeCallback() {
            @Override
            public void onSuccess(Object response) {

                // The response is cast to BadgeResponse, and its list replaces both the field and
                // the adapter's data before the refresh.
                BadgeRequest.BadgeResponse badgeResponse = (BadgeRequest.BadgeResponse) response;
                achievements = badgeResponse.getList();
                adapter.setAchievements(achievements);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                // The application context is used so the toast does not depend on the fragment
                // still being attached.
                Toast.makeText(PigTvApp.getAppContext(), errorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onErrorCode(int errorCode) {
                Toast.makeText(PigTvApp.getAppContext(), "操作失败!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        achievementListView = (ListView) view.findViewById(R.id.listView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_achievement;
    }
}
