/*
 * Shows a bottom popup where the user bets on six zodiac tiles, each offering four stake levels
 * laid out as a 6×4 grid of image buttons. A tile click checks the balance and sends a bet request
 * through the socket client. The later server reply to onBetResult marks that tile, records it in
 * selectedBets and updates the balance. The host drives the round: showBets shows the countdown
 * overlay and saves this round's bets for replay, showCountdown draws the remaining seconds, and
 * reset clears the round. A continue button replays the saved bets by clicking the same tiles
 * again.
 */
package com.callavo.pigtv.game.zodiac.bets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotro.commonlib.game.zodiac.net.ZodiacSocketClient;
import com.alvotro.commonlib.game.zodiac.model.GameBodyInfo;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.portal.view.BalanceActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 生肖主界面投注界面
 */
public class ZodiacBetsPopup implements View.OnClickListener {

    private final int cattleIndex = 0;//   牛
    private final int sheepIndex = 1;//    羊
    private final int tigerIndex = 2;//    虎
    private final int dogIndex = 3;//      狗
    private final int horseIndex = 4;//     马
    private final int dragonIndex = 5;//    龙

    private Context context;
    private Activity activity;
    private PopupWindow popupWindow;
    private ZodiacSocketClient betSender;
    private ImageView[][] betImages;

    private View countdownLayout;//轮廓
    private View waitDrawView;//等待
    private ImageView tensImage;//开盘时间十位
    private ImageView unitsImage;//开盘时间个位
    private TextView moneyText;


    /**
     * Server ids for each zodiac, in the same order as the index constants; onClick sends
     * nids[index], and onBetResult maps a returned nid back to its row by searching this array.
     */
    private int[] nids = new int[]{2, 8, 3, 11, 7, 5};//牌号
    /**
     * Per-zodiac time of the last accepted click, used to drop repeat clicks on the same row
     * within 1000 ms.
     */
    private long[] lastClickTimes = new long[6];//最后点击时间
    /**
     * Each entry is {zodiacIndex, levelIndex}; it is filled from selectedBets by showBets and
     * replayed by the continue button.
     */
    private List<int[]> continueList = new ArrayList<int[]>();//续购
    /**
     * Entries are {zodiacIndex, levelIndex} and are added only when the server confirms a bet;
     * reset empties this list but leaves continueList.
     */
    private List<int[]> selectedBets = new ArrayList<int[]>();//已下注的生肖与金额档位
    /**
     * True once a bet on that zodiac is confirmed; further clicks on that row send nothing until
     * reset.
     */
    private boolean[] zodiacSelected = new boolean[6];//6种生效
    /**
     * Timestamp of the newest reply applied to the balance, so an older reply cannot overwrite a
     * newer balance.
     */
    private long lastTs = 0l;
    private IdentityDialog dialog;

    public ZodiacBetsPopup(Activity activity, ZodiacSocketClient betSender) {
        // With a null activity nothing is set or created, so the popup and all views stay null.
        if (activity != null) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
            this.betSender = betSender;
            createPopup();
        }
    }

    /**
     * 获取弹框
     *
     * @return
     */
    public PopupWindow getPopupWindow() {
        // Before returning, this refreshes the balance text and either builds the popup or updates
        // the existing one, so the caller gets an up-to-date window.
        KeyboardUtils.hideKeyboard(context);
        refreshBalance();
        if (null == popupWindow) {
            createPopup();
        } else {
            popupWindow.update();
        }
        return popupWindow;
    }

    /**
     * 弹框创建
     */
    public void createPopup() {
        // Layout inflation uses the application context. After release sets it to null, this does
        // nothing and popupWindow keeps its old value.
        if (null != context) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_zodiac_bets, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // A non-null background lets PopupWindow close on outside touches and back presses;
            // transparent keeps the layout's own look.
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(R.style.BottomDialogStyle);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    KeyboardUtils.hideKeyboard(context);
                }
            });
            bindViews(popupWindow.getContentView());
        }
    }

    /**
     * Fills the grid as betImages[zodiac][level] and tags each cell with both indices, so one
     * click handler can tell which bet was chosen.
     */
    private void bindViews(View view) {
        betImages = new ImageView[6][4];

        ImageView[] cattles = new ImageView[4];
        cattles[0] = (ImageView) view.findViewById(R.id.cattle_a);
        cattles[1] = (ImageView) view.findViewById(R.id.cattle_b);
        cattles[2] = (ImageView) view.findViewById(R.id.cattle_c);
        cattles[3] = (ImageView) view.findViewById(R.id.cattle_d);
        betImages[cattleIndex] = cattles;

        ImageView[] sheeps = new ImageView[4];
        sheeps[0] = (ImageView) view.findViewById(R.id.sheep_a);
        sheeps[1] = (ImageView) view.findViewById(R.id.sheep_b);
        sheeps[2] = (ImageView) view.findViewById(R.id.sheep_c);
        sheeps[3] = (ImageView) view.findViewById(R.id.sheep_d);
        betImages[sheepIndex] = sheeps;

        ImageView[] tigers = new ImageView[4];
        tigers[0] = (ImageView) view.findViewById(R.id.tiger_a);
        tigers[1] = (ImageView) view.findViewById(R.id.tiger_b);
        tigers[2] = (ImageView) view.findViewById(R.id.tiger_c);
        tigers[3] = (ImageView) view.findViewById(R.id.tiger_d);
        betImages[tigerIndex] = tigers;

        ImageView[] dogs = new ImageView[4];
        dogs[0] = (ImageView) view.findViewById(R.id.dog_a);
        dogs[1] = (ImageView) view.findViewById(R.id.dog_b);
        dogs[2] = (ImageView) view.findViewById(R.id.dog_c);
        dogs[3] = (ImageView) view.findViewById(R.id.dog_d);
        betImages[dogIndex] = dogs;

        ImageView[] horses = new ImageView[4];
        horses[0] = (ImageView) view.findViewById(R.id.horse_a);
        horses[1] = (ImageView) view.findViewById(R.id.horse_b);
        horses[2] = (ImageView) view.findViewById(R.id.horse_c);
        horses[3] = (ImageView) view.findViewById(R.id.horse_d);
        betImages[horseIndex] = horses;

        ImageView[] dragons = new ImageView[4];
        dragons[0] = (ImageView) view.findViewById(R.id.dragon_a);
        dragons[1] = (ImageView) view.findViewById(R.id.dragon_b);
        dragons[2] = (ImageView) view.findViewById(R.id.dragon_c);
        dragons[3] = (ImageView) view.findViewById(R.id.dragon_d);
        betImages[dragonIndex] = dragons;


        for (int i = 0; i < betImages.length; i++) {
            ImageView[] line = betImages[i];
            for (int j = 0; j < line.length; j++) {
                // Row and column tags are read back in onClick; views without the zodiac tag are
                // handled as plain buttons.
                line[j].setTag(R.id.tag_zodiac, i);
                line[j].setTag(R.id.tag_bets, j);
                line[j].setOnClickListener(this);
            }
        }

        countdownLayout = view.findViewById(R.id.countdown_layout);
        waitDrawView = view.findViewById(R.id.wait_draw);
        tensImage = (ImageView) view.findViewById(R.id.wait_time1);
        unitsImage = (ImageView) view.findViewById(R.id.wait_time2);
        moneyText = (TextView) view.findViewById(R.id.zodiac_bets_money);

        view.findViewById(R.id.continueBets).setOnClickListener(this);
        // The overlay gets this listener, but it has no case in the switch, so clicking it does
        // nothing.
        countdownLayout.setOnClickListener(this);
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (null != view.getTag(R.id.tag_zodiac)) {
            int index = (int) view.getTag(R.id.tag_zodiac);

            // Debouncing is per zodiac: a click on cattle does not block a click on tiger within
            // the same second.
            if (System.currentTimeMillis() - lastClickTimes[index] < 1000) {
                return;
            } else {
                lastClickTimes[index] = System.currentTimeMillis();
            }

            LogUtils.logInfo("pig_zodiacbets", "tag_bets : " + (int) view.getTag(R.id.tag_bets));

            // Stake comes from the level tag via getBetAmount, for example level 2 gives 100; if
            // the stored balance is below it, the top-up dialog opens instead of sending.
            if (UserSession.getMoneyValue()
                    < getBetAmount((int) view.getTag(R.id.tag_bets))) {
                showInsufficientDialog();
            } else if (!zodiacSelected[index]) {
                // Rows cattle (0) and dog (3) send play type "1"; the other four rows send "2".
                String betType = index == cattleIndex || index == dogIndex ? "1" : "2";
                sendBet("" + nids[index], "" + getBetAmount((int) view.getTag(R.id.tag_bets)),
                        betType);
            }
        } else {
            switch (view.getId()) {
                case R.id.continueBets:
                    // Replays last round's bets through performClick, so each goes through the
                    // same debounce, balance and already-selected checks as a manual tap.
                    for (int[] bet : continueList) {
                        betImages[bet[0]][bet[1]].performClick();
                    }
                    break;
            }
        }
    }

    /**
     * 发送投注消息
     *
     * @param nid
     * @param money
     * @param play
     */
    private void sendBet(String nid, String money, String play) {
        // Request code 101 carries nid, stake and play type as strings. A JSONException from
        // building the request is caught, shown as a toast and printed, so the click gives no
        // other sign.
        if (null != betSender) {
            try {
                betSender.sendRequest(101, nid, money, play);
            } catch (JSONException e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 投注结果
     *
     * @param bodyInfo
     */
    public void onBetResult(GameBodyInfo bodyInfo) {

        // Only result 200 counts as success; any other code shows a retry toast and changes no
        // state.
        if (bodyInfo.getResult() == 200) {
            for (int j = 0; j < nids.length; j++) {
                if (bodyInfo.getNid() == nids[j]) {
                    int tag;
                    // Turns the confirmed stake back into a level column, the inverse of
                    // getBetAmount: 10→1, 100→2, 1000→3, and any other amount, such as 2, falls to
                    // column 0.
                    if (10 == bodyInfo.getMoney()) {
                        tag = 1;
                    } else if (100 == bodyInfo.getMoney()) {
                        tag = 2;
                    } else if (1000 == bodyInfo.getMoney()) {
                        tag = 3;
                    } else {
                        tag = 0;
                    }

                    betImages[j][tag].setBackgroundResource(R.drawable.zodiac_bets_selected);

                    int[] data = new int[]{j, tag};
                    // Marking the row selected only here, after the server confirms, is what
                    // blocks further bets on that zodiac for the rest of the round.
                    zodiacSelected[j] = true;
                    selectedBets.add(data);
                    updateBalance(bodyInfo);
                }
            }

        } else {
            Toast.makeText(PigTvApp.getInstance(), "下注失败,请重新下注", Toast.LENGTH_SHORT).show();
            LogUtils.logError("pig_zodiacbet", bodyInfo.getResult() + "");
        }


    }


    /**
     * reset投注
     */
    public void reset() {


        // Skipped when the activity is gone or finishing, which includes after release. Then
        // selections and highlights stay as they were.
        if (activity != null && !activity.isFinishing()) {
            /**
             * 解除unclickable状态
             */
            for (int i = 0; i < zodiacSelected.length; i++) {
                zodiacSelected[i] = false;
            }

            countdownLayout.setVisibility(View.GONE);
            selectedBets.clear();
            for (ImageView[] line : betImages)
                for (ImageView bet : line) {
                    bet.setBackgroundResource(R.drawable.zodiac_bets_btn_selector);
                }
        }
    }

    /**
     * 显示投注
     */
    public void showBets() {
        // If any countdown view is missing, the views are rebound from the existing popup content,
        // or the popup is built when there is none.
        if (null == countdownLayout
                || null == tensImage
                || null == unitsImage
                || null == waitDrawView) {
            if (popupWindow != null && popupWindow.getContentView() != null) {
                LogUtils.logInfo("pig_zodiac", "");
                bindViews(popupWindow.getContentView());
            } else {
                LogUtils.logInfo("pig_zodiac", "");
                createPopup();
            }
        }

        if (null != countdownLayout) {
            countdownLayout.setVisibility(View.VISIBLE);
        }
        if (null != tensImage) {
            // Digit images and the wait view are hidden here; showCountdown makes them visible
            // once a time arrives.
            tensImage.setVisibility(View.INVISIBLE);
        }
        if (null != unitsImage) {
            unitsImage.setVisibility(View.INVISIBLE);
        }
        if (null != waitDrawView) {
            waitDrawView.setVisibility(View.INVISIBLE);
        }

        // An empty round leaves continueList untouched, so the continue button still replays the
        // last round that had bets.
        if (selectedBets.size() > 0) {
            continueList.clear();
            continueList.addAll(selectedBets);
        }
    }

    /**
     * 等待开奖倒计时
     */
    public void showCountdown(int waitTime) {


        if (null != waitDrawView) {
            waitDrawView.setVisibility(View.VISIBLE);
        }
        // The wait view is shown before this check, so a negative time still shows it but draws no
        // digits.
        if (null == tensImage || null == unitsImage || waitTime < 0) return;

        // Splits the seconds into two digit images, for example 27 gives units 27 % 10 = 7 and
        // tens 27 / 10 = 2.
        switch (waitTime % 10) {
            case 0:
                unitsImage.setImageResource(R.drawable.zodiac_cd_0);
                break;
            case 1:
                unitsImage.setImageResource(R.drawable.zodiac_cd_1);
                break;
            case 2:
                unitsImage.setImageResource(R.drawable.zodiac_cd_2);
                break;
            case 3:
                unitsImage.setImageResource(R.drawable.zodiac_cd_3);
                break;
            case 4:
                unitsImage.setImageResource(R.drawable.zodiac_cd_4);
                break;
            case 5:
                unitsImage.setImageResource(R.drawable.zodiac_cd_5);
                break;
            case 6:
                unitsImage.setImageResource(R.drawable.zodiac_cd_6);
                break;
            case 7:
                unitsImage.setImageResource(R.drawable.zodiac_cd_7);
                break;
            case 8:
                unitsImage.setImageResource(R.drawable.zodiac_cd_8);
                break;
            case 9:
                unitsImage.setImageResource(R.drawable.zodiac_cd_9);
                break;
        }

        // Only tens digits 0 to 2 have a case; for 30 or more the tens image keeps whatever
        // drawable it last had.
        switch (waitTime / 10) {
            case 0:
                tensImage.setImageResource(R.drawable.zodiac_cd_0);
                break;
            case 1:
                tensImage.setImageResource(R.drawable.zodiac_cd_1);
                break;
            case 2:
                tensImage.setImageResource(R.drawable.zodiac_cd_2);
                break;
        }

        tensImage.setVisibility(View.VISIBLE);
        unitsImage.setVisibility(View.VISIBLE);
    }

    public void refreshBalance() {
        // Reads the balance kept by UserSession, not the server reply; updateBalance stores the
        // reply's value there first.
        moneyText.setText(UserSession.getMoneyValue() + "");
    }

    /**
     * oldNumber 的 num 次方
     *
     * @param oldNumber
     * @param num
     * @return
     */
    private int power(int oldNumber, int num) {
        // Multiplies by oldNumber num−1 times, for example power(10, 3) = 10·10·10 = 1000; num of
        // 0 or 1 returns oldNumber unchanged.
        int nums = oldNumber;
        for (int i = 1; i < num; i++) {
            nums = oldNumber * nums;
        }
        LogUtils.logInfo("pig_zodiacbets", "pow result : " + nums);
        return nums;
    }

    private int calcBet(int init, int base, int index, int min, int max) {
        // Computes init·base^index as a double and truncates it to int, then clamps it; passing −1
        // for min or max turns that bound off.
        int nums = (int) (init * Math.pow(base, index));


        if (min != -1 && min > nums) {
            nums = min;
        }
        if (max != -1 && nums > max) {
            nums = max;
        }

        LogUtils.logInfo("pig_zodiacbets", "pow result : " + nums);
        return nums;
    }

    private int getBetAmount(int index) {
       // Gives the stake for each level: 10^0 = 1 is raised to the minimum 2, then 10, 100 and
       // 1000 for levels 1 to 3.
       return calcBet(1, 10, index, 2, -1);
    }

    /**
     * 余额不足对话框
     */
    private void showInsufficientDialog() {
        // A dialog still on screen is closed before a new one is built, so repeated low-balance
        // clicks never stack dialogs.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }

        dialog = new IdentityDialog.Builder(activity)
                .setMessage("余额不足，请充值")
                .setOkButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirming goes to the top-up screen; the bet popup stays open.
                        Intent intent = new Intent(activity, BalanceActivity.class);
                        activity.startActivity(intent);
                    }
                })
                .setCancelButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling closes the bet popup as well as the dialog.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        dialog.dismiss();


                    }
                })
                .build();
        dialog.show();
    }

    /**
     * 更新余额完成
     */
    private void updateBalance(GameBodyInfo gameBodyInfo) {

        // Replies with no timestamp (0 or less) or with a timestamp no newer than lastTs are
        // ignored; for example, with lastTs 500 a reply stamped 480 leaves the balance alone.
        if (null != gameBodyInfo && gameBodyInfo.getTs() > 0)
            if (gameBodyInfo.getTs() > lastTs) {
                lastTs = gameBodyInfo.getTs();
                UserSession.setMoney(gameBodyInfo.getCurMoney() + "");
                refreshBalance();
            }
    }

    /**
     * 释放资源
     */
    public void release() {
        // After this, sendBet sends nothing, reset does nothing and createPopup cannot build a new
        // popup. The popup and views already built are kept.
        context = null;
        activity = null;
        betSender = null;
    }
}
