package pig.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that an SFragmentActivity starts and stacks. The host tells it through the
 * LifeCycleListener calls when another fragment covers it, when it shows again and when it is
 * removed.
 */
public abstract class SFragment extends Fragment implements LifeCycleListener {
    /**
     * Starts, pops and closes pages through the host activity.
     */
    protected FragmentNavigator navigator = new FragmentNavigator(this);
    /**
     * The bundle its starter passed, the same as getArguments().
     */
    protected Bundle bundle;
    /**
     * The start code its starter passed; -1 when it was started without one.
     */
    protected int displayMode = -1;

    private View rootView;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Fragments lie on top of each other: a touch that the page doesn't take stops here.
        rootView.setOnTouchListener(getTouchListener());
        return rootView;
    }

    protected View.OnTouchListener getTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
    }

    /**
     * A page shown inside another one navigates through the outer page's navigator.
     */
    public void setFragmentHost(FragmentNavigator navigator) {
        this.navigator = navigator;
    }

    /** The view made here, or the one a page that makes its own view returned. */
    public View getRootView() {
        return rootView != null ? rootView : getView();
    }

    public SFragmentActivity getHostActivity() {
        return (SFragmentActivity) getActivity();
    }

    public Context getAppContext() {
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    /**
     * Back key on the host: false keeps the page, true lets the host pop it.
     */
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onEnter(LifeCyclePacket packet) {
    }

    @Override
    public void onLeave(LifeCyclePacket packet) {
    }

    @Override
    public void onRelease(LifeCyclePacket packet) {
    }

    @Override
    public boolean isBackInterceptable() {
        return true;
    }
}
