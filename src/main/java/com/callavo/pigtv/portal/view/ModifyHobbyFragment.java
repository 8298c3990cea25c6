/*
 * Lets the user edit a free-text hobby of up to 30 characters and save it. loadData sets up the
 * right nav-bar save button, fills the field from UserSession.hobby and then attaches a
 * TextWatcher. The watcher keeps currentHobby, the save button's state and the remaining-character
 * counter in step with the field. Saving sends currentHobby through UserRequest.updHobby. On
 * success the value becomes the new baseline and is written to UserSession, a
 * HOBBY_OR_CONSTELLATION_CHANGED event is posted, the keyboard is hidden and the fragment is
 * popped.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.KeyboardUtil;

public class ModifyHobbyFragment extends BaseFragment
        implements CommonListener {
    EditText signatureInput;
    TextView remainderText;
    View saveButton;

    /**
     * Baseline that edits are compared with. It stays null when the session has no hobby, so any
     * text, even empty, then counts as a change.
     */
    String savedHobby = null;
    String currentHobby = null;
    /**
     * Characters left out of 30. It stays 30 when there is no saved hobby.
     */
    int remainingCount = 30;


    @Override
    protected void initView(ViewGroup parentView) {
        super.initView(parentView);
        signatureInput = (EditText) parentView.findViewById(R.id.modifySignature);
        // The layout is the same one the signature screen inflates, and only this screen sets a
        // hint on it.
        signatureInput.setHint("编辑您的个人爱好");
        remainderText = (TextView) parentView.findViewById(R.id.signatureRemainder);


    }

    @Override
    protected void loadData() {

        setMiddleTitle(getString(R.string.ModifyHobby));
        setTitleStyle(titleStyleGray);
        setNavBarButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // currentHobby is set only by the watcher, and the button becomes
                                // clickable only there, so the text sent is already cut to 30
                                // characters.
                                UserRequest.updHobby(currentHobby, new UserRequest.CallBack() {
                                    @Override
                                    public void success(Object ojb) {
                                        // The session is updated before the event is posted, so a
                                        // handler that reads UserSession sees the new hobby.
                                        savedHobby = currentHobby;
                                        UserSession.setHobby(savedHobby);
                                        Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.HOBBY_OR_CONSTELLATION_CHANGED));
                                        KeyboardUtil.hideKeyboard(getActivity(),signatureInput);
                                        navigator.popFragment();
                                    }

                                    @Override
                                    public void neterror(int errorcode, String desc) {
                                        // Network failures show the description passed to the
                                        // callback, and other errors show a fixed failure text.
                                        // The screen stays open in both cases.
                                        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void error(int errorcode) {
                                        Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }, 0, BaseFragment.NavBarButtonType.NavBarButtonTypeRight, R.string.save
        );
        saveButton = getNavBarButton(NavBarButtonType.NavBarButtonTypeRight);
        // Disabled after the button is fetched, so the screen opens with nothing to save.
        saveButton.setClickable(false);


        if (UserSession.hobby != null) {
            savedHobby = UserSession.hobby;
            signatureInput.setText(savedHobby);
        }
        if (savedHobby != null) {
            remainingCount = 30 - savedHobby.length();
        }
        remainderText.setText("" + remainingCount);
        // Attached only after the setText above, so filling in the stored hobby does not run the
        // watcher and the button stays disabled.
        signatureInput.addTextChangedListener(textWatcher);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentHobby = signatureInput.getText().toString();

            // This state is worked out before any truncation. If truncation happens, the setText
            // below re-enters this method and works the state out again on the cut text.
            if (currentHobby.equals(savedHobby)) {
                saveButton.setClickable(false);
                saveButton.setSelected(false);
            } else {
                saveButton.setClickable(true);
                saveButton.setSelected(true);
            }

            // Example: pasting until the field holds 35 characters cuts it to the first 30. That
            // setText runs this watcher again with 30 characters, which sets the counter to 0.
            // Back here, currentHobby is read again and the cursor is put at the end.
            if (s.length() > 30) {
                signatureInput.setText(s.subSequence(0, 30));
                showToastRes(R.string.hobby_over_maxlength);
                currentHobby = signatureInput.getText().toString();
                signatureInput.setSelection(currentHobby.length());
            }
            if (currentHobby != null) {
                remainingCount = 30 - currentHobby.length();
            }
            remainderText.setText(remainingCount + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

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
        return R.layout.fragment_modify_signature;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onEvent(Object object, Object... param) {

    }
}
