/*
 * Lists sliding-menu entries in a RecyclerView. Every row comes from the same item_sliding_menu
 * layout and shows an icon, a title and a warning dot switched by isShowDian. A tap on a row calls
 * that entry's listener with the row's position, if the entry has one. The entry list is held by
 * reference and read again on every bind and click.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.live.SlidingMenuBean;

import java.util.List;

public class SlidingMenuAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SlidingMenuBean> menuItems;

    public SlidingMenuAdapter(Context context, List<SlidingMenuBean> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // viewType is ignored; all rows share one layout and holder type.
        return createMenuHolder(parent, viewType);
    }

    public MenuHolder createMenuHolder(ViewGroup parent, int type) {
        View root = inflater.inflate(R.layout.item_sliding_menu, parent,
                false);
        return new MenuHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // The cast holds because createMenuHolder only produces MenuHolder.
        bindHolder((MenuHolder) holder, position);
    }


    public void bindHolder(MenuHolder holder, final int position) {
        if (holder instanceof MenuHolder) {

            holder.titleView.setText(menuItems.get(position).getTitle());
            holder.iconView.setImageResource(menuItems.get(position).getIconId());
            // The dot's visibility is set in both branches, so a recycled row never keeps the dot
            // from its previous entry.
            if(menuItems.get(position).isShowDian()){
                holder.warnView.setVisibility(View.VISIBLE);
            }else{
                holder.warnView.setVisibility(View.GONE);
            }
            // The listener is read from the entry when the tap happens; a null listener makes the
            // tap do nothing.
            holder.menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItems.get(position).getListener() != null) {
                        menuItems.get(position).getListener().onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // menuItems must be non-null, as size is called on it directly.
        return menuItems.size();
    }

    public class MenuHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView warnView;
        private TextView titleView;
        private RelativeLayout menuLayout;

        public MenuHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
            warnView=(ImageView) itemView.findViewById(R.id.ivLiveLinkWarn);
            titleView = (TextView) itemView.findViewById(R.id.tv_menu_title);
            menuLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sliding_menu);
        }
    }

    /**
     * Receives the position the row had when it was bound.
     */
    public interface OnMenuItemClickListener {
        void onItemClick(int position);
    }
}
