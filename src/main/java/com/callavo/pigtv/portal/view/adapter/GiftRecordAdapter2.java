/*
 * Shows gift records, one row per GiftRecordItem, each drawn from its GiftRecordList, with the
 * same row layout as the consumption list: an avatar, the srcnickname, 送出 with the gift name times
 * its count, and summoney with a plus sign labelled 声援. appendItems grows the list page by page
 * and refreshes the widget; clear empties it in place without a refresh. Tapping an avatar opens
 * PortalActivity with a UserInfo holding the record's srcuid under "userInfo", or shows the
 * ERROR_CODE_3002 text when that uid is empty.
 */
package com.callavo.pigtv.portal.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.mylive.GiftRecordItem;
import com.callavo.pigtv.bean.mylive.GiftRecordList;
import com.callavo.pigtv.portal.view.PortalActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GiftRecordAdapter2 extends BaseAdapter{
    private Context context;
    private ArrayList<GiftRecordItem> items;

    /**
     * The caller's list is kept itself, not copied, so later appends and clears write into it.
     */
    public GiftRecordAdapter2(Context context, ArrayList<GiftRecordItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    /**
     * With both lists present the page is added; otherwise the field becomes newItems, so a first
     * page is adopted as the list and a null page over an existing list leaves getCount at 0. A
     * refresh follows in every case.
     */
    public void appendItems(ArrayList<GiftRecordItem> newItems){
        if (this.items!=null && newItems!=null){
            this.items.addAll(newItems);
        }else{
            this.items=newItems;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties in place without notifyDataSetChanged; the rows change only on the next refresh.
     */
    public void clear(){
        if (items!=null){
            items.clear();
        }
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list and a position in range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_layout_mylive_wheat_consumer,null);
            holder.headImage= (CircleImageView) convertView.findViewById(R.id.iv_head_userinfo);
            holder.nameView= (TextView) convertView.findViewById(R.id.tv_name_userinfo);
            holder.giftView= (TextView) convertView.findViewById(R.id.tv_gift_userinfo);
            holder.supportCountView= (TextView) convertView.findViewById(R.id.tv_support_count_userinfo);
            holder.syView= (TextView) convertView.findViewById(R.id.tvSy);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Final so the click listener captures this row's record, not the one a recycled view
        // shows later.
        final GiftRecordList giftRecordList =items.get(position).getGiftRecordList();

        // Picasso shows the default drawable while the avatar loads.
        if(!TextUtils.isEmpty(giftRecordList.getHeadimage())){
            Picasso.with(context)
                    .load(giftRecordList.getHeadimage())
                    .placeholder(R.drawable.ic_menu_default)
                    .into(holder.headImage);
        }else{
            // Cancelling any pending load into this recycled view stops an earlier row's avatar
            // from landing after the default drawable is set.
            Picasso.with(context).cancelRequest(holder.headImage);
            holder.headImage.setImageResource(R.drawable.ic_menu_default);
        }
        // For example giftname Rose with sumcount 2 shows 送出Rosex2.
        holder.giftView.setText("送出"+giftRecordList.getGiftname()+"x"+giftRecordList.getSumcount());
        holder.nameView.setText(giftRecordList.getSrcnickname());
        // summoney 120 shows as +120.
        holder.supportCountView.setText("+"+giftRecordList.getSummoney());
        holder.syView.setText("声援");

        // Setting a new listener on each bind replaces the previous row's one, so the tap opens
        // the profile of the record now shown.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(giftRecordList.getSrcuid())) {
                    Intent intent = new Intent(context, PortalActivity.class);
                    UserInfo item = new UserInfo();
                    item.setUid(giftRecordList.getSrcuid());
                    intent.putExtra("userInfo", item);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.ERROR_CODE_3002), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    class ViewHolder{
        CircleImageView headImage;
        TextView nameView;
        TextView giftView;
        TextView supportCountView;
        TextView syView;
    }
}
