/*
 * A clickable row for one exchange option, showing a pig-coin amount, a money amount and a hint
 * text inflated from view_exchange_line. bindData fills the two amounts from a config cell, and
 * the getters read them back. Once a CommonListener is set, a click hands this view, the money and
 * the pig coin to it.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.exchange.ExChangeBean;
import com.callavo.pigtv.common.util.CommonListener;
import pig.core.Cell;

public class ExChangeLineView extends FrameLayout implements View.OnClickListener {
    private TextView pigCoinView;
    private TextView favourableView;
    private TextView moneyView;
    private CommonListener commonListener;

    public ExChangeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_exchange_line, this);
        pigCoinView = (TextView) findViewById(R.id.leftContent);
        moneyView = (TextView) findViewById(R.id.rightContent);
        favourableView = (TextView) findViewById(R.id.hint);

        // Reads the PayLineView attributes: when isFakeMoney is true the hint view is hidden.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PayLineView);
        // Only attributes actually set in XML appear among these indices, so an absent isFakeMoney
        // leaves the hint visible.
        final int count = ta.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.PayLineView_isFakeMoney:
                    final boolean isFakeMoney = ta.getBoolean(attr, false);
                    if (isFakeMoney) {
                        favourableView.setVisibility(GONE);
                    }
                    break;
            }
        }
    }

    public ExChangeLineView(Context context) {
        this(context, null);
    }


    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
        // The row becomes clickable only through this call; before it, taps are not handled here.
        setOnClickListener(this);
    }

    public void setPigCoin(CharSequence text) {
        pigCoinView.setText(text);
    }

    public void setFavourable(CharSequence text) {
        favourableView.setText(text);
    }
    public void setMoney(CharSequence text) {
        moneyView.setText(text);
    }


    public String getPigCoin() {
        return pigCoinView.getText().toString();
    }

    public String getFavourable() {
        return favourableView.getText().toString();
    }

    public String getMoney() {
        // Strips the currency suffix that bindData appends, so "30元" comes back as "30".
        return moneyView.getText().toString().replace("元","");
    }

    @Override
    public void onClick(View view) {
        // After this view come the money first, then the pig coin.
        if (this.commonListener != null) this.commonListener.onEvent(this, getMoney(), getPigCoin());
    }

    public void bindData(Cell cell) {
        // The cell must be a ConfigEntity; any other Cell type throws ClassCastException here.
        ExChangeBean.DataEntity.ConfigEntity bean = (ExChangeBean.DataEntity.ConfigEntity)cell;
        int money = bean.getMoney();
        int zhutou = bean.getZhutou();
        pigCoinView.setText(zhutou + "");
        // Written with the 元 suffix, so money 30 shows "30元", and getMoney removes the suffix
        // again.
        moneyView.setText(money + "元");
    }
}
