package com.callavo.pigtv.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;

/**
 * Test host: shows one page (the class named by the "page" extra, given the intent's extras) in the
 * activity's page container, the way the main tabs and FragmentBindActivity show theirs.
 */
public class PageHost extends BaseActivity {

    public static Intent intentFor(Context context, Class<?> page) {
        return new Intent(context, PageHost.class).putExtra("page", page.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        try {
            startFragmentForCode(Class.forName(getIntent().getStringExtra("page")), getIntent().getExtras(), false, 0);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
