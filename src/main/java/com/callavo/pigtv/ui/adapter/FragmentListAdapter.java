package com.callavo.pigtv.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *@描述  fragment列表适配器
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is held by reference, not copied, so later changes to it show up in
     * getItem and getCount.
     */
    private List<Fragment> fragments;//添加的fragment

    /**
     * 构造方法
     * @param fm 管理器
     * @param list fragment列表
     * */
    public FragmentListAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragments = list;
    }

    /**
     * 获取当前fragment
     * @param position 位置
     * @return fragment
     * */
    @Override
    public Fragment getItem(int position) {
        // position must be within the list, or get throws.
        return fragments.get(position);
    }

    /**
     * 获取fragment列表个数
     * @return fragment 列表个数
     * */
    @Override
    public int getCount() {
        return fragments.size();
    }
}
