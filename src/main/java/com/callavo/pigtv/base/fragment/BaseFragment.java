/*
 * Base for fragments hosted by a BaseActivity that share a common title bar. onCreateView takes
 * the layout root from the SFragment base, looks up the title bar, tab view and middle title once,
 * and hands the root to initView. onActivityCreated then calls onViewReady, loadData and
 * bindLeftButton, in that order. Title styles pair a bar background with a back icon and install a
 * left click that pops the fragment through navigator. The class also keeps one reusable loading
 * dialog, toasts, warning icons on the bar buttons and a loaded flag that subclasses set
 * themselves.
 */
package com.callavo.pigtv.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.listener.ActionCallback;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.widget.BallPulseView;
import com.callavo.pigtv.ui.widget.TabView;

import pig.base.SFragment;
import pig.base.SFragmentActivity;

/**
 * base fragment 基类
 * 带有导航栏，setNavBarButton设置导航栏按钮
 */
public abstract class BaseFragment extends SFragment {

    /**
     * Selects which side of the title bar a button, text color or warning icon call works on.
     */
    public enum NavBarButtonType {
        NavBarButtonTypeLeft,
        NavBarButtonTypeRight
    }

    /**
     * Created on the first showProgressDialog call and kept for reuse; nothing in this class sets
     * it back to null.
     */
    protected Dialog              progressDialog;
    protected ViewGroup           contentView;
    /**
     * Passed to setCanceledOnTouchOutside only when the dialog is first built.
     */
    protected boolean cancelable = true;
    //加载进分条
    BallPulseView progressView;
    /**
     * The R.id.common_title view, or null when the layout has none. Methods that check for null
     * skip their work; the others need the bar to exist.
     */
    private ViewGroup     titleBar;
    private TextView      middleTitleView;
    private TabView tabView;

    /**
     * Returns the host BaseActivity instead of the platform's context.
     */
    @Override
    public Context getContext() {
        return getBaseActivity();
    }

    private ActionCallback clickCallback;

    @Override
    public SFragmentActivity getHostActivity() {
        return getBaseActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout itself is inflated by the SFragment base; its root must be a ViewGroup for
        // this cast to succeed.
        contentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        titleBar = (ViewGroup) contentView.findViewById(R.id.common_title);
        tabView = (TabView)contentView.findViewById(R.id.tabView);
        // Each of these lookups yields null when the layout lacks the id.
        middleTitleView = (TextView) contentView.findViewById(R.id.bar_text_middle);

        initView(contentView);
        return contentView;
    }

    protected void initView(ViewGroup contentView) {
    }

    public void setTabTitle(String title) {
        // Needs the layout to contain R.id.tabView; each call adds another tab.
        tabView.addTab(title);
    }

    protected void setMiddleTitle(CharSequence key) {
        if (middleTitleView != null) {
            middleTitleView.setText(key);
        }
    }

    /**
     * right/left bar button, set button image res and text
     *
     * @param type     NavBarButtonTypeLeft表示设置左边button，NavBarButtonTypeRight表示设置右边button
     */
    protected void setNavBarButton(View.OnClickListener listener, int imgRes, NavBarButtonType type, int text) {
        TextView textView = null;
        ImageView imageView = null;
        if (type == NavBarButtonType.NavBarButtonTypeLeft) {
            textView = (TextView) titleBar.findViewById(R.id.bar_text_left);
            imageView = (ImageView) titleBar.findViewById(R.id.bar_button_left);
        } else {
            textView = (TextView) titleBar.findViewById(R.id.bar_text_right);
            imageView = (ImageView) titleBar.findViewById(R.id.bar_button_right);
        }

        // Image and text are set independently. An imgRes of 0 keeps whatever image the bar
        // already shows, while a text of 0 clears the label to an empty string. Example:
        // (listener, 0, Left, 0) keeps the left icon and blanks its text.
        if (imgRes > 0) {
            imageView.setImageResource(imgRes);
        }

        if(text != 0) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
        // The listener goes on the whole bar_left or bar_right container, so icon and label
        // respond as one. setNavBarButtons below puts a separate listener on each instead.
        getNavBarButton(type).setOnClickListener(listener);
    }

    protected void setNavBarButtons(View.OnClickListener listenerImg, View.OnClickListener listenerText, int imgRes, NavBarButtonType type, int text){
        TextView textView = null;
        ImageView imageView = null;
        if (type == NavBarButtonType.NavBarButtonTypeLeft) {
            textView = (TextView) titleBar.findViewById(R.id.bar_text_left);
            imageView = (ImageView) titleBar.findViewById(R.id.bar_button_left);
        } else {
            textView = (TextView) titleBar.findViewById(R.id.bar_text_right);
            imageView = (ImageView) titleBar.findViewById(R.id.bar_button_right);
        }

        if (imgRes > 0) {
            imageView.setImageResource(imgRes);
        }

        if(text != 0) {
            textView.setText(text);
        } else {
            textView.setText("");
        }

        // Image and text respond to clicks separately here; passing null for either leaves that
        // view without a listener.
        imageView.setOnClickListener(listenerImg);
        textView.setOnClickListener(listenerText);
    }

    public void setNavBarTextColor(NavBarButtonType type, int colorId) {
        TextView textView = type == NavBarButtonType.NavBarButtonTypeLeft ? (TextView) titleBar.findViewById(R.id.bar_text_left) : (TextView) titleBar.findViewById(R.id.bar_text_right);
        // colorId is a color resource id, resolved through the host activity's resources.
        textView.setTextColor(getBaseActivity().getResources().getColor(colorId));
    }

    public View getNavBarButton(NavBarButtonType type) {
        View item = null;
        // Returns null when the layout has no title bar.
        if (titleBar != null) {
            if (type.equals(NavBarButtonType.NavBarButtonTypeLeft)) {
                item = titleBar.findViewById(R.id.bar_left);
            } else if (type.equals(NavBarButtonType.NavBarButtonTypeRight)) {
                item = titleBar.findViewById(R.id.bar_right);
            }
        }
        return item;
    }


    public BaseActivity getBaseActivity() {
        // Casts the SFragment host to BaseActivity. getContext and getHostActivity both go through
        // here, so hosting this fragment in any other activity type fails with ClassCastException.
        return (BaseActivity) super.getHostActivity();
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the content view exists and the host activity is created: onViewReady first,
        // then loadData, then the left button binding.
        onViewReady();
        loadData();
        bindLeftButton();
    }

    protected abstract void loadData();

    @Override
    protected abstract int getLayoutId();

    /**
     * Style codes read by the switch in setBackNavigation; a value outside these four changes
     * nothing.
     */
    protected final byte titleStyleMain = 0;
    protected final byte titleStyleWhite = 2;
    protected final byte titleStyleTransparent = 4;
    protected final byte titleStyleGray = 6;
    private byte titleStyle = titleStyleMain;

    /**
     * Reapplies the current style with a new back-popping listener; subclasses can override it to
     * set up the bar differently.
     */
    protected void applyTitleStyle(){
        setBackNavigation(createLeftClickListener());
    }

    /**
     * Stores the style and applies it at once, so the bar changes immediately and later
     * applyTitleStyle calls keep that style.
     */
    protected  void setTitleStyle(byte style){
        titleStyle = style;
        applyTitleStyle();
    }

    /**
     * Each style sets the bar background and the left icon and passes text 0, which also blanks
     * the left label. Example: titleStyleGray paints the bar #f7f7f7 and shows btn_menu_back.
     * Every case needs a non-null titleBar.
     */
    protected void setBackNavigation(View.OnClickListener listener) {
        switch (titleStyle) {
            case titleStyleMain:
                titleBar.setBackgroundColor(getResources().getColor(R.color.subject_color));
                setNavBarButton(listener,
                        R.drawable.btn_menu_back_white,
                        NavBarButtonType.NavBarButtonTypeLeft, 0);
                break;
            case titleStyleWhite:
                titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                setNavBarButton(listener,
                        R.drawable.btn_back_gray,
                        NavBarButtonType.NavBarButtonTypeLeft, 0);
                break;
            case titleStyleTransparent:
                titleBar.setBackgroundColor(Color.TRANSPARENT);
                setNavBarButton(listener,
                        R.drawable.btn_menu_back_white,
                        NavBarButtonType.NavBarButtonTypeLeft, 0);
                break;
            case titleStyleGray:
                titleBar.setBackgroundColor(Color.parseColor("#f7f7f7"));
                setNavBarButton(listener,
                        R.drawable.btn_menu_back,
                        NavBarButtonType.NavBarButtonTypeLeft, 0);
                break;
        }
    }

    protected View.OnClickListener createLeftClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleans up the navigator before popping, then notifies the optional clickCallback
                // after the pop.
                navigator.cleanUp();
                navigator.popFragment();
                if (clickCallback != null) {
                    clickCallback.onAction();
                }
            }
        };
    }

    /**
     * Same order as the back listener, but it closes the whole host activity instead of popping
     * one fragment.
     */
    protected View.OnClickListener createCloseClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.cleanUp();
                UiUtils.closeActivity(getActivity());
                if (clickCallback != null) {
                    clickCallback.onAction();
                }
            }
        };
    }

    protected boolean hasTitleBar() {
        return true;
    }

    public void onViewReady() {

    }

    private void bindLeftButton() {
        // Binds only when left_btn exists and is not GONE, so a button set to GONE gets no
        // handler. The click closes the host activity rather than popping the fragment.
        if (getRootView().findViewById(R.id.left_btn) != null && getRootView().findViewById(R.id.left_btn).getVisibility() != View.GONE) {
            getRootView().findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.closeActivity(getActivity());
                }
            });
        }
    }

    /**
     * The view and dialog are built only on the first call; later calls show the same dialog again
     * and ignore value and animation. Example: showProgress with a string id, then
     * showProgress(0), still shows the first label. animation is passed to the pulse view's
     * setAllowAnimation.
     */
    public Dialog showProgressDialog(int value, boolean animation) {
        if (progressDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_global_progress, null);
            TextView textView = (TextView) view.findViewById(R.id.progress_name);
            progressView = (BallPulseView) view.findViewById(R.id.ballPulseView);
            progressView.setAllowAnimation(animation);

            // A positive value is used as a string resource id; otherwise the label is hidden.
            if (value > 0) {
                textView.setText(value);
            } else {
                textView.setVisibility(View.GONE);
            }
            progressDialog = new Dialog(getActivity(), R.style.KProgressDialog);
            progressDialog.setContentView(view);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            // The dismiss listener does nothing, so the dialog stays referenced and is reused by
            // the next call.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                }
            });
        }
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Shorthand for showProgressDialog with the pulse view's animation turned off.
     */
    public Dialog showProgress(int value) {
        return showProgressDialog(value, false);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showToastRes(int value) {
        // value is a string resource id; the toast is built on getAppContext rather than on the
        // host activity.
        Toast.makeText(getAppContext(), value, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String value) {
        // Text for which StringUtils.isEmpty is true shows no toast.
        if (StringUtils.isEmpty(value)) {
            return;
        }

        Toast.makeText(getAppContext(), value, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pulse animation when the view hierarchy goes away; the dialog field itself is
        // kept for reuse.
        if (progressView != null) {
            progressView.stopAnimations();
            progressView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The callback runs after the back or close listeners have done their navigation.
     */
    public void setClickCallback(ActionCallback actionCallback) {
        this.clickCallback = actionCallback;
    }

    protected void setWarnIcon(int imgRes, NavBarButtonType type) {
        ImageView warnImageView = type == NavBarButtonType.NavBarButtonTypeLeft ? (ImageView) titleBar.findViewById(R.id.iv_warn_left) : (ImageView) titleBar.findViewById(R.id.iv_warn_right);
        // An imgRes of 0 or less leaves the current warning image in place.
        if (imgRes > 0) {
            warnImageView.setImageResource(imgRes);
        }
    }

    protected void showWarnIcon(NavBarButtonType type) {
        // Does nothing without a title bar; otherwise the warning icon on the matching side is
        // made visible. Any type other than Left uses the right icon.
        if (titleBar != null) {
            View warnIcon;
            if (type.equals(NavBarButtonType.NavBarButtonTypeLeft)) {
                warnIcon = titleBar.findViewById(R.id.iv_warn_left);
            } else if (type.equals(NavBarButtonType.NavBarButtonTypeRight)) {
                warnIcon = titleBar.findViewById(R.id.iv_warn_right);
            } else {
                warnIcon = titleBar.findViewById(R.id.iv_warn_right);
            }

            warnIcon.setVisibility(View.VISIBLE);
        }
    }

    protected void hideWarnIcon(NavBarButtonType type) {
        if (titleBar != null) {
            View warnIcon;
            if (type.equals(NavBarButtonType.NavBarButtonTypeLeft)) {
                warnIcon = titleBar.findViewById(R.id.iv_warn_left);
            } else if (type.equals(NavBarButtonType.NavBarButtonTypeRight)) {
                warnIcon = titleBar.findViewById(R.id.iv_warn_right);
            } else {
                warnIcon = titleBar.findViewById(R.id.iv_warn_right);
            }

            // Uses GONE, so the hidden icon takes no space in the bar.
            warnIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Changed only through setLoaded; no lifecycle method here resets it, so a reused fragment
     * keeps its last value.
     */
    private boolean hasLoaded = false;

    public void setLoaded(boolean loaded){
        hasLoaded = loaded;
    }

    public boolean isLoaded(){
        return hasLoaded;
    }
}
