package pig.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.callavo.pigtv.common.listener.ActionCallback;
import com.callavo.pigtv.common.util.LogUtils;

import pig.ui.ToastHost;

/**
 * Activity that stacks SFragments in the container getFragmentContainerId names. Each start goes
 * on the back stack; popping the last one hands a packet to dispatchPacket, where a host that only
 * shows that page finishes.
 */
public abstract class SFragmentActivity extends AppCompatActivity implements ToastHost {

    private ActionCallback backCallback;

    public abstract int getFragmentContainerId();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Toast makeToast(String text) {
        return Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
    }

    @Override
    public Toast makeToastRes(int resId) {
        return Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT);
    }

    public void showToast(String text) {
        makeToast(text).show();
    }

    /**
     * Adds the page on top of the current one, which stays below it hidden.
     */
    public SFragment startFragmentForCode(Class<?> cls, Bundle from, boolean anim, int startCode) {
        return showFragment(cls, from, anim, startCode, false);
    }

    /**
     * Puts the page in place of the current one; popping it brings the old one back.
     */
    public SFragment replaceFragment(Class<?> cls, Bundle from, boolean anim, int startCode) {
        return showFragment(cls, from, anim, startCode, true);
    }

    private SFragment showFragment(Class<?> cls, Bundle from, boolean anim, int startCode, boolean replace) {
        SFragment f;
        try {
            f = (SFragment) cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can't create " + cls.getName(), e);
        }
        f.setArguments(from);
        f.displayMode = startCode;

        FragmentManager fm = getSupportFragmentManager();
        SFragment top = getTopFragment();
        LifeCyclePacket packet = LifeCyclePacket.create(top, cls, from, startCode, anim);
        FragmentTransaction ft = fm.beginTransaction();
        if (anim) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (replace) {
            ft.replace(getFragmentContainerId(), f, cls.getName());
        } else {
            if (top != null) {
                ft.hide(top);
            }
            ft.add(getFragmentContainerId(), f, cls.getName());
        }
        ft.addToBackStack(cls.getName());
        ft.commitAllowingStateLoss();
        if (top != null) {
            top.onEnter(packet);
        }
        LogUtils.logInfo(this, "start fragment " + cls.getSimpleName());
        return f;
    }

    /**
     * The page on top of the container, or null.
     */
    public SFragment getTopFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        return f instanceof SFragment ? (SFragment) f : null;
    }

    /**
     * Removes the top page. The one below shows again and gets onLeave; when none is left,
     * the packet goes to dispatchPacket.
     */
    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            dispatchPacket(null);
            return;
        }
        SFragment top = getTopFragment();
        LifeCyclePacket packet = LifeCyclePacket.create(top, null, null, -1, true);
        fm.popBackStackImmediate();
        if (top != null) {
            top.onRelease(packet);
        }
        if (fm.getBackStackEntryCount() == 0) {
            dispatchPacket(packet);
        } else {
            SFragment now = getTopFragment();
            if (now != null) {
                now.onLeave(packet);
            }
        }
    }

    /**
     * Pops every page but the first one started.
     */
    public void popToRoot() {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 1) {
            popFragment();
        }
    }

    /**
     * Receives the packets of the fragment flow, the one sent when the last page is popped among
     * them. Hosts that live only for their pages finish here.
     */
    public void dispatchPacket(LifeCyclePacket packet) {
        LogUtils.logInfo(this, "packet " + packet);
    }

    public void recreateActivity() {
        recreate();
    }

    public void registerCallback(ActionCallback callback) {
        backCallback = callback;
    }

    @Override
    public void onBackPressed() {
        SFragment top = getTopFragment();
        if (top != null && top.isBackInterceptable() && !top.onBackPressed()) {
            return;
        }
        if (backCallback != null) {
            backCallback.onAction();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    public void showKeyboardAtView(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard before a page goes back or closes.
     */
    public void handleBackKey() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
