/*
 * Hosts SvHomeFragment in the fragmentSpace container and handles three bottom tabs. One tab opens
 * the video record screen on top of this one. The other two, like the back button, post a
 * LiveCount event through ClientHolder half a second later and close this activity. On start it
 * fetches the music type list and caches the ids and names as comma-joined strings in
 * VideoCachePrefs, and it fetches the video config to cache its share icon URL. Activity results
 * with the two share request codes are passed to QqShareHelper.
 */
package com.callavo.pigtv.shortvideo.independentmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.shortvideo.MusicType;
import com.callavo.pigtv.bean.shortvideo.MusicTypeResult;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveCount;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.SvHomeFragment;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import pig.base.LifeCyclePacket;

/**
 * 小视频模块的home界面
 */
public class SVHomeActivity extends BaseActivity implements View.OnClickListener{
    
    private View homeTab;
    private View liveTab;
    private View meTab;
    /**
     * Created with the activity on the main thread, so delayed runnables run on the main looper
     * even after this activity has finished.
     */
    private Handler uiHandler = new Handler();

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Set in initPageData and dereferenced in onResume and onPause, so those callbacks rely on
     * initPageData having already run.
     */
    private Fragment homeFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.sv_home_activity;
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();

        homeTab = findViewById(R.id.main_tab_home);
        liveTab = findViewById(R.id.main_tab_live);
        meTab = findViewById(R.id.main_tab_me);

        homeTab.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
    }
    
    @Override
    protected void initPageData(Bundle bundle) {
        // replace rather than add means a repeated call swaps the fragment in the container
        // instead of stacking a second one; commit only schedules the change.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        homeFragment = new SvHomeFragment();
        fragmentTransaction.replace(R.id.fragmentSpace, homeFragment);
        fragmentTransaction.commit();

        // Both requests run asynchronously and only write to VideoCachePrefs; nothing on this
        // screen waits for them.
        requestMusicTypes();
        requestConfig();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key first calls handleBackKey and then still reaches the base
        // handler; other keys go straight to the base handler.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            handleBackKey();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket packet) {
        // Any packet closes this activity once the base class has handled it.
        super.dispatchPacket(packet);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo("SVHomeActivity", "SVHomeActivity onResume ");
        // Keeps the hosted fragment's visibility hint in step with the activity, since the
        // fragment stays attached while the activity is paused.
        homeFragment.setUserVisibleHint(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo("SVHomeActivity", "SVHomeActivity onPause ");
        homeFragment.setUserVisibleHint(false);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_tab_live:
            // Recording opens on top without finishing this activity, so returning from it lands
            // back here.
            startActivity(new Intent(SVHomeActivity.this, TXUGCVideoRecordActivity.class));
            break;
        case R.id.main_tab_home:
            // The event is posted 500 ms after finish is called, so its receivers act while this
            // screen is closing; the home and me tabs differ only in the number passed to
            // LiveCount.
            postEventDelayed(new LiveCount(112));
            finish();
            break;
        case R.id.main_tab_me:
            postEventDelayed(new LiveCount(102));
            finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Posts the same event as the home tab before the default back handling runs.
        postEventDelayed(new LiveCount(112));
        super.onBackPressed();
    }
    
    private void postEventDelayed(final Object event){
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null event is replaced with an empty string, so post never receives null.
                ClientHolder.getClient().post(event == null ? "" : event);
            }
        }, 500);
    }
    
    private void requestMusicTypes(){
        SimpleRequestHelper.get().url(Api.getBaseURL() + "video/getmusictypelist").build()
                .execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }
            
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
            
            public void handleResponse(String response) {
                LogUtils.logInfo2("SVHomeAcrtivity", "music type response : " + response);

                Gson gson = new GsonBuilder().create();
                MusicTypeResult result = null;
                try {
                    result = gson.fromJson(response, MusicTypeResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showToast("数据解析异常，请重试");
                }
                
                // A parse failure leaves result null after the toast, so nothing is cached and the
                // previously stored types remain.
                if(result != null && result.getCode() == 200 && result.getData() != null){
                    StringBuilder musicIds = new StringBuilder();
                    StringBuilder musicNames = new StringBuilder();
                    for(MusicType data : result.getData()){
                        // An entry missing either its id or its type name is skipped as a whole,
                        // which keeps both strings in the same order and count. An id or name that
                        // itself contains a comma would still break that pairing once the strings
                        // are split.
                        if(TextUtils.isEmpty(data.getId()) || TextUtils.isEmpty(data.getMtype())){
                            continue;
                        }else{
                            // Each value gets a trailing comma: ids "3" and "7" with names "Pop"
                            // and "Rock" become "3,7," and "Pop,Rock,".
                            musicIds.append(data.getId() + ",");
                            musicNames.append(data.getMtype() + ",");
                        }
                    }
                    
                    // Stores only when at least one entry was kept; an empty or fully invalid list
                    // leaves the previous cache in place.
                    if(!TextUtils.isEmpty(musicIds.toString()) && !TextUtils.isEmpty(musicNames.toString())){
                        VideoCachePrefs.setMusicType(musicIds.toString(), musicNames.toString());
                    }
                }
            }
        });
    }
    
    private void requestConfig(){
        SimpleRequestHelper.get().url(Api.getBaseURL() + "video/conf").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }
            
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
            
            public void handleResponse(String response) {
                LogUtils.logInfo2("SVHomeAcrtivity", "conf response : " + response);
                // optInt returns 0 when code is missing, so such a response is ignored like any
                // other non-200 one.
                if(!StringUtils.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.optInt("code");
                        object.optString("message");
                        
                        if(code == 200){
                            JSONObject data = object.optJSONObject("data");
                            if(data != null){
                                // optString returns an empty string when shareicon is absent, so a
                                // 200 response without it stores "".
                                VideoCachePrefs.setShareIconUrl(data.optString("shareicon"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are only logged here, after the base handling.
        LogUtils.logInfo(this, "requestCode : " + requestCode + " resultCode: " + resultCode);
        // Forward share results to the QQ share helper
        if (requestCode == 10103 || requestCode == 10104) {
            QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
