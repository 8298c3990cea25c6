/*
 * Shows a list of recommended users and lets the user choose which to act on. loadData sets up the
 * title bar buttons and the adapter, then asks RecommendPresenter to load, and the data comes back
 * through showRecommend, where every row starts selected. Tapping a row flips both its view and
 * its index in selectedPositions. The right bar button hands those indexes to submitFollows, which
 * calls the presenter for each one and closes the activity.
 */
package com.callavo.pigtv.login.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.DefaultRecommendCellBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.login.presenter.RecommendAdapter;
import com.callavo.pigtv.login.presenter.RecommendPresenter;
import com.callavo.pigtv.login.view2.RecommendView;
import com.callavo.pigtv.login.widget.DefaultRecommendCellView;

import java.util.ArrayList;
import java.util.List;

import pig.core.Cell;

public class RecommentFragment extends BaseFragment implements RecommendView, RecommendPresenter.RecommendListener {
    private ListView recommendList;
    private BaseAdapter adapter;
    /**
     * Backs the adapter. showRecommend refills this list in place, so the adapter keeps working on
     * the same list object.
     */
    private ArrayList<Cell> items;
    /**
     * Indexes into items for the rows currently selected; submitFollows reads them.
     */
    private ArrayList<Integer> selectedPositions;
    private RecommendPresenter presenter;
    private String TAG = RecommentFragment.class.getSimpleName();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView(ViewGroup mRootView) {
        super.initView(mRootView);
        recommendList = (ListView) mRootView.findViewById(R.id.listView);
        mRootView.findViewById(R.id.common_title).setBackgroundColor(getResources().getColor(R.color.global_bg_color));
        ((TextView)mRootView.findViewById(R.id.bar_text_right)).setTextColor(Color.parseColor("#ff2d55"));
        ((TextView) mRootView.findViewById(R.id.bar_text_middle)).setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void loadData() {
        setTitleStyle(titleStyleGray);
        setMiddleTitle("推荐主播");
        setNavBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button submits the selection and closes the screen.
                submitFollows();
            }
        }, -1, BaseFragment.NavBarButtonType.NavBarButtonTypeRight, R.string.recommend_sucess);

        setNavBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches finish the host activity; the LoginActivity cast does not change
                // the call made.
                if (getBaseActivity() instanceof LoginActivity) {
                    ((LoginActivity) getBaseActivity()).finish();
                } else {
                    getBaseActivity().finish();
                }
            }
        }, R.drawable.btn_back_gray, BaseFragment.NavBarButtonType.NavBarButtonTypeLeft, 0);
        items = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        adapter = new RecommendAdapter(getBaseActivity(), items);
        recommendList.setAdapter(adapter);
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                int firstVisablePosition = recommendList.getFirstVisiblePosition();
                int lastVisablePosition = recommendList.getLastVisiblePosition();
                // Only rows on screen are handled, because the child view is found by offset from
                // the first visible row. With rows 5 to 9 visible, a tap on position 7 toggles
                // child 2.
                if (position >= firstVisablePosition && position <= lastVisablePosition) {
                    View firstView = recommendList.getChildAt(position - firstVisablePosition);
                    LogUtils.logInfo(TAG, position + "");
                    if (firstView != null) {
                        ((DefaultRecommendCellView) firstView).toggleSelected();
                    }
                    if (selectedPositions.contains(position)) {
                        // The Integer cast makes this call remove the matching value rather than
                        // the element at index position.
                        selectedPositions.remove((Integer) position);
                    } else {
                        selectedPositions.add((Integer) position);
                    }
                }
            }
        });
        presenter = new RecommendPresenter(this);
        presenter.setListener(this);
        presenter.loadRecommend();
    }


    private void submitFollows() {
        // The presenter calls run on a new thread, and the activity is finished right away without
        // waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedPositions.size(); i++) {
                    // items holds Cell objects, so each selected one is cast to
                    // DefaultRecommendCellBean to read its uid and current attention flag for
                    // toggleFollow.
                    DefaultRecommendCellBean bean = (DefaultRecommendCellBean) items.get(selectedPositions.get(i));
                    String uid = bean.getUid();
                    boolean mState = bean.isIsAttention();
                    presenter.toggleFollow(uid, mState);
                }
            }
        }).start();
        getBaseActivity().finish();
    }

    @Override
    public ListView getListView() {
        return recommendList;

    }

    @Override
    public void showRecommend(List items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        // Every loaded row starts selected, so submitting without any taps acts on all of them.
        for (int i = 0; i < this.items.size(); i++) {
            selectedPositions.add(i);
        }
    }

    @Override
    public void onEmpty() {

    }

}
