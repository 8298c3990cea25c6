/*
 * Renders recommended anchors in a RecyclerView. Each cell shows an avatar, a verified mark, a
 * nickname with a sex icon, the anchor level, the city, a grid of album photos and a follow
 * toggle. onBindViewHolder reads the HotRecommendCellBean at the position and wires the clicks:
 * the avatar opens the user page, and the follow button calls followUser. followUser sends a
 * follow request; on success it flips the bean's isfan flag and refreshes the button. The bean is
 * the state shared between binding and the async callback, and the button's tag records which bean
 * the button currently shows.
 */
package com.callavo.pigtv.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.dynamic.DynamicReply;
import com.callavo.pigtv.bean.recommend.HotRecommendCellBean;
import com.callavo.pigtv.common.widget.NoScrollGridView;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐 Adapter
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendHolder> {

    private Context context;
    private List<HotRecommendCellBean> cells;
    private OnItemClickListener listener;

    /**
     * Accepts a raw List, whose elements are treated as HotRecommendCellBean only in
     * onBindViewHolder, so a list of another type fails there with a ClassCastException.
     */
    public RecommendAdapter(Context context, List cells) {
        this.context = context;
        this.cells = cells;
    }

    /**
     * Replaces the list reference and rebinds every visible cell.
     */
    public void setCells(List<HotRecommendCellBean> cells) {
        this.cells = cells;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent with attachToRoot false, so layout params come from the RecyclerView
        // while the RecyclerView itself adds the row.
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_dynamic_recommend_cell, parent, false);
        return new RecommendHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RecommendHolder holder, int position) {
        final HotRecommendCellBean bean = this.cells.get(position);
        // A null entry skips all binding, so the recycled views keep whatever content they showed
        // last.
        if (bean != null){
            //头像
            ImageLoader.loadImage(bean.getHeadimage(),holder.avatar);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserNavigator.openUserPage(bean.getUid(), context);
                }
            });
            //V 认证
            if(bean.isVerified()){
                holder.verifiedIcon.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the icon's space, so the nickname does not
                // shift between cells.
                holder.verifiedIcon.setVisibility(View.INVISIBLE);
            }
            //昵称
            holder.nicknameView.setText(bean.getNickname());
            // isSex true gives the man icon and false the woman icon, both drawn at the right of
            // the nickname.
            if(bean.isSex()){
                holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_menu_man_big,0);
            }else {
                holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_menu_woman_big,0);
            }
            //级别
            holder.levelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(bean.getAnchorLevel()));
            //地址
            holder.locationView.setText(bean.getCity());

            //图片
            if (bean.getAlbums() != null) {
                // Photo URLs are collected in album order, and a fresh grid adapter is built on
                // every bind.
                HotRecommendCellBean.AlbumBean[] albums = bean.getAlbums();
                List<String> photoUrls = new ArrayList<String>();
                for (HotRecommendCellBean.AlbumBean album : albums) {
                    photoUrls.add(album.getPhotoUrl());
                }
                DynamicSquareAdapter2 photoAdapter = new DynamicSquareAdapter2(holder.photoGrid.getContext(), bean.getUid(), photoUrls);
                holder.photoGrid.setAdapter(photoAdapter);
            } else {
                // Clearing the grid adapter stops a recycled cell from showing the previous bean's
                // photos.
                holder.photoGrid.setAdapter(null);
            }
            //是否关注
            updateFollowState(holder.followView, bean);
            // The tag lets followUser check, when its response arrives, that the button still
            // belongs to this bean.
            holder.followView.setTag(bean);
            holder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(holder.followView, bean);
                }
            });
        }
    }

    /**
     * Sends "off" when the bean is already followed and "on" otherwise. For example, isfan true
     * sends "off", and on success isfan becomes false and the button is deselected. Network and
     * server errors are ignored, so the bean and the button stay as they were.
     */
    private void followUser(final TextView view, final HotRecommendCellBean bean) {

        UserRequest.follow(bean.getUid(), bean.isfan() ? "off" :"on", new UserRequest.CallBack() {
            @Override
            public void success(Object msg) {
                bean.setfan(!bean.isfan());
                // If the button was recycled for another bean while the request was in flight, its
                // tag differs and the view is left alone. The bean is still updated, so its next
                // bind shows the new state.
                if (view.getTag() == bean) {
                    updateFollowState(view, bean);
                }
            }

            @Override
            public void neterror(int code, String msg) {
            }

            @Override
            public void error(int code) {
            }
        });
    }

    private void updateFollowState(TextView view, HotRecommendCellBean bean) {
        // The button's selected state mirrors isfan: selected means followed.
        view.setSelected(bean.isfan());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cells == null ? 0 : cells.size();
    }

    /**
     * Looks up each subview once when the holder is created.
     */
    public class RecommendHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView        avatar;
        ImageView        verifiedIcon; //V 认证
        ImageView        levelIcon;    //级别
        TextView         nicknameView; //昵称
        TextView         followView;   //是否关注
        TextView         locationView; //地址
        NoScrollGridView photoGrid;    //图片

        public RecommendHolder(View convertView) {
            super(convertView);
            avatar = (SimpleDraweeView) convertView.findViewById(R.id.userIconImage);
            verifiedIcon = (ImageView) convertView.findViewById(R.id.ivV);
            levelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level);
            nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            followView = (TextView) convertView.findViewById(R.id.tv_right);
            locationView = (TextView) convertView.findViewById(R.id.tv_location);
            photoGrid = (NoScrollGridView) convertView.findViewById(R.id.gv_dynamics_photo);
        }
    }

    /**
     * Callback that receives the adapter, a reply and its position.
     */
    public interface OnItemClickListener{
        public void onItemClick(RecommendAdapter adapter,DynamicReply dynamicReply,int pos);
    }

}
