/*
 * Hosts three short-video list fragments (recommended, newest, followed) in one container and
 * switches between them with a row of three tab labels. loadData adds all three fragments once and
 * shows the recommended one; after that showTab only hides and shows them, so each keeps its own
 * loaded list. Each tab switch runs a short text-size animation. When it ends, the new tab is
 * stored in the static currentTab, which isRecommendSelected exposes without an instance. Each tab
 * click posts a LiveEvent.SV_TAB_CHANGED event saying whether the recommended tab was chosen.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;

public class SvHomeFragment extends BaseFragment implements View.OnClickListener {

    private Fragment recommendFragment;
    private Fragment newestFragment;
    private Fragment attentionFragment;

    /**
     * Tab keys, used both to pick the fragment in showTab and to pick the label view in
     * getTabView.
     */
    private static final String TAB_RECOMMEND = "推荐";
    private static final String TAB_NEWEST    = "最新";
    private static final String TAB_FOLLOW    = "关注";

    TextView recommendTab;
    TextView newestTab;
    TextView followTab;

    /**
     * Static so isRecommendSelected can read it without an instance. null means no switch has
     * finished yet and is treated as the recommended tab. It changes only when the tab animation
     * ends and is cleared in onDestroyView.
     */
    private static String currentTab = null; //默认选中推荐
    /**
     * Tab whose switch animation is running; it is copied into currentTab when the animation ends.
     */
    private String        pendingTab   = null;

    View            tabIndicator = null;
    private ValueAnimator tabAnimator;

    @Override
    protected void loadData() {
        // Relies on initView having run first, since showTab uses the tab views and tabAnimator.
        initFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_home_layout;
    }

    @Override
    protected void initView(ViewGroup container) {
        LogUtils.logError(this, "initView-++++++-");
        recommendTab = (TextView) container.findViewById(R.id.tv_tt_recommend);
        newestTab = (TextView) container.findViewById(R.id.tv_tt_new);
        followTab = (TextView) container.findViewById(R.id.tv_tt_fllow);
        recommendTab.setOnClickListener(this);
        newestTab.setOnClickListener(this);
        followTab.setOnClickListener(this);
        setupTabAnimator();
    }

    private void initFragments() {
        LogUtils.logError(this, "initData-++++++-");
        recommendFragment = new SvRecommendFragment();
        newestFragment = new SvNewstFragment();
        attentionFragment = new SvAttentionFragment();
        // All three fragments are added to the same container once; showTab then hides the other
        // two in a separate transaction.
        FragmentTransaction transaction = getFragmentManager()
                 .beginTransaction();
        transaction.add(R.id.fl_content, recommendFragment);
        transaction.add(R.id.fl_content, newestFragment);
        transaction.add(R.id.fl_content, attentionFragment);
        transaction.commitAllowingStateLoss();
        showTab(TAB_RECOMMEND);//默认选中推荐
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showTab(String tabName) {
        LogUtils.logError(this, "showFragment-++++++-" + currentTab);
        // Re-selecting the tab already held in currentTab does nothing: no animation and no
        // fragment transaction.
        if (!TextUtils.equals(tabName, currentTab)) {
            recommendTab.setSelected(tabName.equals(TAB_RECOMMEND));
            newestTab.setSelected(tabName.equals(TAB_NEWEST));
            followTab.setSelected(tabName.equals(TAB_FOLLOW));
            startTabAnimation(tabName);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // A name matching no case falls through the switch and shows the recommended fragment.
            Fragment target = recommendFragment; //默认推荐
            switch (tabName) {
                case TAB_RECOMMEND:
                    target = recommendFragment;
                    break;
                case TAB_NEWEST:
                    target = newestFragment;
                    break;
                case TAB_FOLLOW:
                    target = attentionFragment;
                    break;
            }
            // Hiding all three and then showing the target means no record of the visible fragment
            // is needed.
            transaction.hide(recommendFragment);
            transaction.hide(newestFragment);
            transaction.hide(attentionFragment);
            transaction.show(target);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // sl_recommend is true only for the recommended tab. The event is posted after showTab
        // even when that tab was already selected.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_tt_recommend:
                bundle.putBoolean("sl_recommend", true);
                showTab(TAB_RECOMMEND);
                break;
            case R.id.tv_tt_new:
                bundle.putBoolean("sl_recommend", false);
                showTab(TAB_NEWEST);

                break;
            case R.id.tv_tt_fllow:
                bundle.putBoolean("sl_recommend", false);
                showTab(TAB_FOLLOW);
                break;
        }
        ClientHolder.getClient().post(new LiveEvent(LiveEvent.SV_TAB_CHANGED,
                bundle));
    }

    public static boolean isRecommendSelected() {
        LogUtils.logInfo2("SvHomeFragment", "isSelectRecommend  = " + currentTab);
        // null counts as recommended, matching the default tab chosen in initFragments.
        return currentTab == null || TAB_RECOMMEND.equals(currentTab);
    }

    public void startTabAnimation(String newTabName) {
        pendingTab = newTabName;
        tabAnimator.start();
    }

    private void setupTabAnimator() {
        // The animated value runs from 16 to 19 and is used directly as the new tab's text size.
        tabAnimator = ValueAnimator.ofInt(16, 19);
        tabAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The old tab shrinks as a mirror image: 35 minus the value, so value 17 gives the
                // old tab 18 and the new tab 17. The size is clamped at 16.
                int oldSize = 35 - (Integer) animation.getAnimatedValue();
                // currentTab still holds the previous tab during the animation, because it is
                // updated only in onAnimationEnd.
                TextView oldTab = getTabView(currentTab);
                if (null != oldTab) {
                    oldTab.setTextSize(oldSize > 16 ? oldSize : 16);
                }
                TextView newTab = getTabView(pendingTab);
                if (null != newTab) {
                    newTab.setTextSize((Integer) animation.getAnimatedValue());
                }
            }
        });

        tabAnimator.setDuration(30);
        tabAnimator.setInterpolator(new BounceInterpolator());
        tabAnimator.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The switch is committed only once the animation finishes, so until then showTab
                // compares against the previous tab.
                currentTab = pendingTab;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private TextView getTabView(String tabName) {
        TextView result = null;
        // On the very first switch, old and new both resolve to the recommended label; the new
        // size is set last in the update, so it wins.
        if(tabName == null){
            result = recommendTab;
        }else{
            switch (tabName) {
                case TAB_RECOMMEND:
                    result = recommendTab;
                    break;
                case TAB_NEWEST:
                    result = newestTab;
                    break;
                case TAB_FOLLOW:
                    result = followTab;
                    break;
            }
        }

        // Any other name yields null, which the animator's update listener checks for.
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static tab so a recreated view starts with no tab, and its initial
        // showTab(TAB_RECOMMEND) is not skipped as a repeat.
        currentTab = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
