/*
 * Lists store props, each row with an image, a description and a buy button. setProps replaces the
 * whole list and redraws it. The buy button hands the row's PropBean to showPropPay on the
 * DialogManager instance, together with the fixed argument "3".
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.common.download.DialogManager;

import com.squareup.picasso.Picasso;

import java.util.List;

public class StorePropAdapter extends RecyclerView.Adapter<StorePropAdapter.StorePropViewHolder> {

    private Context context;
    private List<PropBean> props;

    public StorePropAdapter(Context context, List<PropBean> props) {
        this.context = context;
        this.props = props;
    }

    public void setProps(List<PropBean> props){
        this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public StorePropViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_store_prop, null);
        return new StorePropViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StorePropViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so binding only happens with a list present. A
        // null entry leaves the row unbound, keeping a recycled row's old image, text and click
        // handler.
        final PropBean prop = props.get(position);
        if(prop != null){
            // Falls back to a bundled prop image when the picture fails to load.
            Picasso.with(context).load(prop.getPicUrl())
                    .error(R.mipmap.ic_prop_mengzhucard)
                    .into(holder.image);
            holder.contentText.setText(prop.getDeclare());

            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showPropPay(context, prop, "3");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return props == null ? 0 : props.size();
    }

    public static class StorePropViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView contentText;
        TextView buyButton;
        public StorePropViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_prop_goods);
            contentText = (TextView) view.findViewById(R.id.tv_prop_content);
            buyButton = (TextView) view.findViewById(R.id.tv_prop_buy);
        }
    }
}
