/*
 * Lists VIP purchase durations in an AdapterView. Each row shows a month count and, when the price
 * is discounted, a discount label. The row at selectedPosition gets the highlighted background and
 * text color. setSelectedPosition only stores the value, so the list must be refreshed before the
 * change shows. setDiscounts refills the list that was passed to the constructor instead of
 * replacing the reference.
 */
package com.callavo.pigtv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.storevip.VipDiscountBean;

import java.util.ArrayList;

public class VipDiscountAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VipDiscountBean> discounts;
    /**
     * Starts at 0, so the first row stays highlighted until a caller picks another.
     */
    private int selectedPosition = 0;

    public VipDiscountAdapter(Context context, ArrayList<VipDiscountBean> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Copies into the existing list, which is the same object the caller passed to the
     * constructor, so that list changes too; null empties it. Either way the view is notified.
     */
    public void setDiscounts(ArrayList<VipDiscountBean> discounts) {
        if (discounts != null) {
            this.discounts.clear();
            this.discounts.addAll(discounts);
        } else {
            this.discounts.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return discounts.size();
    }


    @Override
    public Object getItem(int position) {
        return discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vipdiscount_layout, null);
            viewHolder.discountText = (TextView) convertView.findViewById(R.id.tv_vipdiscount);
            viewHolder.monthsText = (TextView) convertView.findViewById(R.id.tv_viptime);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_layout_vipdiscount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VipDiscountBean discountbean = discounts.get(position);
        // A discount of exactly 1.0 counts as no discount. INVISIBLE hides the label but keeps its
        // space, so rows stay aligned.
        if (discountbean.getDiscount()==1.0) {
            viewHolder.discountText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.discountText.setVisibility(View.VISIBLE);
            // Scales the factor to the tenths form shown with "折"; for example, 0.8 becomes 8.0,
            // and since a double is concatenated the label reads "8.0折".
            double res = discountbean.getDiscount() * 10;
            viewHolder.discountText.setText(res + "折");
        }
        viewHolder.monthsText.setText(discountbean.getMonths() + "个月");

        // Both branches set the background and the color, so a recycled row does not keep the
        // previous row's highlight.
        if (selectedPosition == position) {
            viewHolder.monthsText.setBackgroundResource(R.drawable.vip_discount_background_selector);
            viewHolder.monthsText.setTextColor(Color.parseColor("#fd2d55"));
        } else {
            viewHolder.monthsText.setBackgroundResource(R.drawable.vip_discount_background_no);
            viewHolder.monthsText.setTextColor(Color.parseColor("#cccccc"));
        }

        return convertView;
    }

    class ViewHolder {
        TextView discountText;
        TextView monthsText;
        RelativeLayout container;
    }

    /**
     * Month count of the entry at position; an out-of-range position throws, as ArrayList.get
     * does.
     */
    public int getMonths2(int position) {
        return discounts.get(position).getMonths();
    }
}
