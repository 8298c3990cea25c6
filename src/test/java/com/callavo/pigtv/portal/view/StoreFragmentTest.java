/*
 * Robolectric tests that drive the store fragment inside a PageHost activity against an in-process
 * LocalApi backend, then check views, dialogs, toasts and the backend's Store records. Each test
 * builds the activity from an intent and then either idles the main looper or polls with
 * LocalApi.await until asynchronous loading settles. Purchases are checked on both sides: what the
 * UI shows and how the user's money and owned goods change in the backend.
 */
package com.callavo.pigtv.portal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.ui.fragment.SeatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * The store: VIP, guard, seat and prop pages under their tabs; the "jump" code opens the seat page
 * first. Purchases are paid from the balance that the backend keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    /**
     * A fresh backend is made for each test, so balances and ownership from one test never reach
     * the next.
     */
    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        // Stopping the backend and resetting the session together keeps the signed-in user and the
        // cached balance from leaking into later tests.
        api.stop();
        UserSession.reset();
    }

    @Test
    public void opensOnTheJumpedTabAndEachTabShowsItsPage() {
        // Worked case: jump 3 opens pager index 2, the seat tab, as the first assertions below
        // confirm.
        Intent intent = PageHost.intentFor(RuntimeEnvironment.getApplication(), StoreFragment.class).putExtra("jump", 3);
        PageHost host = Robolectric.buildActivity(PageHost.class, intent).setup().get();
        // Runs the main-thread work that the fragment posts during setup, so the pager and tab
        // state are final before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) host.findViewById(R.id.myLevelViewPager);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(host.findViewById(R.id.ll_store_seat).isSelected());

        // Tapping a tab must move the pager and hand the selected state from the old tab to the
        // new one.
        host.findViewById(R.id.ll_store_prop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pages.getCurrentItem());
        assertTrue(host.findViewById(R.id.ll_store_prop).isSelected());
        assertFalse(host.findViewById(R.id.ll_store_seat).isSelected());

        host.findViewById(R.id.ll_store_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void aVipTierIsRefusedWithoutTheCoinsAndBoughtWithThem() {
        // Signs in user 42 with 5000 coins, a balance the test expects to fall short of the tier's
        // price.
        Store.User me = api.signIn("42", 5000);
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), StoreFragment.class)).setup().get();
        final TextView deadline = (TextView) host.findViewById(R.id.tv_time_vip_deadline);
        // The VIP deadline text is filled only once the page has its data, so its length serves as
        // the load signal.
        LocalApi.await(() -> deadline.getText().length() > 0);
        // The tier the page picks is the fourth of the server's list.
        Store.Goods tier = api.store.goods.get(48);
        assertEquals(String.valueOf(tier.price), ((TextView) host.findViewById(R.id.tv_total_sum)).getText().toString());

        host.findViewById(R.id.tv_vip_on).performClick();
        LocalApi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        LocalApi.await(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // A refused purchase must leave the backend balance untouched.
        assertEquals(5000, me.money);

        // With exactly one coin more than the price, a correct charge leaves a balance of 1.
        me.money = tier.price + 1;
        host.findViewById(R.id.tv_vip_on).performClick();
        // An earlier dialog already exists here, so only its showing state is polled.
        LocalApi.await(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        LocalApi.await(() -> "开通成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, me.money);
        // The owned entry for goods 48 holds a time in milliseconds, and it must lie in the future
        // after buying.
        assertTrue(api.store.owned.get(me.uid).get(48) > System.currentTimeMillis());
    }

    @Test
    public void aSeatWithTooFewCoinsAsksForARechargeAndIsBoughtOnceTheyCover() {
        // A 100-coin balance is expected to fall short of the seat's price.
        Store.User me = api.signIn("42", 100);
        Intent intent = PageHost.intentFor(RuntimeEnvironment.getApplication(), StoreFragment.class).putExtra("jump", 3);
        PageHost host = Robolectric.buildActivity(PageHost.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // Takes the view of the SeatFragment among the store's child fragments, the page that jump
        // 3 opened.
        for (Fragment f : host.getTopFragment().getChildFragmentManager().getFragments()) {
            page = f instanceof SeatFragment ? f.getView() : page;
        }
        final RecyclerView seats = (RecyclerView) page.findViewById(R.id.rv_list_content);
        LocalApi.await(() -> seats.getAdapter() != null);
        // Creates and binds a holder for position 0 directly, giving a clickable view for the
        // first seat.
        RecyclerView.ViewHolder first = seats.getAdapter().createViewHolder(seats, 0);
        seats.getAdapter().bindViewHolder(first, 0);
        first.itemView.performClick();
        final Dialog pay = ShadowDialog.getLatestDialog();
        final Store.Goods seat = api.store.goods.get(61);
        LocalApi.await(() -> String.valueOf(seat.price).equals(
                ((TextView) pay.findViewById(R.id.tv_pay_prop_totalPrice)).getText().toString()));

        pay.findViewById(R.id.tv_pay_prop_pay).performClick();
        // Paying without the funds opens a second dialog, and the test waits until the latest
        // dialog is no longer the pay dialog.
        LocalApi.await(() -> ShadowDialog.getLatestDialog() != pay);
        assertEquals("余额不足，请充值", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        // Raises the balance on both sides, the backend user and the session's string copy, before
        // paying again from the same pay dialog.
        me.money = 1000;
        UserSession.money = "1000";
        final Dialog recharge = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_pay_prop_pay).performClick();
        // Waits for the confirmation dialog that replaces the recharge prompt, then confirms it.
        LocalApi.await(() -> ShadowDialog.getLatestDialog() != recharge);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        LocalApi.await(() -> "开通成功".equals(ShadowToast.getTextOfLatestToast()));
        // Worked case: 1000 minus the seat price must remain, so the seat was charged exactly
        // once.
        assertEquals(1000 - seat.price, me.money);
        assertTrue(api.store.owned.get(me.uid).containsKey(61));
    }
}
