/*
 * Runs the first-launch guide as four inflated pages, each with its own background, in a
 * JazzyViewPager that uses an accordion transition with fading. onContentViewReady binds the
 * pager. initPageData then builds the pages and installs an adapter that registers each page under
 * its position. Skip on the first three pages, and the enter button or the background on the last
 * page, all call goToMain, which opens MainTabsActivity and closes this screen.
 */
package com.callavo.pigtv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.widget.jazzyviewpager.JazzyViewPager;
import com.callavo.pigtv.common.widget.jazzyviewpager.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 引导页的activity
 */
public class GuideActivity extends BaseActivity {

    private static boolean firstLaunch = true;
    private List<View> pages;// 用于引导页的page的list
    JazzyViewPager viewPager;
    /**
     * Placeholder value until initPageData replaces it with the display's real density.
     */
    private float density = 2.0f;// 屏幕密度
    /**
     * Number of dots updateIndicator draws, matching the four pages built in initPageData.
     */
    private int indicatorCount = 4;// 指示点总数
    private int screenWidth;
    /**
     * Shared params that give each dot after the first a 15-pixel left gap; the margin is in raw
     * pixels and is not scaled by density.
     */
    private LinearLayout.LayoutParams indicatorParams;

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // initPageData uses viewPager, so this lookup must already have happened when it runs.
        viewPager = (JazzyViewPager) findViewById(R.id.vupage_guide);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

        // 创建指示点的布局参数
        indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.setMargins(15, 0, 0, 0);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        // Width of the default display in pixels.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
        viewPager.setFadeEnabled(true);
        viewPager.setPageMargin(0);//页面间距

        // Pages are built once and kept for the adapter's whole life, so instantiateItem reuses
        // these same View objects instead of inflating new ones.
        pages = new ArrayList<View>();
        pages.add(createGuidePage(0));
        pages.add(createGuidePage(1));
        pages.add(createGuidePage(2));
        pages.add(createGuidePage(3));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // A page can come back wrapped in an OutlineContainer, so the match compares the
                // object with the wrapper's first child rather than with the wrapper itself.
                if (view instanceof OutlineContainer) {
                    return ((OutlineContainer) view).getChildAt(0) == object;
                } else {
                    return view == object;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that the pager has registered for this position through
                // setObjectForPosition in instantiateItem.
                container.removeView(viewPager.findViewFromPosition(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                // Registering the page under its position lets findViewFromPosition return it
                // later, which destroyItem depends on.
                viewPager.setObjectForPosition(pages.get(position), position);
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });

    }

    /**
     * 创建首次启动引导页view
     */
    private View createGuidePage(int position) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // any container.
        View page = getLayoutInflater().inflate(R.layout.guide_item_layout, null);
        ImageView bgImageView = (ImageView) page.findViewById(R.id.guide_bg);

        Button startButton = (Button) page.findViewById(R.id.guide_enter);
        Button skipButton = (Button) page.findViewById(R.id.guide_skip);

        //跳过
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain();
            }
        });

        // Positions 0 to 2 differ only in their background; each hides the enter button and shows
        // skip. Position 3 hides skip, and both its enter button and its background image end the
        // guide. Any other position keeps the layout's default visibility and gets no background.
        switch (position) {
            case 0:
                bgImageView.setImageResource(R.mipmap.guide_bg0);
                startButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                bgImageView.setImageResource(R.mipmap.guide_bg1);
                startButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                bgImageView.setImageResource(R.mipmap.guide_bg2);
                startButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                bgImageView.setImageResource(R.mipmap.guide_bg3);
                skipButton.setVisibility(View.GONE);
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToMain();
                    }
                });
                bgImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToMain();
                    }
                });
                break;
            default:

        }

        return page;
    }

    /**
     * Fills the page's dot row with indicatorCount image views and marks the one at index as
     * selected; for example, index 2 gives normal, normal, selected, normal. The first dot gets no
     * margin, so the row starts flush. Dots are appended, so a second call on the same page adds a
     * second set.
     */
    private View updateIndicator(View view, int index) {
        LinearLayout indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_label_positon_layout);
        for (int i = 0; i < indicatorCount; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            if (i == index) {
                imageView.setBackgroundResource(R.mipmap.label_poistion_select);
            } else {
                imageView.setBackgroundResource(R.mipmap.label_poistion_normal);
            }
            if (i != 0) {
                imageView.setLayoutParams(indicatorParams);
            }
            indicatorLayout.addView(imageView);
        }
        return indicatorLayout;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goToMain() {
        startActivity(new Intent(GuideActivity.this, MainTabsActivity.class));
        GuideActivity.this.finish();
        // Replaces the default window animation with a fade for this switch to the main screen.
        GuideActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
