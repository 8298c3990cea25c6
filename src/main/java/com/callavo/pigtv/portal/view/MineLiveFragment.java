/*
 * Hosts three record tabs in one container (WheatQueryFragment, GiftRecordFragment and
 * ConsumerQueriesFragment), creating each child on first selection and later only showing or
 * hiding it. A tab click restyles the three labels, shows the month toggle for tab 0 or the
 * calendar icon for the others, then calls showTab. The header buttons act on whichever child is
 * current. The toggle flips WheatQueryFragment.queryType between "1" and "-1" and refreshes it,
 * while the calendar opens that child's date picker.
 */
package com.callavo.pigtv.portal.view;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;

import pig.base.SFragment;

/**
 * @ClassName: MineLiveFragment
 * @Description: 我的直播
 */
public class MineLiveFragment extends BaseFragment implements View.OnClickListener {


    private TextView wheatQueryTab;
    private TextView giftRecordTab;
    private TextView consumerQueryTab;
    private TextView lastMonthButton;
    private ImageView calendarIcon;

    /**
     * The child most recently passed to showTab; the header buttons cast it to pick their action.
     */
    private SFragment currentFragment;
    /**
     * True pairs with label "上月" and queryType "1"; false pairs with "本月" and "-1". It survives
     * tab switches.
     */
    private boolean isCurrentMonth = true;

    /**
     * Only its length is read, as the bound of showTab's hide loop; instances come from explicit
     * branches.
     */
    Class[] fragmentClasses = {WheatQueryFragment.class, GiftRecordFragment.class,
            ConsumerQueriesFragment.class};
    /**
     * Tab-indexed cache of children, each null until that tab is first shown.
     */
    SFragment[] fragments = new SFragment[3];
    private int currentIndex = 0;

    @Override
    protected void initView(ViewGroup parentView) {
        super.initView(parentView);

        wheatQueryTab = (TextView) parentView.findViewById(R.id.tvWhenWheatQuery);
        giftRecordTab = (TextView) parentView.findViewById(R.id.tvGiftRecord);
        consumerQueryTab = (TextView) parentView.findViewById(R.id.tvConsumerQueries);

        wheatQueryTab.setOnClickListener(this);
        giftRecordTab.setOnClickListener(this);
        consumerQueryTab.setOnClickListener(this);


        ImageView iv_back = (ImageView) parentView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);


        lastMonthButton = (TextView) parentView.findViewById(R.id.tv_last_month);
        calendarIcon = (ImageView) parentView.findViewById(R.id.iv_calendar_icon);
        lastMonthButton.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);
    }

    /**
     * Starts in the month-toggle state on the first tab.
     */
    @Override
    protected void loadData() {

        lastMonthButton.setVisibility(View.VISIBLE);
        calendarIcon.setVisibility(View.GONE);

        showTab(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_live;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                navigator.popFragment();
                break;

            case R.id.tvWhenWheatQuery:
                lastMonthButton.setVisibility(View.VISIBLE);
                calendarIcon.setVisibility(View.GONE);

                wheatQueryTab.setBackgroundResource(R.drawable.shape_selector_mylive_bg);
                wheatQueryTab.setTextColor(getResources().getColor(R.color.white));

                giftRecordTab.setBackgroundResource(R.drawable.shape_no_selector_mylive_bg);
                giftRecordTab.setTextColor(getResources().getColor(R.color.gray_title_background));

                consumerQueryTab.setBackgroundResource(R.drawable.shape_no_selector_mylive_bg);
                consumerQueryTab.setTextColor(getResources().getColor(R.color.gray_title_background));
                showTab(0);
                break;

            case R.id.tvGiftRecord:
                currentIndex = 1;
                lastMonthButton.setVisibility(View.GONE);
                calendarIcon.setVisibility(View.VISIBLE);

                wheatQueryTab.setBackgroundResource(R.drawable.shape_no_selector_mylive_bg);
                wheatQueryTab.setTextColor(getResources().getColor(R.color.gray_title_background));

                giftRecordTab.setBackgroundResource(R.drawable.shape_selector_mylive_bg);
                giftRecordTab.setTextColor(getResources().getColor(R.color.white));

                consumerQueryTab.setBackgroundResource(R.drawable.shape_no_selector_mylive_bg);
                consumerQueryTab.setTextColor(getResources().getColor(R.color.gray_title_background));
                showTab(1);
                break;

            case R.id.tvConsumerQueries:
                currentIndex = 2;
                lastMonthButton.setVisibility(View.GONE);
                calendarIcon.setVisibility(View.VISIBLE);

                wheatQueryTab.setBackgroundResource(R.drawable.shape_no_selector_mylive_bg);
                wheatQueryTab.setTextColor(getResources().getColor(R.color.gray_title_background));

                giftRecordTab.setBackgroundResource(R.drawable.shape_no_selector_mylive_bg);
                giftRecordTab.setTextColor(getResources().getColor(R.color.gray_title_background));

                consumerQueryTab.setBackgroundResource(R.drawable.shape_selector_mylive_bg);
                consumerQueryTab.setTextColor(getResources().getColor(R.color.white));
                showTab(2);
                break;

            // Works only while the current child is a WheatQueryFragment. The first tap sets "-1"
            // with label "本月"; a second tap restores "1" with "上月".
            case R.id.tv_last_month:
                if (currentFragment instanceof WheatQueryFragment) {
                    if(isCurrentMonth) {
                        isCurrentMonth = false;
                        lastMonthButton.setText("本月");
                        ((WheatQueryFragment) currentFragment).queryType = "-1";
                        ((WheatQueryFragment) currentFragment).onRefresh();

                    } else {
                        lastMonthButton.setText("上月");
                        isCurrentMonth = true;
                        ((WheatQueryFragment) currentFragment).queryType = "1";
                        ((WheatQueryFragment) currentFragment).onRefresh();
                    }
                }
                break;

            // Each of these two children opens its own picker; on the first tab the tap does
            // nothing.
            case R.id.iv_calendar_icon:
                if (currentFragment instanceof ConsumerQueriesFragment) {
                    ((ConsumerQueriesFragment) currentFragment).showDatePicker();
                } else if (currentFragment instanceof GiftRecordFragment) {
                    ((GiftRecordFragment) currentFragment).showDatePicker();
                }

                break;


        }
    }


    /**
     * A cached child is shown. Otherwise one is created, given the navigator as host, added to
     * fl_list_container_live and cached. Every other created child is then hidden, and one commit
     * applies it all. For example, tabs 0, 2, then 0: the third call finds fragments[0], shows it
     * and hides fragments[2], while fragments[1] stays null and is skipped.
     */
    private void showTab(int num) {
        int fc_num = fragmentClasses.length;
        currentFragment = fragments[num];

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.show(currentFragment);
        } else {
            if (num == 0) {
                currentFragment = new WheatQueryFragment();
            } else if (num == 1){
                currentFragment = new GiftRecordFragment();
            } else if (num == 2) {
                currentFragment = new ConsumerQueriesFragment();
            }

            // The host is set before the add so the child can navigate once attached.
            currentFragment.setFragmentHost(navigator);
            ft.add(R.id.fl_list_container_live, currentFragment);
            fragments[num] = currentFragment;
        }

        // 隐藏其他已创建的标签页
        for (int i = 0; i < fc_num; i++) {
            if (num != i && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }

        // commit schedules the transaction, so the show and hide changes land together on a later
        // main-thread pass.
        ft.commit();
    }





}
