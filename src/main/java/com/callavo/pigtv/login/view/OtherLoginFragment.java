/*
 * Hosts login and registration as two pages of a ViewPager under a TabView, and keeps the two in
 * step both ways. A tab change calls onTabChanged, which moves the pager, and a page swipe reaches
 * TabPagerAdapter.onPageSelected, which moves the tab highlight. loadData adds the Login tab and
 * then the Register tab, and puts LoginFragment at index 0 and RegisterFragment at index 1. The
 * tab order and the list order must match, because both sides use the same index.
 */
package com.callavo.pigtv.login.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.ui.widget.TabView;

import java.util.ArrayList;
import java.util.List;

public class OtherLoginFragment extends BaseFragment implements View.OnClickListener, TabView.OnTabChangeListener {

    ViewPager pager;
    TabView tabView;

    private RegisterFragment registerFragment;
    private LoginFragment loginFragment;

    /**
     * The adapter holds this same list, so the order in which loadData adds fragments sets each
     * page's index.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_login;
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabView = (TabView) rootView.findViewById(R.id.tabView);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.title);
    }

    RelativeLayout titleBar;

    @Override
    protected void loadData() {
        setTitleStyle(titleStyleWhite);
        titleBar.setBackgroundResource(R.color.white_bg);
        tabView.addTab(getString(R.string.title_login));
        tabView.addTab(getString(R.string.title_regist));
        tabView.applyMargins();
        tabView.setOnTabChangeListener(this);

        registerFragment = new RegisterFragment();
        loginFragment = new LoginFragment();

        fragments.add(loginFragment);
        fragments.add(registerFragment);
        // The child fragment manager ties the pages' lifecycle to this fragment instead of to the
        // activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // The adapter also serves as the page-change listener, so it is registered with the pager
        // as well as set as its adapter.
        pager.addOnPageChangeListener(adapter);
        // Both start at index 0 so that the Login tab and the login page match on first display.
        pager.setCurrentItem(0);
        tabView.setCurrentIndex(0);

    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backArrow:
                navigator.popFragment();
                // The navigator is popped twice, so one back tap removes two entries.
                navigator.popFragment();
                break;
            case R.id.leftBtn:
                // leftBtn selects page 1, the registration page, and rightBtn selects page 0, the
                // login page; the pager's onPageSelected then updates the tab.
                switchTab(1);
                pager.setCurrentItem(1);
                break;
            case R.id.rightBtn:
                switchTab(0);
                pager.setCurrentItem(0);
                break;
        }
    }

    private static boolean loginTabsEnabled = true;

    @Override
    public void onTabChanged(int index) {
        // Moving the pager triggers onPageSelected, which sets the tab index back to this same
        // value.
        pager.setCurrentItem(index);
    }


    private void switchTab(int index) {
        switch (index) {
            default:
                return;
        }
    }

    /**
     * Inner class so that its page-change callback can reach tabView. It pages over the fragment
     * list it is given.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private List<Fragment> fragments;
        private FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // The caller's list is stored by reference, so getCount and getItem see any later
            // change to it.
            this.fragments = fragments;
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when that page's fragment is not yet in
            // the manager; each such call resumes the stored fragment and returns that same
            // instance.
            fragments.get(position).onResume();
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 map to tabs; any other position leaves the tab highlight
            // unchanged.
            switch (position) {
                case 0:
                    tabView.setCurrentIndex(0);
                    break;
                case 1:
                    tabView.setCurrentIndex(1);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
