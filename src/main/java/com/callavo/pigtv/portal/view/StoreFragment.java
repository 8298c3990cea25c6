/*
 * Builds a four-page store screen. onCreate puts one VIP page, the guard page, one seat page and
 * the prop page into a FragmentListAdapter. The old/new flags in ConfigSpHelper choose which VIP
 * and seat pages are used. initView finds the pager and the four tab layouts. loadData then
 * attaches the adapter and routes both pager swipes and tab clicks to selectTab, which keeps the
 * current page and the highlighted tab in step. loadData relies on onCreate having built the
 * adapter and on initView having found the views.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.ui.adapter.FragmentListAdapter;
import com.callavo.pigtv.ui.fragment.GuardPrivilegesFragment;
import com.callavo.pigtv.ui.fragment.PropFragment;
import com.callavo.pigtv.ui.fragment.SeatFragment;
import com.callavo.pigtv.ui.fragment.SeatNewFragment;
import com.callavo.pigtv.ui.fragment.VIPFragment;
import com.callavo.pigtv.ui.fragment.VipNewFragment;
import com.callavo.pigtv.ui.widget.TabView;

import java.util.ArrayList;

public class StoreFragment extends BaseFragment implements TabView.OnTabChangeListener {
    /**
     * The page index here equals the tab index used by selectTab: 0 VIP, 1 guard, 2 seat, 3 prop.
     */
    private ViewPager levelPager;
    private FragmentListAdapter adapter;
    private LinearLayout vipLayout;
    private LinearLayout guardLayout;
    private LinearLayout propLayout;
    private LinearLayout seatLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment userNormalVip = new VIPFragment();
        Fragment userNewVip = new VipNewFragment();
        Fragment guardPrivileges = new GuardPrivilegesFragment();
        Fragment userSeatNormal = new SeatFragment();
        Fragment userSeatNew = new SeatNewFragment();
        Fragment userProp = new PropFragment();
        // The order of the adds fixes each page's index. selectTab, the click handlers and
        // selectJumpTab all assume this order, so reordering here breaks the tab mapping.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>(4);
        // Only the value 2 selects the new VIP page; any other value keeps the older VIP page.
        if (ConfigSpHelper.getInstance().getVipOldNew() == 2) {
            fragmentList.add(userNewVip);
        } else {
            fragmentList.add(userNormalVip);
        }
        fragmentList.add(guardPrivileges);
        // The seat page follows the same rule: only the value 2 picks SeatNewFragment.
        if (ConfigSpHelper.getInstance().getCarOldNew() == 2) {
            fragmentList.add(userSeatNew);
        } else {
            fragmentList.add(userSeatNormal);
        }
        fragmentList.add(userProp);
        // The child fragment manager is used because these pages live inside this fragment.
        adapter = new FragmentListAdapter(getChildFragmentManager(), fragmentList);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        levelPager = (ViewPager) rootView.findViewById(R.id.myLevelViewPager);
        vipLayout = (LinearLayout) rootView.findViewById(R.id.ll_store_vip);
        guardLayout = (LinearLayout) rootView.findViewById(R.id.ll_store_guard);
        seatLayout = (LinearLayout) rootView.findViewById(R.id.ll_store_seat);
        propLayout = (LinearLayout) rootView.findViewById(R.id.ll_store_prop);
    }

    @Override
    protected void loadData() {
        setMiddleTitle("道具商城");
        setTitleStyle(titleStyleGray);
        levelPager.setAdapter(adapter);
        // Swipes reach selectTab through onPageSelected, so the tab highlight follows the page;
        // the two scroll callbacks do nothing.
        levelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        guardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        seatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        propLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
            }
        });
        // Starts on the VIP tab. selectJumpTab may then move to another tab from the "jump"
        // argument.
        selectTab(0);
        selectJumpTab();
    }

    /**
     * Marks exactly one of the four layouts as selected, and an index outside 0..3 leaves all four
     * unselected. If the page changes, setCurrentItem re-enters selectTab through onPageSelected.
     * That second call targets the page that is already current, so it does not fire again.
     */
    private void selectTab(int index) {
        levelPager.setCurrentItem(index);
        vipLayout.setSelected(index == 0);
        guardLayout.setSelected(index == 1);
        seatLayout.setSelected(index == 2);
        propLayout.setSelected(index == 3);
    }

    private void selectJumpTab() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            LogUtils.logInfo("pig_test", "stroe fragment bundle is null");
        } else {
            // the "jump" code picks the tab that is opened first
            int jumpIndex = bundle.getInt("jump");
            int defaultTabIndex;
            // Example: jump 4 opens tab 1 (guard), and jump 2 and 3 open tabs 0 and 2. Any other
            // value, including 0 when the key is absent, leaves the tab 0 chosen in loadData.
            switch (jumpIndex) {
                case 2:
                    defaultTabIndex = 0;
                    selectTab(defaultTabIndex);
                    break;
                case 4:
                    defaultTabIndex = 1;
                    selectTab(defaultTabIndex);
                    Fragment currentFragment = adapter.getItem(defaultTabIndex);
                    // Only the guard page receives this fragment's argument bundle as its own
                    // arguments.
                    currentFragment.setArguments(bundle);
                    break;
                case 3:
                    defaultTabIndex = 2;
                    selectTab(defaultTabIndex);
                    break;
            }
        }
    }

    /**
     * Moves only the pager. When the page actually changes, the listener set in loadData updates
     * the tab highlight.
     */
    @Override
    public void onTabChanged(int index) {
        LogUtils.logInfo("MyLevelFragment", "onTabChanged index = " + index);
        levelPager.setCurrentItem(index);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts LiveEvent.STORE_CLOSED every time this view is destroyed, not just when the screen
        // is closed.
        ClientHolder.getClient().post(new LiveEvent(LiveEvent.STORE_CLOSED));
        LogUtils.logInfo("StoreFragment", "StoreFragment onDestroyView");
    }
}
