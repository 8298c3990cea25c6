package com.callavo.pigtv.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.home.widget.BannerCellView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器: one page per BannerCellView, in list order (the wrap copies are already in the list).
 */
public class BannerAdapter extends PagerAdapter {
    private Context context;
    private List<BannerCellView> banners;

    public BannerAdapter(Context context) {
        this(context, new ArrayList<BannerCellView>());
    }

    public BannerAdapter(Context context, List<BannerCellView> banners) {
        this.context = context;
        this.banners = banners;
    }

    public void setData(List<BannerCellView> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerCellView cell = banners.get(position);
        // A view can have one parent only, so a page kept by an earlier adapter is moved here.
        if (cell.getParent() != null) {
            ((ViewGroup) cell.getParent()).removeView(cell);
        }
        container.addView(cell);
        return cell;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
