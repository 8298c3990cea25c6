/*
 * Supplies list rows for recommendation cells. The base adapter asks createHolder for a renderer,
 * which builds one DefaultRecommendCellView and later binds each Cell into it.
 */
package com.callavo.pigtv.login.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callavo.pigtv.common.ItemRenderer;
import com.callavo.pigtv.common.ListHolderAdapter;
import com.callavo.pigtv.login.widget.DefaultRecommendCellView;
import pig.core.Cell;

import java.util.List;

public class RecommendAdapter extends ListHolderAdapter {

	public RecommendAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	public ItemRenderer createHolder(int type) {
		// The view type is ignored, so every row uses the same kind of holder.
		return new RecommendCellHolder();
	}

	class RecommendCellHolder implements ItemRenderer {

		private DefaultRecommendCellView cellView;

		@Override
		public void bindData(Cell cell) {
			// Relies on createView having run first on this holder; until then cellView is null.
			cellView.bind(cell);
		}

		@Override
		public View createView(LayoutInflater inflater) {
			cellView = new DefaultRecommendCellView(inflater.getContext());
			return cellView;
		}

	}

}
