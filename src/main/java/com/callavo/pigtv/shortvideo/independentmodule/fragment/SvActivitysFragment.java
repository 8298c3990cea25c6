/*
 * Builds the page for one event activity. It has a header with a banner, title and description,
 * two tabs of videos, a back button and a button that opens video recording for this activity.
 * loadData runs initViews first, which reads the activity id from the host Intent and binds the
 * views. Only then does it start the info and video requests, so their callbacks find the views
 * already set. The info reply fills the header through bindActivityData. A network error, or a 200
 * reply with no data, finishes the host activity. The two tabs are VideoActivityHotFragment
 * instances that differ only in their type argument (1 and 2), served by the inner
 * TabFragmentAdapter.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.magicindicator.MagicIndicator;
import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.shortvideo.MicroVideoActivityBean;
import com.callavo.pigtv.bean.shortvideo.MicroVideoHallBean;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.activity.TXUGCVideoRecordActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class SvActivitysFragment extends BaseFragment {

    /**
     * Pager used by the tab-title clicks and by setupViewPager. initViews also keeps a local
     * variable for the same view id, and that local is the one given the page-change listener.
     */
    private ViewPager viewPager;
    private List<String> titles;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Tab captions passed to TabFragmentAdapter and shown by the TabLayout. The indicator titles
     * come from the separate titles list, which holds the same two entries, so keep the two in
     * step.
     */
    String[] tabTitles = new String[]{"热门","最新"};

    private int initialPage = 1;
    private int initialType = 1;

    private ImageView backdropImage;
    private TextView titleView;
    private TextView descView;
    private ImageView imageView;
    private TextView toolbarTitle;
    private TextView startLiveButton;
    private ImageView backButton;
    /**
     * Activity id sent with the info and video requests, the tab arguments and the record intent.
     * initViews overwrites it from the Intent extras; when extras exist without an "actid" key,
     * Bundle.getInt returns 0.
     */
    private int activityId = 666;

    @Override
    protected void loadData() {
        // Order matters here: initViews sets activityId and the views that setupViewPager and both
        // request callbacks rely on.
        initViews();
        loadActivityInfo();
        loadActivityVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_activitys_layout;
    }

    /**
     * Fetches this activity's videos with type 1 and parses the reply into a MicroVideoHallBean; a
     * parse failure shows a toast.
     */
    private void loadActivityVideos() {

        SimpleRequestHelper.get()
                .url("" + Api.getBaseURL())
                .addParams("actid",""+activityId)
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    public void handleResponse(String response) {
                        Gson gson = new GsonBuilder().create();
                        MicroVideoHallBean topicVideoBean = null;
                        try {
                             topicVideoBean = gson.fromJson(response, MicroVideoHallBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据解析异常!");
                        }

                    }
                });
    }

    /**
     * Fetches the activity details. A network error finishes the host activity and shows a toast.
     * Code 200 with data fills the header, while code 200 without data finishes the activity and
     * shows a toast. Any other code only shows a toast, and unparsable JSON shows one toast and
     * nothing else.
     */
    private void loadActivityInfo() {
        SimpleRequestHelper.get()
                .url("" + Api.getBaseURL())
                .addParams("actid", ""+activityId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);


                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // getActivity returns null once the fragment is detached, which can happen
                        // before the callback arrives.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        showToast("网络连接失败!请重试! ");
                    }

                    public void handleResponse(String response){
                        MicroVideoActivityBean hallInfoBean = null ;
                        Gson gson = new GsonBuilder().create();
                        try {
                            hallInfoBean = gson.fromJson(response, MicroVideoActivityBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据解析异常!");

                        }

                        if(hallInfoBean!=null&&hallInfoBean.getCode()==200){
                            if(hallInfoBean.getData()==null){
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                showToast("加载活动出错!请重试! ");
                                return;
                            }
                            bindActivityData(hallInfoBean.getData());
                        }else if(hallInfoBean!=null){
                            showToast("加载活动出错!请重试 code= "+hallInfoBean.getCode());

                        }

                    }
                });
    }

    /**
     * Loads the banner with Picasso only when a URL is present, showing the placeholder resource
     * while it loads. The title is written to titleView, but that view is then hidden, so the
     * toolbar title is where it appears.
     */
    private void bindActivityData(MicroVideoActivityBean.DataBean bean) {

        if (!StringUtils.isEmpty(bean.getBannerurl())) {
            Picasso.with(getBaseActivity()).load(bean.getBannerurl()).placeholder(R.mipmap.ic_prop_mengzhucard).into(backdropImage);

        }

        titleView.setText(bean.getActitle());
        titleView.setVisibility(View.GONE);
        descView.setText(bean.getDesc());

        toolbarTitle.setText(bean.getActitle());
    }

    private void initViews() {
        // The id must be read before setupViewPager runs, because that method copies activityId
        // into each tab's arguments.
        if (getActivity() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                activityId = extras.getInt("actid");
            }
        }
        //tabTitle，data的编写
        titles = new ArrayList<>();
        titles.add("热门");
        titles.add("最新");

        // Local pager reference, used only for the page-change listener below; this.viewPager is
        // looked up again from the same id further down.
        final ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        MagicIndicator magicIndicator = (MagicIndicator) contentView.findViewById(R.id.magic_indicator);
        com.alvotro.commonlib.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator
                = new com.alvotro.commonlib.magicindicator.buildins.commonnavigator.CommonNavigator(getActivity());
        // Indicator adapter. It makes one colour-transition title per entry in titles, and each
        // title click moves the pager to its index. It also draws a line under the selected title.
        commonNavigator.setAdapter(new com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                com.alvotro.commonlib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(16.0F);
                // Padding here is given in raw pixels, unlike the line and divider sizes, which go
                // through dp2px.
                simplePagerTitleView.setPadding(75,0,75,0);
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                simplePagerTitleView.setText(titles.get(index));

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SvActivitysFragment.this.viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base.IPagerIndicator getIndicator(Context context) {
                com.alvotro.commonlib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator lineIndicator = new com.alvotro.commonlib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                lineIndicator.setMode(com.alvotro.commonlib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY);
                // The indicator line is 50dp wide and 2dp tall, drawn in the selected-text colour.
                lineIndicator.setLineWidth(UiUtils.dp2px(context,50));
                lineIndicator.setLineHeight(UiUtils.dp2px(context,2));
                lineIndicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return lineIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // ColorDrawable with no colour set, whose intrinsic width is 10dp. With
        // SHOW_DIVIDER_MIDDLE, this leaves a 10dp gap between adjacent titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UiUtils.dp2px(getActivity(),10);
            }
        });

        final com.alvotro.commonlib.magicindicator.MagicIndicatorHelper helper = new com.alvotro.commonlib.magicindicator.MagicIndicatorHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);
        // Only page selection is passed to the helper, which animates the indicator over 300ms
        // with an overshoot curve; scroll offsets are not passed to it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
            }
        });

        this.viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        // setupViewPager reads this field, so it has to be assigned before that call.
        setupViewPager();

        TabLayout tabLayout = (TabLayout) contentView.findViewById(R.id.tabs);
        startLiveButton = (TextView) contentView.findViewById(R.id.tv_start_live);
        startLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from the login guard ends the click without opening the recorder.
                if (LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 101)) {
                    return;
                }
                if (getActivity() != null) {
                    // The recorder receives the same actid, and the host activity is finished
                    // after it is started.
                    Intent intent = new Intent(getActivity(), TXUGCVideoRecordActivity.class);
                    intent.putExtra("actid",activityId);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }

            }
        });
        backButton = (ImageView) contentView.findViewById(R.id.anchor_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        backdropImage = (ImageView) contentView.findViewById(R.id.main_backdrop);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        descView = (TextView) contentView.findViewById(R.id.tv_content);
        toolbarTitle = (TextView) contentView.findViewById(R.id.toolbar_title);

        // The TabLayout takes its labels from the adapter's getPageTitle, which means from
        // tabTitles.
        tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * An offscreen limit of 2 covers both tabs, so switching tabs does not tear down either tab's
     * view. fragments is cleared first so that a repeated call does not add duplicate tabs.
     */
    private void setupViewPager() {
        viewPager.setOffscreenPageLimit(2);
        Fragment hotFragment = new VideoActivityHotFragment();
        Bundle hotArgs = new Bundle();
        hotArgs.putInt("actid",activityId);
        hotArgs.putInt("type",1);
        hotFragment.setArguments(hotArgs);
        Fragment newestFragment = new VideoActivityHotFragment();
        Bundle newestArgs = new Bundle();
        newestArgs.putInt("actid",activityId);
        newestArgs.putInt("type",2);
        newestFragment.setArguments(newestArgs);
        fragments.clear();
        fragments.add(hotFragment);
        fragments.add(newestFragment);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
    }

    /**
     * FragmentPagerAdapter over a list of fragments and a parallel title array. The constructor
     * replaces a null list with an empty one. isEmpty therefore reports true only if fragments is
     * later set to null, and getItem and getCount treat that case as having no pages.
     */
    class TabFragmentAdapter extends FragmentPagerAdapter {
        protected List<Fragment> fragments;
        protected String[] titles;

        public TabFragmentAdapter(FragmentManager fm) {
            this(fm, null, null);
        }

        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
            this.titles = titles;
        }

        /**
         * Recreates the list when it is null before adding. The pager is not notified here, and a
         * PagerAdapter whose count changes must call notifyDataSetChanged.
         */
        public void addFragment(Fragment fragment) {
            if (isEmpty())
                fragments = new ArrayList<>();
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return isEmpty() ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return isEmpty() ? 0 : fragments.size();
        }

        public boolean isEmpty() {
            return fragments == null;
        }

        /**
         * Indexes titles directly, so titles needs at least one entry per fragment. Here tabTitles
         * has two entries for two fragments.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }



}
