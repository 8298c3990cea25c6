/*
 * Shows the sign-in dialogs and the welfare dialog inside a PageHost, built once per test as a
 * controller so the activity can be recreated. The sign-in dialog is fed the state read through
 * TaskRequest from the LocalApi backend, and tests check that closing or signing in dismisses it
 * and that a sign-in answered after the dialog is gone still counts. The recreate tests check that
 * none of these dialogs comes back with the new activity.
 */
package com.callavo.pigtv.portal.view.widght;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.SysMsgBean;
import com.callavo.pigtv.bean.WelafareCenterBean;
import com.callavo.pigtv.bean.task.SignIn;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.net.TaskRequest;
import com.callavo.pigtv.portal.view.EverydayTaskFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

/**
 * The daily sign-in dialog as the main tabs show it, the dialog after a sign-in and the welfare list: closed and
 * signed in before the system message comes, and re-created with their activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogsTest {
    private LocalApi api;
    private Store.User me;
    /**
     * A controller rather than an activity, so tests can call recreate on it.
     */
    private ActivityController<PageHost> host;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        me = api.signIn("42", 0);
        // Built in setUp, so the activity already exists when tests show their dialogs.
        host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), EverydayTaskFragment.class)).setup();
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.reset();
    }

    private DialogFragment show(DialogFragment dialog) {
        // Each dialog, including the success dialog, is shown under the SignInDialog tag, which
        // the recreate tests look up.
        dialog.show(host.get().getSupportFragmentManager(), "SignInDialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Only success fills the array; the error callbacks leave it empty, so the await ends only on
     * a successful answer.
     */
    private static SignIn signInState() {
        final SignIn[] state = new SignIn[1];
        TaskRequest.getSignInList(new TaskRequest.CallBack() {
            @Override
            public void success(Object result) {
                state[0] = (SignIn) result;
            }

            @Override
            public void neterror(int code, String message) {
            }

            @Override
            public void error(int code) {
            }
        });
        LocalApi.await(() -> state[0] != null);
        return state[0];
    }

    @Test
    public void withNoSystemMessageYetTheDialogClosesAndSignsIn() {
        // No system message is set on this dialog, unlike the late-answer test, and closing it
        // must still dismiss it.
        DialogFragment closed = show(new SignInDialog(signInState()));
        closed.getView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closed.isAdded());

        DialogFragment signing = show(new SignInDialog(signInState()));
        signing.getView().findViewById(R.id.btn_sign_in).performClick();
        // Signing in dismisses the dialog on its own, after which the toast and exactly one stored
        // sign-in are checked.
        LocalApi.await(() -> !signing.isAdded());
        assertEquals("签到成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.store.signIns.get(me.uid).size());
    }

    @Test
    public void aSignInAnsweredAfterTheDialogIsClosedStillSignsIn() {
        SignInDialog dialog = new SignInDialog(signInState());
        SysMsgBean message = new SysMsgBean();
        // A system message with status true is set before the dialog is shown.
        message.setStatus(true);
        dialog.setSysMsg(message);
        show(dialog);
        // The server answers only once the dialog is closed.
        synchronized (api.store) {
            // The click and the back press run under the lock, so the sign-in answer arrives only
            // after the dialog is gone.
            dialog.getView().findViewById(R.id.btn_sign_in).performClick();
            dialog.getDialog().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        LocalApi.await(() -> "签到成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The sign-in is stored once, not lost and not repeated.
        assertEquals(1, api.store.signIns.get(me.uid).size());
    }

    @Test
    public void theSignInDialogReCreatedWithItsActivityCloses() {
        show(new SignInDialog(signInState()));
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("SignInDialog"));
    }

    @Test
    public void theSignedInDialogReCreatedWithItsActivityCloses() {
        Map<String, String> reward = new HashMap<>();
        // One reward of 20 experience points is enough for the dialog to show; its text is not
        // checked.
        reward.put("name", "经验");
        reward.put("count", "20");
        reward.put("unit", "点");
        List<Map<String, String>> rewards = Collections.singletonList(reward);
        DialogFragment shown = show(new SignInSucDialog(rewards, 2));
        // The 2 passed to the dialog is the streak length in its text.
        assertEquals("连续签到2天", ((TextView) shown.getView().findViewById(R.id.tv_continuous_day)).getText().toString());

        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("SignInDialog"));
    }

    @Test
    public void theWelfareListReCreatedWithItsActivityCloses() {
        ArrayList<WelafareCenterBean> tasks = new ArrayList<>();
        WelafareCenterBean signIn = new WelafareCenterBean();
        // A single daily sign-in task, id 2, gives the dialog one row to show.
        signIn.setTaskid(2);
        signIn.setTaskname("每日签到");
        tasks.add(signIn);
        new WelfareDialog(tasks).show(host.get().getSupportFragmentManager(), "welfareDialog");
        shadowOf(Looper.getMainLooper()).idle();

        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("welfareDialog"));
    }
}
