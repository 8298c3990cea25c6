/*
 * Drives the portal's screens under Robolectric against LocalApi and its in-memory Store, which
 * answers as the server. Each test builds the screen's activity, acts through views, dialogs and
 * popups, waits with LocalApi.await for replies, then checks both the screen and the Store.
 * signIn() logs user 42 in by token the way the app does. host() gives an empty SignJumpActivity,
 * onto which open() pushes pages, and bound() opens FragmentBindActivity for a page tag. text(),
 * dayStatus() and clickText() read and tap views. After each test, stopApi stops the server and
 * saves the static UserSession through LocalDataStore.
 */
package com.callavo.pigtv.portal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
        // UserSession is static, so what the test left in it is written back to storage after
        // every test.
        LocalDataStore.getInstance().saveUserSession();
    }

    @Test
    public void rechargeRefusesSmallAmountsAndAnAlipayPaymentAnswersUnpaid() throws Exception {
        // The 500 is user 42's starting money, as the balance text and store assertions below
        // show.
        api.signIn("42", 500);
        BaseActivity host = Robolectric.buildActivity(BalanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class)).setup().get();
        final GridView grid = (GridView) host.findViewById(R.id.grid_view_balancefragment);
        // The grid holds one cell per recharge tier in the store. The wait covers the tiers
        // loading asynchronously.
        LocalApi.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == api.store.rechargeTiers.size());

        ((EditText) host.findViewById(R.id.edit_custom_input_amount_pigCoin)).setText("5");
        // "5" is below the 10 minimum, so the click only shows the toast and makes no order.
        host.findViewById(R.id.tv_prepaid_phone_immediately).performClick();
        assertEquals("充值金额不能少于10元", ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.edit_custom_input_amount_pigCoin)).setText("");
        // The custom amount is cleared first so the tier chosen here sets the amount. The order
        // assertions expect tier 1 to be 30 for 300 coins.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        host.findViewById(R.id.tv_prepaid_phone_immediately).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), host.getString(R.string.balance_alipay));
        // A failed payment leaves the order unpaid and the money unchanged, so the balance still
        // reads 500.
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
        // The order records the payment type of the chosen method.
        assertEquals("kuai_wxpay_app", api.store.orders.get(1).paytype);
        assertFalse(api.store.orders.get(1).paid);
        assertEquals(500, api.store.users.get("42").money);
    }

    @Test
    public void profileShowsTheUserFollowsHimAndPutsHimOnTheBlackList() throws Exception {
        Store.User me = signIn();
        api.store.user("7", "小猪");
        api.store.live("7", "小猪的直播间", 1);
        UserInfo user = new UserInfo();
        user.setUid("7");
        user.setNickname("小猪");
        // An empty signature makes the page show the placeholder text.
        user.setSignature("");
        // With status set and a live room in the store, the profile shows the live marker.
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
        // The label and four spaces take indices 0 to 5, so indices 8 to 9 lie inside the
        // placeholder, whose colour span is checked.
        ForegroundColorSpan placeholder = signature.getSpans(8, 9, ForegroundColorSpan.class)[0];
        assertEquals(host.getResources().getColor(R.color.color_E7E7E7), placeholder.getForegroundColor());

        host.findViewById(R.id.ll_homepage_focus).performClick();
        // The follow label changes on the click itself, before the server's reply brings the
        // toast.
        assertEquals("已关注", text(host.getWindow().getDecorView(), R.id.tv_homepage_focus));
        LocalApi.await(() -> ShadowToast.showedToast("关注成功"));
        assertTrue(me.follows.contains("7"));

        host.findViewById(R.id.ll_homepage_black).performClick();
        assertEquals("解除拉黑", text(host.getWindow().getDecorView(), R.id.tv_homepage_black));
        LocalApi.await(() -> api.store.portal(me.uid).blacks.contains("7"));
        // Blacklisting also drops the follow kept in the store.
        assertFalse(me.follows.contains("7"));
    }

    @Test
    public void signingInMarksTodayWithItsRewardAndLocksTheButton() throws Exception {
        // Date.getDate gives the day of the month, which is the text of today's calendar cell.
        int today = new Date().getDate();
        api.signIn("42", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        intent.putExtra("resId", R.id.tag_task);
        final BaseActivity host = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        // Runs delayed setup work before waiting on the page's data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The re-sign count reads "3" once the sign-in data has arrived, so the button is checked
        // only after that.
        LocalApi.await(() -> host.findViewById(R.id.tv_resignleft) != null
                && "3".equals(text(host.getWindow().getDecorView(), R.id.tv_resignleft)));
        final Button signIn = (Button) host.findViewById(R.id.btn_signIn);
        assertTrue(signIn.isEnabled());
        ViewGroup rules = (ViewGroup) host.findViewById(R.id.ll_rule);
        // The rule line count is kept to show that signing in adds no rule rows.
        int ruleLines = rules.getChildCount();

        signIn.performClick();
        // The button becomes selected once the server's reply has been applied.
        LocalApi.await(() -> signIn.isSelected());
        assertEquals("已签到", signIn.getText().toString());
        assertFalse(signIn.isClickable());
        assertEquals("1", text(host.getWindow().getDecorView(), R.id.tv_continuous_day));
        // The first day of a streak gives the rule's first exp, which the backend keeps.
        assertEquals("+10", dayStatus(host.findViewById(R.id.sign_calendar), String.valueOf(today)));
        // The 10 exp from the calendar cell is the same 10 the store credited to user 42.
        assertEquals(10L, (long) api.store.exp.get("42"));
        assertEquals(ruleLines, rules.getChildCount());
    }

    @Test
    public void swipingAFanAwayDeletesHim() throws Exception {
        Store.User me = signIn();
        Store.User fan = api.store.user("8", "a");
        fan.follows.add(me.uid);
        api.store.user("9", "b").follows.add(me.uid);
        BaseActivity host = host();
        Bundle bundle = new Bundle();
        bundle.putString("uid", "42");
        // The bundle carries uid 42, whose fans the page lists.
        host.startFragmentForCode(FansSupportFragment.class, bundle, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.tvFansList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = ((SwipeListView) host.findViewById(R.id.mayfansLv)).getListView();
        // The swipe needs a laid-out child row, so the wait is on child views, not on the adapter
        // count.
        LocalApi.await(() -> list.getChildCount() >= list.getHeaderViewsCount() + 2);
        int before = list.getAdapter().getCount();
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The touches go through the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 150, a move to 60, and up at -40 make a 190 px leftward drag within 100 ms.
        // The list is expected to treat it as swiping that row away.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, -40, y, 0));
        // Both the fan's follow of 42 and the row must be gone.
        LocalApi.await(() -> !fan.follows.contains(me.uid) && list.getAdapter().getCount() == before - 1);
        // The other fan still follows 42, so only the swiped row was deleted.
        assertTrue(api.store.users.get("9").follows.contains(me.uid));
    }

    @Test
    public void theBlackListShowsTheServersListAndReleasesALongPressedUser() {
        Store.User me = signIn();
        // User 1002 is on 42's blacklist, and the row's name comes from the store's user 1002.
        api.store.portal(me.uid).blacks.add("1002");
        BaseActivity host = host();
        open(host, SettingFragment.class);
        host.findViewById(R.id.blacklist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((SwipeListView) host.findViewById(R.id.swipeListView)).getListView();
        LocalApi.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("阿星", text(row, R.id.userNameText));

        // The long-click listener is called directly with a row built from the adapter.
        list.getOnItemLongClickListener().onItemLongClick(list, row, first, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        LocalApi.await(() -> ShadowToast.showedToast(host.getString(R.string.unset_success)));
        assertTrue(api.store.portal(me.uid).blacks.isEmpty());
        // Once the user is released, only headers and footers remain.
        LocalApi.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    @Test
    public void theSettingsSwitchesAreKeptByTheServerAndASubPageReturnsToThem() {
        Store.User me = signIn();
        BaseActivity host = host();
        open(host, SettingFragment.class);
        // The switch's state is read first, so the test holds whichever way it starts.
        boolean open = host.findViewById(R.id.ib_primsg).isSelected();
        host.findViewById(R.id.ib_primsg).performClick();
        // Waits for the server's answer on the switch path before reading the store.
        LocalApi.await(() -> api.answered("social/privatemsg/switch") != null);
        assertEquals(!open, api.store.portal(me.uid).privateMsgOn);
        LocalApi.await(() -> ShadowToast.showedToast(open ? "已关闭接收私信" : "已开启接收私信"));

        host.findViewById(R.id.pushManager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pushAll = host.findViewById(R.id.pushAllBtn);
        boolean pushing = pushAll.isSelected();
        pushAll.performClick();
        // The store's pushOff set holds "0" exactly when the all-push switch was on before the
        // tap.
        LocalApi.await(() -> api.store.portal(me.uid).pushOff.contains("0") == pushing);
        // Back leaves the push page and returns to SettingFragment.
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getTopFragment() instanceof SettingFragment);
    }

    @Test
    public void aPhoneIsBoundWithTheCodeItWasSentAndAWrongCodeIsRefused() {
        Store.User me = signIn();
        BaseActivity host = bound(R.id.tag_bind_mobile);
        ((EditText) host.findViewById(R.id.bindMobileNumber)).setText("13800138000");
        host.findViewById(R.id.sendBtn).performClick();
        LocalApi.await(() -> api.store.codes.containsKey("13800138000"));
        EditText code = (EditText) host.findViewById(R.id.confirmationCode);
        // Chooses a code that surely differs from the one sent: "111111" if the real code is
        // "000000", and "000000" otherwise.
        code.setText("000000".equals(api.store.codes.get("13800138000")) ? "111111" : "000000");
        host.findViewById(R.id.bind).performClick();
        LocalApi.await(() -> ShadowToast.showedToast("验证码错误"));
        // A wrong code leaves the user without a phone.
        assertNull(me.phone);

        code.setText(api.store.codes.get("13800138000"));
        host.findViewById(R.id.bind).performClick();
        LocalApi.await(() -> ShadowToast.showedToast("绑定成功"));
        assertEquals("13800138000", me.phone);
        // Binding also sets the session's pushId to the phone number.
        assertEquals("13800138000", UserSession.pushId);
    }

    @Test
    public void settingsShowTheCacheSizeClearItAndOpenAbout() throws Exception {
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        // Empties the cache directory so the size shown counts only the file written below.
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
        // 2048 bytes show as "2.00K". After clearing, the text reads "0(MB)", in a different unit.
        assertEquals("2.00K", cacheText.getText().toString());

        host.findViewById(R.id.clearCache).performClick();
        // Clearing happens within the click, so no wait is needed.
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
        // Ten digits, one short of eleven, keeps bind unselected even with a code.
        mobile.setText("1380013800");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isSelected());
        mobile.setText("13800138000");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bind.isSelected());
        // Emptying the code unselects bind again.
        code.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isSelected());
    }

    @Test
    public void anchorLevelShowsTheProgressInsideTheLevel() {
        // The level page reads these static session fields.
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
        // 250 is 400 - 150, what is left to reach level 3.
        assertEquals("250", text(page, R.id.totalSupport));
        // The progress is (150 - 100) / (400 - 100) = 50 / 300 = 16.67 percent, shown as 16, so
        // the fraction is cut rather than rounded.
        assertEquals(16, ((ProgressBar) page.findViewById(R.id.pb_anchor_level)).getProgress());
    }

    @Test
    public void weekStarTabShowsItsListAndTheOtherTabsTheRankList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class);
        intent.putExtra("extra_rank_type", 1000);
        RankListActivity host = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabViewNew tabs = (TabViewNew) host.findViewById(R.id.tabView_crunchies);

        // Tab 3 shows tvRight and rankContainer in place of lvRankList.
        tabs.getItemViews().get(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvRight).getVisibility());
        assertTrue(host.findViewById(R.id.rankContainer).isShown());
        assertFalse(host.findViewById(R.id.lvRankList).isShown());

        // Tab 1 brings back lvRankList and hides tvRight and rankContainer.
        tabs.getItemViews().get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, host.findViewById(R.id.tvRight).getVisibility());
        assertTrue(host.findViewById(R.id.lvRankList).isShown());
        assertFalse(host.findViewById(R.id.rankContainer).isShown());
    }

    @Test
    public void aNicknameInUseIsRefusedAndAFreeOneIsKept() {
        Store.User me = signIn();
        BaseActivity host = bound(R.id.tag_modify_nickname);
        EditText name = (EditText) host.findViewById(R.id.modifyNickname);
        View save = host.findViewById(R.id.bar_right);

        // The store refuses this nickname as already in use.
        name.setText("小鹿");
        save.performClick();
        LocalApi.await(() -> api.answered("user/nickname") != null);
        // The refusal is read from the raw reply, and the store's nickname stays unchanged.
        assertTrue(api.answered("user/nickname").contains("该昵称已被使用"));
        assertEquals("我", me.nickname);

        name.setText("小猪佩奇");
        save.performClick();
        LocalApi.await(() -> ShadowToast.showedToast("修改成功"));
        assertEquals("小猪佩奇", me.nickname);
        // A saved nickname also reaches the session.
        assertEquals("小猪佩奇", UserSession.nickname);
    }

    @Test
    public void theEditPageSavesSexAndConstellationAndItsScreensSignatureAndHobby() {
        Store.User me = signIn();
        BaseActivity host = host();
        open(host, EditPortalFragment.class);
        host.findViewById(R.id.editUserSex).performClick();
        // The sex chooser opens as a popup window, and the male option is tapped there.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvMale).performClick();
        LocalApi.await(() -> "男".equals(text(host.getWindow().getDecorView(), R.id.tv_user_sex)));
        assertTrue(me.sex);

        host.findViewById(R.id.editUserConstellation).performClick();
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(4);
        clickText(picker, "确定");
        String leo = host.getResources().getStringArray(R.array.constellation)[4];
        LocalApi.await(() -> leo.equals(api.store.portal(me.uid).constellation));

        // The signature and hobby pages both use the modifySignature field and save through
        // bar_right.
        BaseActivity signature = bound(R.id.tag_modify_signature);
        ((EditText) signature.findViewById(R.id.modifySignature)).setText("今天也要开心");
        signature.findViewById(R.id.bar_right).performClick();
        LocalApi.await(() -> "今天也要开心".equals(me.signature));
        BaseActivity hobby = bound(R.id.tag_modify_hobby);
        ((EditText) hobby.findViewById(R.id.modifySignature)).setText("唱歌");
        hobby.findViewById(R.id.bar_right).performClick();
        LocalApi.await(() -> "唱歌".equals(UserSession.hobby));
        // The hobby reaches both the session and the store.
        assertEquals("唱歌", api.store.portal(me.uid).hobby);
    }

    @Test
    public void anAlbumPhotoIsUploadedFromTheEditPageAndDeleted() throws Exception {
        Store.User me = signIn();
        File picture = picture();
        BaseActivity host = host();
        open(host, EditPortalFragment.class);
        GridView grid = (GridView) host.findViewById(R.id.gv_photo_album);
        // In an empty album, cell 0 is the add tile, and tapping it starts the picker for a
        // result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.sdv_photo).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture.getPath()));
        // The picker's answer is a select_result list of file paths.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));
        // A photo gets an id above 0 only once the upload has been answered, so the wait is on
        // that.
        LocalApi.await(() -> UserSession.getPhotoAlbums() != null && UserSession.getPhotoAlbums().get(0).getId() > 0);
        Store.Photo kept = api.store.portal(me.uid).album.get(0);
        assertTrue(api.store.files.get(kept.file).length > 0);

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.sdv_photo).performClick();
        // Tapping an existing photo opens a dialog that offers delete.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.delete));
        LocalApi.await(() -> api.store.portal(me.uid).album.isEmpty());
        // After the delete, only the add tile remains.
        LocalApi.await(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void aPhotoReplacedAndAnotherAddedRightAfterAreBothKept() throws Exception {
        // The store already holds one photo for 42 before he signs in.
        api.store.files.put("album/42/a.png", new byte[]{1});
        Store.Photo kept = api.store.photo("42", "album/42/a.png");
        Store.User me = signIn();
        File replacement = picture();
        File added = new File(replacement.getParentFile(), "photo2.png");
        Files.copy(replacement.toPath(), added.toPath());
        BaseActivity host = host();
        open(host, EditPortalFragment.class);
        GridView grid = (GridView) host.findViewById(R.id.gv_photo_album);
        // The file count is taken first, so the wait for +2 means both the replacement and the
        // added photo were uploaded.
        int uploaded = api.store.files.size();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.sdv_photo).performClick();
        // Tapping the existing photo opens a dialog, and its album option picks the replacement.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.take_from_album));
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("select_result", new ArrayList<>(Arrays.asList(replacement.getPath()))));
        // The add tile is tapped and its photo picked while the replacement is still being uploaded.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.sdv_photo).performClick();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("select_result", new ArrayList<>(Arrays.asList(added.getPath()))));
        LocalApi.await(() -> api.store.files.size() == uploaded + 2);
        assertEquals(2, api.store.portal(me.uid).album.size());
        // The kept photo record now points to a new file, and the album holds two photos.
        assertFalse("album/42/a.png".equals(kept.file));
    }

    @Test
    public void realNameAuthenticationSendsTheFormAndItsThreePicturesForReview() throws Exception {
        api.store.user("42", "我").phone = "13800138000";
        Store.User me = signIn();
        BaseActivity host = host();
        open(host, CertificationFragment.class);
        host.findViewById(R.id.ll_certif_shiming).performClick();
        LocalApi.await(() -> host.getTopFragment() instanceof IdentyAuthenticationFragment);
        shadowOf(Looper.getMainLooper()).idle();
        // These taps, in this order, lead to the form whose fields are filled next.
        for (int id : new int[]{R.id.tv_auth_go2, R.id.ic_agree_icon, R.id.tv_auth_tip}) {
            host.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        String[][] form = {{"et_auth2_name", "张三"}, {"et_auth2_identy", "330102199001011234"},
                {"et_auth2_card", "6225880112345678"}, {"et_auth2_bank", "招商银行"}, {"et_auth2_local", "浙江 杭州"},
                {"et_auth2_bank_name", "西湖支行"}, {"et_auth2_phonenumber", "13800138000"}};
        for (String[] field : form) {
            ((EditText) host.findViewById(host.getResources().getIdentifier(field[0], "id", host.getPackageName())))
                    .setText(field[1]);
        }
        host.findViewById(R.id.tv_auth2_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView slots = (RecyclerView) host.findViewById(R.id.cy_identy_upload);
        Intent picked = new Intent().putExtra("select_result", new ArrayList<>(Arrays.asList(picture().getPath())));
        for (int i = 0; i < 3; i++) {
            // Each of the three slots is created and bound by hand at position i.
            RecyclerView.ViewHolder slot = slots.getAdapter().createViewHolder(slots, 0);
            slots.getAdapter().bindViewHolder(slot, i);
            slot.itemView.findViewById(R.id.fl_upload_content).performClick();
            // The host hands the picker's result on to its pages.
            host.getTopFragment().onActivityResult(2, Activity.RESULT_OK, picked);
            // Each slot must show success before the next one is tapped.
            LocalApi.await(() -> slot.itemView.findViewById(R.id.ll_upload_success).getVisibility() == View.VISIBLE);
        }
        host.findViewById(R.id.tv_auth3_commit).performClick();
        LocalApi.await(() -> ShadowToast.showedToast("提交成功"));
        // The application is stored with real-name status 1, and the page shows its status line.
        assertEquals(1, api.store.portal(me.uid).realnameAuth);
        assertEquals("张三", api.store.portal(me.uid).realname.get("realName"));
        LocalApi.await(() -> host.findViewById(R.id.iv_status) != null);
        assertEquals("审核中", text(host.getWindow().getDecorView(), R.id.iv_status));
    }

    @Test
    public void aUnionIsLookedUpByItsOwnersIdAndJoined() {
        api.store.user("42", "我").phone = "13800138000";
        Store.User me = signIn();
        BaseActivity host = host();
        open(host, IdentyAuthenticationFragment.class);
        for (int id : new int[]{R.id.tv_auth_gonew, R.id.ic_agree_icon, R.id.tv_auth_tip}) {
            host.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        EditText owner = (EditText) host.findViewById(R.id.edit_guild_identy_id);
        owner.requestFocus();
        owner.setText("1009");
        host.findViewById(R.id.tv_next).performClick();
        // No union exists for owner 1009, so only the toast appears.
        LocalApi.await(() -> ShadowToast.showedToast("公会不存在"));

        // Owner 1001 has a union, so a confirm dialog appears with its name.
        owner.setText("1001");
        host.findViewById(R.id.tv_next).performClick();
        LocalApi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_guild_name) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("小鹿公会", ((TextView) confirm.findViewById(R.id.tv_guild_name)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        LocalApi.await(() -> host.getTopFragment() instanceof IdentyAuth2Fragment);
        // The union is recorded by its owner's id.
        assertEquals("1001", api.store.portal(me.uid).union);
    }

    @Test
    public void officialAuthenticationRefusesANameInUseAndSendsTheApplication() throws Exception {
        api.store.user("42", "我").phone = "13800138000";
        // User 42's real-name status is 3 in the store before he signs in.
        api.store.portal("42").realnameAuth = 3;
        Store.User me = signIn();
        BaseActivity host = host();
        open(host, CertificationFragment.class);
        host.findViewById(R.id.ll_certif_official).performClick();
        LocalApi.await(() -> host.getTopFragment() instanceof OfficialAuthenticationFragment);
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditText name = (EditText) host.findViewById(R.id.etExclusiveName);
        name.setText("小鹿");
        // The name is checked as the text changes, without a submit, and a name in use brings the
        // toast.
        LocalApi.await(() -> ShadowToast.showedToast("该昵称已被使用"));
        name.setText("小猪官方");
        ((EditText) host.findViewById(R.id.etExclusiveContent)).setText("官方账号");
        View panel = host.findViewById(R.id.llUpload1);
        panel.performClick();
        // The picker's result is handed to the page with request code 2, as in the real-name test.
        host.getTopFragment().onActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("select_result", new ArrayList<>(Arrays.asList(picture().getPath()))));
        LocalApi.await(() -> panel.findViewById(R.id.ll_upload_success).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.llAddLinkAddr).performClick();
        ((EditText) ((ViewGroup) host.findViewById(R.id.llLinkAddr)).findViewWithTag("linkAddr")).setText("http://weibo.example/x");
        host.findViewById(R.id.btn_submit).performClick();
        LocalApi.await(() -> host.getTopFragment() instanceof OfficialInReviewFragment);
        Store.Portal mine = api.store.portal(me.uid);
        assertEquals(1, mine.officialAuth);
        assertEquals("小猪官方", mine.official.get("nickname"));
        // The uploaded picture's path lies under the folder for user 42.
        assertTrue(mine.official.get("authPics").startsWith("upload/xzAuthpic/42/"));
    }

    @Test
    public void anOfficialAuthenticationIsCancelled() {
        // The success page cancels from status 3, and afterwards the store holds 0.
        api.store.portal("42").officialAuth = 3;
        Store.User me = signIn();
        BaseActivity host = host();
        open(host, OfficialAuthSucFragment.class);
        host.findViewById(R.id.btnUnbindOfficialAuth).performClick();
        LocalApi.await(() -> ShadowToast.showedToast("解除成功"));
        assertEquals(0, api.store.portal(me.uid).officialAuth);
    }

    @Test
    public void anOfficialAuthenticationCancelledWhileTheAppIsAwayClosesItsPageOnReturn() {
        api.store.portal("42").officialAuth = 3;
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignJumpActivity.class).putExtra("sign", 0);
        ActivityController<SignJumpActivity> app = Robolectric.buildActivity(SignJumpActivity.class, intent).setup();
        open(app.get(), OfficialAuthSucFragment.class);
        app.get().findViewById(R.id.btnUnbindOfficialAuth).performClick();
        // The activity pauses, saves its state and stops before the reply arrives, so the page has
        // to react when it comes back.
        app.pause().saveInstanceState(new Bundle()).stop();
        LocalApi.await(() -> ShadowToast.showedToast("解除成功"));
        app.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After the return, no page is left on top.
        assertNull(app.get().getTopFragment());
    }

    @Test
    public void aVerifiedWeiboAccountVerifiesTheUserAndIsUnbound() {
        api.store.weiboAccounts.put("wb1", "知名主播");
        Store.User me = signIn();
        BaseActivity host = host();
        open(host, CertificationFragment.class);
        host.findViewById(R.id.ll_certif_wbVerified).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.btn_verified).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // What the Weibo client answers to the sign-in.
        host.getTopFragment().onActivityResult(32973, Activity.RESULT_OK,
                new Intent().putExtra("uid", "wb1").putExtra("access_token", "at1"));
        LocalApi.await(() -> ShadowToast.showedToast("微博认证成功！"));
        assertTrue(me.verified);
        shadowOf(Looper.getMainLooper()).idle();
        // The reason line is built from the description the store holds for account wb1.
        assertEquals("微博认证：知名主播", text(host.getWindow().getDecorView(), R.id.tv_reason));

        host.findViewById(R.id.btn_unverified).performClick();
        LocalApi.await(() -> ShadowToast.showedToast("微博认证解绑成功！"));
        assertFalse(me.verified);
    }

    /** A picture on the device, as the image picker returns it. */
    private static File picture() throws IOException {
        // Writes three bytes to photo.png in the cache directory. Every call overwrites the same
        // file and returns it.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return picture;
    }

    /** Signs user 42 in as the app does with a kept token: it logs in again and keeps his profile. */
    private Store.User signIn() {
        // The token is set on both the store user and the session, so the token login matches him.
        Store.User me = api.store.user("42", "我");
        me.token = "t42";
        UserSession.token = me.token;
        ThirdPartyLoginManager.getInstance().loginByToken(new ThirdPartyLoginManager.LoginStateCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
        // The login runs asynchronously and its callbacks are empty, so the wait is on the
        // session's uid becoming his.
        LocalApi.await(() -> me.uid.equals(UserSession.uid));
        return me;
    }

    /** The page that FragmentBindActivity opens for the tag, as the app's rows open it. */
    private static BaseActivity bound(int resId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        intent.putExtra("resId", resId);
        BaseActivity host = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        // Idles the main looper so the bound page is created before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** An empty page host: SignJumpActivity with a sign value that opens no page. */
    private static BaseActivity host() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignJumpActivity.class);
        intent.putExtra("sign", 0);
        return Robolectric.buildActivity(SignJumpActivity.class, intent).setup().get();
    }

    private static SFragment open(BaseActivity host, Class<?> page) {
        // Opens the page on the host, then idles the main looper so its views exist when the page
        // is returned.
        SFragment f = host.startFragmentForCode(page, null, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    /**
     * Throws if the id is missing under root or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The status line of the calendar cell showing the given day. */
    private static String dayStatus(View calendar, String day) {
        // The calendar's direct children are rows, and each row's children are day cells.
        ViewGroup rows = (ViewGroup) calendar;
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                // Cells with hidden content are skipped, so only a visible cell with the day's
                // text counts. If there is none, the test fails.
                if (cell.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE
                        && day.equals(text(cell, R.id.tv_day))) {
                    return text(cell, R.id.tv_sign_status);
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    /**
     * A matching TextView is clicked and not descended into, but its siblings are still searched,
     * so every view with the text is clicked.
     */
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
