/*
 * Inflates a small cell layout and shows two strings on two lines.
 */
package com.callavo.pigtv.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class RedBaoCellView extends FrameLayout {
	private TextView contentView;
	public RedBaoCellView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.view_cell_red_bao, this);

		contentView = (TextView) findViewById(R.id.content);
	}

	public RedBaoCellView(Context context) {
		this(context, null);
	}

	/**
	 * Needs at least two strings: content[0] and content[1] are joined by a newline; more are
	 * ignored and fewer throw.
	 */
	public void setContent(String... content) {
		contentView.setText(content[0] + "\n" + content[1]);
	}



}
