/*
 * Lets the user edit a nickname and save it, with the length capped by a weighted count. loadData
 * sets up the save nav button, fills the field from UserSession.nickname and attaches a watcher.
 * The watcher trims the text into currentNickname, toggles the save button and cuts over-long
 * input through truncateToLimit. Saving is refused when UserSession.userAuths reports
 * getXiaozhuAuth() equal to 3. Otherwise the trimmed nickname is sent to user/nickname, and on
 * success it is stored in UserSession, a NICKNAME_CHANGED event is posted, the keyboard is hidden
 * and the fragment is popped.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.CustomEditText;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.ModifyUserInfoRequest;
import com.callavo.pigtv.portal.transform.KeyboardUtil;

import java.io.UnsupportedEncodingException;

public class ModifyNicknameFragment extends BaseFragment
        implements CommonListener {
    CustomEditText nicknameInput;
    View saveButton;

    /**
     * Last stored nickname. It stays null if the session has none, and then any input counts as a
     * change.
     */
    String savedNickname = null;
    String currentNickname = null;

    @Override
    protected void initView(ViewGroup parentView) {
        super.initView(parentView);
        nicknameInput = (CustomEditText) parentView.findViewById(R.id.modifyNickname);
    }

    @Override
    protected void loadData() {

        setMiddleTitle(getBaseActivity().getString(R.string.edit_nickname));
        setTitleStyle(titleStyleGray);
        setNavBarButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The auth check runs at click time, so an enabled button may
                                // still only show a toast. A null userAuths skips the check and
                                // the request goes ahead.
                                if (UserSession.userAuths != null && UserSession.userAuths.getXiaozhuAuth() == 3) {
                                    showToast("已通过蓝鲸认证,昵称不能修改");
                                } else {
                                    ModifyUserInfoRequest.updateUserInfo("user/nickname"
                                            , "nickname", currentNickname, new ModifyUserInfoRequest.CallBack() {
                                                @Override
                                                public void success(Object ojb) {
                                                    savedNickname = currentNickname;
                                                    UserSession.setNickname(savedNickname);
                                                    Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.NICKNAME_CHANGED));
                                                    KeyboardUtil.hideKeyboard(getActivity(),nicknameInput);
                                                    navigator.popFragment();
                                                }
                                                @Override
                                                public void neterror(int errorcode, String desc) {
                                                    // Both failure paths show the same fixed text and
                                                    // keep the screen open.
                                                    Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                                }
                                                @Override
                                                public void error(int errorcode) {
                                                    Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    );
                                }
                            }
                        }, 0, BaseFragment.NavBarButtonType.NavBarButtonTypeRight, R.string.save
        );
        if (UserSession.nickname != null) {
            savedNickname = UserSession.nickname;
            LogUtils.logInfo("PortalFragment", "nickName : " + savedNickname);
            nicknameInput.setText(savedNickname);
        }
        saveButton = getNavBarButton(NavBarButtonType.NavBarButtonTypeRight);
        // Disabled after the button is fetched, so nothing can be saved until the text differs.
        saveButton.setClickable(false);
        // Attached after setText, so loading the stored nickname does not run the watcher.
        nicknameInput.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is trimmed, so adding or removing only leading or trailing spaces never
            // enables save, and only the trimmed text is sent.
            currentNickname = nicknameInput.getText().toString().trim();

            if (currentNickname.equals(savedNickname)) {
                saveButton.setClickable(false);
                saveButton.setSelected(false);
            } else {
                saveButton.setClickable(true);
                saveButton.setSelected(true);
            }
            String sub = truncateToLimit(currentNickname);
            // This only acts when the cut text differs from the input and is non-empty. setText
            // then re-enters this watcher with a value already within the limit, so it runs one
            // more time and the button state is worked out again. The field is left holding the
            // trimmed, cut text.
            if (!TextUtils.isEmpty(sub) && !sub.equals(currentNickname)) {
                Toast.makeText(getContext(), "字数已超过限制", Toast.LENGTH_SHORT).show();
                nicknameInput.setText(sub);
                nicknameInput.setSelection(sub.length());
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // Three-byte UTF-8 characters count as 2, all others as 1; cut once the total exceeds 14
    private String truncateToLimit(String typed) {
        // Walks the string one UTF-16 unit at a time, and a unit counts 2 only when its UTF-8 form
        // is 3 bytes, as with most CJK characters. Example: 14 ASCII letters total 14 and are
        // kept. A 15th letter makes 15 at index 14, so substring(0, 14) keeps the first 14. With
        // CJK text the eighth character makes 16 at index 7, so seven are kept. Input within the
        // limit comes back unchanged.
        int len = typed.length();
        int asciiCount = 0;
        for (int index = 0; index < len; index++) {
            String cur = typed.substring(index, index + 1);
            try {
                int utf = cur.getBytes("utf-8").length;
                if (utf == 3) {
                    asciiCount += 2;
                } else {
                    asciiCount += 1;
                }
            } catch (UnsupportedEncodingException e) {
                // The unit then adds nothing to the count.
                e.printStackTrace();
            }
            if (asciiCount > 14) {
                // When the cut point falls on the low half of a surrogate pair, it moves back one.
                // The pair is then dropped whole, so no lone high surrogate is left at the end.
                if (index > 0 && Character.isLowSurrogate(typed.charAt(index))
                        && Character.isHighSurrogate(typed.charAt(index - 1))) {
                    index--;
                }
                typed = typed.substring(0, index);
                break;
            }
        }
        return typed;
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
        return R.layout.fragment_modify_nickname;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onEvent(Object object, Object... param) {

    }
}
