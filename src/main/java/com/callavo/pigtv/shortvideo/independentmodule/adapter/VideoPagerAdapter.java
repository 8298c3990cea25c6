/*
 * Supplies ViewPager pages that each show one video's cover image from a list of Videos. Pages are
 * plain views: each one is added to the container when it is created and removed when it is
 * destroyed. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Videos> videos;

    public VideoPagerAdapter(Context context, ArrayList<Videos> videos) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return videos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.sv_item_vertical_pager, null);
        ImageView iv = (ImageView) itemView.findViewById(R.id.iv_bg);
        // For any source other than 1 the image height is forced to the screen height; source 1
        // keeps the height from the layout.
        if (videos.get(position).getSource() != 1) {
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.height = ScreenUtils.screenHeight;
            iv.setLayoutParams(params);
        }
        // An empty URL starts no load, so the image from the layout stays.
        if (!StringUtils.isEmpty(videos.get(position).getImageurl())) {
            Picasso.with(context).load(videos.get(position).getImageurl()).placeholder(R.drawable.ic_menu_default).into(iv);
        }
        itemView.setId(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
