package com.callavo.pigtv.live.view;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bag.GiftDao;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.GiftDialogStatus;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.ViewPagerAdapter;
import com.callavo.pigtv.common.GiftAdapter;
import com.callavo.pigtv.common.GiftPackageAdapter;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.widget.GiftGridView;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.net.GiftRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveInFragment extends BaseFragment implements View.OnClickListener, AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {

    private static final String TAG = LiveInFragment.class.getSimpleName();
    /**
     * This field is static, so the gift 24 state is shared by every instance. A value of -1 blocks
     * sending gift 24.
     */
    public static long giftFreeState = AppConfig.DEFAULT_GIFT_FREE_STATE;

    TextView balanceText;
    TextView countText;
    ImageView avatarIcon;
    TextView nicknameText;
    WebView webView;
    RelativeLayout bottomBar;
    LinearLayout activityLayout;

    ImageView coverImage;

    TextView countText2;
    TextView enterText2;
    RelativeLayout bottomLayout2;
    ImageView arrowImage;
    PresentView presentView;

    private String roomId;
    private GiftBean selectedGift;
    private Map<Integer, GiftBean> giftMap;
    private List<GiftBean> giftList;
    private boolean giftShowing;
    private List<LiveMsg> giftQueue;

    private PopupWindow giftPopup;
    private ViewPager giftPager;
    private IdentityDialog bindPhoneDialog;
    private boolean leftWebEnabled;
    private PopupWindow emojiPopup;
    private PopupWindow sharePopup;

    private int countdown;
    private boolean countdownRunning;
    private int comboCount;
    private int giftCount;
    private int cusCountMode;
    private int lastGiftId;
    private List<View> packagePageViews;
    private int packagePage;

    private long lastSendTime;
    private CopyOnWriteArrayList<GiftBean> bagGiftList;
    private LinearLayout giftGridLayout;
    private LinearLayout sendShotButton;
    private LinearLayout dotsLayout;
    private TextView emptyText;
    private TextView moneyText;
    private ViewPagerAdapter giftPagerAdapter2;
    private TextView comboText;
    private GiftDialogStatus giftDialogStatus;

    private int delayTime;
    private TextView giftCountText;
    private ImageView giftPig;
    private UserInfo currentUser;

    private Handler countHandler;

    /**
     * Sorts descending by getInRoom, then by guard icon. The guard icon must be a numeric string,
     * or parseInt throws NumberFormatException.
     */
    static class InRoomComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            UserInfo userInfo1 = (UserInfo) lhs;
            UserInfo userInfo2 = (UserInfo) rhs;
            if (userInfo1.getInRoom() != userInfo2.getInRoom()) {
                return userInfo2.getInRoom() - userInfo1.getInRoom();
            } else {
                return Integer.parseInt(userInfo2.getGuardIcon()) - Integer.parseInt(userInfo1.getGuardIcon());
            }
        }

    }

    /**
     * Sorts descending by getSort.
     */
    static class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            UserInfo userInfo1 = (UserInfo) lhs;
            UserInfo userInfo2 = (UserInfo) rhs;
            return userInfo2.getSort() - userInfo1.getSort();
        }
    }

    /**
     * Shows one dot per bag page, only when there are at least two pages, with the first dot
     * selected. Existing dots are cleared first so repeated calls do not stack.
     */
    private void refreshDots() {
        dotsLayout.removeAllViews();
        if (packagePageViews.size() > 1) {
            int margin = 20;
            for (int i = 0; i < packagePageViews.size(); i++) {
                float defaultWidth = 4.0F;
                Button btn = new Button(getActivity());
                btn.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dpToPx(defaultWidth, getActivity()), DensityUtil.dpToPx(defaultWidth, getActivity())));
                btn.setBackgroundResource(R.drawable.bg_dot_selector);
                btn.setSelected(i == 0);
                dotsLayout.addView(btn);
                DensityUtil.setViewMargins(btn, margin, 0, margin, 0);
            }
        }
    }

    /**
     * Each page holds 10 gifts in a grid of 5 columns. For 23 gifts, page 2 covers indexes 20 to
     * 23. The page index must satisfy pos * 10 <= giftList.size(), or subList throws. On page 0
     * the second gift is preselected when there is more than one gift, so giftList must not be
     * empty.
     */
    private View createGiftPage(int pos, final String source) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View gridview = inflater.inflate(R.layout.face_gridview, null);
        List<GiftBean> lists = new ArrayList<>();
        int start = pos * 10;
        int end = (pos + 1) * 10 > giftList.size() ? giftList.size() : (pos + 1) * 10;
        lists.addAll(giftList.subList(start, end));
        GiftGridView faceGv = (GiftGridView) gridview.findViewById(R.id.chart_face_gv);
        final GiftAdapter gridViewAdapter = new GiftAdapter(getActivity(), lists);
        if ( pos == 0) {
            if(gridViewAdapter != null && gridViewAdapter.getCount() > 1) {
                gridViewAdapter.setSelectedPosition(1);
                giftList.get(1).setTag(gridViewAdapter);
            }else{
                gridViewAdapter.setSelectedPosition(0);
                giftList.get(0).setTag(gridViewAdapter);
            }
        }else {
            gridViewAdapter.setSelectedPosition(-1);
        }
        faceGv.setAdapter(gridViewAdapter);
        faceGv.setNumColumns(5);
        gridViewAdapter.setOnGiftClickListener(new GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(final GiftAdapter adapter, GiftBean gift, final int position) {
                selectedGift = gift;
                selectedGift.setTag(adapter);
                if (!countdownRunning) {
                    comboCount = 0;
                }
                LogUtils.logInfo("Fragment", "gift = " + selectedGift.getId() + " and lastGiftId = " + lastGiftId);
                // The first tap on a gift only selects it, because comboCount stays 0. Tapping the
                // same gift again is what sends it and grows the combo.
                if (selectedGift.getId() == lastGiftId) {
                    // Gift 12 never sends from here. A repeat tap closes the emoji popup and opens
                    // the user info dialog instead.
                    if (selectedGift.getId() == 12) {
                        if (emojiPopup != null) {
                            emojiPopup.dismiss();
                        }
                        RedBagManager.showUserInfoDialog(getActivity(), currentUser, roomId);
                        return;
                    } else {
                        long money = selectedGift.getPrice();
                        Long m = TextUtils.isEmpty(UserSession.money) ? 0 : Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
                        if (m * giftCount < money) {
                            showRechargeDialog();
                            return;
                        }
                    }
                    // Starting at 29 and counting down to 0 gives 30 ticks of 100 ms, so each
                    // repeat tap keeps the combo window open for about 3 seconds.
                    countdown = 29;
                    comboCount++;
                } else {
                    // Switching to another gift ends any combo, records the time sent with the
                    // next request, and puts the count back to 1.
                    lastSendTime = System.currentTimeMillis();
                    if (comboText != null)
                        resetGiftCount(comboText);
                    lastGiftId = selectedGift.getId();
                    countdownRunning = false;
                    comboCount = 0;
                }
                if (comboCount == 0) {
                    giftGridLayout.setVisibility(View.VISIBLE);
                    sendShotButton.setVisibility(View.GONE);
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                } else {
                    sendGift(source);
                    // The shot button replaces the grid only for shot-capable gifts with a count
                    // of 1, and only when the button is not already visible. This keeps a second
                    // countdown thread from starting while one is running.
                    if (selectedGift.isCanShot() && sendShotButton.getVisibility() == View.GONE && giftCount == 1) {
                        giftGridLayout.setVisibility(View.GONE);
                        sendShotButton.setVisibility(View.VISIBLE);
                        countdownRunning = true;
                        countdown = 29;
                        new Thread(new CountdownRunnable()).start();
                    }
                }

                giftDialogStatus.setGiftBean(gift);
                giftDialogStatus.setGiftIndex(position);

            }
        });
        return faceGv;
    }

    /**
     * Same paging as the coin gift page, but page 0 preselects the first cell, so that page must
     * not be empty.
     */
    private View createBagGiftPage(int pos, final String source) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View gridview = inflater.inflate(R.layout.face_gridview, null);
        CopyOnWriteArrayList<GiftBean> lists = new CopyOnWriteArrayList<>();

        GiftGridView faceGv = (GiftGridView) gridview.findViewById(R.id.chart_face_gv);
        lists = new CopyOnWriteArrayList<>();
        int start = pos * 10;
        int end = (pos + 1) * 10 > bagGiftList.size() ? bagGiftList.size() : (pos + 1) * 10;
        lists.addAll(bagGiftList.subList(start, end));
        final GiftPackageAdapter gridViewAdapter = new GiftPackageAdapter(getActivity(), lists);
        if (pos == 0) {
            gridViewAdapter.setSelectedPosition(0);
            lists.get(0).setTag(gridViewAdapter);
        }else {
            gridViewAdapter.setSelectedPosition(-1);
        }
        faceGv.setAdapter(gridViewAdapter);
        faceGv.setNumColumns(5);
        gridViewAdapter.setOnGiftClickListener(new GiftPackageAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(final GiftPackageAdapter adapter, GiftBean gift, final int position) {
                // Guards against taps on a position that is no longer in the list, since sent-out
                // items are removed from it.
                if (position < adapter.gifts.size()) {
                    selectedGift = gift;
                    selectedGift.setTag(adapter);
                    if (!countdownRunning) {
                        comboCount = 0;
                    }
                    LogUtils.logInfo("Fragment", "gift = " + selectedGift.getId() + " and lastGiftId = " + lastGiftId);
                    if (selectedGift.getId() == lastGiftId) {
                        countdown = 29;
                        comboCount++;
                    } else {
                        lastSendTime = System.currentTimeMillis();
                        if (comboText != null)
                            resetGiftCount(comboText);
                        lastGiftId = selectedGift.getId();
                        countdownRunning = false;
                        comboCount = 0;
                    }
                    if (comboCount == 0) {
                        giftGridLayout.setVisibility(View.VISIBLE);
                        sendShotButton.setVisibility(View.GONE);
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetInvalidated();
                    } else {
                        if (selectedGift.isCanShot() && sendShotButton.getVisibility() == View.GONE && giftCount == 1) {
                            giftGridLayout.setVisibility(View.GONE);
                            sendShotButton.setVisibility(View.VISIBLE);
                            countdownRunning = true;
                            countdown = 29;
                            new Thread(new CountdownRunnable()).start();
                        }
                        sendGift(source);
                        try {
                            if (adapter.gifts.size() > position) {
                                // The local count drops by one before the server replies, and the
                                // reply later overwrites it with the server's remaining count.
                                // Using the last unit moves the selection to the first cell.
                                if (gift.getP_number() == 1) {
                                    adapter.setSelectedPosition(0);
                                }
                                adapter.gifts.get(position).setP_number(adapter.gifts.get(position).getP_number() - 1);
                                adapter.notifyDataSetChanged();
                                adapter.notifyDataSetInvalidated();
                            }
                        }catch (ArrayIndexOutOfBoundsException e){
                            LogUtils.logInfo("-->>","-->>ArrayIndexOutOfBoundsException");
                        }
                    }
                    giftDialogStatus.setGiftBean(gift);
                    giftDialogStatus.setGiftIndex(position);
                }
            }
        });
        return faceGv;
    }

    /**
     * Keeps the count field and its label in step at 1.
     */
    private void resetGiftCount(TextView view) {
        giftCount = 1;
        view.setText("1");
    }

    /**
     * send gift
     *
     * @param source
     */
    private void sendGift(final String source) {
        final BaseAdapter adapter = selectedGift.getTag();
        final int giftId = selectedGift.getId();
        if (selectedGift.getType() == 0) {//free gift or coin gift
            Long totalMoney = TextUtils.isEmpty(UserSession.money) ? 0 : Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
            if (giftId == 24 ) {
                if (giftFreeState == -1) {//Can't show Pig
                    Toast.makeText(getActivity(), "今天的人气小猪送完了,明天再试试吧!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {// package gift
            // A package gift with no units left is removed from the bag and is not sent.
            if (selectedGift.getP_number() <= 0) {
                Toast.makeText(getActivity(), "背包里没有该礼物了!", Toast.LENGTH_SHORT).show();
                bagGiftList.remove(selectedGift);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // Only level 1 gifts combo. Any other level always goes out with comboCount 1, and a count
        // of 0 is raised to 1 so a request never carries 0.
        if (selectedGift.getGiftLevel() != 1) {
            comboCount = 1;
        }
        if (comboCount == 0) {
            comboCount++;
        }

        GiftRequest.sendGiftrequest(selectedGift.getType(), source, roomId, giftId, giftCount, comboCount, lastSendTime, new GiftRequest.CallBack() {
            @Override
            public void success(Object data, final Object msg) {
                LogUtils.logInfo("PortalFragment", "send success");
                if (selectedGift.getType() == 0) {
                    UserSession.setMoney((String) msg);
                    if (msg != null) {
                        UserSession.setMoney((String) msg);
                    }
                    LogUtils.logInfo("PortalFragment", "money : " + UserSession.money);
                    if (moneyText != null) {
                        moneyText.setText(UserSession.money);
                    }

                    // Gift 24 has a per-user daily quota kept in LocalDataStore. Each success
                    // lowers it by one and records the send time. Reaching 0 hides the pig and
                    // sets giftFreeState to -1, which blocks further sends of gift 24.
                    if (giftId == 24) {

                        int restCount = LocalDataStore.getInstance().getGiftHotCount(UserSession.uid) - 1;
                        LogUtils.logInfo("PortalFragment", "PortalFragment : restCount  =  " + restCount);

                        LogUtils.logInfo(TAG, "afterView: -->>getRestGiftCount" + restCount);
                        LocalDataStore.getInstance().saveGiftHotCount(restCount, UserSession.uid);
                        LocalDataStore.getInstance().saveGiftLastTime(System.currentTimeMillis(), UserSession.uid);

                        if (restCount > 0) {
                            delayTime = 300;
                            countHandler.sendEmptyMessage(-111);
                            giftCountText.setVisibility(View.VISIBLE);
                            giftFreeState = AppConfig.DEFAULT_GIFT_FREE_STATE;
                            giftPig.setPadding(0, 0, 0, 0);
                            giftPig.setImageResource(R.mipmap.guide_pig_normal);
                        } else {
                            //no free pig left: hide it
                            giftPig.setVisibility(View.GONE);
                            giftCountText.setVisibility(View.GONE);
                            giftFreeState = -1;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (selectedGift.getType() == 1) {
                    // For package gifts the server returns the remaining count as an Integer, and
                    // the cast fails on any other type. The count is stored under the gift id as a
                    // string.
                    int restCount = (int) data;
                    GiftDao.savePackageGift(getBaseActivity(), "" + selectedGift.getId(), restCount);
                    //update data
                    LogUtils.logInfo("LiveInFragment", "LiveInFragment restCount  1 :   " + restCount);
                    selectedGift.setP_number(restCount);
                    LogUtils.logInfo("LiveInFragment", "LiveInFragment restCount  2 :   " + selectedGift.getP_number());
                    if (selectedGift.getP_number() <= 0) {//need update ui
                        bagGiftList.remove(selectedGift);
                        if (bagGiftList == null || bagGiftList.size() == 0) {//remove the page
                            giftPager.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            // When the bag becomes empty, the pager is hidden and the trailing
                            // adapter refresh is skipped, because nothing is left to show.
                            return;
                        } else {
                            CopyOnWriteArrayList<GiftBean> gifts = new CopyOnWriteArrayList<>();
                            // The removal is taken to have emptied the current page when the
                            // remaining count is a multiple of 10. For example, 11 gifts with one
                            // sent out leaves 10, so page 1 is dropped and the pager moves back to
                            // page 0. On page 0 the emptied page is kept.
                            if ((bagGiftList.size()) % 10 == 0 && packagePage > 0) {
                                packagePageViews.remove(packagePage);
                                giftPagerAdapter2.notifyDataSetChanged();
                                giftPager.setCurrentItem(packagePage - 1);
                                refreshDots();
                            } else {//remove the gift
                                for (int i = ((GiftPackageAdapter) adapter).gifts.size() - 1; i > -1; i--) {
                                    if (((GiftPackageAdapter) adapter).gifts.get(i).getId() == selectedGift.getId()) {
                                        ((GiftPackageAdapter) adapter).gifts.remove(i);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                adapter.notifyDataSetInvalidated();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                }
            }

            @Override
            public void neterror(int code, String msg) {
                //show error message
                if (selectedGift.getType() == 0) {
                    // Code 2066 on gift 24 means the quota is exhausted. The stored count is
                    // forced to 0 and the pig is hidden, the same as in the success path.
                    if (giftId == 24 && code == 2066) {
                        LocalDataStore.getInstance().saveGiftHotCount(0, UserSession.uid);
                        LocalDataStore.getInstance().saveGiftLastTime(System.currentTimeMillis(), UserSession.uid);
                        giftFreeState = -1;//Can't show Pig
                        giftPig.setVisibility(View.GONE);
                        giftCountText.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(msg);
                    }
                } else {
                    showToast(msg);
                    // Codes 4008 and 4009 on a package gift drop it from the bag, store its count
                    // as 0, and remove every copy with the same id from the current page.
                    if (code == 4008 || code == 4009) {
                        if (selectedGift.getType() == 1) {
                            bagGiftList.remove(selectedGift);
                            GiftDao.savePackageGift(getBaseActivity(), "" + selectedGift.id, 0);
                            giftPagerAdapter2.notifyDataSetChanged();
                            for (int i = ((GiftPackageAdapter) adapter).gifts.size() - 1; i > -1; i--) {
                                if (((GiftPackageAdapter) adapter).gifts.get(i).getId() == selectedGift.getId()) {
                                    ((GiftPackageAdapter) adapter).gifts.remove(i);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            adapter.notifyDataSetInvalidated();
                        }
                    }
                }
            }

            // Failures without a server message change nothing in the UI.
            @Override
            public void error(int code) {
            }
        });

    }

    /**
     * Any recharge dialog already showing is closed before a new one replaces the field, so only
     * one is on screen.
     */
    private void showRechargeDialog() {
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog.cancel();
        }

        bindPhoneDialog = new IdentityDialog.Builder(getActivity()).setMessage("余额不足，请充值").setOkButton("去充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhoneDialog.dismiss();
                if (emojiPopup != null) {
                    emojiPopup.dismiss();
                    setBottomVisible(false);
                }
                rechargeManager.startRecharge();
                openBalance();
            }
        }).setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhoneDialog.dismiss();
            }
        }).build();
        bindPhoneDialog.show();
    }

    /**
     * Passing true hides the bottom bar (INVISIBLE) and the web view. Passing false shows both and
     * closes all panels.
     */
    private void setBottomVisible(boolean isBootomShow) {
        bottomBar.setVisibility(isBootomShow ? View.INVISIBLE : View.VISIBLE);
        LogUtils.logInfo("PortalFragment", "hideBottonView should : " + isBootomShow);
        if (isBootomShow) {
            if (leftWebEnabled) {
                webView.setVisibility(View.GONE);
            }
        } else {
            if (leftWebEnabled) {
                webView.setVisibility(View.VISIBLE);
            }
            hideAllPanels();
        }
    }

    /**
     * The gift catalogue loads on first use. Messages for unknown gift ids are dropped. Level 1
     * gifts also go to presentView. Message 3 starts playback only when nothing is playing, and
     * any pending message 4 is cancelled first.
     */
    public void showGiftMessage(final LiveMsg msg) {
        if (giftMap == null) {
            giftMap = GiftManager.getInstance().getGiftMap();
            giftList = GiftManager.getInstance().getGifts();
        }
        int id = msg.getGift().getId();
        LogUtils.logInfo("PortalFragment", "msg  : " + msg.toString());
        LogUtils.logInfo("PortalFragment", "msg gift : " + msg.getGift().toString());

        if (giftMap.containsKey(id)) {
            if (giftMap.get(id).getGiftLevel() == 1)
                presentView.enqueueGift(msg);
            giftQueue.add(msg);
            LogUtils.logInfo("PortalFragment", "msg giftShowList : " + giftQueue.size());
            LogUtils.logInfo("PortalFragment", "msg isGiftShowing : " + giftShowing);

            if (!giftShowing) {
                countHandler.removeMessages(4);
                countHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * While the gift popup exists, any action only dismisses it. Ids other than 1, 2 and 4 do
     * nothing.
     */
    private void dispatchPopupAction(int actionId) {
        if (giftPopup != null) {
            giftPopup.dismiss();
            return;
        }
        switch (actionId) {
            case 1:
                showSharePopup2();
                break;
            case 2:
                showVideoPopup();
                break;
            case 4:
                showChatSwitchPopup();
                break;
        }
    }

    /**
     * A share popup that exists is dismissed even when it is not showing, so a new one is built
     * only when the field is null.
     */
    private void toggleSharePopup() {
        if (sharePopup != null || (sharePopup != null && sharePopup.isShowing())) {
            sharePopup.dismiss();
        } else {
            showSharePopup2();
        }
    }

    /**
     * Resets the count to 1 and clears the selection before the popup opens. An existing popup is
     * dismissed rather than rebuilt.
     */
    private void showEmojiWindow(UserInfo userInfo) {
        LogUtils.logInfo("pig_cus_num", "getEmojiWindow type : " + cusCountMode);
        giftCount = 1;
        selectedGift = new GiftBean();
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        } else {
            initEmojiPopWindow(userInfo);
        }
    }

    /**
     * Runs on its own thread and ticks every 100 ms. It posts message 1 each tick and message 2
     * once the countdown passes zero. It stops early when countdownRunning is cleared, for example
     * when a different gift is tapped, or when countHandler is null.
     */
    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            while (countdownRunning && countdown >= 0 && countHandler != null) {
                countHandler.sendEmptyMessage(1);// 通知handler去更新视图组件
                try {
                    Thread.sleep(100);
                    countdown--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (countdown < 0) {
                    countdownRunning = false;
                    countHandler.sendEmptyMessage(2);// 通知handler去更新视图组件
                }
            }
        }
    }

}
