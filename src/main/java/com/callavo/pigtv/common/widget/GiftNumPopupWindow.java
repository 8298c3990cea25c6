/*
 * Shows a fixed-width dropdown that lists preset gift counts from a resource int array and adds
 * one custom entry at the end. NumAdapter renders the array values plus that trailing row. The
 * list's click handler maps the clicked position back onto the same array: a position inside the
 * array reports the count as a string, and the trailing position reports the custom choice. A
 * listener has to be registered for a click to do anything.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.LogUtils;

public class GiftNumPopupWindow extends PopupWindow {

	private ListView listView;
    private OnNumSelectedListener listener;
	private int[] giftNums;


	public GiftNumPopupWindow(Context context) {
	    // Width is fixed at 75dp converted to pixels, and height follows the list content.
	    setWidth(UiUtils.dp2px(context, 75f));
	    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	    setFocusable(true);
	    setOutsideTouchable(true);
	    // Gives the focusable, outside-touchable popup a non-null background, which it needs in
	    // order to react to touches outside it.
	    setBackgroundDrawable(new ColorDrawable());
        
        setAnimationStyle(R.style.GiftNumPopAnimationStyle);

	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.gift_number_view, null);
	    setContentView(view);
	    // Read through the application instance rather than the passed context. getCount reads its
	    // length, so it has to be assigned before the adapter is attached below.
	    giftNums = PigTvApp.getInstance().getResources().getIntArray(R.array.GiftNumArray);

	    listView = (ListView)view.findViewById(R.id.lv_num);
        listView.setAdapter(new NumAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (listener != null) {
                    // Positions 0 to length-1 are presets, and the extra row at index length is
                    // the custom entry. For example, with 5 presets, position 5 calls
                    // onCustomSelected.
                    if(giftNums.length > position){
                        listener.onNumSelected(String.valueOf(giftNums[position]));
                    } else {
                        listener.onCustomSelected();
                    }
                    // Dismissal sits inside the listener check, so with no listener a click leaves
                    // the popup open.
                    dismiss();
                }
            }
        });
	}
    
    public void setOnNumSelectedListener(OnNumSelectedListener listener){
        this.listener = listener;
    }
    
    
    /**
     * onNumSelected receives the chosen preset count as decimal text. onCustomSelected is called
     * for the trailing custom row.
     */
    public interface OnNumSelectedListener{
        void onNumSelected(String sendNum);
        void onCustomSelected();
    }


	/**
	 * 内部类：对应ListView的数量的Adapter
	 *
	 */
	class NumAdapter extends BaseAdapter {

		public NumAdapter() {
		}

		public int getCount() {
			// One more than the number of presets, to make room for the trailing custom row.
			return giftNums.length+1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {
			ViewHolder rowHolder;
			// View-holder reuse: the TextView is looked up once per inflated row and cached in the
			// view's tag.
			if (convertView == null) {
				rowHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.cell_gift_num, null);
				rowHolder.numText = (TextView) convertView
						.findViewById(R.id.tv_num);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (ViewHolder) convertView.getTag();
			}
			LogUtils.logInfo("Fragment", "tempNums : " + (giftNums == null));
			// Uses the same boundary as the click handler, so the row past the array shows the
			// custom label.
			if(giftNums.length > position){
                rowHolder.numText.setText(String.valueOf(giftNums[position]));
            } else {
                rowHolder.numText.setText("自定义");
            }
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView numText;
	}
}
