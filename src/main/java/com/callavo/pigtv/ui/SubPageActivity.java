/*
 * Hosts one fragment whose class comes in the launching Intent under EXTRA_CLASS_FRAGMENT, with
 * optional arguments from the "bundle" extra. initPageData reads the class, and showFragment
 * builds it by reflection and puts it into the R.id.main container.
 */
package com.callavo.pigtv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;

/**
 * desc: 创建二级页面示例
 */
public class SubPageActivity extends BaseActivity {
    /**
     * 启动二级页面SubPageActivity的参数，传入要展示的Fragment类
     */
    public static final String EXTRA_CLASS_FRAGMENT = "CLASSFRAMENT";

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subpage_main;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getSerializableExtra(EXTRA_CLASS_FRAGMENT) != null) {
            // The extra is a Serializable Class object, and the page stays empty when it is
            // absent.
            showFragment((Class<? extends Fragment>) intent.getSerializableExtra(EXTRA_CLASS_FRAGMENT));
        }
    }

    private void showFragment(Class<? extends Fragment> clazz) {
        try {
            // newInstance needs an accessible no-argument constructor; if the call fails, the
            // error is only printed and the container stays empty.
            Fragment fragment = clazz.newInstance();
            Bundle bundle = getIntent().getBundleExtra("bundle");
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main, fragment);
            // commitAllowingStateLoss lets the replace run even after the activity state has been
            // saved.
            transaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
