/*
 * A fragment that gets its layout from the base class through getLayoutId and picks up the
 * ViewPager after that inflation. It declares an inner pager adapter that serves a supplied list
 * of fragments and also listens for page changes; nothing in this class creates the adapter or
 * attaches it to viewPager.
 */
package com.callavo.pigtv.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.R;

import java.util.List;

import pig.base.SFragment;

public class ViewPagerFragment extends SFragment {
    /**
     * Null until onCreateView runs; the layout must contain R.id.viewPager.
     */
    ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_display_fragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the view from getLayoutId, so the pager lookup has to come after
        // this call.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        return v;
    }


    /**
     * The page count equals the size of the list handed in, and position n serves the fragment at
     * index n.
     */
    public class FragmentsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private List<Fragment> fragments;
        private FragmentManager fragmentManager;

        public FragmentsAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
            // for that position yet, so this direct onResume call happens when a page is first
            // created, before the fragment is attached.
            fragments.get(position).onResume();
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The only branch is default, so selecting a page has no effect, just as the other two
            // listener methods do nothing.
            switch (arg0) {
                default:
                    return;
            }
        }
    }
}
