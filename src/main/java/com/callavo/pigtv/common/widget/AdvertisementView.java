/*
 * A banner carousel that pages through BannerCellView pages in a NestViewPager, shows one
 * radio-button dot per page and advances on its own every five seconds. setBanners copies the
 * caller's views and URLs into lists shared with the inner adapter, rebuilds the dots and notifies
 * the adapter. A Handler message with what 0 drives auto-play: each message moves to the next page
 * and schedules the next message. Dragging, detaching and stopScroll remove the pending message.
 * onPageSelected keeps currentPage and the checked dot in step with the pager, whether the page
 * changed by hand or by timer.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.banner.BannerCellBean;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.home.widget.BannerCellView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏
 */
public class AdvertisementView extends RelativeLayout implements ViewPager
        .OnPageChangeListener {

    /**
     * Delay between automatic page changes, in milliseconds (five seconds).
     */
    private static final long SCROLL_INTERVAL = 5 * 1000;
    private NestViewPager pager;
    private ArrayList<String> urls;
    private RadioGroup indicatorGroup;
    /**
     * Page count cached by the adapter in its constructor and on every getCount call; the
     * auto-scroll Handler reads it to wrap around.
     */
    private int pageCount;
    private BannerPagerAdapter adapter;
    private Context context;
    private int currentPage;
    /**
     * True while auto-play should run. It survives detach, so onAttachedToWindow can resume
     * auto-play.
     */
    private boolean autoPlaying;
    private ArrayList<BannerCellView> views;
    private RelativeLayout container;


    private boolean debug = true;
    private boolean loopEnabled=true;

    /**
     * Set when a drag begins, so that only a settle that follows a user drag restarts auto-play,
     * not one caused by setCurrentItem.
     */
    private boolean userDragging;

    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
    }

    private CommonListener commonListener;

    public AdvertisementView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates view_banner into this layout, so the findViewById calls below find its children
        // here.
        this.inflate(context, R.layout.view_banner, this);
        container= (RelativeLayout) this.findViewById(R.id.rootView);
        pager = (NestViewPager) this.findViewById(R.id.pager);
        indicatorGroup = (RadioGroup) this.findViewById(R.id.radioGroup_banner);
        init();
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AdvertisementView(Context context) {
        this(context, null);
    }

    private void init() {

        views = new ArrayList<>();
        urls = new ArrayList<>();
        // The adapter holds the same list objects as this view, so setBanners refills them in
        // place instead of handing over new lists.
        adapter = new BannerPagerAdapter(views, urls);
        //防止广告重复创建
        pager.setOffscreenPageLimit(3);

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(1);
        startScroll();

    }

    public void extractPicUrls(List<BannerCellBean> cells) {
        ArrayList<String> picUrls = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            picUrls.add(cells.get(i).getPicUrl());
        }
    }

    public void setBanners(ArrayList<BannerCellView> views, ArrayList<String>
            picUrls) {
        ViewParent target= (ViewParent) pager.getRootView();
        LogUtils.logInfo(this,"rootView 是 ："+target.getClass().getSimpleName());
        if (target!=null){
            pager.setViewParent(target);
        }
        // Clears and then refills the shared lists, so the adapter sees the new pages when it is
        // notified below.
        this.views.clear();
        this.urls.clear();
        this.views.addAll(views);
        this.urls.addAll(picUrls);
        indicatorGroup.removeAllViews();
        //插入pager指示点
        for (int j = 0; j < this.views.size(); j++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout
                    .indicator_item_layout, pager, false);
            RadioButton radioButton = (RadioButton) item.findViewById(R.id
                    .radioButton);
            // Each dot's id equals its page index, which lets onPageSelected check the right dot
            // with indicatorGroup.check(position).
            radioButton.setId(j);
            // The dot for the page currently shown starts checked.
            if (j == currentPage) {
                radioButton.setChecked(true);
            }
            // Dots are 7 dp square with a 2 dp gap on their left.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(UiUtils.dp2px
                    (getContext(), 7), UiUtils.dp2px(getContext(), 7));
            lp.leftMargin = UiUtils.dp2px(getContext(), 2);
            indicatorGroup.addView(radioButton, lp);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop every page and
        // instantiate them again from the new lists.
        adapter.notifyDataSetChanged();

    }

    public void startScroll() {
        // Removing any pending message first keeps at most one tick queued, so repeated calls do
        // not make the carousel advance faster.
        stopScroll();
        scrollHandler.sendEmptyMessageDelayed(0, SCROLL_INTERVAL);
        autoPlaying=true;
    }

    public boolean isPlaying(){

        return autoPlaying;
    }

    public void stopScroll() {
        if (scrollHandler != null){
            autoPlaying=false;
            scrollHandler.removeMessages(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {
    }



    @Override
    public void onPageSelected(int position) {
        if (debug)
            LogUtils.logInfo(this, "pageSelected is-->> " + position);
        currentPage = position;
        // Relies on dot ids matching page positions, as assigned in setBanners.
        indicatorGroup.check(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (debug)
                    LogUtils.logInfo(this, "idle");
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (debug)
                    LogUtils.logInfo(this, "dragging");
                //用户手动滑动时，暂停广告位切换，手指离开时重启
                userDragging=true;
                stopScroll();
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                if (debug)
                    LogUtils.logInfo(this, "settling");
                // A settle that follows a drag restarts the timer with a full interval. A settle
                // started by setCurrentItem leaves userDragging false and changes nothing.
                if (userDragging){
                    userDragging=false;
                    startScroll();
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick but leaves autoPlaying set, so onAttachedToWindow resumes
        // auto-play.
        scrollHandler.removeMessages(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlaying) {
            startScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Advances with wrap-around: with 3 pages, currentPage 2 becomes (2 + 1) % 3 =
                    // 0. With no pages the index is left unchanged.
                    if (pageCount > 0) {
                        currentPage = (currentPage + 1) % pageCount;
                    }
                    // Wrapping back to page 0 jumps without animation instead of scrolling back
                    // across every page; every other step animates.
                    if (currentPage == 0) {
                        pager.setCurrentItem(0, false);
                    } else {
                        pager.setCurrentItem(currentPage, true);
                    }
                    // Reschedules itself, so the loop runs until stopScroll or detaching removes
                    // the message.
                    scrollHandler.sendEmptyMessageDelayed(0, SCROLL_INTERVAL);
                    break;
            }
        }

    };

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The inflated root container is shown or hidden together with this view.
        container.setVisibility(visibility);
    }

    class BannerPagerAdapter extends PagerAdapter {

        private ArrayList<BannerCellView> views;
        private ArrayList<String> urls;

        public BannerPagerAdapter(ArrayList<BannerCellView> views, ArrayList<String>
                urls) {
            // Caches the count when the adapter is built. The lists are still empty then, so
            // getCount refreshes the count later.
            pageCount = views.size();
            this.views = views;
            this.urls = urls;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            pageCount = views.size();
            return views.size();
        }

        //滑动需要实例化的目标广告位并且填充数据
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view for this position is added and returned as the page object itself,
            // which is what isViewFromObject compares against.
            final BannerCellView target = views.get(position);
            container.addView(target, 0, new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            // Each page receives the listener that is current when it is instantiated; a later
            // setCommonListener reaches only pages created after it.
            target.setCommonListener(commonListener);
            return target;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


}
