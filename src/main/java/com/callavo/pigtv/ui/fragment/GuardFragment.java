/*
 * Shows the guard page: initView looks up the views, then loadData reads optional arguments, fills
 * a horizontal list with two fixed entries and wires two buttons. A "title" argument decides
 * whether the title bar shows, and when present it sets pageType to 1. The same arguments supply
 * the userInfo that both buttons pass on. One button opens the guard payment dialog with userInfo
 * and pageType; the other opens GuardPrivilegesFragment with the user in its arguments. loadData
 * uses the views found in initView, so initView must run first.
 */
package com.callavo.pigtv.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.download.DialogManager;

/**
 * Description: 守护Fragment
 */

public class GuardFragment extends BaseFragment {

    private RecyclerView approachList;
    private TextView guardOnButton, guardMoreButton;
    private RelativeLayout titleBar;
    /**
     * Set only from the "userInfo" argument; it stays null when no arguments were given and is
     * passed on as is.
     */
    private UserInfo userInfo;
    private int pageType = 0;//0: 不显示标题栏，1: 显示标题栏

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        approachList = (RecyclerView) view.findViewById(R.id.rv_guard_approach);
        guardOnButton = (TextView) view.findViewById(R.id.tv_guard_on);
        guardMoreButton = (TextView) view.findViewById(R.id.id_guard_more);
        titleBar = (RelativeLayout) view.findViewById(R.id.common_title);
    }

    @Override
    protected void loadData() {

        // bundle comes from the base class; without it the title bar is hidden and pageType and
        // userInfo keep their defaults.
        if (bundle != null) {
            String title = bundle.getString("title");
            if (title == null) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
                setMiddleTitle((CharSequence) title);
                setTitleStyle(titleStyleGray);
                pageType = 1;
            }
            userInfo = bundle.getParcelable("userInfo");
        } else {
            titleBar.setVisibility(View.GONE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        approachList.setLayoutManager(manager);
        approachList.setAdapter(new GuardApproachAdapter());
        guardOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfo and pageType are read at click time, so they reflect what loadData
                // stored.
                DialogManager.getInstance().showGuardPay(getHostActivity(), userInfo, pageType);
            }
        });
        guardMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putParcelable("userInfo", userInfo);
                navigator.startFragment(GuardPrivilegesFragment.class, b, true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guard;
    }

    private class GuardApproachAdapter extends RecyclerView.Adapter<GuardApproachAdapter.GuardApproachHolder> {

        @Override
        public GuardApproachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(GuardApproachHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // The list is fixed at two entries, matching the two positions bindItem handles.
            return 2;
        }

        public GuardApproachHolder inflateItem(ViewGroup group, int viewType) {
            // Inflating with a null parent drops the layout parameters declared on the item's
            // root, so the RecyclerView's layout manager supplies default ones.
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.cell_guard_approach, null);
            return new GuardApproachHolder(view);
        }

        public void bindItem(GuardApproachHolder holder, int position) {
            // Position 0 shows the first approach icon with the prince title and position 1 the
            // second with the knight title; any other position would leave the holder unchanged.
            if (position == 0) {
                holder.icon.setImageResource(R.mipmap.ic_guard_approach_1);
                holder.title.setText("王子");
            } else if (position == 1) {
                holder.icon.setImageResource(R.mipmap.ic_guard_approach_2);
                holder.title.setText("骑士");
            }
        }

        public class GuardApproachHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView title;

            public GuardApproachHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_item_guard);
                title = (TextView) itemView.findViewById(R.id.tv_item_guard);
            }
        }
    }
}
