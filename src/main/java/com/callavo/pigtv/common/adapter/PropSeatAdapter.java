/*
 * Binds a list of seat props to store rows in a RecyclerView, each row showing an icon, a name and
 * a colored price line, and opening a payment dialog when tapped. onCreateViewHolder and
 * onBindViewHolder hand off to the public inflateViewHolder and bindViewHolder, which share the
 * row views through PropSeatViewHolder. setProps swaps the backing list and redraws every row, and
 * a null list counts as zero rows.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.common.download.DialogManager;

import java.util.List;

/**
 * store adapter showing seat props in a recyclerview
 */
public class PropSeatAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<PropBean> props;

    public PropSeatAdapter(Context context, List<PropBean> props){
        this.context = context;
        this.props = props;
    }
    public void setProps(List<PropBean> props){
        this.props = props;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        PropSeatViewHolder viewHolder = (PropSeatViewHolder) v;
        bindViewHolder(viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PropSeatViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_seat,parent, false);
        return new PropSeatViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be created before any data arrives.
        return props == null ? 0 : props.size();
    }

    public static class PropSeatViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        ImageView discountIcon;
        TextView name;
        TextView truePrice;
        TextView origPrice;

        public PropSeatViewHolder(View itemView) {
            super(itemView);
            icon= (ImageView) itemView.findViewById(R.id.iv_seat_icon);
            discountIcon= (ImageView) itemView.findViewById(R.id.iv_seat_discount);
            name= (TextView) itemView.findViewById(R.id.tv_seat_name);
            truePrice= (TextView) itemView.findViewById(R.id.tv_seat_truePrice);
            origPrice= (TextView) itemView.findViewById(R.id.tv_seat_origPrice);

        }
    }

    public void bindViewHolder(PropSeatViewHolder viewHolder, final int position){
        // position is below getItemCount, so it is within the list; a null entry skips all binding
        // for that row.
        final PropBean prop = props.get(position);
        if(prop !=null){
            // Falls back to the default card image when the picture URL fails to load.
            Picasso.with(context).load(prop.getPicUrl()).error(R.mipmap.ic_prop_mengzhucard).into(viewHolder.icon);
            viewHolder.name.setText(prop.getGname());

            String truePrice;
            // Equal real and list prices mean no discount, so the struck-out original price and
            // the discount badge are hidden; both branches set visibility explicitly because a
            // recycled holder keeps the previous row's state.
            if(prop.getRealprice().equals(prop.getGprice())){
                viewHolder.origPrice.setVisibility(View.GONE);
                viewHolder.discountIcon.setVisibility(View.GONE);
                // Builds an HTML snippet with the price in #F39800 followed by the per-month unit
                // in black, which Html.fromHtml turns into colored spans below.
                truePrice =  String.format("<font color=\"%s\">%s</font>", "#F39800",
                        prop.getRealprice()) +
                        String.format("<font color=\"%s\">%s</font>", "#000000",
                                "猪币/月");
            } else{
                // In the discounted case the line reads as a black promotion label, then the real
                // price in #F39800, then the unit in #282828.
                truePrice = String.format("<font color=\"%s\">%s</font>", "#000000",
                        "促销 ") +
                        String.format("<font color=\"%s\">%s</font>", "#F39800",
                                prop.getRealprice()) +
                        String.format("<font color=\"%s\">%s</font>", "#282828",
                                "猪币/月");
                viewHolder.origPrice.setVisibility(View.VISIBLE);
                viewHolder.discountIcon.setVisibility(View.VISIBLE);
                viewHolder.origPrice.setText("原价 " + prop.getGprice() + "猪币/月");
                // setFlags replaces all paint flags, so anti-aliasing is passed together with
                // strike-through to keep the text smooth.
                viewHolder.origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            }
            viewHolder.truePrice.setText(Html.fromHtml(truePrice));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the prop from this bind, so the dialog always receives
                    // the bean that the row currently shows.
                    DialogManager.getInstance().showPropPay(context, prop, "4");
                }
            });

        }

    }

}
