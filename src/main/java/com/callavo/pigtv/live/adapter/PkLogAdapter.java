/*
 * Fills item_pklog rows from a list of PK log entries. Each row shows the "from" side's nickname
 * and credit as A and the "to" side's as B. A type label depends on isroulette. The list is held
 * by reference, so the caller's later changes only show after a notify call. PkLogHolder looks up
 * each row's views once, and binding reuses them.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.pk.PKLogBean;

import java.util.List;

public class PkLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private LayoutInflater inflater;
    private Context context;
    private List<PKLogBean.DataBean.ListBean> logs;
    /**
     * logs must be non-null, since getItemCount calls size on it.
     */
    public PkLogAdapter(Context context,List<PKLogBean.DataBean.ListBean> logs) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.logs=logs;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_pklog, parent, false);
        return new PkLogHolder(root);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // PkLogHolder is the only holder type this adapter creates. Credits are turned into
        // Strings by concatenating with an empty string before setText.
        if (holder instanceof PkLogHolder) {
            ((PkLogHolder) holder).nameAText.setText(logs.get(position).getFromNickName());
            ((PkLogHolder) holder).numAText.setText(logs.get(position).getFromCredit()+"");
            ((PkLogHolder) holder).nameBText.setText(logs.get(position).getToNickname());
            ((PkLogHolder) holder).numBText.setText(logs.get(position).getToCredit()+"");
            ((PkLogHolder) holder).nameAText.setText(logs.get(position).getFromNickName());
            // An isroulette value of 1 gives "整蛊PK"; any other value, including 0, gives "挑战PK".
            if (logs.get(position).getIsroulette()==1){
                ((PkLogHolder) holder).typeText.setText("整蛊PK");
            }else {
                ((PkLogHolder) holder).typeText.setText("挑战PK");
            }
        }

    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    /**
     * Inner holder that caches the row views found by id in the inflated item_pklog layout.
     */
    class PkLogHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView nameAText;
        private TextView nameBText;
        private TextView numAText;
        private TextView numBText;
        private RelativeLayout pkLayout;
        private RelativeLayout flowerLayout;

        public PkLogHolder(View itemView) {
            super(itemView);
            typeText=(TextView)itemView.findViewById(R.id.tv_pkLog_type);
            nameAText=(TextView)itemView.findViewById(R.id.tv_pkLog_nameA);
            nameBText=(TextView)itemView.findViewById(R.id.tv_pkLog_nameB);
            numAText=(TextView)itemView.findViewById(R.id.tv_pkNumA);
            numBText=(TextView)itemView.findViewById(R.id.tv_pkNumB);
            pkLayout=(RelativeLayout) itemView.findViewById(R.id.rl_pk);
            flowerLayout=(RelativeLayout)itemView.findViewById(R.id.rl_flower);

        }
    }
}
