/*
 * Lists recharge tiers, one row per ReturnPigCoinBean, and marks at most one row as selected. Each
 * row shows the gear as a price in 元, ten times the gear in 猪币, and, when zhutou is non-zero, a
 * bonus line with its icon. setSelectedPosition stores the chosen index and refreshes only when it
 * changes, and getView sets the row layout's selected state from a comparison with that index, so
 * the highlight follows the stored position, not the recycled view.
 */
package com.callavo.pigtv.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.balance.ReturnPigCoinBean;

import java.util.ArrayList;

public class ReturnPigCoinAdapter extends BaseAdapter{
    private ArrayList<ReturnPigCoinBean> items;
    private Context context;
    /**
     * -1 matches no position, so no row starts selected.
     */
    private int selectedPosition=-1;// 选中的位置

    public ReturnPigCoinAdapter(Context context, ArrayList<ReturnPigCoinBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Adds a page to the end or, over a null list, adopts newItems as the list; a refresh follows
     * either way.
     */
    public void appendItems(ArrayList<ReturnPigCoinBean> newItems) {
        if(this.items!=null){
            this.items.addAll(newItems);
        }else{
            this.items=newItems;
        }
        notifyDataSetChanged();

    }

    /**
     * 清空数据
     */
    public void clear(){
        if(items!=null){
            items.clear();
        }
    }


    /**
     * Returns the stored list itself, so changes made through it show on the next refresh.
     */
    public ArrayList<ReturnPigCoinBean> getItems() {
        return items;
    }

    /**
     * Replaces the list without a refresh and keeps selectedPosition, so the caller must refresh
     * and the old index may now mark a different tier.
     */
    public void setItems(ArrayList<ReturnPigCoinBean> items) {
        this.items = items;
    }

    /**
     * Equal positions are ignored to avoid a needless redraw; selecting row 2 twice refreshes
     * once.
     */
    public void setSelectedPosition(int position) {
        if(position!=selectedPosition){
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_balacne_recharge_amount, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon_return_cash);
            holder.pigCoinView= (TextView) convertView.findViewById(R.id.tv_pigCoin_recharge);
            holder.moneyView= (TextView) convertView.findViewById(R.id.tv_money_recharge);
            holder.extraPigView= (TextView) convertView.findViewById(R.id.tv_one_extra_pig);
            holder.itemLayout= (RelativeLayout) convertView.findViewById(R.id.rel_item_recharge_pigcoin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReturnPigCoinBean item=items.get(position);
        // A gear of 30 shows as 30元 and 300猪币.
        int piCoin=item.getGear()*10;
        int money=item.getGear();
        int extraPig=item.getZhutou();
        holder.moneyView.setText(money + "元");
        holder.pigCoinView.setText(piCoin+"猪币");

        // INVISIBLE rather than GONE keeps the space, so rows with and without a bonus line up.
        if(extraPig==0){
            holder.icon.setVisibility(View.INVISIBLE);
            holder.extraPigView.setVisibility(View.INVISIBLE);
        }else{
            holder.icon.setVisibility(View.VISIBLE);
            holder.extraPigView.setVisibility(View.VISIBLE);
            holder.extraPigView.setText("赠送"+extraPig+"猪币");
        }

        /**
         * selectedPosition等于position是显示选定的效果
         */
        if(selectedPosition == position){
            // Both branches are needed because a recycled view keeps the selected state of the row
            // it last showed.
            holder.itemLayout.setSelected(true);
        }else{
            holder.itemLayout.setSelected(false);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView pigCoinView;
        TextView moneyView;
        TextView extraPigView;
        RelativeLayout  itemLayout;
    }
}
