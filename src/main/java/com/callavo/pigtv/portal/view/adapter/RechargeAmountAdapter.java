/*
 * Holds RechargeAmountBean entries for a list widget, one row per entry from the
 * item_balacne_recharge_amount layout. Each new row caches its icon, coin, money and extra views
 * in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. appendItems adds
 * pages and refreshes the widget, while clear empties the list in place without a refresh.
 */
package com.callavo.pigtv.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.RechargeAmountBean;

import java.util.ArrayList;

public class RechargeAmountAdapter extends BaseAdapter{
    private ArrayList<RechargeAmountBean>items;
    private Context context;

    /**
     * The caller's list is kept itself, not copied.
     */
    public RechargeAmountAdapter(Context context, ArrayList<RechargeAmountBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    /**
     * Adds newItems to the end and refreshes. A non-null page needs the list from the constructor
     * to be non-null, since addAll is called on it directly.
     */
    public void appendItems(ArrayList<RechargeAmountBean> newItems){
        if(newItems!=null){
            this.items.addAll(newItems);
        }else{
            this.items=this.items;
        }
        notifyDataSetChanged();
    }
    /**
     * Empties in place without notifyDataSetChanged, so the widget changes only on its next
     * refresh.
     */
    public void clear(){
        if(items!=null){
            items.clear();
        }
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list and a position in range.
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and looked up; a recycled one brings its holder in its tag.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_balacne_recharge_amount,null);
            holder.icon= (ImageView) convertView.findViewById(R.id.icon_return_cash);
            holder.pigCoinView= (TextView) convertView.findViewById(R.id.tv_pigCoin_recharge);
            holder.moneyView= (TextView) convertView.findViewById(R.id.tv_money_recharge);
            holder.extraPigView= (TextView) convertView.findViewById(R.id.tv_one_extra_pig);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        RechargeAmountBean item=items.get(position);

        return convertView;
    }

    class ViewHolder{
        ImageView icon;
        TextView pigCoinView;
        TextView moneyView;
        TextView extraPigView;
    }
}
