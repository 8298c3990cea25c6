/*
 * Shows one full ranking at a time, using two fragments inside one container. WeekStarRankFragment
 * serves the week-star ranking (code 1002), while RankListFragment is reused for anchor 1000, rich
 * 1001 and popularity 1003 by changing its use type. The starting code comes from the
 * extra_rank_type extra. After that, a four-tab bar or the items of a drop-down popup set
 * rankType, hide one fragment, show the other and ask the shown one to request its data. The
 * right-hand title button appears only for the week-star ranking and shows the label returned by
 * that fragment's toggleWeek.
 */
package com.callavo.pigtv.rank;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.ui.widget.TabView;
import com.callavo.pigtv.ui.widget.TabViewNew;

/*
 * Description：活动排名列表
 *
 */
public class RankListActivity extends BaseActivity implements View.OnClickListener {

    private FragmentTransaction fragmentTransaction;
    /**
     * Created eagerly. On restore, initPageData swaps in the instances the FragmentManager kept,
     * so the fields point at the attached fragments.
     */
    private WeekStarRankFragment weekStarFragment = new WeekStarRankFragment();
    private RankListFragment rankListFragment = new RankListFragment();

    private TextView rightButton;
    private PopupWindow popupWindow;
    private TextView item1Text , item2Text, item3Text;

    // 10 表示尚未指定榜单类型
    private int rankType = 10;
    /**
     * Flipped on each showRankTypePopup call and cleared when the popup is dismissed.
     */
    private boolean popupShowing = false;
    private View header;

    private TabViewNew tabView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
          // A missing extra falls back to 1000, so rankType stays 10 only when there is no intent.
          if(getIntent() != null ) {
              rankType = getIntent().getIntExtra("extra_rank_type" , 1000);
          }

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Both fragments are looked up only when restoring state and both tags are found.
        // Otherwise both are added fresh, tagged so a later restore can find them.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentByTag("week_star") != null
                && getSupportFragmentManager().findFragmentByTag("rank_list") != null) {
            weekStarFragment = (WeekStarRankFragment) getSupportFragmentManager().findFragmentByTag("week_star");
            rankListFragment = (RankListFragment) getSupportFragmentManager().findFragmentByTag("rank_list");
        } else {
            //将所有的Fragment添加到FragmentManager中，然后隐藏其中几个
            fragmentTransaction.add(R.id.container , weekStarFragment, "week_star");
            fragmentTransaction.add(R.id.container , rankListFragment, "rank_list");
        }
        fragmentTransaction.commit();


        if(rankType == 1002) {
            // rightButton and tabView are assigned in onContentViewReady, so this code needs that
            // callback to have run first.
            rightButton.setVisibility(View.VISIBLE);
            fragmentTransaction.hide(rankListFragment);
            fragmentTransaction.show(weekStarFragment);
            weekStarFragment.requestWeekStarRank();
        } else {
            rightButton.setVisibility(View.GONE);
            fragmentTransaction.hide(weekStarFragment);
            fragmentTransaction.show(rankListFragment);

            // The shared list fragment is told which ranking to load before requesting it; for
            // example, code 1003 loads the popularity list.
            rankListFragment.setUseType(rankType);
            rankListFragment.requestRankList(false);
        }


        // Moves the tab bar to match the starting code, so a launch with 1002 highlights the
        // fourth tab.
        if (rankType != 10 && tabView != null) {
            selectTab(rankType);
        }
    }

    /**
     * Inverse of onTabChanged: 1000 gives tab 0, 1001 gives 1, 1003 gives 2 and 1002 gives 3. Any
     * other code leaves the current tab.
     */
    private void selectTab(int rankType) {
        if (rankType == 1000) {
            tabView.setCurrentIndex(0);
        } else if (rankType == 1001) {
            tabView.setCurrentIndex(1);
        } else if (rankType == 1003) {
            tabView.setCurrentIndex(2);
        } else if (rankType == 1002) {
            tabView.setCurrentIndex(3);
        }
    }

    @Override
    protected void onContentViewReady() {
        rightButton = (TextView) findViewById(R.id.tvRight);
        header = findViewById(R.id.header);
        rightButton.setOnClickListener(this);


        tabView = (TabViewNew) findViewById(R.id.tabView_crunchies);
        // This tab order fixes the index-to-code mapping in onTabChanged and selectTab: anchor,
        // rich, popularity, week star.
        tabView.addTab("主播榜");
        tabView.addTab("富豪榜");
        tabView.addTab("人气榜");
        tabView.addTab("周星榜");
        tabView.applyMargins();
        tabView.setOnTabChangeListener(new TabView.OnTabChangeListener() {
            @Override
            public void onTabChanged(int index) {
                RankListActivity.this.onTabChanged(index);
            }
        });
    }

    /**
     * Translates the tab index into a rank code, then swaps fragments in a new transaction. An
     * index outside 0 to 3 keeps rankType and changes nothing.
     */
    private void onTabChanged(int index) {
        if (0 == index) {
            rankType = 1000;
        } else if (1 == index) {
            rankType = 1001;
        } else if (2 == index) {
            rankType = 1003;
        } else if (3 == index) {
            rankType = 1002;
        }
        switch (index) {
            case 0:
            case 1:
            case 2:
                rightButton.setVisibility(View.GONE);
                // A committed transaction cannot be reused, so each switch begins a new one.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(weekStarFragment).show(rankListFragment).commit();
                rankListFragment.setUseType(rankType);
                // Tabs 0 to 2 share the list fragment, so its use type is updated before each
                // request; for tab 2 the code is 1003.
                rankListFragment.requestRankList(true);
                break;
            case 3:
                rightButton.setVisibility(View.VISIBLE);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(rankListFragment).show(weekStarFragment).commit();
                weekStarFragment.requestWeekStarRank();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.item1:
            case R.id.item2:
            case R.id.item3:
                // Choosing an item dismisses the popup, then switches fragments the same way a tab
                // change does.
                popupWindow.dismiss();
                // The tag holds the rank type set as an Integer in showRankTypePopup; it is read back
                // through toString and parsed.
                rankType = Integer.parseInt(view.getTag().toString());
                LogUtils.logInfo("Live" , "ranktype:"  + rankType);

                if(rankType == 1002) {
                    rightButton.setVisibility(View.VISIBLE);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(rankListFragment).show(weekStarFragment).commit();
                    weekStarFragment.requestWeekStarRank();
                } else {
                    rightButton.setVisibility(View.GONE);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(weekStarFragment).show(rankListFragment).commit();
                    rankListFragment.setUseType(rankType);
                    rankListFragment.requestRankList(true);
                }
                break;
            case R.id.tvRight:
                // The week-star fragment's toggleWeek result becomes the button's text. The button
                // is visible only while that fragment is shown.
                String title = weekStarFragment.toggleWeek();
                rightButton.setText(title);
                break;

        }
    }

    /**
     * Builds the popup once and reuses it. Each call relabels the three items and shows the popup
     * below the header.
     */
    private void showRankTypePopup() {
        popupShowing = !popupShowing;
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_popup_rank_index, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true makes the popup
            // focusable.
            popupWindow = new PopupWindow(contentView, -1, -2, true);
            item1Text = (TextView) contentView.findViewById(R.id.item1);
            item2Text = (TextView) contentView.findViewById(R.id.item2);
            item3Text = (TextView) contentView.findViewById(R.id.item3);
            item1Text.setOnClickListener(this);
            item2Text.setOnClickListener(this);
            item3Text.setOnClickListener(this);
            // A touch on the popup content that reaches this listener while the popup is showing
            // dismisses it and consumes the event.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing = false;
                }
            });
        }

        // The three items list every ranking except the current one, each tagged with its code.
        // With rankType 1001 they read anchor 1000, popularity 1003 and week star 1002. Any other
        // rankType leaves the earlier labels and tags.
        switch (rankType) {
            case 1000: //主播榜
                item1Text.setText(R.string.label_rank_rich);
                item1Text.setTag(1001);
                item2Text.setText(R.string.label_rank_rq);
                item2Text.setTag(1003);
                item3Text.setText(R.string.label_rank_week_star);
                item3Text.setTag(1002);
                break;
            case 1001: //富豪榜
                item1Text.setText(R.string.label_rank_anchor);
                item1Text.setTag(1000);
                item2Text.setText(R.string.label_rank_rq);
                item2Text.setTag(1003);
                item3Text.setText(R.string.label_rank_week_star);
                item3Text.setTag(1002);
                break;
            case 1002: //周星榜
                item1Text.setText(R.string.label_rank_anchor);
                item1Text.setTag(1000);
                item2Text.setText(R.string.label_rank_rich);
                item2Text.setTag(1001);
                item3Text.setText(R.string.label_rank_rq);
                item3Text.setTag(1003);
                break;
            case 1003: //人气榜
                item1Text.setText(R.string.label_rank_anchor);
                item1Text.setTag(1000);
                item2Text.setText(R.string.label_rank_rich);
                item2Text.setTag(1001);
                item3Text.setText(R.string.label_rank_week_star);
                item3Text.setTag(1002);
                break;
        }
        popupWindow.showAsDropDown(header);
    }



    /**
     * Finishes the activity; the View parameter lets it serve as a click handler.
     */
    public void back(View view) {
        this.finish();
    }
}
