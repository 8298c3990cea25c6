/*
 * Shows two level pages under a two-tab header: anchor level first, then user level. onCreate
 * builds both child fragments and the pager adapter, initView finds the pager and tab views, and
 * loadData wires them together. So the adapter exists before loadData needs it. Tabs and pages
 * stay in step both ways: a tab change moves the pager, and a selected page updates the tab index.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.ui.widget.TabView;

import java.util.ArrayList;
import java.util.List;

public class MyLevelFragment extends BaseFragment implements TabView.OnTabChangeListener{
	private ViewPager viewPager;
	private TabView tabView;
	private LevelPagerAdapter adapter;
	@Override
	protected int getLayoutId(){
		return  R.layout.fragment_mylevel;
	}

	@Override
	protected void loadData() {
		setTitleStyle(titleStyleGray);
		
		// A limit of 2 is at least the page count, so neither page is destroyed when the other is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		// Tab order must match the fragment list built in onCreate: index 0 is the anchor page,
		// index 1 the richer page.
		tabView.addTab("播主等级");
		tabView.addTab("用户等级");
		tabView.applyMargins();
		tabView.setOnTabChangeListener(this);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(adapter);
		// Starts on the first tab.
		tabView.setCurrentIndex(0);
	}
	@Override
	protected void initView(ViewGroup view) {
		super.initView(view);
		viewPager = (ViewPager) view.findViewById(R.id.myLevelViewPager);
		tabView = (TabView) view.findViewById(R.id.tabView);
	}

	@Override
	public void onTabChanged(int position) {
		LogUtils.logInfo("MyLevelFragment", "onTabChanged index = "+ position);
		// Keeps the pager on the same index as the tab that was picked.
		viewPager.setCurrentItem(position);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnchorLevelFragment anchorLevelFragment = new AnchorLevelFragment();
		RicherLevelFragment richerLevelFragment = new RicherLevelFragment();
		List<Fragment> fragments = new ArrayList<Fragment>(2);
		fragments.add(anchorLevelFragment);
		fragments.add(richerLevelFragment);
		// The child fragment manager is used because these pages are nested inside this fragment.
		adapter = new LevelPagerAdapter(getChildFragmentManager(), fragments);
	}
	
	class LevelPagerAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		private List<Fragment> fragments;

		public LevelPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// That fragment's onResume is invoked directly each time the pager asks for it.
			// FragmentPagerAdapter asks only when it has not already added that fragment.
			fragments.get(position).onResume();
			return fragments.get(position);

		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Mirrors swipes back to the tab header.
			tabView.setCurrentIndex(position);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

}
