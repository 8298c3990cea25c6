/*
 * Backs a list of zodiac game history rows. Each row inflates one layout and keeps its text view
 * in a holder stored as the view's tag. It shows the item's time, a fixed system-message prefix
 * and the round's gift icons, all built by ZodiacMessageFormatter.
 */
package com.alvotro.commonlib.game.zodiac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.alvotro.commonlib.app.AppContext;
import com.alvotro.commonlib.game.zodiac.model.ZodiacHistoryItem;
import com.alvotro.commonlib.game.zodiac.util.ZodiacMessageFormatter;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.List;

/**
 *
 * Description: 生肖游戏 记录列表
 */
public class ZodiacHistoryAdapter extends BaseAdapter {

	List<ZodiacHistoryItem> items;
	private Context context;

	public ZodiacHistoryAdapter(Context context, List<ZodiacHistoryItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZodiacHistoryViewHolder holder = null;
		if (convertView == null) {
			holder = new ZodiacHistoryViewHolder();
			// Inflated without a parent; recycled views skip this and reuse the holder from their
			// tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zodiac_history_item, null, false);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_history_content);
			convertView.setTag(holder);
		} else {
			holder = (ZodiacHistoryViewHolder) convertView.getTag();
		}
		// A null item leaves a recycled row's previous text in place.
		ZodiacHistoryItem item = items.get(position);

		if (item != null) {
			String time = "";
			// A missing time leaves it empty, so the line starts directly with the prefix.
			if (!StringUtils.isEmpty(item.getTime())) {
				time = item.getTime();
			}
			String text = time + " 系统消息 : " +"本轮中奖生肖为 ";
			// Icons are drawn as 22dp squares, converted to pixels for this screen.
			int size = UiUtils.dp2px(AppContext.getApplication(), 22.0f);
			holder.textView.setText(ZodiacMessageFormatter.buildGiftText(text, "#000000",
					item.getGiftInfos(), size, size));
		}

		return convertView;
	}

	class ZodiacHistoryViewHolder {
		TextView textView;
	}
}
