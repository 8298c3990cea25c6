/*
 * Lets the user pick one of two sexes with a pair of check boxes and save the choice. loadData
 * sets up the save nav button, copies UserSession.sex into selectedSex and shows it. Clicks on
 * either box go through onClick, which sets selectedSex and redraws both boxes. Saving sends
 * selectedSex as text to user/sex only when it differs from the session value. On success the
 * session is updated, a SEX_CHANGED event is posted and the back stack is popped.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.ModifyUserInfoRequest;

public class ModifySexFragment extends BaseFragment
        implements View.OnClickListener, CommonListener {
    CheckBox manCheckBox, womanCheckBox;
    private View saveButton;

    /**
     * 1 for the man box and 0 for the woman box, as applySex reads it. It is sent as its decimal
     * string.
     */
    private int selectedSex = 0;

    @Override
    protected void initView(ViewGroup parentView) {
        super.initView(parentView);
        manCheckBox = (CheckBox) parentView.findViewById(R.id.checkMan);
        womanCheckBox = (CheckBox) parentView.findViewById(R.id.checkWoman);
        manCheckBox.setOnClickListener(this);
        womanCheckBox.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        setMiddleTitle((CharSequence) "修改性别");
        applyTitleStyle();
        setNavBarButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click while the session value is still selected does nothing:
                                // no request is made and no message is shown.
                                if (UserSession.sex != selectedSex) {
                                    ModifyUserInfoRequest.updateUserInfo("user/sex", "sex", selectedSex + "", new ModifyUserInfoRequest.CallBack() {
                                        @Override
                                        public void success(Object ojb) {
                                            UserSession.setSex(selectedSex);
                                            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.SEX_CHANGED));
                                            getFragmentManager().popBackStack();
                                        }

                                        @Override
                                        public void neterror(int errorcode, String desc) {
                                            Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void error(int errorcode) {
                                            Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }, 0, BaseFragment.NavBarButtonType.NavBarButtonTypeRight, R.string.save
        );
        // A session value other than 0 or 1 leaves both boxes unchecked, so saving then needs an
        // explicit pick.
        selectedSex = UserSession.sex;
        applySex(UserSession.sex);
        saveButton = getNavBarButton(NavBarButtonType.NavBarButtonTypeRight);
    }


    /**
     * 1-男 0-女
     */
    private void applySex(int sex) {
        LogUtils.logInfo("PortalFragment", "changeSex : " + sex);
        // Both boxes are set on each call, so exactly one is checked for 0 or 1 and the pair acts
        // like a radio group.
        manCheckBox.setChecked(sex == 1 ? true : false);
        womanCheckBox.setChecked(sex == 0 ? true : false);

    }

    @Override
    public void onClick(View v) {
        // A click on a checked box would uncheck it, but the applySex call right after checks it
        // again, so the choice can't be cleared.
        switch (v.getId()) {
            case R.id.checkMan:
                selectedSex = 1;
                applySex(selectedSex);
                break;
            case R.id.checkWoman:
                selectedSex = 0;
                applySex(selectedSex);
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_sex;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onEvent(Object obj, Object... param) {

    }
}
