/*
 * Shows horn configurations as a list of text items and reports taps by position to one listener.
 * The list is held by reference, so changes the caller makes show only after it notifies the
 * adapter.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.live.RoomConfBean;

import java.util.List;

public class HornAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RoomConfBean.DataBean.HornConfigBean> hornConfigs;
    private Context context;
    private LayoutInflater inflater;

    private HornClickListener listener;


    public HornAdapter(List<RoomConfBean.DataBean.HornConfigBean> hornConfigs, Context context) {
        this.hornConfigs = hornConfigs;
        this.context = context;
        // The inflater is taken once from the context's system service and reused by every
        // onCreateViewHolder call.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_horn, parent, false);
        return new HornViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only the text view is clickable, and it reports the position captured at bind time. The
        // listener field is read when the tap happens, so setListener also affects rows already on
        // screen.
        if (holder instanceof HornViewHolder) {
            ((HornViewHolder) holder).textView.setText(hornConfigs.get(position).getValue());
            ((HornViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHornClick(position);
                    }
                }
            });
        }
    }

    public void setListener(HornClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return hornConfigs.size();
    }

    public interface HornClickListener {
        void onHornClick(int position);
    }

    class HornViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public HornViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_horn_easy);
        }
    }
}
