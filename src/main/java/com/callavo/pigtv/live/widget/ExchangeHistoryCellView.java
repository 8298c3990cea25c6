/*
 * Renders one exchange-history row by binding an ExChangeHistoryCellBean to four text views
 * inflated from view_exchange_history.
 */
package com.callavo.pigtv.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.exchange.ExChangeHistoryCellBean;

import java.text.SimpleDateFormat;

import pig.core.Cell;

public class ExchangeHistoryCellView extends FrameLayout {

    private TextView pigCoinText;
    private TextView timeText;
    private TextView moneyText;
    private TextView creditText;

    public ExchangeHistoryCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_exchange_history, this);
        pigCoinText = (TextView) findViewById(R.id.pigCoin);
        timeText = (TextView) findViewById(R.id.timeline);
        moneyText = (TextView) findViewById(R.id.money);
        creditText = (TextView) findViewById(R.id.shengyuan);
    }

    public ExchangeHistoryCellView(Context context) {
        this(context, null);
    }

    /**
     * The Cell must be an ExChangeHistoryCellBean; any other type throws ClassCastException here.
     */
    public void bind(Cell cell) {
        ExChangeHistoryCellBean cellBean = (ExChangeHistoryCellBean) cell;
        pigCoinText.setText(String.valueOf(cellBean.getZhutou()));
        // A new formatter is built on each bind; the pattern shows month, day, hour and minute,
        // with no year.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        // createAT is in seconds, and multiplying by 1000L gives epoch milliseconds, e.g.
        // 1500000000 becomes 1500000000000; formatting uses the device's default time zone.
        String time = format.format(new Long(cellBean.getCreateAT() * 1000L));
        timeText.setText(time);
        moneyText.setText("￥" + String.valueOf(cellBean.getMoney()));
        creditText.setText("声援值：" + String.valueOf(cellBean.getCredit()));
    }
}
