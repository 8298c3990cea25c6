/*
 * Builds the settings screen. initView looks up each row and switch and sends their clicks to the
 * single onClick, and loadData fills the title, the cache size and the update marker. Each click
 * either opens another fragment through navigator, flips a stored preference, or sends a request
 * whose callback reports the result. The location switch changes on screen before its request is
 * sent, while the private-message switch changes only after the server answers. The fragment
 * registers with ClientHolder's client in onCreate and unregisters in onDestroy, so its @Subscribe
 * method receives posted events for as long as it exists.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LocationHelper;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveStub;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SocialRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.AboutXzFragemnt;
import com.callavo.pigtv.common.util.CacheUtils;
import com.callavo.pigtv.umeng.qq.QqShareHelper;

/**
 * The fragment is its own click listener, so every row and switch goes through one switch keyed on
 * the view id.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shows the size string from CacheUtils, or the fixed zero text after the cache is cleared.
     */
    TextView cacheText;
    LinearLayout bindMobileLayout;
    LinearLayout feedBackLayout;
    LinearLayout clearCacheLayout;
    LinearLayout pushManagerLayout;
    LinearLayout blacklistLayout;
    LinearLayout aboutLayout;
    LinearLayout setTimeLayout;
    /**
     * Visible only while LocalDataStore reports isNewGet when loadData runs.
     */
    ImageView updateImage;

    /**
     * Debug-only input. Its number becomes AppConfig.settingTime when the commit button is
     * pressed.
     */
    EditText setTimeEdit;
    TextView setTimeCommitButton;

    /**
     * The selected state means the feature is on. onClick reads it back as the value from before
     * the tap.
     */
    ImageButton locationButton;
    ImageButton primsgButton;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(ViewGroup rootView){
        super.initView(rootView);
        updateImage = (ImageView) rootView.findViewById(R.id.iv_setting_update);

        cacheText = (TextView) rootView.findViewById(R.id.tv_cache);
        setTimeEdit = (EditText) rootView.findViewById(R.id.et_setTime);
        setTimeCommitButton = (TextView) rootView.findViewById(R.id.setTimeCommit);
        setTimeCommitButton.setOnClickListener(this);

        aboutLayout = (LinearLayout) rootView.findViewById(R.id.about);
        aboutLayout.setOnClickListener(this);

        blacklistLayout = (LinearLayout) rootView.findViewById(R.id.blacklist);
        blacklistLayout.setOnClickListener(this);

        pushManagerLayout = (LinearLayout) rootView.findViewById(R.id.pushManager);
        pushManagerLayout.setOnClickListener(this);

        clearCacheLayout = (LinearLayout) rootView.findViewById(R.id.clearCache);
        clearCacheLayout.setOnClickListener(this);

        feedBackLayout = (LinearLayout) rootView.findViewById(R.id.feedBack);
        feedBackLayout.setOnClickListener(this);

        bindMobileLayout = (LinearLayout) rootView.findViewById(R.id.bindMobile);
        bindMobileLayout.setOnClickListener(this);

        setTimeLayout = (LinearLayout) rootView.findViewById(R.id.setTime);
        locationButton = (ImageButton) rootView.findViewById(R.id.ib_location);
        locationButton.setOnClickListener(this);
        // Starts from the stored location preference, so the switch matches what was saved last
        // time.
        locationButton.setSelected(ConfigSpHelper.getInstance().isOpenLocation());

        // Kept local because nothing but its click is needed later.
        LinearLayout codeListLayout = (LinearLayout) rootView.findViewById(R.id.codeList);
        codeListLayout.setOnClickListener(this);

        primsgButton = (ImageButton) rootView.findViewById(R.id.ib_primsg);
        primsgButton.setOnClickListener(this);
        // Starts from the stored private-message preference.
        primsgButton.setSelected(ConfigSpHelper.getInstance().isOpenPrivateMsg());

        // Only the visibility of this row is set, below, so it stays a local.
        LinearLayout setApiLayout = (LinearLayout) rootView.findViewById(R.id.setAdr);
        ImageButton aipButton = (ImageButton) rootView.findViewById(R.id.ib_adr);
        aipButton.setOnClickListener(this);
        // This shows the current static Api.LOCAL_DEBUG. The row is visible only when
        // AppConfig.DEBUG is set.
        aipButton.setSelected(Api.LOCAL_DEBUG);

        // debug-only settings
        if (AppConfig.DEBUG){
            setTimeLayout.setVisibility(View.VISIBLE);
            setApiLayout.setVisibility(View.VISIBLE);
        }else{
            setTimeLayout.setVisibility(View.GONE);
            setApiLayout.setVisibility(View.GONE);
        }

        // The exit row has no field. Its click opens the logout confirmation.
        rootView.findViewById(R.id.exit).setOnClickListener(this);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so onEvent receives events only while the
        // fragment exists.
        ClientHolder.getClient().register(this);
    }

    @Override
    protected void loadData() {
        setTitleStyle(titleStyleGray);
        setMiddleTitle(getBaseActivity().getString(R.string.global_setting));
        // This default stays on screen when CacheUtils.getCacheSize throws.
        String cacheSize="0(MB)";
        try {
            // The application context is set before getCacheSize in the same try. If either call
            // throws, the default text above is kept.
            CacheUtils.setContext(getActivity().getApplicationContext());
            cacheSize = CacheUtils.getCacheSize();
        }catch (Exception e){

        }
        cacheText.setText(cacheSize);
        // The update marker is set on every loadData call, not only once.
        if(LocalDataStore.getInstance().isNewGet()){
            updateImage.setVisibility(View.VISIBLE);
        }else{
            updateImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onEvent(LiveEvent event){
        if (event.type == LiveEvent.MOBILE_BOUND) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bindMobile:
                // Opens the bind screen only while UserSession.pushId is empty. Otherwise the tap
                // does nothing.
                if (TextUtils.isEmpty(UserSession.pushId)) {
                    navigator.startFragment(BindMobileFragment.class, null, true);
                }
                break;
            case R.id.pushManager:
                navigator.startFragment(PushManagerFragment.class,null,true);
                break;
            case R.id.blacklist:
                navigator.startFragment(BlackListFragment.class,null,true);
                break;
            case R.id.codeList:
                navigator.startFragment(ActCodeFragment.class,null,true);
                break;
            case R.id.ib_location:
                // Holds the state from before the tap. For example, if the switch is off, it
                // becomes selected, the stored value becomes true and locating starts.
                final boolean locationOpen = locationButton.isSelected();
                locationButton.setSelected(!locationOpen);
                ConfigSpHelper.getInstance().setOpenLocation(!locationOpen);
                String city ="";
                if (!locationOpen) {
                    LocationHelper.getInstance().startLocating();
                    // The city is read right after locating starts, so it is whatever
                    // LocationHelper holds at that moment. When the switch is turned off, city
                    // stays the empty string.
                    city = LocationHelper.getInstance().getCity();
                }
                // The switch and the stored preference have already changed. The error callbacks
                // leave them as they are and show nothing.
                UserRequest.updateCurUserCity(city, new UserRequest.CallBack() {
                    @Override
                    public void success(Object result) {
                        if (!locationOpen) {
                            showToast("位置开启成功");
                        }else {
                            showToast("位置关闭成功");
                        }
                    }

                    @Override
                    public void error(int resultCode) {

                    }

                    @Override
                    public void neterror(int code, String message) {

                    }
                });

                break;
            case R.id.ib_primsg:
                // Sends 1 to open and -1 to close. For example, if the switch is selected now, -1
                // is sent, and only on success is it deselected and false stored.
                final boolean privateMsgOpen = primsgButton.isSelected();
                SocialRequest.priMsgSwitch(!privateMsgOpen ? 1 : -1, new SocialRequest.CallBack() {
                    @Override
                    public void success(Object result) {
                        primsgButton.setSelected(!privateMsgOpen);
                        ConfigSpHelper.getInstance().setOpenPrivateMsg(!privateMsgOpen);
                        // Any text the server returns is shown as the confirmation.
                        if (result != null) {
                            String text = result.toString();
                            showToast(text);
                        }
                    }

                    @Override
                    public void error(int resultCode) {

                    }

                    @Override
                    public void neterror(int status, String errMsg) {
                        // On a network error the switch and preference stay unchanged. The message
                        // is shown only when it is non-empty.
                        if (!StringUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        }
                    }
                });
                break;

            case R.id.clearCache:
                // The label is set to the fixed zero text instead of measuring the cache again.
                CacheUtils.clearCache();
                cacheText.setText("0(MB)");
                break;
            case R.id.feedBack:
                navigator.startFragment(KeFuFragment.class,null,true);
                break;
            case R.id.about:
                navigator.startFragment(AboutXzFragemnt.class,null,true);
                break;
            case R.id.setTimeCommit:
                // An empty entry sets 300. A number such as "45" sets 45. Text that is not a
                // number throws NumberFormatException, which is swallowed, so settingTime keeps
                // its old value.
                String time = setTimeEdit.getText().toString();
                if(StringUtils.isEmpty(time)){
                    AppConfig.settingTime = 300;
                }else{
                    try {
                        AppConfig.settingTime=Integer.valueOf(time);
                    } catch (NumberFormatException e) {
                    }
                }

                // Sends 300 getBag requests back to back. The count is fixed and does not depend
                // on the entered time.
                for(int i=0;i<300;i++) {
                    UserRequest.getBag();
                }
                Toast.makeText(getBaseActivity(),"ok 啦",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ib_adr:
                // Flips the static flag for the whole process. The button then shows the new
                // value.
                Api.LOCAL_DEBUG =  !Api.LOCAL_DEBUG;
                v.setSelected(Api.LOCAL_DEBUG);
                break;
            case R.id.exit:
                showLogoutDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a confirm dialog. OK runs the full sign-out and Cancel only dismisses.
     */
    private void showLogoutDialog() {
        final IdentityDialog.Builder builder = new IdentityDialog.Builder(
                getBaseActivity());
        builder.setMessage("确定要退出登录吗?");
        builder.setOkButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //退出快速登录
                if (LocalDataStore.getInstance().getSourceInfo().source
                        .equals("sina")) {
                    // Accounts whose stored source is "sina" are also logged out through
                    // LoginManager.
                    LoginManager manager = LoginManager.getInstance();
                    manager.logout();
                }
                // The session and stored user info are cleared before the screen closes. The
                // LiveStub event is posted only after navigator.popFragment().
                UserSession.reset();
                // The reset session is saved at once, so the stored user data matches the cleared
                // session.
                LocalDataStore.getInstance().saveUserSession();
                // The static flag is raised before disconnect is called, and nothing in this file
                // sets it back.
                ImConnection2.reconnectDisabled = true;
                ImConnection2.getInstance().disconnect();
                builder.dismiss();
                navigator.popFragment();
                ClientHolder.getClient().post(new LiveStub());
                // The source is read again after the session reset and the pop. For "qq" the QQ
                // helper logs out with the hosting activity.
                if (LocalDataStore.getInstance().getSourceInfo().source
                        .equals("qq")) {
                    QqShareHelper.getInstance().logout(getBaseActivity());
                }
                // The guide flags and the first-task flag are reset to false.
                ConfigSpHelper.getInstance().setStartGuideState(false);
                ConfigSpHelper.getInstance().setStartWatchGuideState(false);
                ConfigSpHelper.getInstance().setTaskOneState(false);
                // Ends the signed-in profile in Umeng analytics.
                MobclickAgent.onProfileSignOff();

            }
        });
        builder.setCancelButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                builder.dismiss();
            }
        });
        // build must run before show, because the builder assembles the dialog first.
        builder.build();
        builder.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this fragment. Pairs with the register in onCreate.
        ClientHolder.getClient().unregister(this);
    }



}
