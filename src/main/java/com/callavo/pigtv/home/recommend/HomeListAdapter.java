/*
 * Feeds a mixed home list into ListHolderAdapter using two row types: DynamicSquare items render
 * through DynamicCellView and all other items through LivingCellView. getItemViewType picks the
 * type for each position, and createHolder builds a matching ItemRenderer. Each renderer creates
 * its view once and then binds Cell data into it.
 */
package com.callavo.pigtv.home.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.ItemRenderer;
import com.callavo.pigtv.common.ListHolderAdapter;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter.OnShareListener;
import com.callavo.pigtv.home.widget.DynamicCellView;
import com.callavo.pigtv.home.widget.LivingCellView;
import pig.core.Cell;

import java.util.List;

/**
 * 首页适配器
 */
public class HomeListAdapter extends ListHolderAdapter  {
    private OnShareListener dynamicShareListener;

    public HomeListAdapter(Context context, List list) {
        super(context, list);
    }


    @Override
    public int getViewTypeCount() {
        // 数据有加载动态和直播
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end, or a null list, count as living rows (type 0).
        return  data != null && data.size() > position && data.get(position) instanceof DynamicSquare ? 1 : 0;
    }

    /**
     * 根据 viewType 构建对应的 holder
     *
     * @return  holder
     */
    @Override
    public ItemRenderer createHolder(int viewType) {
        // The share listener is captured when the renderer is built, so setShareListener must be
        // called before renderers are created for the listener to reach their views.
        return getItemViewType(viewType) == 1 ? new DynamicCellFactory(dynamicShareListener) : new LivingCellFactory();
    }

    public void setShareListener(OnShareListener listener) {
        this.dynamicShareListener = listener;
    }


    class LivingCellFactory implements ItemRenderer {

        private LivingCellView cellView;

        @Override
        public void bindData(Cell data) {
            // createView must run first, since it sets the cellView this method writes into.
            cellView.bind(data);
        }

        @Override
        public View createView(LayoutInflater inflater) {
            cellView = new LivingCellView(inflater.getContext());
            return cellView;
        }

    }

    class DynamicCellFactory implements ItemRenderer {
        private OnShareListener shareListener;
        private DynamicCellView cellView;

        public DynamicCellFactory(OnShareListener listener) {
            this.shareListener = listener;
        }

        @Override
        public void bindData(Cell data) {
            // Depends on createView having run, as in the living renderer.
            cellView.bindData(data);
        }

        @Override
        public View createView(LayoutInflater inflater) {
            cellView = new DynamicCellView(inflater.getContext());
            // The listener is attached once, when the view is created, not on each bind.
            cellView.setShareClickListener(shareListener);
            return cellView;
        }
    }
}
