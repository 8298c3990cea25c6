/*
 * Shows the guard privileges page and opens the guard payment dialog for the user it was given.
 * loadData reads an optional title and a user from the inherited bundle, and falls back to the
 * fragment arguments for the user. It then sets a right nav button that opens the growth-system
 * web page and makes the guard button open the pay dialog. When the renew argument is true, the
 * dialog is also opened at once.
 */
package com.callavo.pigtv.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.dialog.BottomDialog2;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.fragment.WebViewFragment;

/**
 * 守护特权页面
 */

public class GuardPrivilegesFragment extends BaseFragment {

    /**
     * Never reassigned in this class.
     */
    private int guardLevel = 0;
    /**
     * 0 by default. It becomes 1 only when the bundle carries a title, and that value is passed
     * unchanged to both showGuardPay calls.
     */
    private int renewFlag = 0;

    private RelativeLayout titleBar;
    private TextView guardOnView;

    private BottomDialog2 guardHelper;
    private UserInfo userInfo;

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        // Both views are looked up here, so loadData depends on initView having run first.
        guardOnView = (TextView) container.findViewById(R.id.tv_guard_on);
        titleBar = (RelativeLayout) container.findViewById(R.id.common_title);
    }

    @Override
    protected void loadData() {

        if (bundle != null) {
            String title = bundle.getString("title");
            // The title bar is hidden when the bundle has no title or when there is no bundle at
            // all. Only a titled bundle shows the bar, in the gray style.
            if (title == null) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
                setMiddleTitle(title);
                setTitleStyle(titleStyleGray);
                renewFlag = 1;
            }
            userInfo = bundle.getParcelable("userInfo");
        } else {
            titleBar.setVisibility(View.GONE);
        }

        Bundle arguments = getArguments();
        // The arguments are checked for a user only when the bundle gave none. If neither source
        // has one, userInfo stays null and null is passed to the pay dialog.
        if (userInfo == null && arguments != null) {
            userInfo = arguments.getParcelable("userInfo");
        }
        setNavBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment.newInstance(getBaseActivity(), "http://www.liveapp.example/grow/index.html");
            }
        }, 0, NavBarButtonType.NavBarButtonTypeRight, R.string.growth_system);
        guardOnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads userInfo and renewFlag when the click happens, not when the listener is
                // created, so it sees the values loadData has already settled.
                DialogManager.getInstance().showGuardPay(getBaseActivity(), userInfo, renewFlag);
            }
        });

        // With renew set, the pay dialog opens straight away and is passed renewFlag (0 or 1),
        // as the button also does.
        if (arguments != null) {
            boolean renew = arguments.getBoolean("renew");
            if (renew) {
                DialogManager.getInstance().showGuardPay(getBaseActivity(), userInfo, renewFlag);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guard_privileges;
    }

}
