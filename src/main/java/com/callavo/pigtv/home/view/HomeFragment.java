/*
 * Hosts the home screen's tabbed pager. Its fixed NewFollowFragment, NewHotFragment and
 * NewNearbyFragment pages are followed by one AnchorTagFragment per entry in AppConfig.anchorTags,
 * with tab titles built to match the pages index by index. Pages and titles are prepared in
 * onCreate, then bindContent attaches the adapter to the pager and tab strip and adds search and
 * rank buttons to the title bar. The fragment registers on the ClientHolder bus in onCreate and
 * unregisters in onDestroy. While registered, it rebuilds the tabs when anchor tags load, switches
 * to page 1 on a FollowBean event and routes LiveCount codes to other main tabs, search or the
 * live room.
 */
package com.callavo.pigtv.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.widget.colortracktab.ColorTrackTabLayout;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.base.fragment.MainBaseFragment;
import com.callavo.pigtv.bean.AnchorTag;
import com.callavo.pigtv.bean.follow.FollowBean;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.widget.jazzyviewpager.JazzyViewPager;
import com.callavo.pigtv.event.LiveCount;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.live.view.LiveRoomActivity;
import com.callavo.pigtv.portal.view.ModifyUserIconFragment;
import com.callavo.pigtv.rank.RankIndexFragment;
import com.callavo.pigtv.ui.activity.MainTabsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends MainBaseFragment implements
        ColorTrackTabLayout.OnTabChangeListener {

    ColorTrackTabLayout tabLayout;
    JazzyViewPager viewPager;
    RelativeLayout titleBar;

    private String tag = HomeFragment.class.getSimpleName();
    private TabPagerAdapter pagerAdapter;
    private int pendingIndex;
    /**
     * Pages in pager order. Index i here lines up with title i in TabPagerAdapter, and
     * onTabSelected walks this list to flag which page is loaded.
     */
    ArrayList<Fragment> fragments;

    private static boolean firstLaunch = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClientHolder.getClient().register(this);

        initPages();
    }

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        viewPager = (JazzyViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (ColorTrackTabLayout) view.findViewById(R.id.trackTabView);
        titleBar = (RelativeLayout) view.findViewById(R.id.common_title);

    }

    @Override
    protected void loadData() {
        titleBar.setBackgroundResource(R.color.global_bg_color);
        viewPager.setFadeEnabled(true);
        viewPager.setPageMargin(0);
        viewPager.setPagingEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paging is turned on again whenever a session token is present.
        if (UserSession.token != null) {
            viewPager.setPagingEnabled(true);
        }

    }

    /**
     * Builds the three fixed pages and one tag page per anchor tag, then gives the adapter a
     * matching title list. For example, 2 anchor tags give 5 fragments and 5 titles. A null
     * anchorTags is replaced with an empty list so the loop and the copy below both work.
     */
    private void initPages() {
        // 初始化各fragment
        NewFollowFragment followFragment = new NewFollowFragment();
        NewHotFragment hotFragment = new NewHotFragment();
        NewNearbyFragment nearbyFragment = new NewNearbyFragment();
        NewAchorFragment rankingFragment = new NewAchorFragment();
        PhoneFragment phoneFragment = new PhoneFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(followFragment);
        fragments.add(hotFragment);
        fragments.add(nearbyFragment);

        // 初始化各标签类型的fragment

        if (AppConfig.anchorTags == null) {
            AppConfig.anchorTags = new ArrayList<AnchorTag>();
        }

        for (AnchorTag anchorTag : AppConfig.anchorTags) {
            AnchorTagFragment tagFragment = new AnchorTagFragment();
            tagFragment.setAnchorTag(anchorTag);
            fragments.add(tagFragment);
        }

        // The titles are built on a copy, so the three inserted entries never enter
        // AppConfig.anchorTags.
        List<AnchorTag> tags = new ArrayList<AnchorTag>(AppConfig.anchorTags);
        AnchorTag anchorTag = new AnchorTag();
        anchorTag.setTname(getBaseActivity().getString(R.string.global_nearby));
        // Inserting at index 0 three times reverses the insertion order. The final titles run
        // attention, recommend, nearby, then the anchor tags, matching the fragment order.
        tags.add(0, anchorTag);
        anchorTag = new AnchorTag();
        anchorTag.setTname(getBaseActivity().getString(
                R.string.global_recommend));
        tags.add(0, anchorTag);

        anchorTag = new AnchorTag();
        anchorTag.setTname(getBaseActivity().getString(R.string.global_attention));
        tags.add(0, anchorTag);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments,
                tags);

    }


    /**
     * Rebuilds only when anchorTags is null or the page count differs from tag count plus the
     * three fixed pages. For example, 4 tags with an adapter count of 7 leave the tabs as they
     * are, while 5 tags with a count of 7 trigger a rebuild.
     */
    @Subscribe
    public void onRefreshTabsEvent(LiveEvent event) {

        // Only event type ANCHOR_TAGS_LOADED rebuilds the tabs.
        if (event.type == LiveEvent.ANCHOR_TAGS_LOADED) {

            try {

                if (AppConfig.anchorTags == null
                        || AppConfig.anchorTags.size() + 3 != pagerAdapter
                        .getCount()) {
                    // 只需更新"关注"、"热门"、"附近"、标签部份即可

                    NewFollowFragment followFragment = new NewFollowFragment();
                    NewHotFragment hotFragment = new NewHotFragment();
                    NewNearbyFragment nearbyFragment = new NewNearbyFragment();

                    fragments = new ArrayList<Fragment>();
                    fragments.add(followFragment);
                    fragments.add(hotFragment);
                    fragments.add(nearbyFragment);

                    // 初始化各标签类型的fragment

                    if (AppConfig.anchorTags == null) {
                        AppConfig.anchorTags = new ArrayList<AnchorTag>();
                    }

                    for (AnchorTag anchorTag : AppConfig.anchorTags) {
                        AnchorTagFragment tagFragment = new AnchorTagFragment();
                        tagFragment.setAnchorTag(anchorTag);
                        fragments.add(tagFragment);
                    }

                    List<AnchorTag> tags = new ArrayList<AnchorTag>(AppConfig.anchorTags);
                    AnchorTag anchorTag = new AnchorTag();
                    anchorTag.setTname(getBaseActivity().getString(R.string.global_nearby));
                    tags.add(0, anchorTag);
                    // 热门
                    anchorTag = new AnchorTag();
                    anchorTag.setTname(getBaseActivity().getString(R.string.global_recommend));
                    tags.add(0, anchorTag);
                    // 关注
                    anchorTag = new AnchorTag();
                    anchorTag.setTname(getBaseActivity().getString(R.string.global_attention));

                    tags.add(0, anchorTag);

                    // New fragment instances and titles replace the old ones. Because
                    // getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
                    // drop and recreate every page.
                    if (pagerAdapter != null) {
                        pagerAdapter.updateData(fragments, tags);
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Failures are printed only when AppConfig.DEBUG is set, and the existing tabs
                // stay in place.
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Moves the pager to the tapped index. It then sets the loaded flag on that page's
     * BaseFragment and clears it on every other BaseFragment page, skipping pages of any other
     * type.
     */
    @Override
    public void onTabSelected(int position) {
        LogUtils.logInfo(this, position + "");
        viewPager.setCurrentItem(position);

        if (fragments != null && fragments.size() > 0) {

            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof BaseFragment) {

                    LogUtils.logInfo("pig_list_timer", "set paused");

                    if (position == i) {
                        ((BaseFragment) fragments.get(i)).setLoaded(true);
                    } else {
                        ((BaseFragment) fragments.get(i)).setLoaded(false);
                    }
                }
            }
        }
    }

    @Override
    protected void bindContent(ViewGroup rootView) {

        // Keeping every page offscreen means the pager does not destroy pages as the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setPagingEnabled(true);

        setNavBarButton(new View.OnClickListener() {

            @Override
            public void onClick(View button) {

                if (!LoginGuard.getInstance().showBindPhoneDialog(
                        HomeFragment.this.getActivity(), 104)) {
                    navigator.startFragment(SearchFragment.class, null, true);
                }

            }
        }, R.mipmap.btn_search, NavBarButtonType.NavBarButtonTypeLeft, 0);

        setNavBarButton(new View.OnClickListener() {

            @Override
            public void onClick(View button) {

                navigator.startFragment(RankIndexFragment.class, null, true);

            }
        }, R.mipmap.ic_home_rank, NavBarButtonType.NavBarButtonTypeRight, 0);

        // The adapter is set before setupWithViewPager, which reads the page titles from it.
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabPadding(UiUtils.dp2px(PigTvApp.getAppContext(), 10),
                UiUtils.dp2px(PigTvApp.getAppContext(), 10));
        tabLayout.setupWithViewPager(viewPager);

        // Posted so it runs after layout, once the strip's measured width is known. That width is
        // then pinned as its minimum width.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
                slidingTabStrip.setMinimumWidth(slidingTabStrip
                        .getMeasuredWidth());
            }
        });
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Opens on index 1, the second tab, rather than the first.
        tabLayout.setCurrentItem(1);
        tabLayout.setOnTabChangeListener(this);

    }

    /**
     * Maps LiveCount values to actions. Values 106, 105 and 102 select the dynamic, welfare and me
     * tabs, and 107, 109 and 112 select the home tab. Value 103 starts the live room flow, 110
     * shows the sign-in dialog and 104 opens search, while any other value is ignored. The casts
     * need the host activity to be a MainTabsActivity.
     */
    @Subscribe
    public void onActionEvent(final LiveCount event) {

        switch (event.value) {

        case 106:
            openMainSearch();
            break;

        case 105:

            openMainRank();

            break;

        case 102:
            openMainTabs();
            break;

        case 103:
            openLiveRoom();
            break;

        case 107:

            openMainMenu();

            break;

        case 109:

            openMainMenu();

            break;

        case 112:

            openMainMenu();

            break;

        case 110: {

            ((MainTabsActivity) getBaseActivity()).showSignInDialog();
        }
            break;

        case 104: {

            navigator.startFragment(SearchFragment.class, null, true);

        }
            break;

        default:
            break;
        }

    }

    /**
     * Any FollowBean posted on the bus switches the pager to page 1.
     */
    @Subscribe
    public void onFollowEvent(FollowBean followBean) {
        viewPager.setCurrentItem(1);

    }

    private void openMainMenu() {
        ((MainTabsActivity) getBaseActivity()).selectHomeTab();
    }

    private void openMainSearch() {

        ((MainTabsActivity) getBaseActivity()).selectDynamicTab();

    }

    private void openMainRank() {

        ((MainTabsActivity) getBaseActivity()).selectWelfareTab();

    }

    /**
     * A user without a head image is first sent to ModifyUserIconFragment with from set to
     * LiveRoom. Otherwise LiveRoomActivity opens with the phonelive open animation.
     */
    private void openLiveRoom() {

        if (TextUtils.isEmpty(UserSession.headImage)) {

            Bundle bundle = new Bundle();
            bundle.putString("from", "LiveRoom");
            navigator.startFragmentForCode(ModifyUserIconFragment.class, bundle, true, 0);

        } else {

            Intent newIntent = new Intent(this.getBaseActivity(),
                    LiveRoomActivity.class);
            startActivity(newIntent);

            this.getBaseActivity().overridePendingTransition(
                    R.anim.phonelive_activity_open, 0);

        }

    }

    private void openMainTabs() {

        ((MainTabsActivity) getBaseActivity()).selectMeTab();
    }

    /**
     * Titles come from tags and pages from fragments. getCount uses tags alone, so getItem returns
     * an empty Fragment for any index past the end of the fragment list.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        List<AnchorTag> tags;
        private FragmentManager pagerManager;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                List<AnchorTag> tags) {
            super(fm);
            this.fragments = fragments;
            this.tags = tags;
            this.pagerManager = fm;

        }

        /**
         * Only swaps the references. The caller must then call notifyDataSetChanged, as
         * onRefreshTabsEvent does.
         */
        public void updateData(List<Fragment> nfragments, List<AnchorTag> ntags) {

            this.fragments = nfragments;
            this.tags = ntags;
        }

        @Override
        public Fragment getItem(int position) {

            if (fragments != null && position < fragments.size()) {
                return fragments.get(position);
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            if (tags == null) {
                return 0;
            } else {
                return tags.size();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (tags == null) {
                return "";
            } else {
                return tags.get(position).getTname();
            }

        }

        /**
         * Returning POSITION_NONE marks every existing page as stale, so after updateData all
         * pages are recreated from the new list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate, so bus events stop reaching this fragment once
        // it is destroyed.
        ClientHolder.getClient().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }
}
