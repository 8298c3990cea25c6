/*
 * Shows the current user's private message conversations, built from the local message store.
 * loadMsgFromStore rebuilds the list, merges per-fan unread counts, puts the latest relation "3"
 * message first and hands the list to the adapter. It runs on resume, on leave, after
 * ignore-unread and when the message event with what 16 arrives. initView shows the list, then
 * requests offline messages behind a progress indicator that the success or failure event
 * dismisses. privateMsgStore is created in onCreate, so every reload depends on onCreate having
 * run.
 */
package com.callavo.pigtv.primsg;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.DividerItemDecoration;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.data.privatemsg.PrivateMsgDao;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.SocialRequest;
import com.callavo.pigtv.primsg.adapter.PrivateMsgAdapter;

import pig.base.LifeCyclePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝
 *
 * @className MsgFragment
 */
public class MsgFragment extends BaseFragment implements PigSwipyRefreshLayout.OnRefreshListener {


    TextView rightText;

    ImageView leftButton;
    TextView titleText;
    RelativeLayout titleBar;

    private RecyclerView recyclerView;


    private LinearLayoutManager layoutManager;
    private PigSwipyRefreshLayout swipyRefreshLayout;

    private static final String TAG = "FansFragment";

    /**
     * Replaced, not edited, by each store reload; showMsgList passes the new list to the adapter.
     */
    private List<PrivateMsgBean> msgData = new ArrayList<>();

    private PrivateMsgAdapter adapter;

    /**
     * Read from the "openInLivingRoom" argument and passed to the adapter together with the
     * navigator.
     */
    private boolean openInLivingRoom;

    private PrivateMsgDao privateMsgStore;

    @Override
    protected int getLayoutId() {
        return R.layout.private_msg;
    }

    @Override
    protected void initView(ViewGroup container) {

        rightText = (TextView) container.findViewById(R.id.bar_text_right);
        leftButton = (ImageView) container.findViewById(R.id.bar_button_left);
        titleText = (TextView) container.findViewById(R.id.bar_text_middle);
        titleBar = (RelativeLayout) container.findViewById(R.id.common_title);

        recyclerView = (RecyclerView) container.findViewById(R.id.lv_msg);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, a list replacement redraws without animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(getBaseActivity(), 1));
        // Built here over the current list, so the showMsgList call below takes its setMessages
        // branch.
        adapter = new PrivateMsgAdapter(getBaseActivity(), msgData);
        recyclerView.setAdapter(adapter);

        showMsgList();
        // The progress shown here stays up until one of the two event handlers below dismisses it.
        requestOfflineMsg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two @Subscribe handlers rely on this registration, which onDestroy undoes.
        ClientHolder.getClient().register(this);
        // Every store read and write goes through this DAO, so it must exist before onResume or
        // any other reload.
        privateMsgStore = new PrivateMsgDao(((PigTvApp) getBaseActivity().getApplication()).getDbHelper());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMsgFromStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);

    }

    @Override
    protected void loadData() {

        //判断是否是在直播间 , 做相应的view修改
        if (this.getArguments() != null) {
            Bundle b = this.getArguments();
            // getBoolean gives false when the key is missing.
            openInLivingRoom = b.getBoolean("openInLivingRoom");
            if (openInLivingRoom) {
                titleText.setTextColor(Color.parseColor("#383838"));
                setTitleStyle(titleStyleGray);
                rightText.setTextColor(Color.parseColor("#fa3a70"));
            } else {
                titleText.setTextColor(Color.parseColor("#383838"));
                setTitleStyle(titleStyleGray);
                rightText.setTextColor(Color.parseColor("#fa3a70"));
            }
        } else {

            titleText.setTextColor(Color.parseColor("#383838"));
            setTitleStyle(titleStyleGray);
            rightText.setTextColor(Color.parseColor("#fa3a70"));

        }

        //按钮
        setNavBarButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //忽略未读
                privateMsgStore.updateAllMsgIsReadByRelation(UserSession.uid, "1");

                // Reloads after marking all relation "1" messages of the current user as read, so
                // the unread counts refresh.
                loadMsgFromStore();
            }
        }, 0, NavBarButtonType.NavBarButtonTypeRight, R.string.ignore_unread);


        adapter.setLivingRoomMode(openInLivingRoom, navigator);

        setMiddleTitle((CharSequence) getBaseActivity().getString(R.string.pri_msg_fans));
    }

    private void showMsgList() {

        LogUtils.logInfo(TAG, "refreshAllData === msgData.size : " + (msgData != null ? msgData.size() : "null"));
        // After initView the adapter exists; otherwise one is built here over msgData.
        if (adapter == null) {
            adapter = new PrivateMsgAdapter(getBaseActivity(), msgData);
            recyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        } else {
            adapter.setMessages(msgData);
        }

    }

    /**
     * 获取离线私信的接口
     */
    private void requestOfflineMsg() {
        showProgress(View.NO_ID);
        SocialRequest.getOfflineMsg();
    }


    @Subscribe
    public void onRefreshMsgEvent(LiveEvent event) {
        LogUtils.logInfo(TAG, "refreshMsg(event bus) : " + event.type);
        switch (event.type) {
            // Only failures are handled; other event types are logged and ignored.
            case LiveEvent.OFFLINE_MSG_FAILED: {
                dismissProgress();
                showToast("刷新私信失败!请重试!");
            }

            break;
        }
    }

    @Subscribe
    public void onMsgSuccEvent(Message msg) {
        LogUtils.logInfo(TAG, "getMsgSucc(event bus) : " + msg.what);
        switch (msg.what) {
            // Only what 16 is handled: it reloads the list from the store and hides the progress
            // shown by requestOfflineMsg.
            case 16: {
                loadMsgFromStore();
                dismissProgress();
            }

            break;
        }
    }

    private void loadMsgFromStore() {
        msgData = privateMsgStore.getLastMsgForEveryFans(UserSession.uid);
        // Unread counts arrive as a separate list and are copied onto conversations with the same
        // uid. If uid 5 sits at index 2 and its unread row says 3, index 2 gets 3. Conversations
        // without an unread row keep the count the store gave them.
        List<PrivateMsgBean> unreadCOuntList = privateMsgStore.getUnreadCountForEveryFans(UserSession.uid);
        if (null != unreadCOuntList && unreadCOuntList.size() > 0) {
            for (PrivateMsgBean unreadBean : unreadCOuntList) {
                for (int i = 0; i < msgData.size(); i++) {
                    if (unreadBean.getUid() == msgData.get(i).getUid()) {
                        msgData.get(i).setUnreadCount(unreadBean.getUnreadCount());
                    }
                }

            }
        }
        // If a relation "3" message exists, the newest one goes to index 0, ahead of every fan
        // conversation. Its unread count comes from the first row of the relation "3" unread
        // query.
        List<PrivateMsgBean> postMsgs = privateMsgStore.getLastMsgByRelation(UserSession.uid, "3");
        if (null != postMsgs && postMsgs.size() > 0) {
            postMsgs.get(0).setUnreadCount(privateMsgStore.getUnreadCountByRelation(UserSession.uid, "3").get(0).getUnreadCount());
            msgData.add(0, postMsgs.get(0));
        }
        showMsgList();
    }


    @Override
    public void onEnter(LifeCyclePacket packet) {
        super.onEnter(packet);
    }

    @Override
    public void onLeave(LifeCyclePacket packet) {
        super.onLeave(packet);
        // Reloads on leave so the list is current when the fragment is shown again.
        loadMsgFromStore();
    }

    /**
     * Counts from 1 to 99 show as digits and 100 or more as dots. Zero or less hides the badge but
     * keeps its space.
     */
    private void setUnreadBadge(TextView tv, int count) {
        if (count > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count < 100 ? count + "" : "‧‧‧");
        } else {
            tv.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only stops the refresh indicator; no data is fetched.
        swipyRefreshLayout.setRefreshing(false);
    }

}
