/*
 * Shows RecommendCellBean entries as NewAchorCellView rows in a RecyclerView, with each view
 * binding its own entry. The list reference is fixed at construction, so the caller must change
 * that same list and notify before updates show. A tap copies the entry's domain and cover into
 * its UserInfo and enters that anchor's live room.
 */
package com.callavo.pigtv.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.recommend.RecommendCellBean;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.home.widget.NewAchorCellView;

import java.util.List;

/**
 * 推荐主播适配器: one NewAchorCellView per RecommendCellBean. The list is shared with the caller,
 * which changes it in place and notifies. A tap opens the anchor's room.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.CellHolder> {
    private List<RecommendCellBean> cells;

    public RecommendAdapter(List<RecommendCellBean> cells) {
        this.cells = cells;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout params are set here, so RecyclerView supplies its layout manager's defaults
        // when the view is added.
        return new CellHolder(new NewAchorCellView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        final RecommendCellBean cell = cells.get(position);
        holder.cellView.bind(cell);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UserInfo held by the entry is changed in place, so the domain and cover stay
                // on it after the tap.
                UserInfo userInfo = cell.getUserInfo();
                userInfo.setDomain(cell.getDomain());
                userInfo.setLivimage(cell.getMobileliveimg());
                // The activity comes from the tapped view's context, which must be a BaseActivity
                // or the cast throws.
                UserNavigator.enterLiveRoom(userInfo, (BaseActivity) view.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cells == null ? 0 : cells.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        NewAchorCellView cellView;

        CellHolder(NewAchorCellView cellView) {
            super(cellView);
            this.cellView = cellView;
        }
    }
}
