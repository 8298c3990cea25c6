package com.callavo.pigtv.portal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.portal.AboutXzFragemnt;
import com.callavo.pigtv.rank.RankListActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.ui.widget.TabViewNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;

import backend.Store;

import pig.base.SFragment;

/** The portal's screens: recharge, profile and follow, fans, sign-in, settings, bind mobile, levels and the rank lists. */
@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {
    private LocalApi api;

    @Before
    public void startApi() throws IOException {
        api = new LocalApi();
    }

    @After
    public void stopApi() {
        api.stop();
        UserSession.reset();
    }

    @Test
    public void rechargeRefusesSmallAmountsAndAnAlipayPaymentAnswersUnpaid() throws Exception {
        api.signIn("42", 500);
        BaseActivity host = Robolectric.buildActivity(BalanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class)).setup().get();
        final GridView grid = (GridView) host.findViewById(R.id.grid_view_balancefragment);
        LocalApi.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == api.store.rechargeTiers.size());

        ((EditText) host.findViewById(R.id.edit_custom_input_amount_pigCoin)).setText("5");
        host.findViewById(R.id.tv_prepaid_phone_immediately).performClick();
        assertEquals("充值金额不能少于10元", ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.edit_custom_input_amount_pigCoin)).setText("");
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        host.findViewById(R.id.tv_prepaid_phone_immediately).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), host.getString(R.string.balance_alipay));
        LocalApi.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The backend made the order for the tier; the billing stand-in left it unpaid.
        Store.Order order = api.store.orders.get(0);
        assertEquals(30, order.amount);
        assertEquals(300, order.coins);
        assertFalse(order.paid);
        assertEquals(500, api.store.users.get("42").money);
        assertEquals("500", text(host.getWindow().getDecorView(), R.id.tv_mine_remaining_balance_pigCoin));

        // WeChat: the order is made too, and no WeChat client here takes it.
        host.findViewById(R.id.tv_prepaid_phone_immediately).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.we_chat));
        LocalApi.await(() -> api.store.orders.size() == 2);
        assertEquals("kuai_wxpay_app", api.store.orders.get(1).paytype);
        assertFalse(api.store.orders.get(1).paid);
        assertEquals(500, api.store.users.get("42").money);
    }

    @Test
    public void profileShowsTheUserAndFollowsHim() throws Exception {
        api.reply("user/follows", "{\"code\":200}");
        UserSession.uid = "42";
        UserInfo user = new UserInfo();
        user.setUid("7");
        user.setNickname("小猪");
        user.setSignature("");
        user.setStatus(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class);
        intent.putExtra("userInfo", user);
        BaseActivity host = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小猪", text(host.getWindow().getDecorView(), R.id.tv_homepage_name));
        assertEquals("ID：7", text(host.getWindow().getDecorView(), R.id.tv_homepage_id));
        // On air: the live marker runs.
        assertTrue(host.findViewById(R.id.ll_homepage_living).isShown());
        Spanned signature = (Spanned) ((TextView) host.findViewById(R.id.tv_homepage_signature)).getText();
        assertEquals("签名    Ta 什么都没有留下......", signature.toString());
        ForegroundColorSpan placeholder = signature.getSpans(8, 9, ForegroundColorSpan.class)[0];
        assertEquals(host.getResources().getColor(R.color.color_E7E7E7), placeholder.getForegroundColor());

        host.findViewById(R.id.ll_homepage_focus).performClick();
        assertEquals("已关注", text(host.getWindow().getDecorView(), R.id.tv_homepage_focus));
        LocalApi.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api.query("user/follows").contains("type=on"));
        assertTrue(api.query("user/follows").contains("dstuid=7"));
    }

    @Test
    public void signingInMarksTodayWithItsRewardAndLocksTheButton() throws Exception {
        int today = new Date().getDate();
        api.signIn("42", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        intent.putExtra("resId", R.id.tag_task);
        final BaseActivity host = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LocalApi.await(() -> host.findViewById(R.id.tv_resignleft) != null
                && "3".equals(text(host.getWindow().getDecorView(), R.id.tv_resignleft)));
        final Button signIn = (Button) host.findViewById(R.id.btn_signIn);
        assertTrue(signIn.isEnabled());

        signIn.performClick();
        LocalApi.await(() -> signIn.isSelected());
        assertEquals("已签到", signIn.getText().toString());
        assertFalse(signIn.isClickable());
        assertEquals("1", text(host.getWindow().getDecorView(), R.id.tv_continuous_day));
        // The first day of a streak gives the rule's first exp, which the backend keeps.
        assertEquals("+10", dayStatus(host.findViewById(R.id.sign_calendar), String.valueOf(today)));
        assertEquals(10L, (long) api.store.exp.get("42"));
    }

    @Test
    public void swipingAFanAwayDeletesHim() throws Exception {
        api.reply("user/fans", "{\"code\":200,\"data\":{\"list\":[{\"uid\":\"8\",\"nickname\":\"a\"},{\"uid\":\"9\",\"nickname\":\"b\"}]}}");
        api.reply("user/delfans", "{\"code\":200}");
        UserSession.uid = "42";
        BaseActivity host = host();
        Bundle bundle = new Bundle();
        bundle.putString("uid", "42");
        host.startFragmentForCode(FansSupportFragment.class, bundle, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.tvFansList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = ((SwipeListView) host.findViewById(R.id.mayfansLv)).getListView();
        LocalApi.await(() -> list.getChildCount() >= list.getHeaderViewsCount() + 2);
        int before = list.getAdapter().getCount();
        View row = list.getChildAt(list.getHeaderViewsCount());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, -40, y, 0));
        assertEquals(before - 1, list.getAdapter().getCount());
        LocalApi.await(() -> api.query("user/delfans") != null);
        assertTrue(api.query("user/delfans").contains("dstuid=8"));
    }

    @Test
    public void settingsShowTheCacheSizeClearItAndOpenAbout() throws Exception {
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        for (File f : cacheDir.listFiles()) {
            f.delete();
        }
        File cached = new File(cacheDir, "cached.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        BaseActivity host = host();
        open(host, SettingFragment.class);
        TextView cacheText = (TextView) host.findViewById(R.id.tv_cache);
        assertEquals("2.00K", cacheText.getText().toString());

        host.findViewById(R.id.clearCache).performClick();
        assertFalse(cached.exists());
        assertEquals("0(MB)", cacheText.getText().toString());

        host.findViewById(R.id.about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getTopFragment() instanceof AboutXzFragemnt);
        assertEquals("PigTv 3.7.2", ((TextView) host.getTopFragment().getView()
                .findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void bindButtonWaitsForAnElevenDigitNumberAndACode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        intent.putExtra("resId", R.id.tag_bind_mobile);
        BaseActivity host = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText mobile = (EditText) host.findViewById(R.id.bindMobileNumber);
        EditText code = (EditText) host.findViewById(R.id.confirmationCode);
        View bind = host.findViewById(R.id.bind);

        code.setText("1234");
        mobile.setText("1380013800");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isSelected());
        mobile.setText("13800138000");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bind.isSelected());
        code.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isSelected());
    }

    @Test
    public void anchorLevelShowsTheProgressInsideTheLevel() {
        UserSession.anchorLevel = "2";
        UserSession.creditTotal = "150";
        UserSession.userLevel = "1";
        UserSession.exp = "0";
        BaseActivity host = host();
        open(host, MyLevelFragment.class);
        View page = host.getTopFragment().getView();
        // anchor_level: level 2 starts at 100, level 3 at 400
        assertEquals("100", text(page, R.id.tv_anchor_current));
        assertEquals("400", text(page, R.id.tv_anchor_next));
        assertEquals("250", text(page, R.id.totalSupport));
        assertEquals(16, ((ProgressBar) page.findViewById(R.id.pb_anchor_level)).getProgress());
    }

    @Test
    public void weekStarTabShowsItsListAndTheOtherTabsTheRankList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class);
        intent.putExtra("extra_rank_type", 1000);
        RankListActivity host = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabViewNew tabs = (TabViewNew) host.findViewById(R.id.tabView_crunchies);

        tabs.getItemViews().get(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvRight).getVisibility());
        assertTrue(host.findViewById(R.id.rankContainer).isShown());
        assertFalse(host.findViewById(R.id.lvRankList).isShown());

        tabs.getItemViews().get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, host.findViewById(R.id.tvRight).getVisibility());
        assertTrue(host.findViewById(R.id.lvRankList).isShown());
        assertFalse(host.findViewById(R.id.rankContainer).isShown());
    }

    /** An empty page host: SignJumpActivity with a sign value that opens no page. */
    private static BaseActivity host() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignJumpActivity.class);
        intent.putExtra("sign", 0);
        return Robolectric.buildActivity(SignJumpActivity.class, intent).setup().get();
    }

    private static SFragment open(BaseActivity host, Class<?> page) {
        SFragment f = host.startFragmentForCode(page, null, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The status line of the calendar cell showing the given day. */
    private static String dayStatus(View calendar, String day) {
        ViewGroup rows = (ViewGroup) calendar;
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                if (cell.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE
                        && day.equals(text(cell, R.id.tv_day))) {
                    return text(cell, R.id.tv_sign_status);
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
