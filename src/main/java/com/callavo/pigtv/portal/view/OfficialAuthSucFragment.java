/*
 * Shows the signed-in user's officially authenticated profile from UserSession and lets them
 * cancel the authentication. Tapping unbind shows progress and calls cancelOfficialAuth, and the
 * result comes back on the bus as a LiveEvent. Any LiveEvent dismisses the progress; only the
 * cancelled and cancel-failed types act further. If the result arrives after the fragment's state
 * has been saved, the back-stack pop is deferred through pendingPop until the next onResume.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.UserRequest;

public class OfficialAuthSucFragment extends BaseFragment implements View.OnClickListener{
    private TextView nickNameView;
    private TextView xzNickNameView;
    private SimpleDraweeView avatarView;
    private Button unbindButton;
    /**
     * Set only when cancellation succeeds while the fragment manager's state is saved; onResume
     * consumes it once.
     */
    private boolean pendingPop;

    @Override
    protected void loadData() {
        setMiddleTitle("官方认证");
        setTitleStyle(titleStyleGray);

        nickNameView.setText(UserSession.nickname);
        xzNickNameView.setText("小猪认证:  "+ UserSession.nickname);
        avatarView.setImageURI(UserSession.livImage);
        UserRequest.getXzAuthInfo();
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        avatarView=(SimpleDraweeView)rootView.findViewById(R.id.ivAvatar);
        nickNameView=(TextView)rootView.findViewById(R.id.tvNickName);
        xzNickNameView=(TextView)rootView.findViewById(R.id.tvXzNickName);
        unbindButton=(Button)rootView.findViewById(R.id.btnUnbindOfficialAuth);
        unbindButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_official_auth_suc;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnUnbindOfficialAuth:
                // The progress shown here is dismissed by the next LiveEvent of any type in
                // onEvent.
                showProgress(0);
                UserRequest.cancelOfficialAuth();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so the cancel result is received even if it
        // arrives while the fragment is paused.
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingPop) {
            // The flag is cleared before popping, so a later resume does not pop a second time.
            pendingPop = false;
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
    }

    @Subscribe
    public void onEvent(LiveEvent event) {
        // Progress is dismissed for every LiveEvent type, including ones this switch ignores.
        dismissProgress();
        switch (event.type){
            // 8002 pops the back stack (in onResume when the state is already saved) and then shows
            // a success toast. 8003 only shows a failure toast and leaves the page as it is.
            case LiveEvent.OFFICIAL_AUTH_CANCELLED:
                // Popping the back stack after the state has been saved would throw an
                // IllegalStateException, so the pop waits for onResume instead.
                if (getFragmentManager().isStateSaved()) {
                    pendingPop = true;
                } else {
                    getFragmentManager().popBackStack();
                }
                showToast("解除成功");
                break;
            case LiveEvent.OFFICIAL_AUTH_CANCEL_FAILED:
                showToast("解除失败");
                break;
        }
    }

}
