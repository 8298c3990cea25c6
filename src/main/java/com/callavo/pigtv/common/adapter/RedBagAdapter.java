/*
 * Lists who received shares of a red envelope, with one row per recipient showing the avatar,
 * nickname, number of coins received and a best-luck marker. The list is fixed at construction,
 * and the framework callbacks hand off to inflateViewHolder and bindViewHolder. The current user's
 * row is highlighted by comparing each uid with UserSession.uid.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.RedBagBean;
import com.callavo.pigtv.common.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RedBagAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<RedBagBean> beans;

    public RedBagAdapter(Context context, List<RedBagBean> beans){
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return beans !=null ?
                beans.size():0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        RedBagViewHolder viewHolder = (RedBagViewHolder) v;
        bindViewHolder(viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RedBagViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Inflated without a parent, so the layout_* attributes on the XML root are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_redbag,null
        );
        return  new RedBagViewHolder(view);
    }
    public static class  RedBagViewHolder extends RecyclerView.ViewHolder{

        CircleImageView  icon;
        TextView name;
        TextView count;
        TextView mostLucky;

        public RedBagViewHolder(View view){
            super(view);
            icon = (CircleImageView) view.findViewById(R.id.iv_redbag_cell_icon);
            name = (TextView) view.findViewById(R.id.tv_redbag_cell_name);
            count = (TextView) view.findViewById(R.id.tv_redbag_cell_count);
            mostLucky = (TextView) view.findViewById(R.id.tv_redbag_cell_most_lucky);

        }
    }
    public void bindViewHolder(RedBagViewHolder viewHolder,final int position){

        final RedBagBean bean = beans.get(position);
        // An empty or null head image URL loads the default drawable directly; otherwise the
        // default only serves as a placeholder while the URL loads.
        if(TextUtils.isEmpty(bean.getHeadimage())){
            Picasso.with(context).load(R.drawable.ic_menu_default).into(viewHolder.icon);
        }
        else Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_menu_default)
                .into(viewHolder.icon);

        // The logged-in user's row gets redbag_red_bg for name and amount, while every other row
        // is reset to color_4a so recycled rows do not keep the highlight; bean.getUid() must be
        // non-null here.
        if(bean.getUid().equals(UserSession.uid)){
           viewHolder.name.setTextColor(context.getResources().getColor(R.color.redbag_red_bg));
           viewHolder.count.setTextColor(context.getResources().getColor(R.color.redbag_red_bg));
        }
        else{
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.color_4a));
            viewHolder.count.setTextColor(context.getResources().getColor(R.color.color_4a));
        }

        viewHolder.name.setText(bean.getNickname());
        // The amount is followed by the coin unit text, so money 12 shows as "12个猪币".
        viewHolder.count.setText(bean.getMoney() + "个猪币");

        // isMax marks the largest share; the label is hidden in every other row because holders
        // are reused.
        if(bean.isMax()){
            viewHolder.mostLucky.setVisibility(View.VISIBLE);
        }
        else viewHolder.mostLucky.setVisibility(View.GONE);

    }
}
