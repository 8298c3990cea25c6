/*
 * Screen on BaseActivity: getLayoutId supplies the layout, initViews sets a fixed title and finds
 * two action text views, and initPageData then attaches click listeners to them.
 */
package com.callavo.pigtv.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;

public class PasswordCenterActivity extends BaseActivity {

    private TextView titleView;
    private TextView firstActionView;
    private TextView secondActionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_find;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("找回密码");
        firstActionView = (TextView) findViewById(R.id.tv_first_action);
        secondActionView = (TextView) findViewById(R.id.tv_second_action);
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        // Relies on initViews having already found both views, otherwise setOnClickListener is
        // called on null.
        bindClickListeners();
    }

    private void bindClickListeners() {
        firstActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        secondActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
