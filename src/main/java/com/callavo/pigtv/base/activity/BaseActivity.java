/*
 * Base for the app's activities. Each instance adds itself to the shared PigTvApp.activityStack on
 * create and removes itself on destroy, so the stack-walking helpers at the end can finish or
 * inspect every registered activity. onCreate runs a fixed sequence: set the layout from
 * getLayoutId, then bindLeftButton, initViews, initData and initPageData, so subclass hooks can
 * rely on the content view existing. It also reports resume and pause to Umeng analytics and
 * notifies the push agent on create. It can require a second back press before exiting and owns
 * one reusable loading dialog.
 */
package com.callavo.pigtv.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.widget.BallPulseView;
import com.callavo.pigtv.live.view.LiveRoomActivity;
import com.callavo.pigtv.live.view.LiveWatchActivity;
import com.callavo.pigtv.portal.view.PortalActivity;

import pig.base.SFragmentActivity;

/**
 * 所有Activity的基类 <br>
 */
public abstract class BaseActivity extends SFragmentActivity {

    /**
     * 是否记录activity生命周期<br>
     */
    private boolean logLifecycle = true;
    /**
     * The loading dialog. showProgressDialog creates it on demand; its dismiss listener or
     * onDestroy sets it back to null.
     */
    private Dialog               progressDialog;

    /**
     * Read only when showProgressDialog runs, so changing it affects the next dialog shown, not
     * one already on screen.
     */
    private   Boolean          cancelableOnTouchOutside = false;
    //加载进分条
    BallPulseView progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logInfo(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Registered before any layout or hook runs, so helpers such as exit already see this
        // activity while it is still being created.
        PigTvApp.activityStack.add(this);

        LogUtils.logInfo(this, "mActivitys 的 size 是： "
                + PigTvApp.activityStack.size());

        // A layout id of 0 skips setContentView and leaves the subclass to set its own content;
        // onContentViewReady is then not called.
        if (getLayoutId() != 0) {

            setContentView(getLayoutId());
            onContentViewReady();
        }
        // Must follow setContentView, because before that findViewById cannot find the left
        // button.
        bindLeftButton();
        initViews();
        initData();
        initPageData(savedInstanceState);

        // Umeng push call, made once for each created activity.
        PushAgent.getInstance(this).onAppStart();

    }

    /**
     * True during the short window after the first back press, in which a second press finishes
     * the activity.
     */
    private boolean exitPending = false;


    @Override
    public void onBackPressed() {
        // Example with confirmation on and no fragments stacked: the first press shows the toast
        // and sets exitPending. A second press before the 2000 ms reset calls finish, and a press
        // after the reset starts over. With fragments on the back stack, a press pops one fragment
        // instead and opens no window.
        if(shouldConfirmExit()){
            if (exitPending) {
                finish();
            } else {

                if(getSupportFragmentManager().getBackStackEntryCount()>0){
                    super.onBackPressed();
                }else{
                    // 第一次点击只提示，2秒内再次点击才退出
                    exitPending = true;
                    showToast("再次点击退出软件");
                    KeyboardUtils.postDelayed(2000, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            exitPending = false;
                        }
                    });
                }
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Hook: subclasses return true to require the double back press; the default passes every back
     * press straight to the platform.
     */
    protected boolean shouldConfirmExit() {
        return false;
    }

    /**
     * 初始化视图Ui
     */
    protected void initViews(){

    }

    /**
     * 初始化Data
     */
    protected void initData(){

    }

    /**
     * Any activity whose layout contains R.id.left_btn gets a click handler that closes it through
     * UiUtils; layouts without it are left alone.
     */
    private void bindLeftButton() {
        if (findViewById(R.id.left_btn) != null) {
            findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.closeActivity(BaseActivity.this);
                }
            });
        }
    }


    protected abstract int getLayoutId();

    protected void onContentViewReady() {
    }

    protected void onPageDataReady() {
    }

    /**
     * @Desc 初始化子类的数据
     */
    protected abstract void initPageData(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        // Only onResume checks logLifecycle; the other lifecycle logs are written every time.
        if (logLifecycle) {
            LogUtils.logInfo(this, "onResume");
        }
        super.onResume();
        // This call and MobclickAgent.onPause below bracket the time this activity spends in the
        // foreground for analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        LogUtils.logInfo(this, "onPause");
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        LogUtils.logInfo(this, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtils.logInfo(this, "onStop");
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        LogUtils.logInfo(this, "onDestroy");
        // Removed before super.onDestroy, so the stack-walking helpers stop seeing this activity.
        PigTvApp.activityStack.remove(this);
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the window it was attached to.
        if(progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    protected void onActivityResult(int request, int rcode, Intent d) {
        super.onActivityResult(request, rcode, d);
    }


    @Override
    public int getFragmentContainerId() {
        // Container id that this activity reports to the SFragmentActivity base for fragment
        // transactions.
        return R.id.fragmentSpace;
    }

    @Override
    public Context getApplicationContext() {
        // Returns the PigTvApp singleton rather than the platform's application context.
        return PigTvApp.getInstance();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * displays loading
     */
    public Dialog showProgressDialog(int value) {
        // A fresh view is inflated on every call, while the Dialog object is reused; the new view
        // replaces the old content.
        View view = LayoutInflater.from(this).inflate(R.layout.view_global_progress, null);
        TextView textView = (TextView) view.findViewById(R.id.progress_name);
        progressView = (BallPulseView) view.findViewById(R.id.ballPulseView);

        // A positive value is used as a string resource id for the label; 0 or less hides the
        // label and leaves only the animation.
        if (value > 0) {
            textView.setText(value);
        } else {
            textView.setVisibility(View.GONE);
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.KProgressDialog);
        }

        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);

        final Dialog dialog = progressDialog;
        final BallPulseView pulseView = progressView;
        // The listener captures this call's dialog and animation view. It always stops that
        // animation. It clears the fields only if they still point at the same dialog and that
        // dialog is not showing, so a dismiss that arrives after the dialog was shown again keeps
        // the live references.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                pulseView.stopAnimations();
                if (progressDialog == dialog && !dialog.isShowing()) {
                    progressView = null;
                    progressDialog = null;
                }
            }
        });

        progressDialog.show();

        return progressDialog;
    }

    public void setCancelableOnTouchOutside(boolean cancelable){
        this.cancelableOnTouchOutside = cancelable;
    }


    /**
     * dismiss progressdialog
     */
    public void dismissProgressDialog() {

        // Does nothing when no dialog exists; clearing the field is left to the dismiss listener.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void exit() {
        if (PigTvApp.activityStack.size() > 0) {
            // Calls finish on every registered activity, this one included; each then removes
            // itself from the stack in its own onDestroy.
            for (Activity activity : PigTvApp.activityStack) {
                activity.finish();
            }
        }
    }

    public void finishLiveAndPortalActivities(){
        if (PigTvApp.activityStack.size() > 0) {
            for (Activity activity : PigTvApp.activityStack) {
                // Watch activities are handed to their more(null) method instead of being finished
                // here, portal activities are finished, and every other activity stays.
                if(activity instanceof LiveWatchActivity){
                    ((LiveWatchActivity) activity).more(null);
                }else if(activity instanceof PortalActivity){
                    activity.finish();
                }
            }
        }
    }

    public boolean hasLiveActivity(){
        boolean hasLiveActivity = false;
        if (PigTvApp.activityStack.size() > 0) {
            // Scans the whole stack without stopping early; any LiveRoomActivity or
            // LiveWatchActivity makes the result true.
            for (Activity activity : PigTvApp.activityStack) {
                if(activity instanceof LiveRoomActivity){
                    hasLiveActivity = true;
                }

                if(activity instanceof LiveWatchActivity){
                    hasLiveActivity = true;
                }
            }
        }

        return hasLiveActivity;
    }

}
