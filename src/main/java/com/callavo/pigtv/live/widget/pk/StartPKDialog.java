/*
 * Builder inflates a dialog with three tab labels, a close icon and a frame container, and creates
 * one view per tab for invites, in-progress PKs and history, swapping the selected one into the
 * container. Selecting a tab fetches page 1 of the matching list from the server and parses the
 * JSON with Gson. A view is updated only for a response code of 200 with non-null data and a
 * non-null list. While the Builder is registered on the bus, two event handlers reload the invite
 * and in-progress lists. selectedTab keeps a repeated tap on the current tab from reloading it.
 */
package com.callavo.pigtv.live.widget.pk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.pk.PKLogBean;
import com.callavo.pigtv.bean.pk.PKingBean;
import com.callavo.pigtv.bean.pk.StartPkBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.live.view.HuoDongWebViewActivity;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/**
 * Dialog with three PK tabs. It is only built through Builder.build, which creates it with the
 * R.style.Dialog theme.
 */
public class StartPKDialog extends Dialog {

    protected StartPKDialog(Context context) {
        super(context);
    }

    protected StartPKDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builder owns the dialog's views and its bus subscription. It registers itself in build and
     * unregisters when the dialog is dismissed.
     */
    public static class Builder{
        /**
         * Used for inflating, building the tab views, reading colours and starting the web
         * activity; the link click handler casts it to Activity, so it must be one.
         */
        private Context context;
        private FrameLayout contentContainer;
        /**
         * Indexes 0, 1 and 2 match the values stored in selectedTab and passed to selectTab.
         */
        private TextView[] tabViews;
        /**
         * Starts at -1 so that the simulated first tap in build passes the selectedTab != 0 check
         * and shows tab 0.
         */
        private int selectedTab = -1;
        private StartPKView startPKView;
        private PKingView pkingView;
        private PKlogView pkLogView;
        private ImageView closeView;

        /**
         * Assigned in build; the close handler checks it for null before dismissing.
         */
        private StartPKDialog dialog;
        public Builder(Context context){
            this.context = context;
        }
        /**
         * Bus message of type PK_CHANGED reloads the invite list and the in-progress list; the
         * history list is not refreshed. build registers before it creates the views, so the null
         * checks cover an event that arrives in between.
         */
        @Subscribe
        public void onPKChanged(LiveMsg msg){
            switch (msg.getMsgType()){
                case LiveMsg.PK_CHANGED:
                    LogUtils.logInfo2("--->>>","onPKChanged:-->> ");
                    if (startPKView!=null){
                        loadStartPKList();
                    }
                    if (pkingView!=null){
                        loadPKingList();
                    }
                    break;
                default:
                    break;
            }
        }
        /**
         * Same refresh as onPKChanged, but triggered by a LiveEvent of type PK_ACTION_DONE.
         */
        @Subscribe
        public void onPKStart(LiveEvent liveEvent){
            switch (liveEvent.type){
                case LiveEvent.PK_ACTION_DONE:
                    LogUtils.logInfo2("--->>>","onPKStart:-->> ");
                    if (startPKView!=null){
                        loadStartPKList();
                    }
                    if (pkingView!=null){
                        loadPKingList();
                    }
                    break;
                default:
                    break;
            }
        }
        public StartPKDialog build(){
            ClientHolder.getClient().register(Builder.this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new StartPKDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            // With a null root the XML root's layout params are dropped, which is why explicit
            // LayoutParams are built and set below.
            View layout = inflater.inflate(R.layout.dialog_startpk,null);
            // Width is the screen width minus UiUtils.dp2px(context, 20); height wraps the
            // content.
            int dialogWidth = DensityUtil.getScreenWidth(context) - UiUtils.dp2px(context, 20.0f);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(lp);
            dialog.addContentView(layout, lp);
            // A back-key cancel also ends in dismiss, so this listener runs then too; without it
            // the Builder would stay registered and keep reacting to PK events after the dialog is
            // gone.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClientHolder.getClient().unregister(Builder.this);
                }
            });


            contentContainer = (FrameLayout) layout.findViewById(R.id.fragmentSpace);

            tabViews = new TextView[3];
            closeView = (ImageView) layout.findViewById(R.id.iv_closePK);
            tabViews[0] = (TextView) layout.findViewById(R.id.tv_startPK);
            tabViews[1] = (TextView) layout.findViewById(R.id.tv_PKing);
            tabViews[2] = (TextView) layout.findViewById(R.id.tv_pkLog);
            // The three tab views are created once and reused on every switch, so each keeps its
            // last list while detached from the container.
            startPKView = new StartPKView(context);
            startPKView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HuoDongWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://www.livestream.example/activity/pkGame/index.html");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_silde_up_in,R.anim.fragment_silde_down_out);
                }
            });
            pkingView = new PKingView(context);
            pkLogView = new PKlogView(context);
            // One listener serves the three tabs and the close icon and dispatches on the view id.
            View.OnClickListener tabClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.iv_closePK:
                            if (dialog!=null){
                                dialog.dismiss();
                            }
                            break;
                        case R.id.tv_startPK:
                            if (selectedTab != 0){
                                selectTab(0);
                                // Clearing first keeps exactly one tab view in the container;
                                // adding a view that still has a parent would throw
                                // IllegalStateException.
                                contentContainer.removeAllViews();
                                contentContainer.addView(startPKView);
                                loadStartPKList();
                                // The load call is asynchronous and returns at once, so
                                // selectedTab is set before any data arrives.
                                selectedTab = 0;
                            }
                            break;
                        case R.id.tv_PKing:
                            if (selectedTab != 1){
                                selectTab(1);
                                contentContainer.removeAllViews();
                                contentContainer.addView(pkingView);
                                loadPKingList();
                                selectedTab = 1;
                            }
                            break;
                        case R.id.tv_pkLog:
                            if (selectedTab != 2){
                                selectTab(2);
                                contentContainer.removeAllViews();
                                contentContainer.addView(pkLogView);
                                loadPKLogList();
                                selectedTab = 2;
                            }
                            break;
                        default:
                            break;

                    }
                }
            };
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setOnClickListener(tabClickListener);
            }
            closeView.setOnClickListener(tabClickListener);
            // The simulated tap on tab 0 runs while selectedTab is -1, so it highlights tab 0,
            // shows the invite view and starts its request before the dialog is shown.
            tabClickListener.onClick(tabViews[0]);

            return dialog;
        }

        private void loadStartPKList(){
            // Always asks for page 1 only; later pages are never requested here.
            SimpleRequestHelper.get().url(Api.getBaseURL() + "pk/invitelist")
                    .addParams("page","1").build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.logInfo2("--------", "onResponse: -->>requestStartPK"+response);
                    // An empty body, a non-200 code, missing data or a parse exception leaves the
                    // view with whatever list it showed before; exceptions are swallowed.
                    if (!TextUtils.isEmpty(response)){
                        try{
                            Gson gson = new Gson();
                            StartPkBean bean = gson.fromJson(response,StartPkBean.class);
                            if (bean!=null && 200==bean.getCode()){
                                StartPkBean.DataBean dataBean = bean.getData();
                                if (dataBean != null) {
                                    List<StartPkBean.DataBean.ListBean> list = dataBean.getList();
                                    // startPKView is checked again because the callback can arrive
                                    // at any time after the request starts.
                                    if (list!=null && startPKView!=null){
                                        startPKView.updateList(list);
                                    }
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                            LogUtils.logInfo2("--------", "onResponse: -->>requestStartPKerror"+e.getMessage());
                }
            });
        }

        /**
         * Same flow as loadStartPKList, parsed into PKingBean and pushed to pkingView.
         */
        private void loadPKingList(){
            SimpleRequestHelper.get().url(Api.getBaseURL() + "pk/pklist")
                    .addParams("page","1").build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                            LogUtils.logInfo2("--------", "onResponse: -->>requestPKing"+response);
                    if (!TextUtils.isEmpty(response)){
                        try{
                            Gson gson = new Gson();
                            PKingBean bean = gson.fromJson(response,PKingBean.class);
                            if (bean!=null && 200==bean.getCode()){
                                PKingBean.DataBean dataBean = bean.getData();
                                if (dataBean != null) {
                                    List<PKingBean.DataBean.ListBean> list = dataBean.getList();
                                    if (list!=null && pkingView!=null){
                                        pkingView.updateList(list);
                                    }
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                            LogUtils.logInfo2("--------", "onResponse: -->>requestPKingerror"+e.getMessage());
                }
            });
        }

        /**
         * Same flow for history, but it runs only when tab 2 is selected; neither bus handler
         * calls it.
         */
        private void loadPKLogList(){
            SimpleRequestHelper.get().url(Api.getBaseURL() + "pk/historylist")
                    .addParams("page","1").build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                            LogUtils.logInfo2("--------", "onResponse: -->>requestPKLog"+response);
                    if (!TextUtils.isEmpty(response)){
                        try{
                            Gson gson = new Gson();
                            PKLogBean bean = gson.fromJson(response,PKLogBean.class);
                            if (bean!=null && 200==bean.getCode()){
                               PKLogBean.DataBean dataBean = bean.getData();
                                if (dataBean != null) {
                                    List<PKLogBean.DataBean.ListBean> list = dataBean.getList();
                                    if (list!=null && pkLogView!=null){
                                        pkLogView.updateList(list);
                                    }
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                            LogUtils.logInfo2("--------", "onResponse: -->>requestPKLogerror"+e.getMessage());
                }
            });
        }

        /**
         * Resets all three labels to the normal colour, then highlights one; for example
         * selectTab(1) leaves tabs 0 and 2 in the normal colour and tab 1 in the highlight colour.
         * tab must be 0 to 2 or the array access throws.
         */
        void selectTab(int tab) {
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setTextColor(context.getResources().getColor(R.color.charge_money_balances));
            }
            tabViews[tab].setTextColor(context.getResources().getColor(R.color.color_ec6941));
        }


    }

    /**
     * Only delegates; the bus unregister happens in the dismiss listener set in build.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
