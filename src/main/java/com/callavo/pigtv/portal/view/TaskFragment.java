/*
 * Hosts three task pages (sign-in, newbie, everyday) in a ViewPager that is kept in step with a
 * TabView. onCreate builds the child fragments and the adapter once. initView looks up the views,
 * and bindContent adds the three tab labels, wires the tab listener, then attaches the adapter
 * after a 400 ms delay. When the base class supplies a transition animation, the end of that
 * animation also attaches the adapter and selects tab 0. A tab tap moves the pager through
 * onTabChanged, and a swipe moves the tab through the adapter's onPageSelected, so the two
 * listeners together keep both views on the same index.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.MainBaseFragment;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.ui.widget.TabView;

import java.util.ArrayList;
import java.util.List;

import pig.base.LifeCyclePacket;

public class TaskFragment extends MainBaseFragment implements TabView.OnTabChangeListener {

    ViewPager viewPager;
    TabView tabView;
    RelativeLayout titleLayout;
    private TaskPagerAdapter pagerAdapter;
    /**
     * Created on the thread that builds the fragment; it only carries the delayed adapter attach,
     * and onDestroyView clears it.
     */
    private Handler handler = new Handler();

    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        tabView = (TabView) contentView.findViewById(R.id.tabView);
        titleLayout = (RelativeLayout) contentView.findViewById(R.id.common_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the client returned by ClientHolder.
        ClientHolder.getClient().register(this);
        SignInFragment signInFragment = new SignInFragment();
        NewbieTaskFragment newbieTaskFragment = new NewbieTaskFragment();
        EverydayTaskFragment everydayTaskFragment = new EverydayTaskFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(signInFragment);
        fragments.add(newbieTaskFragment);
        fragments.add(everydayTaskFragment);
        // The page order here must match the tab order in bindContent, because tab i selects page
        // i and page i selects tab i. The child fragment manager keeps the pages nested under this
        // fragment.
        pagerAdapter = new TaskPagerAdapter(getChildFragmentManager(),fragments);
    }

    @Override
    protected void loadData() {
        setTitleStyle(titleStyleGray);
    }

    @Override
    public void onTabChanged(int index) {
        LogUtils.logInfo(this, index + "");
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void bindContent(ViewGroup contentView) {
        // A limit of 3 pages on each side is more than this three-page pager needs, so every page
        // stays created once it has been built.
        viewPager.setOffscreenPageLimit(3);
        tabView.addTab(getBaseActivity().getString(R.string.task_sign_in));
        tabView.addTab(getBaseActivity().getString(R.string.task_newbie));
        tabView.addTab(getBaseActivity().getString(R.string.task_everyday));
        tabView.applyMargins();
        tabView.setOnTabChangeListener(this);
        // attach the pages with a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOnPageChangeListener(pagerAdapter);
                tabView.setCurrentIndex(0);
            }
        },400);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback, so the delayed attach cannot touch
        // viewPager after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        // With no transition animation the base returns null, and only the delayed attach in
        // bindContent sets up the pager.
        if(animation != null){
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setOnPageChangeListener(pagerAdapter);
                    tabView.setCurrentIndex(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return animation;
    }

    @Override
    public void onEnter(LifeCyclePacket packet) {
        super.onEnter(packet);
        LogUtils.logInfo("pig_task_fragment","onCovered");
    }

    @Override
    public void onLeave(LifeCyclePacket packet) {
        super.onLeave(packet);
        LogUtils.logInfo("pig_task_fragment","onUnveiled");
        // Calls onResume directly on each child fragment that the child manager currently holds; a
        // null or empty list skips the loop.
        final List<Fragment> list = getChildFragmentManager().getFragments();
        if(list != null && list.size() > 0){
            for(Fragment fragment : list){
                fragment.onResume();
            }
        }
    }

    /**
     * Serves the fixed fragment list and also listens for page changes so it can move the tab
     * indicator.
     */
    class TaskPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private List<Fragment> fragments;
        private FragmentManager fragmentManager;

        public TaskPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance for that position; FragmentPagerAdapter asks for it
            // only when the manager has no fragment for that position yet.
            Fragment fragment = fragments.get(position);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Fires on a swipe, so the tab highlight follows the visible page.
            tabView.setCurrentIndex(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }
}
