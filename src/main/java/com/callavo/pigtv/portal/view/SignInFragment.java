/*
 * Shows the daily sign-in screen. loadData sets the month header and asks TaskRequest for the
 * sign-in record. signIn sends today's sign-in, and reSignIn sends a make-up sign-in for a date
 * picked on SignCalendar. Each successful reply is a SignIn object. showSignInfo redraws the
 * calendar marks, counters and description rows from it, while reSignIn redraws only the marks and
 * the make-up count and lists the rewards in a toast. Calendar dates follow the month of the
 * server timestamp, not the device clock. The sign-in button is disabled on tap and is enabled
 * again only for an empty reply or a failure other than network status 7200.
 */
package com.callavo.pigtv.portal.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.task.SignIn;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.TaskRequest;
import com.callavo.pigtv.portal.view.widght.SignCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener. Only the sign-in button is routed to it.
 */
public class SignInFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag for the sign-in log lines written in showSignDays and showSignInfo.
     */
    private final String logTag = "pig_sign_in_frag";
    SignCalendar calendarView;
    TextView dateText;
    Button signInButton;
    TextView continuousDaysText;
    TextView resignLeftText;
    TextView expText;
    TextView todayRewardText;
    /**
     * Rows are appended here. showSignInfo adds the description rows on each call, and nothing in
     * this class removes them.
     */
    LinearLayout ruleLayout;

    /**
     * The device date is taken when the fragment is created. It sets the first month header.
     */
    Date currentDate = new Date();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_in;
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        calendarView = (SignCalendar) rootView.findViewById(R.id.sign_calendar);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        signInButton = (Button) rootView.findViewById(R.id.btn_signIn);
        signInButton.setOnClickListener(this);
        continuousDaysText = (TextView) rootView.findViewById(R.id.tv_continuous_day);
        resignLeftText = (TextView) rootView.findViewById(R.id.tv_resignleft);
        expText = (TextView) rootView.findViewById(R.id.tv_exp);
        todayRewardText = (TextView) rootView.findViewById(R.id.tv_before_exp);
        ruleLayout = (LinearLayout) rootView.findViewById(R.id.ll_rule);
    }

    @Override
    protected void loadData() {
        // The header uses the device date until a server reply replaces it with the month of the
        // server ts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        dateText.setText(sdf.format(currentDate));
        loadSignInList();

        calendarView.setCanFling(false);
        // The calendar supplies the tapped date string, and it is passed to reSignIn unchanged.
        calendarView.setSignClicklistener(new SignCalendar.OnSignClickListener() {
            @Override
            public void onSignClick(String Date) {
                LogUtils.logInfo("pig_resign", "sign In fragment resign");
                reSignIn(Date);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signIn:
                // The button is disabled before the request, so a second tap cannot send another
                // sign-in while the first is pending.
                signInButton.setClickable(false);
                signInButton.setEnabled(false);
                signIn();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a make-up sign-in for the given date. On success it redraws the marks and the make-up
     * count, then toasts the rewards for the current continuous count.
     */
    private void reSignIn(String Date) {
        TaskRequest.reSignIn(Date, new TaskRequest.CallBack() {

            @Override
            public void success(Object result) {
                if (result != null) {
                    SignIn signInData = (SignIn) result;
                    showSignDays(signInData);
                    resignLeftText.setText("" + signInData.getResignleft());
                    // Rewards are looked up by the continuous-days count from the same reply.
                    List<Map<String, String>> rewardMap = signInData.getDayRewards(signInData.getContinuous());
                    String str = "";
                    if (rewardMap != null && rewardMap.size() > 0) {
                        for (Map<String, String> rewardData : rewardMap) {
                            String name = rewardData.get("name");
                                try {
                                    // fall back to the gift name when the reward has no name
                                    if (StringUtils.isEmpty(name) && !StringUtils.isEmpty(rewardData.get("gid"))){
                                        // This runs only when the reward has no name but has a
                                        // gid. The name then comes from GiftManager's gift map.
                                        Integer gid = Integer.parseInt(rewardData.get("gid"));
                                        GiftBean giftBean = GiftManager.getInstance().getGiftMap().get(gid);
                                        name = giftBean.getName();
                                    }
                            }catch (Exception e){
                                    if (AppConfig.DEBUG){
                                        e.printStackTrace();
                                    }
                                    // A gid that is not a number, or a gift missing from the map,
                                    // leaves an empty name. The count and unit are still shown.
                                    name = "";
                                }
                            // Each reward goes on its own line. For example, name "A", count "10"
                            // and unit "pt" add "\nA10 pt".
                            str = str + "\n" + name + rewardData.get("count") + " " + rewardData.get("unit");
                        }
                    }
                    showToast("补签成功! 获得 : " + str);
                } else {
                    showToastRes(R.string.net_error);
                }
            }

            @Override
            public void neterror(int status, String errMsg) {
                // The server's error text is shown as given.
                showToast(errMsg);
            }

            @Override
            public void error(int resultCode) {
                showToastRes(R.string.net_error);
            }
        });

    }

    /**
     * Asks for the current record and redraws the whole screen from it. It is called once from
     * loadData.
     */
    private void loadSignInList() {
        TaskRequest.getSignInList(new TaskRequest.CallBack() {

            @Override
            public void success(Object result) {
                if (result != null) {
                    SignIn signInData = (SignIn) result;
                    showSignInfo(signInData);
                } else {
                    showToastRes(R.string.net_error);
                }
            }

            @Override
            public void neterror(int status, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void error(int resultCode) {
                showToastRes(R.string.net_error);
            }
        });

    }

    /**
     * Sends today's sign-in. Every outcome decides whether the button, disabled on tap, stays
     * disabled.
     */
    private void signIn() {
        TaskRequest.signIn(new TaskRequest.CallBack() {

            @Override
            public void success(Object result) {
                if (result != null) {
                    SignIn signInData = (SignIn) result;
                    // Both days are formatted as yyyy-MM-dd in the device's default time zone. If
                    // they differ, a notice is shown, and the server's data is still used below.
                    String currentTs = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String serverTs = new SimpleDateFormat("yyyy-MM-dd").format(new Date(signInData.getTs()));
                    if (!currentTs.equals(serverTs)) {
                        showToast("手机日期与服务器不一致,已自动签到正确日期!");
                    }
                    showSignInfo(signInData);
                    signInButton.setSelected(true);
                    signInButton.setText(R.string.signed_in);
                    // It stays disabled from the tap and now shows the signed-in text.
                    signInButton.setClickable(false);
                } else {
                    showToastRes(R.string.net_error);
                    signInButton.setClickable(true);
                    signInButton.setEnabled(true);
                }
            }

            @Override
            public void neterror(int status, String errMsg) {
                // Status 7200 keeps the button disabled. Any other network status enables it
                // again.
                if (status == 7200) {
                    signInButton.setClickable(false);
                    signInButton.setEnabled(false);
                } else {
                    signInButton.setClickable(true);
                    signInButton.setEnabled(true);
                }
                showToast(errMsg);
            }

            @Override
            public void error(int resultCode) {
                // A failure enables the button again, so the user can retry.
                signInButton.setClickable(true);
                signInButton.setEnabled(true);
                showToastRes(R.string.net_error);
            }
        });
    }

    /**
     * The year, month and day count come from the server ts, and each day's Date is built in that
     * month. isSign(records, day) is checked for every day from 1 to len,
     * first against stat and then against statRe.
     */
    private void showSignDays(SignIn signInData) {
        // stat holds normal sign-ins and statRe holds make-up sign-ins. SignIn.isSign tests each
        // one for a day of the month.
        long sigRecords = signInData.getStat();
        long sigRecordRe = signInData.getStatRe();
        long serverTime = signInData.getTs();
        Date todayDate = new Date(serverTime);
        // The old Date API gives the year minus 1900 and a zero-based month. The same pair goes
        // back into new Date(year, month, day), so the two conventions match. A 30-day month runs
        // the loops for days 1 to 30.
        int len = calendarView.getDaysOfMonth(todayDate.getYear(), todayDate.getMonth());
        List<String> dateList = new ArrayList<>();
        List<String> dateListRe = new ArrayList<>();
        calendarView
                .setTodayReward((int) signInData.getExp());
        for (int i = 1; i <= len; i++) {
            boolean isSign = signInData.isSign(sigRecords, i);
            if (isSign) {
                String signDateStr = calendarView.formatDate(new Date(
                        todayDate.getYear(), todayDate.getMonth(), i));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String todayStr = sdf.format(new Date(signInData.getTs()));
                dateList.add(signDateStr);
                // When a signed day equals the server's today, the button switches to the
                // signed-in state, even if this call came from reSignIn.
                if (signDateStr.equals(todayStr)) {
                    signInButton.setSelected(true);
                    todayRewardText.setText("天,今日已领");
                    signInButton.setText(R.string.signed_in);
                    signInButton.setClickable(false);
                    signInButton.setEnabled(false);
                }
                LogUtils.logInfo(logTag, "sign day : " + signDateStr
                        + "===today:" + todayStr);
            }
        }

        // The second pass collects make-up days only. It does not touch the button.
        for (int i = 1; i <= len; i++) {
            boolean isSign = signInData.isSign(sigRecordRe, i);
            if (isSign) {
                String signDateStr = calendarView.formatDate(new Date(
                        todayDate.getYear(), todayDate.getMonth(), i));
                dateListRe.add(signDateStr);
                LogUtils.logInfo(logTag, "re sign day : " + signDateStr
                        + "===today:" + signDateStr);
            }
        }
        // The make-up list goes first and the normal list third, each followed by a zero argument.
        calendarView.setSignDates( dateListRe,0, dateList, 0);
    }


    /**
     * Redraws the calendar first, then sets the header, counters and exp from the same reply, and
     * appends the description rows.
     */
    private void showSignInfo(SignIn signInData) {
        showSignDays(signInData);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        dateText.setText(sdf.format(new Date(signInData.getTs())));
        continuousDaysText.setText("" + signInData.getContinuous());
        resignLeftText.setText("" + signInData.getResignleft());
        expText.setText("" + signInData.getExp());
        LogUtils.logInfo(logTag, "sign in data:" + signInData.toString());
        addDescViews(signInData.getRuleDesc());

    }

    /**
     * Splits the rule on commas and adds one numbered row per item, starting at 1. For "a,b,c",
     * rows 1 and 2 use task_f_rule and row 3 uses task_f_sub_rule.
     */
    private void addRuleLines(String rule) {
        String[] items = rule.split(",");
        for (int i = 0; i < items.length; i++) {
            TextView ruleText = new TextView(getBaseActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are 18dp left, 18dp top, 25dp right and 0 bottom, the same as every row
            // builder here.
            lp.setMargins((int) ScreenUtils.dpToPx(18f), (int) ScreenUtils.dpToPx(18f), (int) ScreenUtils.dpToPx(25), (int) ScreenUtils.dpToPx(0f));
            Drawable drawable = getResources().getDrawable(R.drawable.rect_solid_bg_gray_ca);
            ruleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            ruleText.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(7f));
            ruleText.setLayoutParams(lp);
            if (i == items.length - 1) {
                ruleText.setText(String.format(getString(R.string.task_f_sub_rule), (i + 1), items[i]));
            } else {
                ruleText.setText(String.format(getString(R.string.task_f_rule), (i + 1), items[i]));
            }
            ruleLayout.addView(ruleText);
        }
    }

    /**
     * A null or empty list adds nothing. Each string becomes one grey 13sp row with the square
     * marker drawable.
     */
    private void addDescViews(ArrayList<String> descList) {
        if (descList == null || descList.size() <= 0) {
            return;
        }
        for (int i = 0; i < descList.size(); i++) {
            String item = descList.get(i);
            TextView ruleText = new TextView(getBaseActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) ScreenUtils.dpToPx(18f), (int) ScreenUtils.dpToPx(18f), (int) ScreenUtils.dpToPx(25), (int) ScreenUtils.dpToPx(0f));
            Drawable drawable = getResources().getDrawable(R.drawable.rect_solid_bg_gray_ca);
            ruleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            ruleText.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(7f));
            ruleText.setLayoutParams(lp);
            ruleText.setTextColor(Color.parseColor("#888888"));
            ruleText.setTextSize(13);
            ruleText.setText(item);
            ruleLayout.addView(ruleText);
        }
    }

    /**
     * Uses only the part of the rule before the first '#'. Each comma item i gives the row for day
     * i+1. When that day's rewards have at least two entries and the second yields a gift suffix,
     * the row shows the first entry's count plus the suffix. Otherwise it shows the raw item.
     */
    private void addRewardRules(SignIn signInData) {
        if (TextUtils.isEmpty(signInData.getRule())) {
            return;
        }
        String[] rules = signInData.getRule().split("#");
        // A rule made only of '#' characters splits into an empty array, which this check catches.
        if (rules == null || rules.length <= 0) {
            return;
        }
        final String mainRule = rules[0];

        final String[] items = mainRule.split(",");
        for (int i = 0; i < items.length; i++) {
            TextView ruleText = new TextView(getBaseActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) ScreenUtils.dpToPx(18f), (int) ScreenUtils.dpToPx(18f), (int) ScreenUtils.dpToPx(25), (int) ScreenUtils.dpToPx(0f));
            Drawable drawable = getResources().getDrawable(R.drawable.rect_solid_bg_gray_ca);
            ruleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            ruleText.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(7f));
            ruleText.setLayoutParams(lp);
            // Rewards are looked up by day number, so item index 0 maps to day 1.
            List<Map<String, String>> rewardMap = signInData.getRewardsByDay(i + 1);

            if (i == items.length - 1) {
                if (rewardMap != null && rewardMap.size() > 1 && !StringUtils.isEmpty(giftSuffix(rewardMap.get(1)))) {
                    ruleText.setText(String.format(getString(R.string.task_f_sub_rule), (i + 1), rewardMap.get(0).get("count")) + giftSuffix(rewardMap.get(1)));
                } else {
                    ruleText.setText(String.format(getString(R.string.task_f_sub_rule), (i + 1), items[i]));
                }
            } else {
                if (rewardMap != null && rewardMap.size() > 1 && !StringUtils.isEmpty(giftSuffix(rewardMap.get(1)))) {
                    ruleText.setText(String.format(getString(R.string.task_f_rule), (i + 1), rewardMap.get(0).get("count")) + giftSuffix(rewardMap.get(1)));
                } else {
                    ruleText.setText(String.format(getString(R.string.task_f_rule), (i + 1), items[i]));
                }
            }
            ruleLayout.addView(ruleText);
        }

    }

    /**
     * Returns "" unless the map has a gid found in the gift map. For example, count "1", unit "pc"
     * and gift name "G" give ",赠送1pcG". A gid that is not a number, or a missing gift, is logged
     * and returns "".
     */
    private String giftSuffix(Map<String, String> rewardMap) {
        String str = "";
        try {
            String name = "";
            if (StringUtils.isEmpty(name) && !StringUtils.isEmpty(rewardMap.get("gid"))){
                Integer gid = Integer.parseInt(rewardMap.get("gid"));
                GiftBean giftBean = GiftManager.getInstance().getGiftMap().get(gid);
                name = giftBean.getName();
                str = ",赠送"+rewardMap.get("count")+rewardMap.get("unit")+name;
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logInfo2("pig_SignInFragment", "get gift name error:"+e.getMessage());
        }
        return str;
    }

    /**
     * Needs at least two comma items. The third format argument is the first item doubled, so
     * "3,5" gives "3", "5", 6. A first item that is not a number throws from parseInt.
     */
    private void addDoubleRule(String doubleRule) {
        final String[] items = doubleRule.split(",");
        if (items.length >= 2) {
            TextView ruleText = new TextView(getBaseActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) ScreenUtils.dpToPx(18f), (int) ScreenUtils.dpToPx(18f), (int) ScreenUtils.dpToPx(25), (int) ScreenUtils.dpToPx(0f));
            Drawable drawable = getResources().getDrawable(R.drawable.rect_solid_bg_gray_ca);
            ruleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            ruleText.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(7f));
            ruleText.setLayoutParams(lp);
            ruleText.setText(String.format(getString(R.string.task_s_rule), items[0], items[1], Integer.parseInt(items[0]) * 2));
            ruleLayout.addView(ruleText);
        }

    }


}
