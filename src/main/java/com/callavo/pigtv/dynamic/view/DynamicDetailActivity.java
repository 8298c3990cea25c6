/*
 * Shows the detail screen for one feed post. BaseActivity takes the layout from getLayoutId, and
 * onContentViewReady looks views up, so it depends on that layout already being set. Every
 * registered click goes through onClick, which first drops rapid repeat taps through ClickGuard
 * and then switches on the view id. The admire button opens an AdmireDialog. The admire and
 * comment tabs toggle between the admire panel and the comment list, and the admire tab also opens
 * the dialog while admireCount is below one. Taps on the more, praise and send views pass the
 * guard but match no case, so they do nothing. initPageData loads nothing.
 */
package com.callavo.pigtv.dynamic.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.dynamic.widget.AdmireDialog;

public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout bottomLayout;
    LinearLayout admireLayout;
    ListView commentList;
    TextView viewAllView;

    ImageView userIconView;
    TextView locationView;
    TextView publishTimeView;
    TextView nicknameView;

    TextView contentView;
    ImageView moreView;
    GridView photosGrid;
    GridView admireUsersGrid;

    TextView praiseView;
    TextView commentView;

    TextView admireView;
    TextView admireCountView;
    Button admireButton;
    /**
     * Nothing in this class changes it from 0, so the admireCount check in onClick always passes
     * here.
     */
    int admireCount = 0;

    TextView sendView;
    EditText inputEdit;
    ImageView vipView;

    /**
     * Updated on every tap that passes ClickGuard; this class never reads it.
     */
    long lastClickTime;

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();

        moreView = (ImageView) findViewById(R.id.iv_more);
        // The more icon is made visible here explicitly, whatever the layout's own setting for it.
        moreView.setVisibility(View.VISIBLE);

        userIconView = (ImageView) findViewById(R.id.userIconImage);
        locationView = (TextView) findViewById(R.id.tv_location);
        publishTimeView = (TextView) findViewById(R.id.tv_publish_time);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);

        contentView = (TextView) findViewById(R.id.tv_dynamic_content);
        viewAllView = (TextView) findViewById(R.id.tv_view_all);
        // The "view all" link is hidden on this screen.
        viewAllView.setVisibility(View.GONE);

        praiseView = (TextView) findViewById(R.id.tvb_praise);

        commentView = (TextView) findViewById(R.id.tvb_comment);

        admireView = (TextView) findViewById(R.id.tvb_admire);

        vipView = (ImageView) findViewById(R.id.ivV);
        photosGrid = (GridView) findViewById(R.id.gv_dynamics_photo);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        inputEdit = (EditText) findViewById(R.id.sendMsg);
        sendView = (TextView) findViewById(R.id.send);
        admireCountView = (TextView) findViewById(R.id.tv_admire_count);
        admireButton = (Button) findViewById(R.id.btn_admire);
        admireUsersGrid = (GridView) findViewById(R.id.gv_admire_users);
        commentList = (ListView) findViewById(R.id.lv_comment);
        admireLayout = (LinearLayout) findViewById(R.id.ll_admire);

        // All six views share this activity as listener, so onClick must tell them apart by id.
        moreView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        admireView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        admireButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A tap rejected here returns before lastClickTime is updated or any case runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {

            case R.id.btn_admire:

                // Showing a DialogFragment can throw, for example after the activity's state has
                // been saved. The exception is swallowed so the tap just does nothing, and the
                // stack trace is printed only in debug builds.
                try {
                    AdmireDialog admireDialog = new AdmireDialog();
                    admireDialog.show(getSupportFragmentManager(), "AdmireDialog");
                } catch (Exception e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.tvb_admire:
                // With admireCount 0 the dialog opens on every tap of the admire tab; with 1 or
                // more the tab would only switch panels.
                if (admireCount < 1) {
                    try {
                        AdmireDialog admireDialog = new AdmireDialog();
                        admireDialog.show(getSupportFragmentManager(), "AdmireDialog");
                    } catch (Exception e) {
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }

                // The admire panel and the comment list are kept mutually exclusive: this tab
                // shows the first and hides the second, and the comment tab does the reverse.
                admireLayout.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.GONE);
                break;

            case R.id.tvb_comment:
                admireLayout.setVisibility(View.GONE);
                commentList.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }
}
