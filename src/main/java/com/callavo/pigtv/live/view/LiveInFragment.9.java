package com.callavo.pigtv.live.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.RoomConfBean;
import com.callavo.pigtv.bean.live.SlidingMenuBean;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.event.LiveText;
import com.callavo.pigtv.event.LiveUser;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.live.adapter.SlidingMenuAdapter;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.live.widget.RedPacketDialog;
import com.callavo.pigtv.live.widget.RoomManagerView;
import com.callavo.pigtv.live.widget.pk.StartPKDialog;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.KeyboardUtil;
import com.callavo.pigtv.portal.view.BalanceActivity;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live-room overlay holding the chat input, bottom bar, side web views and the popups opened from
 * them. Every popup is shown over touchLayout or eventAnchor, so both must be laid out first.
 */
public class LiveInFragment extends BaseFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {

    RecyclerView anchorRecycler;
    RelativeLayout bottomBar;
    // 输入区域视图
    View inputArea;
    EditText chatInput;
    ImageButton followButton;
    TextView messageView;
    ImageView barrageButton;
    ImageView fanIcon;
    RelativeLayout bottomLayout;
    RecyclerView bottomList;
    TextView anchorHintText;
    RelativeLayout easyReplyLayout;
    LinearLayout anchorListLayout;
    ImageView arrowImage;
    TextView countText;
    TextView bottomAnchor;
    ImageView ivPkIcon;
    ImageView giftIcon;

    RelativeLayout actLayout;
    TextView balanceText;
    TextView audienceCountText;
    ImageView rightIcon;
    RecyclerView audienceRecycler;

    InterceptTouchLayout touchLayout;
    RelativeLayout actContainer;

    SpotView spotView;
    View panelView;
    WebView webView;
    WebView leftActWebView;
    private WebView floatWebView;

    private PopupWindow onlineUsersPopup;
    private PopupWindow giftPopup;
    private PopupWindow emojiPopup;
    private PopupWindow sharePopup;
    private UserInfo currentUser;

    private boolean isFullScreen;
    // 记录用户的最后一条消息
    private CharSequence lastMessage;

    private String roomId;
    // 房管列表
    private ArrayList<UserInfo> manageUsers;

    String anchorUid;
    private Handler uiHandler;
    // 1 聊天，2 弹幕，3 喇叭
    private int inputMode;
    private boolean isBanned;
    private String anchorUrl;
    private boolean leftActShown;
    private String listUrl;
    private boolean leftWebEnabled;
    com.callavo.pigtv.live.chat.LiveWebHelper webLoader;

    private PopupWindow chatSwitchPopup;

    private ImageView eventAnchor;
    private RecyclerView chatRecyclerView;
    private ImageView pkNotifyDot;
    private ImageView wheatNotifyDot;
    // PK 入口红点
    private boolean hasRedDotMenu;
    // 连麦入口红点，对应滑动菜单第 5 项
    private boolean hasRedDotRank;
    ImageView imageView;
    private List<SlidingMenuBean> slidingMenuItems;
    private SlidingMenuAdapter slidingMenuAdapter;

    // 自定义数量输入区域
    private LinearLayout customInputLayout;
    private EditText customEditText;
    private int cusCountMode;
    private int hornIndex;
    private List<RoomConfBean.DataBean.HornConfigBean> hornConfigs;
    private ImageView act1FollowIcon;
    private boolean barrageEnabled;

    private boolean followed;

    // @某人 时填入输入框的文字
    private String atTarget;

    private Animation listSlideIn;
    private Animation listSlideOut;
    private Animation sideSlideIn;
    private Animation sideSlideOut;

    private void showInteractMenu(){
        View mContentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_interact_window, null);
        final PopupWindow window = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pkNotifyDot= (ImageView) mContentView.findViewById(R.id.iv_pk_notify);
        wheatNotifyDot= (ImageView) mContentView.findViewById(R.id.iv_wheat_notify);
        if (hasRedDotMenu){
            pkNotifyDot.setVisibility(View.VISIBLE);
        }else{
            pkNotifyDot.setVisibility(View.GONE);
        }
        if(hasRedDotRank){
            wheatNotifyDot.setVisibility(View.VISIBLE);
        }else {
            wheatNotifyDot.setVisibility(View.GONE);
        }
        TextView prop = (TextView) mContentView.findViewById(R.id.iv_live_prank);
        prop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // listUrl takes precedence. anchorUrl is the fallback, and with neither the
                // floating web view is hidden.
                if(listUrl == null || listUrl.length() == 0){
                    if(anchorUrl != null){
                        floatWebView.setVisibility(View.VISIBLE);
                        webLoader.loadPage(floatWebView, anchorUrl, roomId);
                    }else{
                        floatWebView.setVisibility(View.GONE);
                    }
                }else{
                    floatWebView.setVisibility(View.VISIBLE);
                    webLoader.loadPage(floatWebView, listUrl, roomId);
                }
            }
        });
        TextView giveGift = (TextView) mContentView.findViewById(R.id.iv_live_pk);
        giveGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                StartPKDialog.Builder builder=new StartPKDialog.Builder(getBaseActivity());
                StartPKDialog startPKDialog=builder.build();
                Window dialogWindow = startPKDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                startPKDialog.show();
                // Opening PK also hides the PK icon in the bar, and the dot state is cleared so
                // the next menu opens without it.
                ivPkIcon.setVisibility(View.GONE);
                // 清除红点
                pkNotifyDot.setVisibility(View.GONE);
                hasRedDotMenu=false;
            }
        });
        TextView cusEmoji = (TextView) mContentView.findViewById(R.id.iv_live_even_wheat);
        cusEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                showWheatPopup();
                // Item 5 of the sliding menu is the mic-link entry, so the list must hold at least
                // six items. Its dot is cleared together with the popup dot.
                slidingMenuItems.get(5).setShowDian(false);
                slidingMenuAdapter.updateItem(5);
                wheatNotifyDot.setVisibility(View.GONE);
                hasRedDotRank=false;
            }
        });
        TextView redPacketTV = (TextView) mContentView.findViewById(R.id.iv_live_red_packet);
        ImageView redPacketNewTV = (ImageView) mContentView.findViewById(R.id.iv_redpacket_notify);
        redPacketTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                RedPacketDialog.RedPacketDialogBuilder builder=new RedPacketDialog.RedPacketDialogBuilder(getBaseActivity());
                RedPacketDialog dialog=builder.build();
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        });
        // Measuring with 0 (MeasureSpec.UNSPECIFIED) gives the natural size of the WRAP_CONTENT
        // content before it is shown, which the position maths below needs.
        mContentView.measure(0,0);
        int popupHeight= mContentView.getMeasuredHeight();
        int popupWidth = mContentView.getMeasuredWidth();
        int locations[] = new int[2];
        eventAnchor.getLocationOnScreen(locations);
        window.setTouchable(true);
        // A background drawable lets outside touches and the back key close the focusable popup on
        // older platform versions.
        window.setBackgroundDrawable(new ColorDrawable());
        // Centres the popup horizontally on eventAnchor and places its bottom edge at the anchor's
        // top. For an anchor at x=100, width 60 and a popup 200 wide, x = 100 + 30 - 100 = 30.
        window.showAtLocation(eventAnchor, Gravity.NO_GRAVITY, locations[0] + eventAnchor.getWidth() / 2 - popupWidth / 2,locations[1] - popupHeight );
    }

    private void showOnlineUsers(){
        initOnlineUsersPopup();
        // This must follow initOnlineUsersPopup. Dismissing a reused popup there fires onDismiss,
        // which hides the bottom area, so it is turned back on afterwards.
        setBottomVisible(true);
        onlineUsersPopup.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showDropdown(View mView){
        // A showing instance is discarded so each call builds a fresh popup.
        if(chatSwitchPopup!=null&&chatSwitchPopup.isShowing()){
            chatSwitchPopup.dismiss();
            chatSwitchPopup=null;
        }
        showChatSwitchPopup();
        // Shifts the drop-down up by four rows of bottomAnchor's height plus 30 px so it opens
        // above the view. A height of 40 gives an offset of -190.
        chatSwitchPopup.showAsDropDown(mView,0,-(bottomAnchor.getHeight()*4+30));
    }


    /**
     * 初始化房管列表弹窗
     */
    private void initOnlineUsersPopup() {
        if (onlineUsersPopup!=null) {
            onlineUsersPopup.dismiss();
        }else{
            // Without a valid activity nothing is built and onlineUsersPopup stays null.
            if(!KeyboardUtils.isActivityValid(getActivity())){
                return;
            }
            RoomManagerView manageView = new RoomManagerView(getActivity());

            onlineUsersPopup = new PopupWindow(manageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            manageView.setData(manageUsers);
            manageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch on the content closes the popup and drops it, so the next show
                    // rebuilds it. The touch is consumed only when something was closed.
                    boolean handled = false;
                    if (onlineUsersPopup != null && onlineUsersPopup.isShowing()) {
                        onlineUsersPopup.dismiss();
                        onlineUsersPopup = null;
                        handled = true;
                    }
                    return handled;
                }
            });
            onlineUsersPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBottomVisible(false);
                }
            });
        }
    }

    /**
     * 房管变动：1 为添加，2 为移除
     */
    @Subscribe
    public void onUserManageEvent(LiveUser liveUser){
        UserInfo user = liveUser.getUser();
        // A manage value of 1 appends the user without checking for duplicates, 2 removes by uid,
        // and any other value is ignored.
        if(1 == user.getManage()){
            manageUsers.add(user);
        }else if(2 == user.getManage()){
            for (UserInfo target : manageUsers) {
                if(target.getUid().equals(user.getUid())){
                    manageUsers.remove(target);
                    // The break must directly follow remove, because the for-each iterator would
                    // throw ConcurrentModificationException on its next step. Only the first entry
                    // with a matching uid is removed.
                    break;
                }
            }
        }
    }

    /**
     * 上麦
     */
    private PopupWindow popupLink;

    private void showWheatPopup(){
        initWheatPopup();
        setBottomVisible(true);
            popupLink.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private LiveLinkView giftPanel;
    /**
     * 初始化连麦弹窗，小屏时带上目标 uid
     */
    private void initWheatPopup(){
            if (popupLink != null) {
                popupLink.dismiss();
            }else{
                giftPanel = new LiveLinkView(getHostActivity(), isFullScreen);
                // The target uid is passed only in the small-screen layout.
                if(!isFullScreen){
                    giftPanel.setTargetUid(roomId);
                }
                popupLink = new PopupWindow(giftPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                giftPanel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean handled = false;
                        if (popupLink != null && popupLink.isShowing()) {
                            popupLink.dismiss();
                            popupLink = null;
                            handled = true;
                        }
                        return handled;
                    }
                });
                popupLink.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setBottomVisible(false);
                    }
                });
            }
    }

    /**
     * 切换输入框的显示状态
     */
    private void toggleInput() {

        if (inputArea.getVisibility() == View.VISIBLE) {
            LogUtils.logInfo("LiveInFragment", "LiveInFragment toggleInput View.VISIBLE");
            if (leftWebEnabled){
                webView.setVisibility(View.VISIBLE);
            }
            if (leftActShown) {
                leftActWebView.setVisibility(View.VISIBLE);
            }
            KeyboardUtils.hideKeyboard(getActivity());
            inputArea.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            anchorRecycler.setVisibility(View.VISIBLE);
            // actLayout reappears only while AppConfig.enabled, but opening the input always hides
            // it.
            if(AppConfig.enabled) {
                actLayout.setVisibility(View.VISIBLE);
            }
            anchorHintText.setVisibility(View.VISIBLE);
            easyReplyLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

        } else {
            LogUtils.logInfo("LiveInFragment", "LiveInFragment toggleInput View.GONE");

            if (leftWebEnabled) {
                webView.setVisibility(View.GONE);
            }
            if (leftActShown) {
                leftActWebView.setVisibility(View.GONE);
            }

            inputArea.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            anchorRecycler.setVisibility(View.GONE);
            actLayout.setVisibility(View.GONE);
            // 输入框里只剩 @ 文字时清空
            String msg = chatInput.getText().toString();
            // Input holding nothing but the mention is cleared so a stale @ is not reused.
            if(!StringUtils.isEmpty(msg)&& msg.equals(atTarget)){
                chatInput.setText("");
                atTarget=null;
            }
            // Horn mode shows the preset list instead of the keyboard. Barrage mode shows the
            // keyboard without quick replies, and every other mode shows both.
            if(inputMode==3) {
                easyReplyLayout.setVisibility(View.GONE);
                chatRecyclerView.setVisibility(View.VISIBLE);
            }else if (inputMode==2){
                easyReplyLayout.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(chatInput, getBaseActivity());
            }else {
                easyReplyLayout.setVisibility(View.VISIBLE);
                KeyboardUtils.showKeyboard(chatInput, getBaseActivity());
            }
        }
    }

    /**
     * 切换自定义数量输入框
     */
    private void toggleGiftInput(int mode) {
        // Only mode 1 switches the field to digits. Other modes keep the current input type and
        // hint.
        if (mode==1){
            customEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            customEditText.setHint("请输入您要赠送的数量(1-9999)");
        }
        if (customInputLayout.getVisibility()==View.VISIBLE){
            LogUtils.logInfo("LiveInFragment", "LiveInFragment toggleInput View.VISIBLE");
            if (leftWebEnabled) {
                webView.setVisibility(View.VISIBLE);
            }
            if (leftActShown) {
                leftActWebView.setVisibility(View.VISIBLE);
            }
            KeyboardUtils.hideKeyboard(getActivity());

            customInputLayout.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            anchorRecycler.setVisibility(View.VISIBLE);
            if(AppConfig.enabled) {
                actLayout.setVisibility(View.VISIBLE);
            }
            anchorHintText.setVisibility(View.VISIBLE);
            easyReplyLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }else {
            // The mode is recorded only when the input opens, so closing keeps the previous value.
            cusCountMode=mode;

            LogUtils.logInfo("LiveInFragment", "LiveInFragment toggleInput View.GONE");
            if (leftWebEnabled) {
                webView.setVisibility(View.GONE);
            }
            if(leftActShown) {
                leftActWebView.setVisibility(View.GONE);
            }
            customInputLayout.setVisibility(View.VISIBLE);
            customEditText.setText("");
            // The keyboard request is posted 10 ms later so it runs after the field has been made
            // visible.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(customEditText, getBaseActivity());
                }
            }, 10);
        }
    }
    /**
     * 按当前输入模式发送聊天、弹幕或喇叭
     */
    private void sendMessage() {
        CharSequence content = chatInput.getText().toString();
        LogUtils.logInfo("Live","content:"+content);
        LogUtils.logInfo("Live","lastMsg:"+lastMessage);
        LogUtils.logInfo("Live","is same:"+content.equals(lastMessage));
        if (!TextUtils.isEmpty(content)) {
            // Repeating the previous message exactly is refused with a toast and nothing is sent.
            if (content.toString().equals(lastMessage.toString())) {
                showToastRes(R.string.cant_send_same_msg);
            } else {
                // lastMessage is updated before the mode switch, so even text refused as a horn
                // counts as the last message.
                lastMessage = content;
                // When the text began with the mention, the input is refilled with just the
                // mention so follow-up messages keep addressing the same user.
                if (atTarget != null &&  content.toString().startsWith(atTarget)) {
                    chatInput.setText(atTarget);
                    chatInput.setSelection(chatInput.getText().length());
                } else {
                    atTarget = null;
                    chatInput.setText("");
                }
                switch (inputMode){
                    case 1:
                        ImConnection2.getInstance().sendChat(roomId, KeyboardUtils.filterContent(content, getHostActivity()));
                        break;
                    case 2:
                        LiveRequest.sendBarrage(roomId,KeyboardUtils.filterContent(content, getHostActivity()));
                        // The hint shows the stored free count minus the one just used. A stored 3
                        // shows 2, and at 1 or less the default hint returns.
                        int barCount=ConfigSpHelper.getInstance().getTaskOneCount()-1;
                        if (barCount<=0){
                            chatInput.setHint(R.string.hint_send_danmu);
                        }else{
                            chatInput.setHint("你还有"+barCount+"个免费弹幕");
                        }
                        break;
                    case 3:
                        // A horn is sent only when the text equals the chosen preset exactly.
                        // hornIndex is 1-based into hornConfigs, and -1 means no preset has been
                        // picked.
                        if (hornIndex==-1||!content.equals(hornConfigs.get(hornIndex-1).getValue())){
                            showToast2("为创建和谐环境，暂停自定义喇叭");
                        }else {
                            LiveRequest.sendHorn(roomId,KeyboardUtils.filterContent(content, getHostActivity()), hornIndex);
                            int hornCount=ConfigSpHelper.getInstance().getTaskTwentyThreeCount()-1;
                            if (hornCount<=0){
                                chatInput.setHint(R.string.hint_send_horn);
                            }else{
                                chatInput.setHint("你还有"+hornCount+"个免费喇叭");
                            }
                            // Resetting the index means every horn requires choosing a preset
                            // again.
                            hornIndex = -1;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * 发送快捷消息
     */
    private void sendQuickMessage(String msg){
        uiHandler.sendEmptyMessageDelayed(200,3000);
        messageView.setText(msg);
        ImConnection2.getInstance().sendChat(roomId, KeyboardUtils.filterContent(msg, getHostActivity()));
    }

    private void togglePanelList(){
        int visibility = anchorRecycler.getVisibility();
        initAnimations();
        // The views are set INVISIBLE right after startAnimation. A view with a running animation
        // is still drawn, so the slide-out plays before it disappears.
        if (visibility==View.VISIBLE){
            bottomList.startAnimation(listSlideOut);
            anchorRecycler.startAnimation(sideSlideOut);
            anchorRecycler.setVisibility(View.INVISIBLE);
            bottomList.setVisibility(View.INVISIBLE);
        }else{
            bottomList.startAnimation(listSlideIn);
            anchorRecycler.startAnimation(sideSlideIn);
            anchorRecycler.setVisibility(View.VISIBLE);
            bottomList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用来设置@主播的文字
     */
    @Subscribe
    public void onAtUserEvent(LiveText liveText) {
        LogUtils.logInfo2("LiveInFragment", "inputArea.getVisibility() : "+(inputArea.getVisibility()==View.VISIBLE));
        // For event text abc the mention becomes "@abc " with a trailing space. sendMessage and
        // toggleInput compare the input against this exact value.
        atTarget = "@" + liveText.getText() + " ";
        // toggleInput runs before the text is set because it clears the input whenever the input
        // equals atTarget. If the input area is already open, this call closes it instead.
        toggleInput();
        chatInput.setText(atTarget);
        chatInput.setSelection(chatInput.getText().length());
        chatInput.requestFocus();
        // 更新输入框文本并获取焦点后弹出键盘
        KeyboardUtil.toggleKeyboard(getBaseActivity());
        KeyboardUtil.showKeyboard(getBaseActivity(), chatInput);
    }

    /**
     * 关注主播
     */
    private void followAnchor(String anchorId)   {
        if (StringUtils.isEmpty(anchorId)) {
            showToast("主播不存在");
        } else {
            UserRequest.follow(anchorId, "on", new UserRequest.CallBack() {
                @Override
                public void success(Object result) {
                    if (result != null) {
                        String r = (String) result;
                        // 只用判断code是否为200即可
                        if (!TextUtils.isEmpty(r)) {
                            // Progress is dismissed only for a non-empty response body, and only
                            // JSON code 200 counts as success.
                            dismissProgress();
                            try {
                                JSONObject json =  new JSONObject(r);
                                int code = json.optInt("code");
                                if (200 == code) {
                                    // A follow of anyone other than anchorUid hides the follow
                                    // button and act icon. Following the anchor hides the fan icon
                                    // instead.
                                    if(!anchorId.equals(anchorUid)){
                                        followButton.setVisibility(View.GONE);
                                        act1FollowIcon.setVisibility(View.GONE);
                                    }else {
                                        fanIcon.setVisibility(View.GONE);
                                    }
                                    currentUser.setFollow(true);
                                    followed = true;
                                    sendUserInfoMessage();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void neterror(int statusCode, String msg) {
                    Toast.makeText(getHostActivity(),msg,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(int error_code) {
                    dismissProgress();
                    showToast(getHostActivity().getString(R.string.net_error));
                }
            });
        }

    }

    /**
     * 切换弹幕开关并更新输入提示
     */
    private void toggleBarrage() {
        // The icon is picked from the state before the flip, so turning barrage on shows the close
        // icon.
        barrageButton.setImageResource(barrageEnabled ? R.drawable.ic_barrage_close
                : R.drawable.ic_barrage_open);
        barrageEnabled = !barrageEnabled;
        // The ban hint takes priority over both barrage hints.
        if (isBanned) {
            chatInput.setHint(R.string.ERROR_CODE_3116);
        } else if (barrageEnabled) {
            chatInput.setHint(R.string.hint_send_danmu);
        } else {
            chatInput.setHint(R.string.hint_say_little);
        }
    }

    private void showGiftPopup(View popView) {
        initGiftPopup(2);
        giftPopup.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void onShareClick(View view){
        toggleSharePopup();
        sharePopup.showAtLocation(touchLayout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    private void showSharePopup() {
        toggleSharePopup();
        sharePopup.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示用户信息卡片
     * @param info 用户信息
     */
    public void showUserCard(UserInfo info) {
        showEmojiWindow(info);
        if (emojiPopup != null) {
            setBottomVisible(true);
            // A card that is already showing is dismissed first so it opens again for the new
            // user.
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            }
            emojiPopup.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void openSupportRank(){
        Intent intent = new Intent(getBaseActivity(), SupportRankActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("uid",roomId);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
    }

    private void openBalance(){
        Intent intent=new Intent(getBaseActivity(), BalanceActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
    }

    /**
     * 监听音量的变动
     */
    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(volume);
                // The mute icon is selected exactly when the music stream volume is 0.
                ivMute.setSelected(volume == 0);

            }
        }
    }

    /**
     * 累计点赞数，每 10 秒批量发送一次，以减轻服务器的压力
     */
    private final class LikeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (pendingLikes > 0) {
                    // 发送当前的点赞增量
                    LiveRequest.likes(roomId, pendingLikes);
                    // Reset after each request so every call carries only the increment. Seven
                    // taps within one window send likes(roomId, 7).
                    pendingLikes = 0;
                }
                // Reschedules itself whether or not likes were pending, so once started this 10 s
                // tick repeats until what 100 is removed.
                sendEmptyMessageDelayed(100, 10000L);
            }
        }

    }


    // 在房间的排前，其次按 guardIcon 降序
    static class InRoomComparator implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
            UserInfo box1 = (UserInfo)o1;
            UserInfo box2 = (UserInfo)o2;
            // Users with the higher inRoom value sort ahead, and guardIcon only decides between
            // equal inRoom values.
            if(box1.getInRoom() != box2.getInRoom()){
                return box2.getInRoom() - box1.getInRoom();
            }else{
                // guardIcon must be a decimal integer string, since parseInt throws otherwise. A
                // higher value sorts first.
                return Integer.parseInt(box2.getGuardIcon()) - Integer.parseInt(box1.getGuardIcon());
            }
        }

    }

    // 按 sort 降序
    static class SortComparator implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
            UserInfo box1 = (UserInfo)o1;
            UserInfo box2 = (UserInfo)o2;
            // A higher sort value comes first.
            return box2.getSort() - box1.getSort();
        }

    }

    // 每 100 毫秒倒数一次，结束时发送消息 2
    class CountdownRunnable implements Runnable{

        @Override
        public void run() {
            // Sends message 1 once per tick and decrements after each 100 ms sleep. Starting from
            // 30 gives 31 ticks, about 3.1 s, before message 2. An interrupted sleep skips that
            // decrement.
            while (countdownRunning&&countdown>=0&&countHandler!=null){
                countHandler.sendEmptyMessage(1);
                try {
                    Thread.sleep(100);
                    countdown--;
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                // Message 2 is sent only once, because countdownRunning is cleared together with
                // it.
                if (countdown<0){
                    countdownRunning=false;
                    countHandler.sendEmptyMessage(2);
                }
            }
        }
    }
}
