/*
 * Drives the wallet pages end to end against a LocalApi backend: each test seeds the backend's
 * Store, opens a fragment inside a PageHost activity, waits with LocalApi.await for the page to
 * show the server's answers, then checks both the screen and the Store. The open, text, tab and
 * row helpers build the host and idle the main looper, read a TextView, find a child tab fragment
 * and force a RecyclerView to lay out its rows. Several tests hold the Store's monitor while
 * leaving a page, so the answer lands after the page is gone. Each test gets a fresh backend and
 * signed-in user from setUp, and tearDown stops the backend and resets the session.
 */
package com.callavo.pigtv.portal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.net.WithdrawHisrRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import backend.Store;

/** The wallet's screens against the backend: exchange, my live bills, activation codes, the welfare centre, daily tasks. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    private LocalApi api;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        // A new backend per test keeps Store state such as balances, sign-ins and used codes from
        // leaking between tests.
        api = new LocalApi();
        // The signed-in user starts with no coins, which the later money assertions rely on: one
        // exchange or code lifts it from 0 to exactly 100.
        me = api.signIn("42", 0);
    }

    @After
    public void tearDown() {
        // Stopping the backend and resetting the session run after every test, so the next setUp
        // starts from an empty session.
        api.stop();
        UserSession.reset();
    }

    /**
     * Builds a PageHost whose intent names the page fragment; setup takes the activity through
     * create, start and resume, and idling the main looper then runs the fragment's posted work,
     * so its first requests are already sent when this returns.
     */
    private static PageHost open(Class<?> page) {
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), page)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the id is
     * absent under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anExchangeTurnsIncomeIntoCoinsAndIsListed() {
        // 1000 coins of support: 100 yuan of income.
        api.store.support("1001", me.uid, 1000);
        final PageHost host = open(ExChangeFragment.class);
        final ListView tiers = (ListView) host.findViewById(R.id.listView);
        // Waits for both answers, the four exchange tiers and the 1000 coin balance, because they
        // arrive from separate requests in no fixed order.
        LocalApi.await(() -> tiers.getAdapter().getCount() == 4 && "1000".equals(text(host.getWindow().getDecorView(), R.id.myBeans)));
        assertEquals("100元", text(host.getWindow().getDecorView(), R.id.withdrawMoney));

        // Tier 0 costs 10 yuan of income: the balance falls from 1000 to 900 coins, income from
        // 100 to 90 yuan, and the user's money goes from 0 to 100.
        tiers.performItemClick(tiers.getAdapter().getView(0, null, tiers), 0, 0);
        // The view with id cancel in the confirm dialog is the one that starts the exchange, as
        // the success toast awaited next shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        LocalApi.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("900", text(host.getWindow().getDecorView(), R.id.myBeans));
        assertEquals("￥90", text(host.getWindow().getDecorView(), R.id.withdrawMoney));
        assertEquals(100, me.money);

        // The right bar button opens the exchange history; the idle commits that fragment so
        // getTopFragment returns it.
        host.findViewById(R.id.bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView history = ((SwipeListView) host.getTopFragment().getView().findViewById(R.id.swipeListView)).getListView();
        // The count includes the list's header and footer views, so two data rows are expected;
        // the one checked is the second data row, at headerCount + 1.
        LocalApi.await(() -> history.getAdapter().getCount() == history.getHeaderViewsCount() + history.getFooterViewsCount() + 2);
        View row = history.getAdapter().getView(history.getHeaderViewsCount() + 1, null, history);
        assertEquals("100", text(row, R.id.pigCoin));
        assertEquals("￥10", text(row, R.id.money));
    }

    @Test
    public void aFailedTierRequestShowsTheTiersOfTheLastLoad() {
        final ListView loaded = (ListView) open(ExChangeFragment.class).findViewById(R.id.listView);
        LocalApi.await(() -> loaded.getAdapter().getCount() == 4);

        // A null reply for the tier path makes the second page's tier request fail, so four tiers
        // can only come from what the first load kept.
        api.reply("user/exchangeconfig", null);
        final ListView cached = (ListView) open(ExChangeFragment.class).findViewById(R.id.listView);
        LocalApi.await(() -> cached.getAdapter().getCount() == 4);
    }

    @Test
    public void aFailedWithdrawalListReachesTheCallback() {
        // The reference stays null until some callback fires, which is what the await polls for.
        final AtomicReference<Object> result = new AtomicReference<>();
        api.reply("user/txlist", null);
        WithdrawHisrRequest.requestWithdrawList(new WithdrawHisrRequest.CallBack() {
            @Override
            public void success(Object entity) {
                result.set(entity);
            }

            @Override
            public void error(int code) {
                result.set(code);
            }

            @Override
            public void neterror(int errcode, String message) {
                result.set(message);
            }
        });
        LocalApi.await(() -> result.get() != null);
        // Comparing against an Integer means only the error callback can pass: success stores an
        // entity and neterror a String.
        assertEquals(4130, result.get());
    }

    @Test
    public void theExchangeLeftBeforeItsAnswersComeOpensAgainWithTheBalances() {
        api.store.support("1001", me.uid, 1000);
        // The server answers only once the page is closed.
        synchronized (api.store) {
            // The page is opened and left inside the lock, so both of its requests are answered
            // only after it is closed.
            Robolectric.buildActivity(PageHost.class,
                    PageHost.intentFor(RuntimeEnvironment.getApplication(), ExChangeFragment.class)).setup().get().onBackPressed();
        }
        // Both answers must be in before the second page opens, or its balance could come from the
        // first page's late answer instead of its own.
        LocalApi.await(() -> api.answered("user/withdraw") != null && api.answered("user/exchangeconfig") != null);

        final PageHost host = open(ExChangeFragment.class);
        LocalApi.await(() -> "1000".equals(text(host.getWindow().getDecorView(), R.id.myBeans)));
    }

    @Test
    public void anExchangeAnsweredAfterItsPageIsLeftIsKept() {
        api.store.support("1001", me.uid, 1000);
        final PageHost host = open(ExChangeFragment.class);
        final ListView tiers = (ListView) host.findViewById(R.id.listView);
        LocalApi.await(() -> tiers.getAdapter().getCount() == 4 && "1000".equals(text(host.getWindow().getDecorView(), R.id.myBeans)));
        // Only the confirm click and the back press run under the lock, so the tier list and
        // balances are already loaded and only the exchange request is held back.
        tiers.performItemClick(tiers.getAdapter().getView(0, null, tiers), 0, 0);
        // The server answers only once the page is left.
        synchronized (api.store) {
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
            host.onBackPressed();
        }
        LocalApi.await(() -> api.answered("user/exchange") != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The money shows the exchange still counted even though its page was gone when the answer
        // came.
        assertEquals(100, me.money);
    }

    @Test
    public void myLiveShowsTheMonthsLiveTimeAndTheDaysGiftsBothWays() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // A one hour live starting at today's 00:00 is shown as 1小时0分钟 in the month's total.
        api.store.lives.add(new Store.Live(me.uid, midnight.getTimeInMillis(), midnight.getTimeInMillis() + 3600_000));
        // The 2000 coins received are the day's support shown on the page and on the gift tab; the
        // gid and count of 2 make the row read 送出跑车x2.
        Store.Support received = api.store.support("1001", me.uid, 2000);
        received.gid = "2";
        received.count = 2;
        // The user's own 1 coin gift to another user is what the consumption tab shows as its
        // total.
        api.store.support(me.uid, "1002", 1).gid = "1";
        final PageHost host = open(MineLiveFragment.class);
        final View page = host.getTopFragment().getView();
        LocalApi.await(() -> "1小时0分钟".equals(text(page, R.id.tv_total_wheat)));
        assertEquals("1天", text(page, R.id.tv_validday));
        assertEquals("2000", text(page, R.id.tv_wheat_support_count));

        page.findViewById(R.id.tvGiftRecord).performClick();
        // The gift record opens as a child fragment of the page, so it is looked up by type among
        // the top fragment's children.
        final View gifts = tab(host, GiftRecordFragment.class);
        final ListView list = ((SwipeListView) gifts.findViewById(R.id.swpRefreshLayout)).getListView();
        LocalApi.await(() -> "2000".equals(text(gifts, R.id.tv_support_count))
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小鹿", text(row, R.id.tv_name_userinfo));
        assertEquals("送出跑车x2", text(row, R.id.tv_gift_userinfo));

        page.findViewById(R.id.tvConsumerQueries).performClick();
        final View spent = tab(host, ConsumerQueriesFragment.class);
        LocalApi.await(() -> "1".equals(text(spent, R.id.tv_support_count)));
    }

    /**
     * Idles first so the tab's fragment transaction is committed before the child fragments are
     * searched; fails with the class name if none matches.
     */
    private static View tab(PageHost host, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getTopFragment().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void anActivationCodeGivesItsCoinsOnce() {
        api.store.actCodes.put("PIG100", 100);
        PageHost host = open(ActCodeFragment.class);
        ((EditText) host.findViewById(R.id.edit_code)).setText(" PIG100 ");
        host.findViewById(R.id.ic_draw_gift_bag).performClick();
        LocalApi.await(() -> "领取成功，获得100猪币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, me.money);

        // A second claim of the same code keeps the money at 100 and shows the used-code toast.
        host.findViewById(R.id.ic_draw_gift_bag).performClick();
        LocalApi.await(() -> "激活码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, me.money);
    }

    @Test
    public void theWelfaresBindPhoneTaskIsDoneWithAPhoneThenItsAwardIsTaken() {
        // With a phone set, the bind-phone task is already done and offers its award instead of
        // asking to bind.
        me.phone = "13800138000";
        PageHost host = open(WelfareCentreFragment.class);
        final RecyclerView tasks = (RecyclerView) host.findViewById(R.id.recycle_welfare);
        // All the store's welfare tasks are listed here, not a folded subset.
        LocalApi.await(() -> tasks.getAdapter().getItemCount() == api.store.welfare.size());
        assertEquals("绑定手机", text(row(tasks, 0), R.id.tv_name));
        assertEquals("领奖励", text(row(tasks, 0), R.id.tv_state));

        row(tasks, 0).performClick();
        LocalApi.await(() -> "领取成功，获得20金币".equals(ShadowToast.getTextOfLatestToast()));
        LocalApi.await(() -> "已完成".equals(text(row(tasks, 0), R.id.tv_state)));
        assertEquals(20, me.money);
    }

    /**
     * Measuring and laying out the list at 480 by 5000 pixels makes it create holders for its
     * rows; findViewHolderForAdapterPosition returns null for a row that was never laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theDailyTasksLeftBeforeAVisitorIsRefusedOpenAgainWithTheRefusal() {
        // Resetting the session makes the task list request go out as a visitor.
        UserSession.reset();
        // The server answers only once the page is closed.
        synchronized (api.store) {
            Robolectric.buildActivity(PageHost.class,
                    PageHost.intentFor(RuntimeEnvironment.getApplication(), EverydayTaskFragment.class)).setup().get().onBackPressed();
        }
        LocalApi.await(() -> api.answered("task/list") != null);

        // The reopened page must still show the login prompt even though the first page's refusal
        // came after it closed.
        open(EverydayTaskFragment.class);
        LocalApi.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDoneDailyTaskGivesItsRewardOnce() {
        // Recording today's date, in the yyyyMMdd form, as a sign-in makes the daily sign-in task
        // done and ready to claim.
        api.store.of(api.store.signIns, me.uid).add(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        PageHost host = open(EverydayTaskFragment.class);
        final ListView list = (ListView) host.findViewById(R.id.lv);
        LocalApi.await(() -> list.getAdapter().getCount() == 3);
        View signedIn = list.getAdapter().getView(0, null, list);
        assertEquals("每日签到", text(signedIn, R.id.tv_task_name));

        // The reward is 10 experience, checked in the toast, in the Store's exp map and in the
        // banner.
        signedIn.findViewById(R.id.task_action).performClick();
        LocalApi.await(() -> "任务完成!\n恭喜您获得10经验".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10L, (long) api.store.exp.get(me.uid));
        // The done state is awaited on row 2, not on row 0 where the click happened.
        LocalApi.await(() -> "已完成".equals(text(list.getAdapter().getView(2, null, list), R.id.task_action)));
        // Stripping every non-digit leaves only the experience number, whatever text the banner
        // puts around it.
        LocalApi.await(() -> "10".equals(text(host.findViewById(R.id.top_banner), R.id.tv_cur_ex).replaceAll("\\D", "")));
    }
}
