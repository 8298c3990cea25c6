/*
 * Lets the signed-in user complete a profile: avatar, nickname and sex. loadData registers on the
 * event bus, wires the listeners and requests the current user info, whose success callback fills
 * the form. A sex change is sent to the server as soon as a radio button is checked, while the
 * nickname is sent only when the save button is pressed, just before moving on to
 * RecommentFragment. Avatar changes are made in ModifyUserIconFragment and come back as a
 * LiveEvent; the bus registration lasts until onDestroyView.
 */
package com.callavo.pigtv.login.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.LoginEditText;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.ModifyUserInfoRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.portal.transform.BitmapUtil;
import com.callavo.pigtv.portal.view.ModifyUserIconFragment;
import com.alvotro.commonlib.client.ClientHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EditUserInfoFragment extends BaseFragment implements UserInfoRequest.CallBack {

    private CircleImageView avatarImage;
    private LoginEditText nickNameEdit;
    private RadioGroup sexGroup;
    private RadioButton femaleButton;
    private RadioButton maleButton;
    private TextView saveButton;
    
    /**
     * Sent as "1" or "0" by updateSex and copied into UserSession only after the server accepts
     * it.
     */
    private int sex = 0;// 1 for male and 0 for female
    private boolean dataLoaded = false;

    @Override
    protected void loadData() {
        
        setMiddleTitle("完善资料");
        setTitleStyle(titleStyleWhite);
        
        // Needed for onUserIconChanged to receive avatar events; it is undone in onDestroyView.
        ClientHolder.getClient().register(this);
        
        // Checking a button from code, as success() does when the profile loads, also fires this
        // listener and so sends the sex to the server.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                LogUtils.logInfo(this, "checkedId: "+checkedId);

                // Any other id, such as -1 when the group is cleared, leaves sex unchanged, but
                // updateSex is still called.
                switch (checkedId)

                {

                    case R.id.male:
                        sex = 1;
                        maleButton.toggle();
                        break;
                    case R.id.female:
                        sex = 0;
                        femaleButton.toggle();
                        
                        break;

                    default:

                        break;
                }

                updateSex();
            }
        
        });

        
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.startFragment(ModifyUserIconFragment.class, null, true);
            }
        });
        
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nickname request runs asynchronously and navigation does not wait for it; an
                // empty nickname sends nothing.
                updateNickname();
                navigator.startFragment(RecommentFragment.class, null, true);
            }
        });

        // This fragment is the callback, so the result arrives in success, error or neterror
        // below.
        UserInfoRequest.requestUserInfo(UserSession.uid, this);
    }

    @Subscribe
    public void onUserIconChanged(LiveEvent event){
        // Only AVATAR_CHANGED events refresh the avatar. The image comes from the URI held in
        // LocalDataStore, not from the event.
        if (event.type==LiveEvent.AVATAR_CHANGED) {
            InputStream in = null;
            try {
                String uri = LocalDataStore.getInstance().getAvatarUri();
                in = getActivity().getContentResolver().openInputStream(Uri.parse(uri));
                Bitmap btMap = BitmapFactory.decodeStream(in);
                avatarImage.setImageBitmap(BitmapUtil.roundCorners(btMap,120));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream whenever it was opened; in stays null if openInputStream
                // threw.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    @Override
    protected void initView(ViewGroup viewGroup) {
        
        // Binds the widgets that loadData and the callbacks use.
        avatarImage = (CircleImageView) viewGroup.findViewById(R.id.userIconImage);
        nickNameEdit = (LoginEditText) viewGroup.findViewById(R.id.userNickName);
        sexGroup = (RadioGroup) viewGroup.findViewById(R.id.sexGroup);
        femaleButton = (RadioButton) viewGroup.findViewById(R.id.female);
        maleButton = (RadioButton) viewGroup.findViewById(R.id.male);
        saveButton = (TextView) viewGroup.findViewById(R.id.enter);
        
    }

    public void updateSex() {
        
        // The field name doubles as the last path segment, giving the endpoint "user/sex".
        String dataname = "sex";
        String apibase = "user/"+dataname;
        ModifyUserInfoRequest.updateUserInfo(apibase,dataname , sex+"", new ModifyUserInfoRequest.CallBack() {
            
            @Override
            public void success(Object data) {

                // SEX_CHANGED is posted only after the server accepts the change.
                UserSession.setSex(sex == 1 ? 1 : 0);
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.SEX_CHANGED));
            }

            @Override
            public void neterror(int code, String msg) {

            }

            // A server rejection shows a failure toast; neterror above ignores network failures,
            // so UserSession keeps its old value.
            @Override
            public void error(int code) {
                Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Returns without a request when the box is empty. On success the text is stored in
     * UserSession; a network error shows the net_error toast and a server error is ignored.
     */
    public void updateNickname() {
        // Final so the callback stores exactly the text that was submitted, even if the box
        // changes later.
        final String nickname = nickNameEdit.getText().toString();
        
        if (TextUtils.isEmpty(nickname)) return;
        
        String dataname = "nickname";
        String apibase = "user/"+dataname;
        
        ModifyUserInfoRequest.updateUserInfo(apibase,dataname , nickname, new ModifyUserInfoRequest.CallBack() {
            
            
            @Override
            public void success(Object data) {

                    UserSession.setNickname(nickname);
            }

            @Override
            public void error(int code) {

            }

            @Override
            public void neterror(int code, String msg) {
                showToast(getResources().getString(R.string.net_error));

            }
        });
    }

    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register in loadData so events stop reaching this fragment after its views
        // are gone.
        ClientHolder.getClient().unregister(this);
    }
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    /**
     * Profile load failures are ignored and the form keeps its layout defaults.
     */
    @Override
    public void neterror(int code, String msg) {

    }

    @Override
    public void error(int code) {

    }

    /**
     * Fills the form from the fetched profile: avatar only when a URL is given, nickname only when
     * non-empty, and always one of the two sex buttons.
     */
    @Override
    public void success(Object data) {


        // Any data type other than UserInfo would throw ClassCastException here.
        final UserInfo userInfo =(UserInfo)data;
        
        String headimage = userInfo.getHeadimage();
        
                if (!TextUtils.isEmpty(headimage)) {
                    Picasso.with(getBaseActivity()).load(headimage).into(avatarImage);
                }

        final String nickname = userInfo.getNickname();

                if (!TextUtils.isEmpty(nickname)) {
                    nickNameEdit.setText(nickname);
                }
                
        boolean sex =userInfo.isSex();
                
                // true checks the male button, false the female one; if this changes the
                // selection, the group listener sends the value back through updateSex.
                if(sex) {
                    maleButton.setChecked(true);
                }else{
                    femaleButton.setChecked(true);
                }
        
    }
}
