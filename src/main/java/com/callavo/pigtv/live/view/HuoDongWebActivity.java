/*
 * Hosts a WebViewFragment for an event page in a panel three fifths of the screen tall, and closes
 * itself on touches outside the web view or on any lifecycle packet. onCreate reads "url",
 * "gameid", "arjs" and "notitle" from the extras, forwards gameid and a non-empty arjs to the
 * fragment, and picks the factory with or without a title bar. onContentViewReady stores the
 * WebView that dispatchTouchEvent tests touches against.
 */
package com.callavo.pigtv.live.view;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.TouchUtils;

import pig.base.LifeCyclePacket;

public class HuoDongWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_huodong;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(){
        super.initData();

    }

    @Override
    protected void onContentViewReady() {
        webView = (WebView) this.findViewById(R.id.webView);
        super.onContentViewReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; otherwise getExtras returns null and the next
        // line fails.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        String roomid = bundle.getString("roomid");
        int gameid = bundle.getInt("gameid");
        String arjs = bundle.getString("arjs");
        boolean notitle = bundle.getBoolean("notitle", false);
        Bundle bundle1 = new Bundle();
        // arjs is forwarded only when non-empty, while gameid is always put, as 0 when the extra
        // is absent.
        if(!StringUtils.isEmpty(arjs)){
            bundle1.putString("arjs",arjs);
        }
        bundle1.putInt("gameid", gameid);
        FrameLayout frame = (FrameLayout) findViewById(R.id.fragmentSpace);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        //设置高度
        rl.height = (ScreenUtils.screenHeight / 5) * 3;
        frame.setLayoutParams(rl);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if(notitle){
            WebViewFragment.newInstanceNoTitleWithBundle(this,url,bundle1);
        }else {
            WebViewFragment.newInstanceWithBundle(this, url, bundle1);
        }
        LogUtils.logInfo("HuoDongWeb", "HuoDongWeb url : " + url);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any event outside webView, whether a down, move or up, finishes the activity, but the
        // event is still handed on to super.
        if (!TouchUtils.isTouchInside(ev, webView)) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket packet) {
        super.dispatchPacket(packet);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
    }
}
