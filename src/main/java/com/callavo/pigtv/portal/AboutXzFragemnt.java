/*
 * Shows the about page. BaseFragment inflates fragment_about_xz, initView() finds the version
 * label, and loadData() sets the title, the gray title style and "app name, space, version name".
 */
package com.callavo.pigtv.portal;

import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.pigtv.BuildConfig;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;

/**
 * About page opened from the settings: the app's name and version.
 */
public class AboutXzFragemnt extends BaseFragment {
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_xz;
    }

    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);
        versionText = (TextView) contentView.findViewById(R.id.tv_about_version);
    }

    @Override
    protected void loadData() {
        setMiddleTitle("关于");
        setTitleStyle(titleStyleGray);
        // This needs initView() to have run first, because versionText is assigned there.
        versionText.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }
}
