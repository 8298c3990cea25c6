/*
 * Shows invitation reward tiers, each row with a reward icon, a strip of stars and a progress text
 * measured against that tier's invite target. One shared progress value from setProgress is
 * compared with every tier's target, while per-tier state comes from the InviteItemsBean at the
 * same position, or an empty bean when there is none. With no items the list still shows five
 * default tiers. Tapping a reached tier whose bean status is 1 only shows an "activity ended"
 * toast.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.InviteItemsBean;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.listener.StringListener;

import java.util.List;

public class InviteItemsAdapter extends RecyclerView.Adapter<InviteItemsAdapter.InviteViewHolder> {
    private Context context;
    private int progress = 0;
    private List<InviteItemsBean> items;
    private IdentityDialog dialog;
    private StringListener listener;

    public InviteItemsAdapter(Context context, List<InviteItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Stores the count used by every row; no redraw is requested here, so the new value appears on
     * the next bind.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setItems(List<InviteItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_invite_items, null);
        return new InviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InviteViewHolder holder, final int position) {
        InviteItemsBean bean;
        // Without data for this slot, a default item is shown
        if(items == null || items.size() <= position){
            bean = new InviteItemsBean();
        }else{
            bean = items.get(position);
        }
        final int target;
        int icon;
        // Targets and icons by position: 10, 30, 50, 100 and 300 invites for positions 0 to 4; any
        // later position reuses the first tier.
        switch (position) {
            case 0:
                target = 10;
                icon = R.drawable.bg_invite_100_selector;
                break;
            case 1:
                target = 30;
                icon = R.drawable.bg_invite_500_selector;
                break;
            case 2:
                target = 50;
                icon = R.drawable.bg_invite_1000_selector;
                break;
            case 3:
                target = 100;
                icon = R.drawable.bg_invite_white_selector;
                break;
            case 4:
                target = 300;
                icon = R.drawable.bg_invite_diamend_selector;
                break;
            default:
                target = 10;
                icon = R.drawable.bg_invite_100_selector;

                break;
        }
        // The shown count is capped at the target: progress 42 on the 30 tier reads "30/30".
        final String progressStr = (progress > target ? target : progress) + "/" + target;
        // One star per fifth of the target, using integer division: on the 50 tier each star is 10
        // invites, so progress 23 gives 2 stars. Progress beyond the target gives a count over 5,
        // which the star loop limits to the stars that exist.
        int count = progress / (target / 5);
        LogUtils.logInfo("InviteItemsAdapter","InviteItemsAdapter starCount : " + count);
        holder.starImage.setImageResource(icon);
        // Below the target the icon is neither selected nor enabled; once reached, bean status 2
        // shows it selected but disabled, and any other status leaves it enabled for tapping.
        if (progress < target) {
            holder.starImage.setSelected(false);
            holder.starImage.setEnabled(false);

        } else {
            if(bean.getStatus() == 2){
                holder.starImage.setSelected(true);
                holder.starImage.setEnabled(false);
            }else {
                holder.starImage.setSelected(false);
                holder.starImage.setEnabled(true);
            }


        }
        holder.progressText.setText("完成度  " + progressStr + " 人");
        // Lights the first count stars and clears the rest, so a recycled row keeps no stars from
        // another tier.
        for (int j = 0; j < holder.starsLayout.getChildCount(); j++) {
            if (j < count) {
                holder.starsLayout.getChildAt(j).setSelected(true);
            } else {
                holder.starsLayout.getChildAt(j).setSelected(false);
            }
        }

        final InviteItemsBean item = bean;
        holder.starImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 1 with the target reached reacts to a tap; every other combination
                // does nothing.
                if(item.getStatus() == 1 && progress >= target){
                    showEndedToast(holder, item, false);
                }
            }
        });
    }


    /**
     * Shows a short "activity has ended" toast through the application context.
     */
    private void showEndedToast(final InviteViewHolder holder, final InviteItemsBean item, boolean diamend){
        Toast.makeText(PigTvApp.getAppContext(), "活动已结束!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Any earlier dialog is dismissed and dropped first, so the field holds only one. Cancel just
     * closes the new dialog; OK closes it and shows the ended toast.
     */
    private void showConfirmDialog(final InviteViewHolder holder, final InviteItemsBean item, String content){
        if(dialog != null){
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
        dialog = new IdentityDialog.Builder(context)
                .setMessage(content)
                .setCancelButton("延迟领取", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setOkButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showEndedToast(holder, item, true);
                    }
                }).build();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields five rows, so the default tiers are drawn with empty
        // beans.
        return items == null || items.size() == 0 ? 5 : items.size();
    }

    public static class InviteViewHolder extends RecyclerView.ViewHolder {
        ImageView starImage;
        LinearLayout starsLayout;
        TextView progressText;


        public InviteViewHolder(View view) {
            super(view);
            starImage = (ImageView) view.findViewById(R.id.iv_invite_item);
            starsLayout = (LinearLayout) view.findViewById(R.id.ll_invite_stars);
            progressText = (TextView) view.findViewById(R.id.tv_invite_progress);
        }

    }

    public void setListener(StringListener listener){
        this.listener = listener;
    }

}
