/*
 * Fills item_pking rows that pair two players from a PK list. The "from" side goes into the winner
 * views and the "to" side into the lower views. Each row shows both head pictures, nicknames and
 * credits, plus a label based on isroulette. Tapping either head builds a UserInfo from that
 * side's fields and opens PortalActivity through openUserPortal. The list is held by reference and
 * read again on every bind and every click.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.pk.PKingBean;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.portal.view.PortalActivity;

import java.util.List;

public class PkingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<PKingBean.DataBean.ListBean> items;
    /**
     * items must be non-null, because getItemCount and onBindViewHolder read it directly.
     */
    public PkingAdapter(Context context,List<PKingBean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_pking, parent, false);
        return new PkingHolder(root);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PkingHolder) {
            // A head picture is only requested when its URL is non-null and non-empty.
            if (items.get(position).getFromHeadpic() != null &&
                    !items.get(position).getFromHeadpic().isEmpty()) {

                ImageLoader.loadImage(items.get(position).getFromHeadpic(),
                        ((PkingHolder) holder).winnerHeadImage);
            }
            ((PkingHolder) holder).winnerName.setText(items.get(position).getFromNickName());
            ((PkingHolder) holder).winnerNum.setText(items.get(position).getFromCredit()+"");
            if (items.get(position).getToHeadpic() != null &&
                    !items.get(position).getToHeadpic().isEmpty()) {
                ImageLoader.loadImage(items.get(position).getToHeadpic(),
                        ((PkingHolder) holder).lowerHeadImage);
            }
            ((PkingHolder) holder).lowerName.setText(items.get(position).getToNickname());
            ((PkingHolder) holder).lowerNum.setText(items.get(position).getToCredit()+"");
            ((PkingHolder) holder).winnerHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads items at the position captured when the row was bound, at click time.
                    // The uid is turned into a String by concatenation.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUid(""+items.get(position).getFromUid());
                    userInfo.setHeadimage(items.get(position).getFromHeadpic());
                    userInfo.setNickname(items.get(position).getFromNickName());
                    openUserPortal(userInfo);
                }
            });
            ((PkingHolder) holder).lowerHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the winner click, but built from the "to" side's uid, picture and
                    // nickname.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUid(""+items.get(position).getToUid());
                    userInfo.setHeadimage(items.get(position).getToHeadpic());
                    userInfo.setNickname(items.get(position).getToNickname());
                    openUserPortal(userInfo);
                }
            });
            // An isroulette value of 1 labels the row "整蛊PK"; any other value labels it "PK".
            if (items.get(position).getIsroulette()==1){
                ((PkingHolder) holder).pkText.setText("整蛊PK");
            }else {
                ((PkingHolder) holder).pkText.setText("PK");
            }
        }

    }
    /**
     * 打开用户主页
     *
     * @param userInfo
     */
    void openUserPortal(UserInfo userInfo) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so context needs to be an Activity for
        // startActivity. The UserInfo travels as the "userInfo" extra.
        Intent intent = new Intent(context, PortalActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Throws if items is null; nothing here replaces a null list.
        return items.size();
    }

    /**
     * Caches the two head images, the name and credit views for each side, and the PK label of one
     * row.
     */
    class PkingHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView winnerHeadImage;
        private SimpleDraweeView lowerHeadImage;
        private TextView winnerName;
        private TextView winnerNum;
        private TextView lowerName;
        private TextView lowerNum;
        private final TextView pkText;

        public PkingHolder(View itemView) {
            super(itemView);
            winnerHeadImage=(SimpleDraweeView)itemView.findViewById(R.id.sdv_winner_headimg);
            lowerHeadImage=(SimpleDraweeView)itemView.findViewById(R.id.sdv_lower_headimg);
            winnerName=(TextView)itemView.findViewById(R.id.tv_pking_winnerName);
            winnerNum=(TextView)itemView.findViewById(R.id.tv_winnerNum);
            lowerName=(TextView)itemView.findViewById(R.id.tv_pking_lowerName);
            lowerNum=(TextView)itemView.findViewById(R.id.tv_lowerNum);
            pkText=(TextView)itemView.findViewById(R.id.tv_pk);
        }
    }
}
