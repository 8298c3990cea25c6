/*
 * Lets the user edit a free-text signature of up to 36 characters and save it. loadData sets up
 * the save nav button, fills the field from UserSession.signature and shows the remaining count.
 * It then attaches a watcher that keeps currentSignature, the button state and the counter in step
 * with the field. Saving sends currentSignature under the key sign to user/signature. On success
 * it becomes the saved baseline and is written to UserSession, a SIGNATURE_CHANGED event is
 * posted, the keyboard is hidden and the fragment is popped.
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
import com.callavo.pigtv.net.ModifyUserInfoRequest;
import com.callavo.pigtv.portal.transform.KeyboardUtil;

public class ModifySignatureFragment extends BaseFragment
        implements CommonListener {
    EditText signatureInput;
    TextView remainderText;
    View saveButton;

    /**
     * Last stored signature. It is null when the session has none, and then any text, even empty,
     * enables save.
     */
    String savedSignature = null;
    String currentSignature = null;
    /**
     * Characters left out of 36. It stays 36 when there is no stored signature.
     */
    int remainingCount = 36;


    @Override
    protected void initView(ViewGroup parentView) {
        super.initView(parentView);
        signatureInput = (EditText) parentView.findViewById(R.id.modifySignature);
        remainderText = (TextView) parentView.findViewById(R.id.signatureRemainder);


    }

    @Override
    protected void loadData() {

        setMiddleTitle(getString(R.string.ModifySigature));
        setTitleStyle(titleStyleGray);
        setNavBarButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // currentSignature is set only by the watcher, and the button
                                // becomes clickable only there, so the text sent is at most 36
                                // characters.
                                ModifyUserInfoRequest.updateUserInfo("user/signature", "sign", currentSignature, new ModifyUserInfoRequest.CallBack() {
                                    @Override
                                    public void success(Object ojb) {
                                        savedSignature = currentSignature;
                                        // The session is updated before the event is posted, so
                                        // handlers reading UserSession see the new signature.
                                        UserSession.setSignature(savedSignature);
                                        Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.SIGNATURE_CHANGED));
                                        KeyboardUtil.hideKeyboard(getActivity(),signatureInput);
                                        navigator.popFragment();
                                    }

                                    @Override
                                    public void neterror(int errorcode, String desc) {
                                        // Both failure paths show the same fixed text and leave
                                        // the screen open.
                                        Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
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
        saveButton.setClickable(false);


        if (UserSession.signature != null) {
            savedSignature = UserSession.signature;
            signatureInput.setText(savedSignature);
        }
        if (savedSignature != null) {
            // Example: a stored 10-character signature shows 26.
            remainingCount = 36 - savedSignature.length();
        }
        remainderText.setText("" + remainingCount);
        // Added after the initial setText, so that fill does not run the watcher and the button
        // stays disabled until the user edits.
        signatureInput.addTextChangedListener(textWatcher);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentSignature = signatureInput.getText().toString();

            // This state is worked out before truncation. When truncation happens, the re-entrant
            // call from setText works it out again on the cut text.
            if (currentSignature.equals(savedSignature)) {
                saveButton.setClickable(false);
                saveButton.setSelected(false);
            } else {
                saveButton.setClickable(true);
                saveButton.setSelected(true);
            }

            // Example: pasting 40 characters keeps the first 36. setText re-enters this watcher,
            // which finds 36 and sets the counter to 0. This call then reads the text again and
            // puts the cursor at the end.
            if (s.length() > 36) {
                signatureInput.setText(s.subSequence(0, 36));
                showToastRes(R.string.signature_over_maxlength);
                currentSignature = signatureInput.getText().toString();
                signatureInput.setSelection(currentSignature.length());
            }
            if (currentSignature != null) {
                remainingCount = 36 - currentSignature.length();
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
