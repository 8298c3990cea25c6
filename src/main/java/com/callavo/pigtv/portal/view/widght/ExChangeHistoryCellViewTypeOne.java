/*
 * Shows one row of monthly exchange history: bind casts the cell to an ExChangeHistoryCellBean,
 * then puts its month on the left and that month's exchanged count on the right.
 */
package com.callavo.pigtv.portal.view.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.exchange.ExChangeHistoryCellBean;

import pig.core.Cell;

public class ExChangeHistoryCellViewTypeOne extends FrameLayout{

    private TextView rightText;
    private TextView leftText;

    public ExChangeHistoryCellViewTypeOne(Context context) {
        this(context,null);
    }

    public ExChangeHistoryCellViewTypeOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_exchange_one_type, this);
        leftText= (TextView) findViewById(R.id.leftContent);
        rightText = (TextView) findViewById(R.id.rightContent);
    }

    public void bind(Cell cell) {
        ExChangeHistoryCellBean bean = (ExChangeHistoryCellBean)cell;
        leftText.setText(bean.getMonth());
        // getCount() must not be null; its inner count is placed between a fixed prefix and a
        // fixed unit suffix.
        rightText.setText("月兑换：" + bean.getCount().getCount() + "元");
    }
}
