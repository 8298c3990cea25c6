/*
 * Collects a feedback question and an optional phone number and submits them from the title bar's
 * right button. The button starts unclickable, and a text watcher on both fields turns it on
 * whenever the question field is non-empty, whatever the phone field holds. submitFeedback sends
 * the request; on success it hides the keyboard and pops the fragment, while a failure keeps the
 * page open and shows a toast.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.net.UserRequest;

public class FeedBackFragment extends BaseFragment{
    EditText questionEdit;
    EditText phoneEdit;
    View commitButton;

    @Override
    protected void initView(ViewGroup root) {
        super.initView(root);
        phoneEdit = (EditText) root.findViewById(R.id.phoneNumber);
        questionEdit = (EditText)root.findViewById(R.id.question);
    }


    @Override
    protected void loadData() {
        setMiddleTitle("用户反馈");
        applyTitleStyle();
        setNavBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        }, 0, NavBarButtonType.NavBarButtonTypeRight, R.string.commit);
        // Must run after setNavBarButton, since it returns the button that call just created; it
        // is kept so setCommitEnabled can toggle it.
        commitButton = getNavBarButton(NavBarButtonType.NavBarButtonTypeRight);    //获取右边的按钮View
        // Disabled at first because the question field is empty when the page opens.
        commitButton.setClickable(false);
        // Both fields share one watcher; editing the phone number only re-runs the question check
        // and never changes its outcome.
        questionEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
    }
    /**
     * Selected state and clickability are always set together, so the button's look and its
     * behaviour stay in step.
     */
    private void setCommitEnabled(boolean enable) {
        commitButton.setSelected(enable);
        commitButton.setClickable(enable);
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the question field rather than the edited text s, so the result is the same
            // whichever field fired. Text of only spaces has a length above zero and enables the
            // button.
            String questionStr = questionEdit.getText().toString();
            if (questionStr == null || questionStr.length() == 0) {
                setCommitEnabled(false);
            } else {
                setCommitEnabled(true);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container,
                savedInstanceState);

        return view;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    private void submitFeedback() {
        String question = questionEdit.getText().toString();
        String frontPhone = phoneEdit.getText().toString();

        // An empty phone is sent as "". "1" is passed unchanged on every submit. A refusal
        // (neterror) and a network error (error) both show a failure toast.
        UserRequest.requestFeedback(TextUtils.isEmpty(frontPhone) ? "" : frontPhone, "1", question, new UserRequest.CallBack() {
            @Override
            public void success(Object obj) {
                Toast.makeText(getActivity(), "反馈成功", Toast.LENGTH_LONG).show();
                KeyboardUtils.hideKeyboard(getActivity());
                // The page is left only on success; after a failure the entered text stays so the
                // user can send it again.
                navigator.popFragment();
            }

            @Override
            public void neterror(int error, String msg) {
                Toast.makeText(getActivity(), "反馈失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(int error) {
                Toast.makeText(getActivity(), "反馈失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean isPhoneNumber(String phoneNumber) {
        boolean result = false;
        if (phoneNumber.length() >= 10) {
            int index13 = phoneNumber.indexOf("13");
            int index15 = phoneNumber.indexOf("15");
            int index18 = phoneNumber.indexOf("18");
            int index17 = phoneNumber.indexOf("17");
            int index14 = phoneNumber.indexOf("14");
            if (index13 != -1 || index15 != -1 || index18 != -1 || index17 != -1 || index14 != -1) {
                result = true;
            }
        }
        return result;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so this fragment is registered only while it is
        // resumed.
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientHolder.getClient().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
