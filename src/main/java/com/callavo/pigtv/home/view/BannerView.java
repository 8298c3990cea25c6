/*
 * Hosts a ViewPager that cycles through banner cells, treating the first and last positions as
 * wrap-around pages. setData installs the adapter at item 1, replaces any earlier page listener
 * and starts a 5000 ms timer. When the timer fires it moves to currentPage. Each selection either
 * jumps from an edge to the matching inner page or re-arms the timer. While the pager is not
 * shown, the timer only reposts itself.
 */
package com.callavo.pigtv.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.home.adapter.BannerAdapter;
import com.callavo.pigtv.home.widget.BannerCellView;

import java.util.List;

public class BannerView extends FrameLayout {

    private BannerAdapter adapter;
    ViewPager viewPager;
    private Context context;
    /**
     * Item the next auto-scroll moves to; it starts at 2, one past the initial item 1.
     */
    private int currentPage = 2;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public BannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * Every constructor ends here, so the layout is inflated and the pager found before setData
     * can be called.
     */
    private void initView() {

        View rootView = View.inflate(context, R.layout.view_home_banner, this);
        adapter = new BannerAdapter(context);
        bindViews(rootView);

    }

    private void bindViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_banner_content);
    }


    public void setData(List<BannerCellView> banners) {
        // A null or empty list is ignored, leaving the current adapter, listener and timer as they
        // were.
        if (banners == null || banners.size() == 0) {
            return;
        }
        if (adapter != null) {
            adapter.setData(banners);
        } else {
            adapter = new BannerAdapter(context, banners);
        }

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1);
        // Without this, each setData call would add another listener, and every selection would be
        // handled more than once.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example with five banners, positions 0 to 4: selecting 2 sets currentPage to 3
                // and re-arms the timer; selecting 4 jumps without animation to 1; selecting 0
                // jumps to 3. With a single banner nothing here runs.
                if (banners.size() > 1) {
                    currentPage = position + 1;
                    if (position == banners.size() - 1) {
                        currentPage = 1;
                    }
                    // Jump from an edge page to its counterpart so the banner loops
                    if (position == banners.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                        currentPage = 2;
                    } else if (position == 0) {
                        viewPager.setCurrentItem(banners.size() - 2, false);
                        currentPage = 1;
                    } else {
                        scheduleAutoScroll();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        scheduleAutoScroll();
    }

    /**
     * Removing before posting keeps at most one pending run on the pager.
     */
    private void scheduleAutoScroll() {
        viewPager.removeCallbacks(autoScrollRunnable);
        viewPager.postDelayed(autoScrollRunnable, 5000);
    }

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {

            if (viewPager.isShown()) {
                viewPager.setCurrentItem(currentPage, true);
            } else {
                scheduleAutoScroll();
            }
        }
    };
}
