/*
 * Builds a gift panel. The gift list from GiftManager is split into pages of ten, and each page is
 * shown as a five-column grid inside a ViewPager with a SlidingIndicator of dots. Tapping a gift
 * selects it, starts its animation and resets the count to one. Tapping the same gift again, or
 * the send button, compares price times count with UserSession.money and shows a toast. For
 * canShot gifts each send raises combo and restarts a countdown run on a CountdownTask thread,
 * which posts to the handler so the timer text and the swap between send and combo buttons happen
 * on the view's thread.
 */
package com.callavo.pigtv.live.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.GiftAdapter;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.GiftNumPopupWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPanelView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
        GiftNumPopupWindow.OnNumSelectedListener {
    private View parentView;
    private LinearLayout giftNumLayout;
    private ViewPager viewPager;
    private SlidingIndicator indicator;
    private TextView diamondsText;
    private TextView rechargeText;
    private TextView giftNumText;
    private ImageView sendButton;
    private LinearLayout shotButton;
    private TextView shotTimeText;
    private Context context;
    /**
     * A fifth of the screen width. The pager is made two of these tall, which fits two rows of
     * five gifts on each page of ten.
     */
    private int itemWidth;
    private final static int PAGE_SIZE = 10;
    private int pageCount = 0;
    private List<List<GiftBean>> pages;
    private List<GiftBean> gifts;
    private GiftNumPopupWindow giftNumPopup;
    /**
     * Decremented once every 100 ms by CountdownTask, so from 29 it falls below zero after 30
     * steps, about three seconds. Each send resets it to 29, and all writes happen while holding
     * this view's monitor.
     */
    private volatile int shotSeconds = 29;
    private static final int MSG_TICK = 1;
    private static final int MSG_END = 2;
    /**
     * True while a CountdownTask is looping. It is checked and set under the monitor, so a new
     * thread is started only when none is counting.
     */
    private volatile boolean shotRunning = false;
    /**
     * The gift last picked in the grid. Sending writes its gift_num and combo fields.
     */
    private GiftBean selectedGift;

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the view, and
     * the TextView and visibility changes posted by CountdownTask run there. MSG_END hides the
     * combo button only if no new countdown has set shotRunning again in the meantime.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_TICK:
                    shotTimeText.setText("" + shotSeconds);
                    break;
                case MSG_END:
                    if (!shotRunning) setShotVisible(false);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public GiftPanelView(Context context, View parentView) {
        super(context);
        LogUtils.logInfo("RoomManagerView", "RoomManagerView created");
        this.context = context;
        this.parentView = parentView;
        View view = inflate(context, R.layout.gift_panel_view, this);
        giftNumLayout = (LinearLayout) view.findViewById(R.id.ll_gift_num);
        viewPager = (ViewPager) view.findViewById(R.id.vp_gift);
        indicator = (SlidingIndicator) view.findViewById(R.id.indicator);
        diamondsText = (TextView) view.findViewById(R.id.tv_diamonds);
        rechargeText = (TextView) view.findViewById(R.id.tv_recharge);
        giftNumText = (TextView) view.findViewById(R.id.tv_gift_num);
        sendButton = (ImageView) view.findViewById(R.id.iv_send);
        shotButton = (LinearLayout) view.findViewById(R.id.ll_gift_shotBtn);
        shotTimeText = (TextView) view.findViewById(R.id.tv_shotTime);

        itemWidth = DensityUtil.getScreenWidth(this.context) / 5;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        lp.height = itemWidth * 2;
        viewPager.setLayoutParams(lp);
        viewPager.addOnPageChangeListener(this);

        rechargeText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);
        shotButton.setOnClickListener(this);

        // The balance text is set once here; nothing else in this view updates it after a send.
        diamondsText.setText(UserSession.money);
        if (pages == null) {
            pages = new ArrayList<>();
        }
        gifts = new ArrayList<>();
        // addAll fills a new list with the gifts present at construction, so later changes to the
        // manager's list do not reach the pages.
        gifts.addAll(GiftManager.getInstance().getGifts());
        layoutPages();
    }

    /**
     * Each page view is inflated once per position and kept in cache. destroyItem does nothing, so
     * pages stay attached, and instantiateItem adds a cached view again only if it is no longer a
     * child. Each call still gives the page's RecyclerView a new five-column GridLayoutManager and
     * a new GiftAdapter over pages.get(position).
     */
    private class GiftPagerAdapter extends PagerAdapter {
        private HashMap<Integer, View> cache = new HashMap<>();

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View pageView;
            if (cache.containsKey(position)) {
                pageView = cache.get(position);
            } else {
                pageView = LayoutInflater.from(context).inflate(R.layout.gift_grid_view, null);
                cache.put(position, pageView);
            }
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.rv_gift);
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            GiftAdapter adapter = new GiftAdapter(context, pages.get(position));
            recyclerView.setAdapter(adapter);
            adapter.setOnGiftClickListener(giftClickListener);
            if (container.indexOfChild(pageView) == -1) container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Ceiling division: 23 gifts give 23 / 10 + 1 = 3 pages of 10, 10 and 3; 20 gifts give exactly
     * 2; no gifts give 0 pages, an empty pager and no dots. Pages are appended without clearing
     * pages first, and the constructor calls this once on a new list.
     */
    private void layoutPages() {
        pageCount = gifts.size() % PAGE_SIZE == 0 ? gifts.size() / PAGE_SIZE : gifts.size() / PAGE_SIZE + 1;
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                // Every page except the last takes exactly PAGE_SIZE gifts; the last takes
                // whatever remains.
                if (i < pageCount - 1) {
                    List<GiftBean> page = new ArrayList<>();
                    for (int j = i * PAGE_SIZE; j < (i + 1) * PAGE_SIZE; j++) {
                        page.add(gifts.get(j));
                    }
                    pages.add(page);
                } else {
                    List<GiftBean> page = new ArrayList<>();
                    for (int j = i * PAGE_SIZE; j < gifts.size(); j++) {
                        page.add(gifts.get(j));
                    }
                    pages.add(page);
                }
            }
        }
        GiftPagerAdapter adapter = new GiftPagerAdapter();

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // An offscreen limit equal to the page count keeps every created page in the pager.
        viewPager.setOffscreenPageLimit(pageCount);
        indicator.setCount(pageCount);
        indicator.setSelectedIndex(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gift_num:
                if (giftNumPopup == null) {
                    giftNumPopup = new GiftNumPopupWindow(parentView.getContext());
                    giftNumPopup.setOnNumSelectedListener(this);
                }
                // Shown at the bottom-right of the window, offset by 85 dp and 45 dp converted to
                // pixels.
                giftNumPopup.showAtLocation(giftNumLayout, Gravity.BOTTOM | Gravity.RIGHT,
                        UiUtils.dp2px(getContext(), 85), UiUtils.dp2px(getContext(), 45));
                break;
            case R.id.iv_send:
                if (!ClickGuard.isFastClick()) {
                    if (selectedGift == null) {
                        Toast.makeText(context, "请选择一个礼物", Toast.LENGTH_SHORT).show();
                    } else {
                        // The count comes from giftNumText, which holds 1 after a new selection,
                        // or the number chosen in the popup.
                        selectedGift.gift_num = Integer.parseInt(giftNumText.getText().toString().trim());
                        // canShot gifts raise combo and restart the countdown from 29. A thread is
                        // started and the combo button replaces the send button only when no
                        // countdown is running. Other gifts always send with combo 1.
                        if (selectedGift.canShot) {
                            selectedGift.combo++;
                            synchronized (GiftPanelView.this) {
                                shotSeconds = 29;
                                if (!shotRunning) {
                                    setShotVisible(true);
                                    shotRunning = true;
                                    new Thread(new CountdownTask()).start();
                                }
                            }
                        } else {
                            selectedGift.combo = 1;
                        }
                        sendGift();
                    }
                }
                break;
            case R.id.ll_gift_shotBtn:
                // Raises combo and resets the counter but starts no thread, so it only extends a
                // countdown that is already running.
                selectedGift.combo++;
                synchronized (GiftPanelView.this) { shotSeconds = 29; }
                sendGift();
                break;
        }
    }

    private void setShotVisible(boolean visible) {
        if (visible) {
            shotButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
        } else {
            shotButton.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    private void dismissGiftNum() {
        if (giftNumPopup != null && giftNumPopup.isShowing()) {
            giftNumPopup.dismiss();
        }
    }

    /**
     * Compares price times gift_num with the balance; for example, price 100 and count 10 need
     * 1000. UserSession.money is read through BigDecimal, and an empty value counts as 0, so any
     * nonzero cost then gets the low-balance toast. Both branches only show a toast.
     */
    private void sendGift() {
        long useSumMoney = selectedGift.price * selectedGift.gift_num;
        long ownMoney = 0l;
        if (!TextUtils.isEmpty(UserSession.money)) {
            ownMoney = Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
        }
        if (useSumMoney > ownMoney) {
            Toast.makeText(context, "余额不足 ： " + ownMoney, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "send gift " + selectedGift.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNumSelected(String num) {
        giftNumText.setText(num);
    }

    @Override
    public void onCustomSelected() {
        com.callavo.pigtv.common.util.LogUtils.logInfo("pig_cus_num", "GiftPanelView");
    }


    /**
     * A tap on the gift that is already selected acts like the send button. A tap on a different
     * gift selects it with count 1, combo 0 and the current time as stamp, and moves the highlight
     * of the page's adapter to it.
     */
    GiftAdapter.OnGiftClickListener giftClickListener = new GiftAdapter.OnGiftClickListener() {
        @Override
        public void onGiftClick(GiftAdapter adapter, GiftBean gift, View view, int position) {
            if (!ClickGuard.isFastClick()) {
                view.setBackgroundResource(R.drawable.ic_menu_kuang);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_gift);
                AnimationDrawable animation;
                // Uses the gift's own AnimationDrawable when it has one, otherwise GiftManager's
                // animation looked up by the id as a string.
                if (gift.getAnimationDrawableRes() == null) {
                    animation = GiftManager.getInstance().getAnimation(gift.getId() + "");
                } else {
                    animation = gift.getAnimationDrawableRes();
                }
                imageView.setBackgroundDrawable(animation);
                if (!animation.isRunning()) animation.start();
                if (selectedGift != null && selectedGift.id == gift.id) {
                    if (selectedGift.canShot) {
                        selectedGift.combo++;
                        synchronized (GiftPanelView.this) {
                            shotSeconds = 29;
                            if (!shotRunning) {
                                setShotVisible(true);
                                shotRunning = true;
                                new Thread(new CountdownTask()).start();
                            }
                        }
                    } else {
                        selectedGift.combo = 1;
                    }
                    sendGift();
                } else {
                    // Resets the shown count so that the next send parses 1.
                    onNumSelected("1");
                    selectedGift = gift;
                    selectedGift.gift_num = 1;
                    selectedGift.combo = 0;
                    selectedGift.stamp = System.currentTimeMillis();
                    adapter.setSelectedPosition(position);
                }
            }
        }
    };

    /**
     * All three page callbacks are empty, so the indicator keeps the index set in layoutPages
     * while the user pages.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loops while shotRunning is set and the counter is not negative; each pass posts MSG_TICK,
     * sleeps 100 ms and decrements. The end check and the clearing of shotRunning happen under the
     * same lock that sends use to reset the counter. A reset that lands before the check keeps
     * this loop going, and one after it finds shotRunning false and starts a new thread.
     */
    class CountdownTask implements Runnable {
        @Override
        public void run() {
            while (shotRunning && shotSeconds >= 0) {
                handler.sendEmptyMessage(MSG_TICK);
                try {
                    Thread.sleep(100);
                    synchronized (GiftPanelView.this) { shotSeconds--; }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (GiftPanelView.this) {
                    if (shotSeconds < 0) {
                        shotRunning = false;
                        handler.sendEmptyMessage(MSG_END);
                        break;
                    }
                }
            }
        }
    }
}
