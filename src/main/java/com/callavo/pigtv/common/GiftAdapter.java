/*
 * Backs a gift-picker grid that always has ten cells. Each cell draws one GiftBean from the list,
 * or a blank placeholder when the list is shorter. Selection is stored on the beans themselves:
 * setSelectedPosition sets each bean's flag, and the next getView pass reads isSelected. A
 * selected cell swaps its static icon for a frame animation fetched from GiftManager and cached on
 * the bean; an unselected cell stops and drops that animation. Taps go to an OnGiftClickListener
 * with the adapter, the bean and the position, and the tap alone does not change which gift is
 * selected.
 */
package com.callavo.pigtv.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context context = null;
    private List<GiftBean> gifts = null;
    /**
     * -1 means no gift is selected.
     */
    private int selectedPosition = -1;
    /**
     * Shared by every getView call; it only holds the cell being bound at that moment.
     */
    private ViewHolder holder = null;

    private OnGiftClickListener clickListener;

    @Override
    public Object getItem(int i) {
        return getGift(i);
    }

    public GiftAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public void setGifts(List<GiftBean> gifts){
        this.gifts = gifts;
    }

    /**
     * Only rewrites the beans' selected flags, so nothing redraws until the adapter is refreshed.
     * For example, position 3 on a 5-item list sets bean 3 to true and beans 0, 1, 2 and 4 to
     * false. A position of -1, or one past the end, clears every flag. The gifts list must be
     * non-null.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        LogUtils.logInfo("PortalFragment" , "set select position = " + selectedPosition);
        for(int i = 0; i < gifts.size(); i++){
            if(i == selectedPosition){
                gifts.get(i).setSelected(true);
            }else{
                gifts.get(i).setSelected(false);
            }
        }
    }

    @Override
    public int getCount() {
        // The grid shows ten cells whatever the list size; getGift returns null for positions past
        // the list, and getView renders those as empty placeholders.
        return 10;
    }

    public GiftBean getGift(int position) {
        // Returns null for a null list or any index at or past its size, e.g. position 7 on a
        // 5-item list.
        if(gifts != null && gifts.size() > position){
            return gifts.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Creates a cell or recycles one through its ViewHolder tag, then either fills it from the
     * bean or blanks it out.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_emoji, null);
            holder.emojiLayout = (LinearLayout) view.findViewById(R.id.emojiLayout);
            holder.giftIcon = (ImageView) view.findViewById(R.id.giftIcon);
            holder.giftShot = (ImageView) view.findViewById(R.id.giftShot);
            holder.giftName = (TextView) view.findViewById(R.id.giftName);
            holder.giftValue = (TextView) view.findViewById(R.id.giftValue);
            holder.activityIcon = (ImageView) view.findViewById(R.id.iv_activity);
            holder.renqiText = (TextView) view.findViewById(R.id.tv_giftitem_renqi);

            // Both image views render without an off-screen layer.
            holder.giftIcon.setLayerType(View.LAYER_TYPE_NONE, null);
            holder.giftShot.setLayerType(View.LAYER_TYPE_NONE, null);

            // Storing the holder on the view lets a recycled convertView skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final GiftBean gift = getGift(position);
        if(gift != null){
            holder.giftIcon.setVisibility(View.VISIBLE);
            holder.giftName.setVisibility(View.VISIBLE);
            holder.giftIcon.setImageDrawable(gift.getGift_icon());
            if(gift.isCanShot()){
                holder.giftShot.setVisibility(View.VISIBLE);
            }else{
                holder.giftShot.setVisibility(View.GONE);
            }
            // Made visible first because the default branch below hides it for any activity type
            // outside 1 to 6.
            holder.activityIcon.setVisibility(View.VISIBLE);
            switch (gift.getAtype()){
                case 1:
                    //周星
                    holder.activityIcon.setImageResource(R.mipmap.gift_weekly_icon);
                    break;
                case 2:
                    //幸运
                    holder.activityIcon.setImageResource(R.mipmap.gift_lucky_icon);
                    break;
                case 3:
                    //活动
                    holder.activityIcon.setImageResource(R.mipmap.gift_act_icon);
                    break;
                case 4:
                    holder.activityIcon.setImageResource(R.mipmap.gift_new_icon);
                    break;
                case 5:
                    holder.activityIcon.setImageResource(R.mipmap.gift_vip);
                    break;
                case 6:
                    holder.activityIcon.setImageResource(R.mipmap.gift_guard);
                    break;
                default:
                    holder.activityIcon.setVisibility(View.GONE);
                    break;
            }
            holder.giftName.setText(gift.getName());
            // Gift id 12 hides its price: the other label goes INVISIBLE and keeps its space,
            // while the price view goes GONE.
            if(gift.getId() == 12){
                holder.renqiText.setVisibility(View.INVISIBLE);
                holder.giftValue.setVisibility(View.GONE);
            }else{
                holder.renqiText.setVisibility(View.GONE);
                holder.giftValue.setVisibility(View.VISIBLE);
                holder.giftValue.setText("" + gift.getPrice());
            }
            // The bean caches its animation, so a selected gift keeps the same running drawable
            // across rebinds.
            AnimationDrawable ad = gift.getAnimationDrawableRes();
            //底部背景图片
            if (gift.isSelected()) {
                // Loaded lazily from GiftManager, keyed by the id as a string, and cached on the
                // bean; if none exists, the static icon is shown instead.
                if(ad == null){
                    ad = GiftManager.getInstance().getAnimation(gift.getId() + "");
                    gift.setAnimationDrawableRes(ad);
                }
                holder.emojiLayout.setBackgroundResource(R.drawable.ic_menu_kuang);
                if(ad != null){
                    holder.giftIcon.setImageDrawable(ad);
                }else {
                    holder.giftIcon.setImageDrawable(gift.getGift_icon());
                }
                // Started only when not already running, so rebinding a selected cell does not
                // restart the animation.
                if(ad != null && !ad.isRunning()){
                    ad.start();
                }
            } else {
                // Deselecting stops the animation and drops the bean's cached reference, so a
                // later reselect fetches it again from GiftManager.
                if(ad != null){
                    if(ad.isRunning()){
                        ad.stop();
                    }
                    gift.setAnimationDrawableRes(null);
                }
                holder.emojiLayout.setBackgroundResource(R.drawable.ic_menu_90kuang);
                holder.emojiLayout.setSelected(false);
                holder.giftIcon.setImageDrawable(gift.getGift_icon());
            }
            //给item 点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives taps.
                    if(clickListener != null){
                        clickListener.onGiftClick(GiftAdapter.this, gift, position);
                    }
                }
            });
        }else{
            // Placeholder cells hide their content but keep their size. They also lose their click
            // listener, so a recycled view cannot fire for a stale gift.
            holder.giftIcon.setVisibility(View.INVISIBLE);
            holder.giftShot.setVisibility(View.INVISIBLE);
            holder.giftName.setVisibility(View.INVISIBLE);
            holder.giftValue.setVisibility(View.INVISIBLE);
            holder.activityIcon.setVisibility(View.INVISIBLE);
            holder.renqiText.setVisibility(View.GONE);
            view.setOnClickListener(null);
        }

        return view;
    }

    public void setOnGiftClickListener(OnGiftClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Receives the tapped bean and its grid position.
     */
    public interface OnGiftClickListener{
        void onGiftClick(GiftAdapter adapter, GiftBean gift, int position);
    }

    private class ViewHolder {
        LinearLayout emojiLayout;
        ImageView giftIcon;
        ImageView giftShot;
        TextView giftName;
        TextView giftValue;
        TextView renqiText;
        ImageView activityIcon;
    }
}
