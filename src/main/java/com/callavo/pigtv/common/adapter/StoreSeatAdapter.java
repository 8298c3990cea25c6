/*
 * Shows seat props in one RecyclerView, grouped under section headers. Entries whose type is 1
 * become full-width headers with a name and a count, and all other entries become seat cells with
 * a price, a recharge offer and a buy action. getItemViewType decides which holder
 * onCreateViewHolder inflates and, through onAttachedToRecyclerView, how many grid spans a row
 * takes. The props list passed to the constructor feeds every row and must be non-null, because
 * the constructor, getItemCount and the binding code all use it directly.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.bean.PropNewBean;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.List;

/**
 * store adapter showing seat props grouped by type in a recyclerview
 */
public class StoreSeatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<PropBean> props;
    private View currentView;
    private List<PropNewBean> newProps;



    public StoreSeatAdapter(Context context, List<PropBean> props){
        this.context = context;
        this.props = props;
        // Calling toString here means a null list fails at construction.
        LogUtils.logInfo2("StoreRequest", "StoreRequest======="+props.toString());

    }
    public void setNewProps(List<PropNewBean> newProps){
        this.newProps = newProps;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.logInfo2("StoreRequest", "onCreateViewHolder" + viewType);
        RecyclerView.ViewHolder holder;
        // View type 1 inflates the header layout, and any other type inflates the seat cell.
        if(viewType == 1){
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_seat_type, parent, false);
           holder = new SeatTypeViewHolder(currentView);

        }else{
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_seat_new, parent, false);
             holder =  new SeatViewHolder(currentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LogUtils.logInfo2("StoreRequest", "onBindViewHolder" + position);
        // The same position indexes props for both view types, so headers and seats sit
        // interleaved in one flat list.
        final PropBean prop = props.get(position);
        // Header rows show the group name and the group's num value as text.
        if(getItemViewType(position) == 1){//表头类型
            ((SeatTypeViewHolder) holder).seatName.setText(prop.getGname());
            ((SeatTypeViewHolder) holder).seatType.setText(prop.getNum()+"");

        }else if(getItemViewType(position) ==2){//座驾类型

            Picasso.with(context).load(prop.getGimg()).error(R.mipmap.ic_prop_mengzhucard).into(((SeatViewHolder) holder).icon);
            ((SeatViewHolder) holder).name.setText(prop.getGname());

            Picasso.with(context).load(prop.getGimg()).error(R.mipmap.ic_prop_mengzhucard).into(((SeatViewHolder) holder).icon);

            // 面值乘以折扣价==打折价。
            int grice = (int) (Integer.parseInt(prop.getGprice()) * Double.parseDouble(prop.getDiscount()));
            // 充值金额*10 减去打折价，即显示的可获得猪币数
            int payPrice = (Integer.parseInt(prop.getPayprice()) * 10) - grice;

            // Uses the same formula as the discount price above: gprice 100 with discount 0.8
            // gives 80, and the cast truncates, so 99 × 0.85 = 84.15 shows as 84. With payprice 20
            // the coin bonus is 20 × 10 − 80 = 120. The parse calls throw on non-numeric text, so
            // gprice, discount and payprice must be numeric even for seats without recharge; "-1"
            // parses to a bonus of −10 − 80 = −90, which that branch never shows.
            int currentPrice = (int) (Integer.parseInt(prop.getGprice()) * Double.parseDouble(prop.getDiscount()));
            String truePrice = String.format("<font color=\"%s\">%s</font>", "#333333",
                    "现价：") +
                    String.format("<font color=\"%s\">%s</font>", "#fd2d55", currentPrice+"") +
                    String.format("<font color=\"%s\">%s</font>", "#333333", "猪币/月");
            ((SeatViewHolder) holder).origPrice.setVisibility(View.VISIBLE);
            ((SeatViewHolder) holder).origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // 如果不支持充值
            if ("-1".equals(prop.getPayprice())) {
                // A payprice of "-1" marks a seat that has no recharge offer: only the list price
                // is shown, and the recharge texts and original price are hidden in favour of
                // actView.
                truePrice = String.format("<font color=\"%s\">%s</font>", "#fd2d55", prop.getGprice()) +
                        String.format("<font color=\"%s\">%s</font>", "#333333", "猪币/月");
                ((SeatViewHolder) holder).truePrice.setText(Html.fromHtml(truePrice));

                ((SeatViewHolder) holder).payMoney.setVisibility(View.GONE);
                ((SeatViewHolder) holder).pigMoney.setVisibility(View.GONE);
                ((SeatViewHolder) holder).origPrice.setVisibility(View.GONE);
                ((SeatViewHolder) holder).actView.setVisibility(View.VISIBLE);

            }
            // 支持充值
            else {
                ((SeatViewHolder) holder).truePrice.setText(Html.fromHtml(truePrice));

                ((SeatViewHolder) holder).payMoney.setVisibility(View.VISIBLE);
                ((SeatViewHolder) holder).pigMoney.setVisibility(View.VISIBLE);
                ((SeatViewHolder) holder).origPrice.setVisibility(View.VISIBLE);
                ((SeatViewHolder) holder).actView.setVisibility(View.GONE);


                ((SeatViewHolder) holder).origPrice.setText("原价：" + prop.getGprice() + "猪币/月");
                ((SeatViewHolder) holder).payMoney.setText("充值" + prop.getPayprice() + "元");
                ((SeatViewHolder) holder).pigMoney.setText("并获得" + payPrice + "猪币");
            }
            ((SeatViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same "-1" rule is checked again on tap, so those seats only show a toast
                    // while all others open the new payment dialog with the tapped prop.
                    if ("-1".equals(prop.getPayprice())) {
                        Toast.makeText(context, "您选择的座驾无法购买,请选择其它座驾", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogManager.getInstance().showPropPayNew(context, prop, "4");                    }

                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.logInfo2("StoreRequest", "getItemViewType" + position);
        // Type 1 maps to header view type 1, and every other type maps to 2, the seat cell.
        return props.get(position).getType()==1?1:2;
    }

    @Override
    public int getItemCount() {
        LogUtils.logInfo2("StoreRequest", "" + props.size());
        // props must be non-null here, because its size is read without a check.
        return props.size();
    }
    /**
     * Holds the seat cell views; payMoney, pigMoney and actView are shown or hidden per row
     * depending on whether the seat has a recharge offer.
     */
    public static class SeatViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        ImageView discountIcon;
        TextView name;
        TextView truePrice;
        TextView origPrice;

        public SeatViewHolder(View itemView) {
            super(itemView);
            icon= (ImageView) itemView.findViewById(R.id.iv_seat_icon);
            discountIcon= (ImageView) itemView.findViewById(R.id.iv_seat_discount);
            name= (TextView) itemView.findViewById(R.id.tv_seat_name);
            truePrice= (TextView) itemView.findViewById(R.id.tv_seat_truePrice);
            origPrice= (TextView) itemView.findViewById(R.id.tv_seat_origPrice);
            payMoney = (TextView) itemView.findViewById(R.id.tv_seat_pay_money);
            pigMoney = (TextView) itemView.findViewById(R.id.tv_seat_get_pigmoney);
            actView = (TextView) itemView.findViewById(R.id.tv_act_seat);
        }

        private final TextView payMoney;
        private final TextView pigMoney;
        private final TextView actView;
    }
    public static class SeatTypeViewHolder extends RecyclerView.ViewHolder{
        private final TextView seatType;
        private final TextView seatName;
        private final TextView seatHint;
        private final RecyclerView seatGrid;


        public SeatTypeViewHolder(View typeview) {
            super(typeview);
            seatType = (TextView) typeview.findViewById(R.id.id_seat_type);
            seatName = (TextView) typeview.findViewById(R.id.tv_seat_name_tyoe);
            seatHint = (TextView) typeview.findViewById(R.id.tv_seat_hnit);
            seatGrid = (RecyclerView) typeview.findViewById(R.id.gridview_seatnew);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are set only for a GridLayoutManager, and other layout managers keep their
        // own layout.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager =
                    (GridLayoutManager) layoutManager;
            // 表头占满整行
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take the full span count so each sits on its own row; with 3 spans a
                    // header uses all 3 and each seat uses 1, giving three seats per row under it.
                    return getItemViewType(position) == 1
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

    }
}
