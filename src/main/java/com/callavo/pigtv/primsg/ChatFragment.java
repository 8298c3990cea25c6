/*
 * Shows a private conversation with one user, or the grouped inbox for relation "0" or "3", from a
 * local message database. It also offers follow, block and send actions against the server.
 * onCreate reads uid, nickName and relation from the bundle, and initView builds the list and
 * hides controls by relation. loadData then loads messages and sets up the title bar. After that
 * the fragment reacts to bus events: a send echo saves the typed text locally and reloads, a new
 * push reloads, and error codes show toasts. Each reload also marks the shown messages read
 * locally and reports their ids to the server.
 */
package com.callavo.pigtv.primsg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.listener.ActionCallback;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.data.privatemsg.PrivateMsgDao;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.net.SocialRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.view.PortalActivity;
import com.callavo.pigtv.primsg.adapter.ChatAdapter;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements OnClickListener, PigSwipyRefreshLayout.OnRefreshListener {

    private static final String TAG = "pig_pri_chat";
    InterceptTouchLayout chatParent;
    LinearLayout followLayout;
    TextView followText;
    LinearLayout blackLayout;
    TextView blackText;
    EditText sendInput;
    TextView sendButton;
    PigSwipyRefreshLayout refreshLayout;
    LinearLayout bottomLayout;
    RelativeLayout titleBar;
    TextView titleText;
    ImageView leftButton;
    TextView rightText;
    ImageView rightButton;
    LinearLayout handleLayout;
    private RecyclerView recyclerView;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private String uid;// 私信对象uid
    private String nickName;// 私信对象nickName
    private String relation;// 私信对象关系relation
    private boolean openInLivingRoom;
    private IdentityDialog certDialog;
    private IdentityDialog blackDialog;
    /**
     * Opened on the app's shared database helper in onCreate. It serves every query, save and
     * delete in this fragment.
     */
    private PrivateMsgDao messageDao;
    private final String querySql =
            "SELECT * FROM PriMsg " + "WHERE relation=? AND ownerId=? AND uid=? " + "ORDER BY sendtime DESC,msgId DESC";
    private final String unreadSql = "SELECT msgId FROM PriMsg " + "WHERE relation=? AND ownerId=? AND isRead=0";
    private final String markReadSql = "UPDATE PriMsg SET isRead=1 " + "WHERE ownerId=? AND uid=? AND isRead=0";
    /**
     * Replaced, not changed in place, by each queryMessages call, which then hands the new list to
     * the adapter.
     */
    private List<PrivateMsgBean> msgList = new ArrayList<PrivateMsgBean>();
    /**
     * Ids reported by the latest markMessagesRead call. They are kept so a failed read receipt can
     * be sent again from onBusEvent.
     */
    private String unreadMsgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the event bus so the @Subscribe methods below receive events. onDestroy
        // unregisters it.
        ClientHolder.getClient().register(this);
        messageDao = new PrivateMsgDao(((PigTvApp) getBaseActivity().getApplication()).getDbHelper());
        showProgress(-1);
        if (null != bundle) {
            long uidLong = bundle.getLong("uid", -1);
            nickName = bundle.getString("nickName");
            int relationInt = bundle.getInt("relation", -1);

            UserInfo mUserInfo = bundle.getParcelable("userInfo");
            // 保存对方信息到数据库
            if (mUserInfo != null) {
                messageDao.saveUser(mUserInfo);
            }

            // A missing id (-1) becomes an empty string, which later blocks sending and opening
            // the profile. An id of 12345 becomes "12345".
            uid = uidLong == -1 ? "" : uidLong + "";
            // Relation is kept as a string. "0" and "3" select inbox modes, and "2" marks the
            // other user as followed.
            relation = relationInt == -1 ? "" : relationInt + "";
        } else {
            // With no bundle, uid and relation stay null, so the code falls into the single-user
            // branches.
            showToast("创建聊天失败!");
        }

        if (TextUtils.isEmpty(nickName)) {
            nickName = "私信";
        }
        // Logs the peer's uid, nickname and relation, after the "私信" fallback title has been
        // applied.
        LogUtils.logInfo(TAG, "uid===" + uid + "===nickname===" + nickName + "===relation===" + relation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This depends on initView having created the adapter before the fragment is destroyed.
        chatAdapter.release();
        ClientHolder.getClient().unregister(this);
    }

    @Override
    protected void loadData() {
        refreshMessages();

        // In inbox mode "0" there is no single peer, so no profile button is added.
        if (!"0".equals(relation)) {
            setNavBarButton(new OnClickListener() {

                public void onClick(View v) {
                    if (!TextUtils.isEmpty(uid)) {
                        Intent mIntent = new Intent(getActivity(), PortalActivity.class);
                        UserInfo toUserInfo = new UserInfo();
                        toUserInfo.setUid(uid);
                        mIntent.putExtra("userInfo", toUserInfo);
                        getActivity().startActivity(mIntent);
                    } else {
                        showToast(getString(R.string.ERROR_CODE_3002));
                    }
                }
            }, R.drawable.btn_user, NavBarButtonType.NavBarButtonTypeRight, 0);
        }

        if (null != bundle) {
            openInLivingRoom = bundle.getBoolean("openInLivingRoom");

            // Inside a live room the title uses the gray style. The right slot gets a close button
            // instead of the profile button set above, and the left button is not bound.
            if (openInLivingRoom) {
                titleText.setTextColor(Color.parseColor("#383838"));
                setTitleStyle(titleStyleGray);

                if (!"0".equals(relation)) {
                    setNavBarButton(new OnClickListener() {

                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    }, R.mipmap.btn_close_pri_msg, NavBarButtonType.NavBarButtonTypeRight, 0);
                }
            } else {
                bindLeftButton();
            }
        } else {
            bindLeftButton();
        }
        setMiddleTitle(nickName);

        // Any touch above the top edge of the input bar hides the keyboard. Returning false lets
        // the touch continue to the child views.
        chatParent.setOnInterceptTouchListener(new InterceptTouchLayout.OnInterceptTouchListener() {

            public boolean onInterceptTouch(MotionEvent ev) {
                int[] location = new int[2];
                if (bottomLayout != null) {
                    bottomLayout.getLocationInWindow(location);
                }
                // If bottomLayout is null, location stays {0,0}, and rawY is never below 0, so the
                // keyboard is left alone. With the bar at y=1500, a touch at y=800 hides the
                // keyboard.
                if (ev.getRawY() < location[1]) {
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                return false;
            }
        });
    }

    /**
     * Styles the title bar and makes the back action close the page.
     */
    private void bindLeftButton() {
        titleText.setTextColor(Color.parseColor("#383838"));
        setTitleStyle(titleStyleGray);
        rightText.setTextColor(Color.parseColor("#9b9b9b"));
        setClickCallback(new ActionCallback() {

            @Override
            public void onAction() {
                // Inside a live room the page is popped from navigator rather than finishing the
                // room's activity.
                if (openInLivingRoom) {
                    navigator.popFragment();
                    navigator.popFragment();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * queryMessages already scrolls, so this scroll repeats it for the first load. With one
     * message or none, nothing scrolls.
     */
    private void refreshMessages() {
        queryMessages();
        if (null != msgList && msgList.size() > 1) {
            layoutManager.scrollToPosition(msgList.size() - 1);
        }
    }

    /**
     * Synchronized because bus callbacks and loadData can all reload the list.
     */
    private synchronized void queryMessages() {
        // Modes "0" and "3" load messages by relation for the current user with no peer. Any other
        // relation loads the conversation with uid, with no relation filter.
        if ("0".equals(relation)) {
            msgList =
                    messageDao.getMsgList(UserSession.uid, null, "0");
        } else if ("3".equals(relation)) {
            msgList =
                    messageDao.getMsgList(UserSession.uid, null, "3");
        } else {
            msgList =
                    messageDao.getMsgList(UserSession.uid, uid, null);
        }
        if (null != msgList) {
            chatAdapter.setMessages(msgList);
        }
        // With 5 messages this scrolls to position 4, the newest entry at the bottom.
        if (null != msgList && msgList.size() > 1) {
            layoutManager.scrollToPosition(msgList.size() - 1);
        }
        // Every reload marks what is shown as read, so new messages that arrive while the chat is
        // open count as read.
        markMessagesRead();
    }

    @Override
    protected void initView(ViewGroup viewRoot) {
        chatParent = (InterceptTouchLayout) viewRoot.findViewById(R.id.chat_parent);
        followLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_toFollow);
        followLayout.setOnClickListener(this);
        followText = (TextView) viewRoot.findViewById(R.id.tv_follow);
        blackLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_toBlack);
        blackLayout.setOnClickListener(this);
        blackText = (TextView) viewRoot.findViewById(R.id.tv_black);
        sendInput = (EditText) viewRoot.findViewById(R.id.sendMsg);
        sendInput.setOnClickListener(this);
        sendButton = (TextView) viewRoot.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        refreshLayout = (PigSwipyRefreshLayout) viewRoot.findViewById(R.id.pig_refresh);
        bottomLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_bottom);
        titleBar = (RelativeLayout) viewRoot.findViewById(R.id.common_title);
        titleText = (TextView) viewRoot.findViewById(R.id.bar_text_middle);
        leftButton = (ImageView) viewRoot.findViewById(R.id.bar_button_left);
        rightText = (TextView) viewRoot.findViewById(R.id.bar_text_right);
        rightButton = (ImageView) viewRoot.findViewById(R.id.bar_button_right);
        chatParent = (InterceptTouchLayout) viewRoot.findViewById(R.id.chat_parent);
        handleLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_handle);

        LinearLayout llBottom = (LinearLayout) viewRoot.findViewById(R.id.ll_bottom);

        // Relations "0" and "3" are read-only views: the action row and the input bar are both
        // hidden. This relies on onCreate having set relation first.
        if ("0".equals(relation) || "3".equals(relation)) {
            handleLayout.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        } else {
            // For a followed user ("2") the follow row is hidden. Otherwise it shows the follow
            // label.
            if (!"2".equals(relation)) {
                followText.setText(R.string.follow);
                handleLayout.setVisibility(View.VISIBLE);
            } else {
                followText.setText(R.string.has_follow);
                handleLayout.setVisibility(View.GONE);
            }
        }

        recyclerView = (RecyclerView) viewRoot.findViewById(R.id.rv_chat);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, rows are not animated when setMessages swaps the list.
        recyclerView.setItemAnimator(null);
        // The adapter starts with the current list. queryMessages later replaces msgList and
        // passes the new list through setMessages.
        chatAdapter = new ChatAdapter(getBaseActivity(), msgList);
        recyclerView.setAdapter(chatAdapter);
        dismissProgress();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                sendMessage();
                break;
            case R.id.ll_toFollow:
                // The current relation decides the direction: "2" means already followed, so the
                // click unfollows.
                followUser(uid, nickName, "2".equals(relation));
                break;
            case R.id.ll_toBlack:
                showBlackDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Only sends the request. The input is cleared, and the message saved locally, when the send
     * echo reaches onMessageHandled, which reuses the input text as the message body.
     */
    private void sendMessage() {
        String sendContent = sendInput.getText().toString();

        if (TextUtils.isEmpty(sendContent)) {
            showToast("发送消息不可为空!");
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            showToast(getBaseActivity().getString(R.string.ERROR_CODE_3002));
            return;
        }

        // 向服务端推送私信内容
        SocialRequest.sendPriMsg(uid, sendContent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.private_chat;
    }

    /**
     * There is no paging, so a pull just stops the spinner.
     */
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 关注或取消关注用户
     *
     * @param touid    对方uid
     * @param name     对方昵称
     * @param isFollow 是否已关注，已关注时取消关注
     */
    private void followUser(String touid, final String name, final boolean isFollow) {
        // The server is sent "off" to unfollow and "on" to follow.
        UserRequest.follow(touid, isFollow ? "off" : "on", new UserRequest.CallBack() {

            @Override
            public void neterror(int code, String cause) {
                Toast.makeText(PigTvApp.getAppContext(), cause, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object data) {
                if (data != null) {
                    String results = (String) data;
                    if (!TextUtils.isEmpty(results)) {
                        try {
                            JSONObject json = new JSONObject(results);
                            // A code of 200 updates relation: "2" after following, "1" after
                            // unfollowing. Any other code shows the server's message and leaves
                            // relation as it was.
                            if (json.optInt("code") == 200) {
                                if (!isFollow) {
                                    getBaseActivity().showToast("成功关注：" + name);
                                    ChatFragment.this.relation = "2";
                                } else {
                                    getBaseActivity().showToast("取消关注：" + name);
                                    ChatFragment.this.relation = "1";
                                }
                            } else {
                                String messages = json.optString("message");
                                Toast.makeText(PigTvApp.getAppContext(), messages, Toast.LENGTH_SHORT).show();
                            }
                            // The follow row is synced with relation after both the success and
                            // the failure paths. It is visible unless relation is "2".
                            if (!"2".equals(ChatFragment.this.relation)) {
                                followText.setText(R.string.follow);

                                if (handleLayout != null) {
                                    handleLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                followText.setText(R.string.has_follow);

                                if (handleLayout != null) {
                                    handleLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void error(int code) {
                Toast.makeText(PigTvApp.getAppContext(),
                        PigTvApp.getAppContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void markMessagesRead() {
        // The unread ids must be read before the update below marks them read, or the query would
        // come back empty and no receipt would be sent.
        unreadMsgId = messageDao.getUnreadMsgIds(UserSession.uid, uid);
        messageDao.updateAllMsgIsRead(UserSession.uid, uid);

        // A receipt goes to the server only when there was something unread.
        if (!TextUtils.isEmpty(unreadMsgId)) {
            SocialRequest.readMsg(unreadMsgId);
        }
    }

    @Subscribe
    public void onBusEvent(final LiveEvent liveEvent) {
        LogUtils.logInfo(TAG, "refreshMsg(event bus) : " + liveEvent.type);
        switch (liveEvent.type) {
            case LiveEvent.READ_RECEIPT_FAILED:
            // Code 5305 is handled the same way as READ_RECEIPT_FAILED, by resending the ids saved
            // in unreadMsgId.
            case 5305:
                SocialRequest.readMsg(unreadMsgId);
                break;
            case LiveEvent.PRIVATE_MSG_SEND_FAILED:
                // Prefers the server's label and falls back to the generic ERROR_CODE_5304 text.
                if (!StringUtils.isEmpty(liveEvent.label)) {
                    showToast(liveEvent.label);
                } else {
                    showToast(getBaseActivity().getString(R.string.ERROR_CODE_5304));
                }
                break;
            case LiveEvent.PRIVATE_MSG_BLOCKED:
                showToast(getBaseActivity().getString(R.string.ERROR_CODE_3002));
                break;
            case LiveEvent.BIND_PHONE_REQUIRED:
                showBindPhoneDialog(liveEvent.label);
                break;
            case 5300:
                showToast(getBaseActivity().getString(R.string.ERROR_CODE_5300));
                break;
            case 5301:
                showToast(getBaseActivity().getString(R.string.ERROR_CODE_5301));
                break;
            case 5302:
                showToast(getBaseActivity().getString(R.string.ERROR_CODE_5302));
                break;
            case 5303:
                showToast(getBaseActivity().getString(R.string.ERROR_CODE_5303));
                break;
            case 5304:
                showToast(getBaseActivity().getString(R.string.ERROR_CODE_5304));
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onMessageHandled(Message msg) {
        // Only what == 20 is handled, and msg.obj must be a PrivateMsgBean carrying the server's
        // msgId and send time.
        if (20 == msg.what) {
            // Uses the text still in the input, which sendMessage left there. If the input is
            // empty, nothing is saved, but the list is still reloaded.
            if (!TextUtils.isEmpty(sendInput.getText().toString())) {
                PrivateMsgBean sandBackMsg = (PrivateMsgBean) msg.obj;
                PrivateMsgBean msgData = new PrivateMsgBean();
                // uid and UserSession.uid must be numeric strings here, or parseInt throws
                // NumberFormatException.
                msgData.setUid(Integer.parseInt(uid));
                long sendTime = sandBackMsg.getSendtime();
                if (sendTime == 0) {
                    // With no server time, the local clock is used, in seconds to match sendtime,
                    // e.g. 1700000000123 ms becomes 1700000000.
                    sendTime = System.currentTimeMillis() / 1000;
                }
                msgData.setSendtime(sendTime);
                msgData.setMsg(sendInput.getText().toString());
                msgData.setOwnerId(Integer.parseInt(UserSession.uid));
                msgData.setChatType(PrivateMsgBean.CHAT_TYPE_SEND);
                msgData.setIsRead(1);
                msgData.setMsgType(PrivateMsgBean.MSG_TYPE_NORMAL);
                msgData.setMsgId(sandBackMsg.getMsgId());
                if (!TextUtils.isEmpty(relation)) {
                    msgData.setRelation(Integer.parseInt(relation));
                }
                LogUtils.logInfo(TAG, "===send===uid:" + msgData.getUid() + "===relation: " + relation);
                messageDao.saveMsg(msgData);
            }
            // Reloading also runs markMessagesRead. Clearing the input afterwards keeps a later
            // echo from saving the same text again.
            queryMessages();
            LogUtils.logInfo(TAG, "===send===msgData size:" + msgList.size());
            sendInput.setText("");
        }
    }

    @Subscribe
    public void onNewMessagePush(final LiveMsg msg) {
        // Only PRIVATE_MESSAGE pushes reload the list, from the database.
        if (msg.getMsgType() == LiveMsg.PRIVATE_MESSAGE) {
            LogUtils.logInfo(TAG, "接收到新消息!");
            queryMessages();
        }
    }

    private void showBlackDialog() {
        // The dialog is built once and shown again on later clicks.
        if (blackDialog == null) {
            blackDialog = new IdentityDialog.Builder(getBaseActivity()).setTitle("注意").setMessage("是否确认拉黑当前用户?")
                    .setOkButton(PigTvApp.getAppContext().getString(R.string.Ensure), new View.OnClickListener() {
                        public void onClick(View v) {
                            // Passing false requests a block (room/setblack). The local
                            // conversation is deleted at once, without waiting for the server's
                            // answer.
                            blockUser(uid, false);
                            messageDao.deleteByUid(UserSession.uid, uid);
                            blackDialog.cancel();
                            // In a live room only this fragment is popped. Otherwise the hosting
                            // activity closes.
                            if (openInLivingRoom) {
                                navigator.popFragment();
                            } else {
                                getActivity().finish();
                            }
                        }
                    }).setCancelButton(PigTvApp.getAppContext().getString(R.string.Cancel), new View.OnClickListener() {
                        public void onClick(View v) {
                            blackDialog.cancel();
                        }
                    }).build();
            blackDialog.setCancelable(true);
        }
        blackDialog.show();
    }

    /**
     * 拉黑或解除拉黑用户
     *
     * @param uid     对方uid
     * @param isBlock 为true时解除拉黑
     */
    private void blockUser(String uid, final boolean isBlock) {
        // isBlock true calls room/unsetblack, false calls room/setblack. Only success gives
        // feedback, and failures pass silently.
        UserRequest.requestShielding(isBlock ? "room/unsetblack" : "room/setblack", uid, new UserRequest.CallBack() {

            @Override
            public void neterror(int code, String cause) {
            }

            @Override
            public void success(Object data) {
                if (isBlock) {
                    Toast.makeText(PigTvApp.getAppContext(), "解除拉黑", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PigTvApp.getAppContext(), "拉黑成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int code) {
            }
        });
    }

    /**
     * 显示绑定手机窗体
     *
     * @param msg 消息
     */
    private void showBindPhoneDialog(String msg) {
        // An empty message is replaced with the default prompt to bind a phone.
        if (StringUtils.isEmpty(msg)) {
            msg = "系统检测到您没有绑定手机号，\n请绑定手机获取更优质体验！";
        }

        LogUtils.logInfo("Certification", "Certification  phone onclicked");
        // The dialog is only shown when the session has no mobile number. Each call builds a new
        // dialog into certDialog.
        if (StringUtils.isEmpty(UserSession.mobile)) {
            certDialog = new IdentityDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage(msg)
                    .setCancelButton("绑定手机", new OnClickListener() {

                        public void onClick(View v) {
                            certDialog.dismiss();
                            openFragmentActivity(FragmentBindActivity.class, R.id.tag_bind_mobile);
                        }
                    }).setOkButton("取消", new OnClickListener() {

                        public void onClick(View v) {
                            certDialog.dismiss();
                        }
                    }).build();
            certDialog.show();
        }
    }

    private void openFragmentActivity(Class<?> target, int fragmentTag) {
        Intent intent = new Intent(getBaseActivity(), target);
        // The target activity reads "resId" to pick its fragment. NEW_TASK lets the intent start
        // from a non-activity context.
        intent.putExtra("resId", fragmentTag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
