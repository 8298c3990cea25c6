/*
 * Feeds gift cells to a list or grid view from a shared list of GiftBean objects, and always
 * reports ten cells. Each lookup through getGift first removes gifts whose count is zero, then
 * returns the gift at that index or null. getView draws either a filled cell or a blank,
 * unclickable one. Selection is kept as a flag on each GiftBean: setSelectedPosition sets it and
 * getView reads it back. getView plays the selected gift's frame animation, stops and drops it on
 * deselection, and sends clicks on filled cells to the registered OnGiftClickListener.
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

import java.util.concurrent.CopyOnWriteArrayList;

public class GiftPackageAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Public and stored by reference, so the removals in removeEmptyGifts also shrink the caller's
     * list object. The copy-on-write list lets those removals run while other code is iterating a
     * snapshot of it.
     */
    public CopyOnWriteArrayList<GiftBean> gifts = null;
    /**
     * -1 means no selection. getView never reads this field and relies on each GiftBean's selected
     * flag instead.
     */
    private int selectedPosition = -1;
    /**
     * Reassigned on every getView call to the holder of the new or recycled cell, so it carries no
     * state between calls.
     */
    private ViewHolder holder = null;
    private OnGiftClickListener listener;

    public interface OnGiftClickListener {
        void onGiftClick(GiftPackageAdapter adapter, GiftBean g, int position);
    }

    public GiftPackageAdapter(Context context, CopyOnWriteArrayList<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    /**
     * Replaces the list and notifies observers so the view redraws, unlike setGiftsQuietly.
     */
    public void setGifts(CopyOnWriteArrayList<GiftBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Swaps the list without notifying anyone, so nothing redraws until the caller notifies the
     * adapter itself.
     */
    public void setGiftsQuietly(CopyOnWriteArrayList<GiftBean> gifts) {
        this.gifts = gifts;
    }

    /**
     * Flags the gift at position and clears all others. For example, position 2 on five gifts sets
     * index 2 true and 0, 1, 3 and 4 false, and an out-of-range position clears every flag. It
     * does not redraw, gifts must be non-null, and removals done later by getGift can shift which
     * index the flag sits at.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        LogUtils.logInfo("PortalFragment", "set select position = " + selectedPosition);
        for (int i = 0; i < gifts.size(); i++) {
            if (i == selectedPosition) {
                gifts.get(i).setSelected(true);
            } else {
                gifts.get(i).setSelected(false);
            }
        }
    }

    @Override
    public int getCount() {
        // Fixed at ten whatever the list holds. For example, three gifts give cells 0–2 filled and
        // cells 3–9 drawn blank by getView.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    /**
     * Removes zero-count gifts first, so position indexes the list after removal. With counts [0,
     * 4, 2], getGift(0) returns the gift with 4. A position past the end, or a null list, gives
     * null.
     */
    public GiftBean getGift(int position) {
        removeEmptyGifts();
        return gifts != null && gifts.size() > position ? gifts.get(position) : null;
    }

    /*
        移除也数量为0的礼物
     */
    private void removeEmptyGifts() {
        // The i-- after each removal re-checks the slot the next element shifted into. With counts
        // [0, 0, 3], both zeros go and only the 3 is left.
        if (gifts != null) {
            for (int i = 0; i < gifts.size(); i++) {
                if (gifts.get(i).getP_number() == 0) {
                    gifts.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflating once and storing the looked-up views in a holder set as the tag lets recycled
        // cells skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_package, null);

            holder.emojiLayout = (LinearLayout) convertView.findViewById(R.id.emojiLayout);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.giftIcon);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.giftName = (TextView) convertView.findViewById(R.id.giftName);
            holder.giftValue = (TextView) convertView.findViewById(R.id.giftValue);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final GiftBean gift = getGift(position);
        if (gift != null) {
            // Visibility is restored because a recycled view may have been hidden earlier as an
            // empty cell.
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.giftIcon.setVisibility(View.VISIBLE);
            holder.giftName.setVisibility(View.VISIBLE);
            holder.giftValue.setVisibility(View.VISIBLE);
            holder.giftIcon.setImageDrawable(gift.getGift_icon());
            holder.giftName.setText(gift.getName());
            holder.giftValue.setText(gift.getP_number() + "个");

            // The animation is cached on the bean, so redraws reuse the same running drawable
            // instead of fetching a new one.
            AnimationDrawable anim = gift.getAnimationDrawableRes();
            if (gift.isSelected()) {
                if (anim == null) {
                    // Loaded lazily, keyed by the gift id as a string. If GiftManager returns
                    // null, the static icon is shown instead.
                    anim = GiftManager.getInstance().getAnimation(gift.getId() + "");
                    gift.setAnimationDrawableRes(anim);
                }
                holder.selectLayout.setBackgroundResource(R.drawable.ic_menu_kuang);
                holder.giftIcon.setImageDrawable(anim != null ? anim : gift.getGift_icon());
                // Starting only when the animation is not already running keeps repeated redraws
                // from restarting it.
                if (anim != null && !anim.isRunning()) {
                    anim.start();
                }
            } else {
                // Stopping the animation and clearing the cache on deselection means the next
                // selection fetches a fresh animation from GiftManager.
                if (anim != null) {
                    if (anim.isRunning()) {
                        anim.stop();
                    }
                    gift.setAnimationDrawableRes(null);
                }
                holder.selectLayout.setBackgroundResource(R.drawable.ic_menu_90kuang);
                holder.emojiLayout.setSelected(false);
                holder.giftIcon.setImageDrawable(gift.getGift_icon());
            }

            // Only a gift with a positive count gets a click listener. The listener reports this
            // gift and its cell position.
            if (gift.getP_number() > 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onGiftClick(GiftPackageAdapter.this, gift, position);
                        }
                    }
                });
            }
        } else {
            // An empty cell removes the selection frame entirely (GONE) while the icon and texts
            // keep their space (INVISIBLE). The click listener is cleared so a recycled view
            // cannot fire for a gift it no longer shows.
            holder.selectLayout.setVisibility(View.GONE);
            holder.giftIcon.setVisibility(View.INVISIBLE);
            holder.giftName.setVisibility(View.INVISIBLE);
            holder.giftValue.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        LinearLayout emojiLayout;
        ImageView giftIcon;
        LinearLayout selectLayout;
        TextView giftName;
        TextView giftValue;
    }
}
