/*
 * Fills a RecyclerView with gift cells, each a square one fifth of the screen width wide. One
 * selected position is tracked. Its cell shows the gift's animation drawable and a highlighted
 * frame, and the other cells show the static icon. setSelectedPosition stops the running animation
 * and refreshes the previously selected cell. Clicks on a cell go to the registered
 * OnGiftClickListener along with the gift, the view and the position.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.common.util.DensityUtil;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {

    private List<GiftBean> gifts;
    private Context context;
    /**
     * Set once in the constructor by integer division, e.g. a 1080 px wide screen gives 216 px
     * cells.
     */
    private int cellSize = 0;

    //当前选中的item
    private int selectedPosition = -1;
    //上一次选中的item
    private int lastSelectedPosition = -1;

    /**
     * The animation started on the selected cell, kept so it can be stopped when the selection
     * changes.
     */
    AnimationDrawable selectedAnimation;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGift((GiftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public GiftAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        cellSize = DensityUtil.getScreenWidth(context) / 5;
    }
    public void  setSelectedPosition(int position){
        selectedPosition = position;
        // Selecting the same position again only reassigns it and leaves the running animation
        // alone.
        if (lastSelectedPosition!=position){
            if (selectedAnimation!=null){
                if (selectedAnimation.isRunning())
                {
                    selectedAnimation.stop();
                }
                selectedAnimation=null;
            }
            // Only the previous cell is notified here, so the newly selected cell shows its
            // animation when it is next bound.
            notifyItemChanged(lastSelectedPosition);
            lastSelectedPosition=position;
        }
    }
    public GiftViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent; the cell's size comes from cellSize in bindGift.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gift, null);
        return new GiftViewHolder(view);
    }

    public void bindGift(final GiftViewHolder holder, final int position) {
        final GiftBean gift = gifts.get(position);

        // The content view's FrameLayout params are resized to a cellSize square and then set on
        // the item root, so content's parent must be a FrameLayout or the cast fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.content.getLayoutParams();
        layoutParams.width = cellSize;
        layoutParams.height = cellSize;
        layoutParams.gravity = Gravity.CENTER;
        holder.itemView.setLayoutParams(layoutParams);
        // The selected cell gets the animation drawable as its icon background and starts it; the
        // others get the static icon and the plain frame.
        if (selectedPosition == position){
            holder.giftIcon.setBackgroundDrawable(gift.animationDrawableRes);
             selectedAnimation = (AnimationDrawable) holder.giftIcon.getBackground();
             selectedAnimation.start();
            holder.itemView.setBackgroundResource(R.drawable.ic_menu_kuang);
        }else {
            holder.giftIcon.setBackgroundDrawable(gift.getGift_icon());
            holder.itemView.setBackgroundResource(R.drawable.ic_menu_90kuang);
        }

        holder.giftName.setText(gift.name);
        holder.giftPrice.setText(String.valueOf(gift.price));
        // INVISIBLE rather than GONE keeps the cell layout the same whether or not the gift can be
        // shot.
        if (gift.canShot) holder.shotIcon.setVisibility(View.VISIBLE);
        else holder.shotIcon.setVisibility(View.INVISIBLE);

        // The position is captured at bind time; with no listener set, the click does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftClick(GiftAdapter.this, gift, holder.itemView, position);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts != null ? gifts.size() : 0;
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {

        LinearLayout content;
        TextView giftName;
        ImageView giftIcon;
        TextView giftPrice;
        ImageView shotIcon;

        public GiftViewHolder(View itemView) {
            super(itemView);
            content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift);
            giftName = (TextView) itemView.findViewById(R.id.tv_gift_name);
            giftPrice = (TextView) itemView.findViewById(R.id.tv_gift_price);
            shotIcon = (ImageView) itemView.findViewById(R.id.iv_gift_shot);
        }
    }

    private OnGiftClickListener listener;

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftClickListener {
        void onGiftClick(GiftAdapter adapter, GiftBean gift, View itemView, int position);
    }

}
