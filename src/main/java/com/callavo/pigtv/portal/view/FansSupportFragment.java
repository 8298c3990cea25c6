/*
 * Shows a tabbed page of ranking, follow and fan lists for one user, swapping child fragments
 * inside one shared container. loadData picks the target uid from the argument bundle, falling
 * back to the session uid, builds the tab strip, and sends tab changes to switchTab. switchTab
 * builds each child the first time its tab is shown, caches it by index and hides the others, so a
 * list keeps its state when the user comes back to it. Every child receives the same argument
 * bundle, and registration with the shared client follows onResume and onPause.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.ui.widget.TabView;

import pig.base.SFragment;

public class FansSupportFragment extends BaseFragment implements
		View.OnClickListener {
	TextView supportListTab;
	TextView fansListTab;
	TextView followListTab;

	TabView tabView;
	// 声援榜，关注，粉丝
	Class[] fragmentClasses = { SupportRankFragmentV2.class,
			MyFollowsFragmentV2.class, MyfansFragmentV2.class };
	/**
	 * Children indexed by tab position; a null slot means that tab has not been shown yet.
	 */
	SFragment[] fragments = new SFragment[3];

	/**
	 * Set in loadData before the first tab switch, because switchTab reads it to choose the child
	 * for index 1.
	 */
	String targetUid;

	@Override
	protected void initView(ViewGroup root) {
		super.initView(root);
		tabView = (TabView) root.findViewById(R.id.tabView);
		supportListTab = (TextView) root.findViewById(R.id.tvSupportList);
		followListTab = (TextView) root.findViewById(R.id.tvFollowList);
		fansListTab = (TextView) root.findViewById(R.id.tvFansList);
		setClickListeners(root);
	}

	@Override
	protected void loadData() {
		setTitleStyle(titleStyleWhite);

		if (bundle != null) {
			// A missing "uid" and an empty one both fall back to the session uid.
			targetUid = TextUtils.isEmpty(bundle.getString("uid")) ? UserSession.uid
					: bundle.getString("uid");
		} else {
			targetUid = UserSession.uid;
		}
		tabView.addTab("声援榜");

		// The follow tab is added only on one's own page, so another user's page has two tabs,
		// with fans at index 1.
		if (UserSession.uid.equals(targetUid)) {
			tabView.addTab("关注");
		}
		tabView.addTab("粉丝");

		tabView.applyMargins();
		// Shows the first list before the listener is attached, so it appears without waiting for
		// a tab change event.
		switchTab(0);
		tabView.applyMargins();
		tabView.setOnTabChangeListener(new TabView.OnTabChangeListener() {
			@Override
			public void onTabChanged(int index) {
				switchTab(index);
			}
		});
		tabView.setCurrentIndex(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container,
				savedInstanceState);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_fans_support_list;
	}

	private void setClickListeners(ViewGroup root) {
		supportListTab.setOnClickListener(this);
		followListTab.setOnClickListener(this);
		fansListTab.setOnClickListener(this);
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each branch gives the tapped tab white text and the selected background, resets the
		// other two to the subject color and the unselected background, then switches to a fixed
		// index of 0, 1 or 2.
		switch (v.getId()) {
		case R.id.tvSupportList:
			supportListTab.setTextColor(0xFFFFFFFF);
			supportListTab
					.setBackgroundResource(R.drawable.shape_fans_con_support_pitch_on);

			followListTab.setTextColor(getResources().getColor(
					R.color.subject_color));
			followListTab
					.setBackgroundResource(R.drawable.shape_fans_con_attention_pitch_up);

			fansListTab.setTextColor(getResources().getColor(
					R.color.subject_color));
			fansListTab
					.setBackgroundResource(R.drawable.shape_fans_con_attention_pitch_up);
			// 切换页面
			switchTab(0);
			break;
		case R.id.tvFollowList: // 关注
			followListTab.setTextColor(0xFFFFFFFF);
			followListTab
					.setBackgroundResource(R.drawable.shape_fans_con_support_pitch_on);

			supportListTab.setTextColor(getResources().getColor(
					R.color.subject_color));
			supportListTab
					.setBackgroundResource(R.drawable.shape_fans_con_attention_pitch_up);

			fansListTab.setTextColor(getResources().getColor(
					R.color.subject_color));
			fansListTab
					.setBackgroundResource(R.drawable.shape_fans_con_attention_pitch_up);
			// 切换页面
			switchTab(1);
			break;
		case R.id.tvFansList:// 粉丝
			fansListTab.setTextColor(0xFFFFFFFF);
			fansListTab
					.setBackgroundResource(R.drawable.shape_fans_con_support_pitch_on);

			followListTab.setTextColor(getResources().getColor(
					R.color.subject_color));
			followListTab
					.setBackgroundResource(R.drawable.shape_fans_con_attention_pitch_up);

			supportListTab.setTextColor(getResources().getColor(
					R.color.subject_color));
			supportListTab
					.setBackgroundResource(R.drawable.shape_fans_con_attention_pitch_up);
			// 切换页面
			switchTab(2);
			break;

		default:
			break;
		}
	}

	/**
	 * index must be 0, 1 or 2, the size of the fragments array; on a repeat visit the cached child
	 * is shown instead of building a new one.
	 */
	private void switchTab(int index) {
		int SIZE = fragmentClasses.length;

		SFragment current = fragments[index];

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		if (current != null) {
			ft.show(current);
		} else {
			if (index == 0) {
				current = new SupportRankFragmentV2();
			} else if (index == 1) {
				// On another user's page index 1 is the fans tab, so a fans list is built there;
				// on one's own page it is the follow list.
				if (UserSession.uid.equals(targetUid)) {
					current = new MyFollowsFragmentV2();
				} else {
					current = new MyfansFragmentV2();
				}
			} else if (index == 2) {
				current = new MyfansFragmentV2();
			}
			// Every child gets the same bundle, which is null when no arguments were passed.
			current.setArguments(bundle);
			ft.add(R.id.fl_list_container, current);
			// Cached so the next visit shows this child instead of adding a second copy to the
			// container.
			fragments[index] = current;
		}

		// 隐藏其余已创建的页面
		for (int i = 0; i < SIZE; i++) {
			if (index == i || fragments[i] == null) {
				continue;
			}
			ft.hide(fragments[i]);
		}

		ft.commit();
	}



	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregister in onPause, so this fragment is registered only while it is
		// resumed.
		ClientHolder.getClient().register(this);
		LogUtils.logInfo("EditPortalFragment", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		ClientHolder.getClient().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
