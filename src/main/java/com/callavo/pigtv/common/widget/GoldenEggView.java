/*
 * Runs an egg-smashing game panel: the user picks a hammer type and a smash count, and a request
 * to the game/smashedEgg endpoint reports the prizes. The egg then plays a cracking animation,
 * shows the prizes for two seconds and returns to its idle animation. The canClick flag gates
 * requests so only one round runs at a time; requestAward clears it, and either setEggAnim(false)
 * or the end of showAward sets it again. In auto mode (count 0) each finished round starts the
 * next one while the egg stays shown. Choosing single count, exiting through the dialog or hiding
 * the egg ends the loop.
 */
package com.callavo.pigtv.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.GameRequest;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldenEggView extends FrameLayout implements View.OnClickListener {

    /**
     * Called once the summed frame time of an animation has elapsed; see playAnimThen.
     */
    private interface AnimationEndListener {
        void onAnimationEnd();
    }

    private ImageView gavelView; // 法槌
    private ImageView goldView; // 金金
    private ImageView purpleView; // 紫金
    private ImageView exitView; // 退出

    private ImageView eggImage;
    private TextView awardText;

    // 选择砸蛋次数view
    private ImageView eggOneView; // 砸一次
    private ImageView eggTenView; // 砸十次
    private ImageView eggAutoView; // 自动砸

    //砸蛋类型price
    private TextView priceOneText;//法槌代表头奖的名字
    private TextView priceTenText;//金金代表头奖的名字
    private TextView priceAutoText;//紫金代表头奖的名字

    /**
     * Dismissed by the exit button; without it, exit does nothing.
     */
    private Dialog dialog;

    /**
     * Sent as the roomId parameter of each smash request.
     */
    private String roomId;

    private Context context;
    /**
     * False while a smash request or its animation and prize display are in progress; requestAward
     * refuses to start while it is false.
     */
    private boolean canClick = true;

    /**
     * Hammer types; these values are sent as the hammer parameter.
     */
    private final int typeGavel = 1;
    private final int typeGold = 2;
    private final int typePurple = 3;

    /**
     * Smash counts. countAuto is 0 and marks continuous smashing, which is sent to the server as a
     * count of 1 per round.
     */
    private final int countOne = 1;
    private final int countTen = 10;
    private final int countAuto = 0;

    private int currentType = typeGavel;
    private int currentCount = countOne;

    public GoldenEggView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GoldenEggView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GoldenEggView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Each constructor calls this, and the other methods rely on the views found here, so
     * setCurrentType and the rest come after the lookups.
     */
    private void initViews() {
        /**
         * 初始状态：
         * 法槌
         * 砸蛋一次
         */
        View view = inflate(context, R.layout.view_golden_egg, this);
        //选择砸蛋次数
        eggOneView = (ImageView) view.findViewById(R.id.iv_egg_one);
        eggOneView.setOnClickListener(this);
        eggTenView = (ImageView) view.findViewById(R.id.iv_egg_ten);
        eggTenView.setOnClickListener(this);
        eggAutoView = (ImageView) view.findViewById(R.id.iv_egg_auto);
        eggAutoView.setOnClickListener(this);
        //游戏选择类型
        gavelView = (ImageView) view.findViewById(R.id.iv_egg_gavel);
        gavelView.setOnClickListener(this);
        goldView = (ImageView) view.findViewById(R.id.iv_egg_gold);
        goldView.setOnClickListener(this);
        purpleView = (ImageView) findViewById(R.id.iv_egg_purple);
        purpleView.setOnClickListener(this);

        eggImage = (ImageView) view.findViewById(R.id.iv_egg_egg);
        eggImage.setOnClickListener(this);
        exitView = (ImageView) view.findViewById(R.id.iv_egg_exit);
        exitView.setOnClickListener(this);

        //price Text
        priceOneText = (TextView) view.findViewById(R.id.iv_egg_price_one);
        priceTenText = (TextView) view.findViewById(R.id.iv_egg_price_ten);
        priceAutoText = (TextView) view.findViewById(R.id.iv_egg_price_auto);
        awardText = (TextView) view.findViewById(R.id.tv_egg_award);
        // Fills the prize labels asynchronously. The labels keep their layout text until it
        // answers and stay that way on failure.
        geteggFrenzy();

        setCurrentType(typeGavel);
        setCurrentCount(countOne);
        setEggAnim(false);
    }

    /**
     * 请求头奖信息
     */
    private void geteggFrenzy() {
        GameRequest.eggFrenzy(new GameRequest.CallBack() {
            @Override
            public void success(Object obj) {
                if (null != obj) {
                    // Entries 0, 1 and 2 go to the labels for the first, second and third hammer,
                    // which setCurrentType shows; a shorter list leaves the remaining labels
                    // untouched.
                    List<GameRequest.EggGameBean> lists = (ArrayList<GameRequest.EggGameBean>) obj;
                    if (lists.size() > 0) {
                        priceOneText.setText("头奖:" + lists.get(0).getGiftname());
                    }
                    if (lists.size() > 1) {
                        priceTenText.setText("头奖:" + lists.get(1).getGiftname());
                    }
                    if (lists.size() > 2) {
                        priceAutoText.setText("头奖:" + lists.get(2).getGiftname());
                    }
                }
            }

            @Override
            public void fail(Object obj) {

            }

            @Override
            public void error() {

            }
        });
    }

    private void setCurrentType(int type) {
        currentType = type;

        // Only the chosen hammer's animation runs, and only its prize label is visible.
        setAnimPlaying(gavelView, currentType == typeGavel);
        setAnimPlaying(goldView, currentType == typeGold);
        setAnimPlaying(purpleView, currentType == typePurple);

        priceOneText.setVisibility(currentType == typeGavel ? VISIBLE : View.INVISIBLE);
        priceTenText.setVisibility(currentType == typeGold ? VISIBLE : View.INVISIBLE);
        priceAutoText.setVisibility(currentType == typePurple ? VISIBLE : View.INVISIBLE);
    }

    private void setAnimPlaying(ImageView animImageView, boolean isPlaying) {
        playAnimThen(animImageView, isPlaying, null);
    }

    private void playAnimThen(ImageView animImageView, boolean isPlaying, final AnimationEndListener listener) {
        // Each image passed here must hold an AnimationDrawable, or the cast throws. The animation
        // is started or stopped only when its running state differs from the one asked for.
        AnimationDrawable ad = (AnimationDrawable) animImageView.getDrawable();
        if (ad.isRunning() && !isPlaying) {
            ad.stop();
        } else if (!ad.isRunning() && isPlaying) {
            ad.start();
        }

        if (listener != null) {
            // The listener's delay is the sum of all frame durations; for example, 6 frames of 100
            // ms each fire it after 600 ms. It is posted on eggImage whichever view is animated.
            int duration = 0;
            for (int i = 0; i < ad.getNumberOfFrames(); ++i) {
                duration += ad.getDuration(i);
            }

            eggImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAnimationEnd();
                }
            }, duration);
        }
    }

    /**
     * Shows the prize text set by requestAward for 2000 ms, then ends the round.
     */
    private void showAward() {
        awardText.setVisibility(View.VISIBLE);
        awardText.postDelayed(new Runnable() {
            @Override
            public void run() {
                awardText.setVisibility(View.GONE);
                // Clicks are re-enabled first so the auto-mode requestAward below is not refused.
                setCanClick(true);

                if (currentCount == 0 && eggImage.isShown()) {
                    requestAward();
                } else {
                    setEggAnim(false);
                }

                // When the egg is not shown, the count returns to one, which ends auto mode.
                if (!eggImage.isShown()) {
                    setCurrentCount(countOne);
                }
            }
        }, 2000);
    }

    /**
     * Values other than the three counts leave currentCount unchanged; the selection highlight is
     * refreshed either way.
     */
    private void setCurrentCount(int count) {
        switch (count) {
            case countOne:
                currentCount = countOne;
                break;
            case countTen:
                currentCount = countTen;
                break;
            case countAuto:
                currentCount = countAuto;
                break;
        }

        eggOneView.setSelected(currentCount == countOne);
        eggTenView.setSelected(currentCount == countTen);
        eggAutoView.setSelected(currentCount == countAuto);
    }

    private void setCanClick(boolean canClick) {
        this.canClick = canClick;
        LogUtils.logInfo("GoldenRggView", "GoldenRggView setCanClick canClick : " + this.canClick);
    }

    /**
     * 设置碎蛋动画
     */
    private void setEggAnim(boolean isCracking) {
        // Resets to the idle egg each time; when cracking, the image is replaced by the animation
        // for the current hammer type.
        eggImage.setImageResource(R.drawable.anim_golden_egg_1);
        if (isCracking) {
            switch (currentType) {
                case typeGavel:
                    eggImage.setImageResource(R.drawable.anim_gavel_tamp);
                    break;
                case typeGold:
                    eggImage.setImageResource(R.drawable.anim_gold_tamp);
                    break;
                case typePurple:
                    eggImage.setImageResource(R.drawable.anim_purple_tamp);
                    break;
                default:
                    break;
            }
        }

        if (isCracking) {
            // The prize display starts only after the cracking animation's full length.
            playAnimThen(eggImage, true, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    showAward();
                }
            });
        } else {
            setAnimPlaying(eggImage, true);
            // The idle path ends a round, so clicks are allowed again.
            setCanClick(true);
        }
    }

    /**
     * 根据砸的奖品类型和次数向服务器发送请求
     */
    private void requestAward() {
        LogUtils.logInfo("GoldenRggView", "GoldenRggView request4Award canClick : " + canClick);
        // Another round is in progress, so the user gets a toast and nothing is sent.
        if (!canClick) {
            Toast.makeText(getContext(), "正在砸蛋，请稍等。。。", Toast.LENGTH_SHORT).show();
            return;
        }

        // Cleared before sending so repeated taps during the request are refused.
        setCanClick(false);
        String url = Api.getBaseURL() + "game/smashedEgg";

        // The count parameter sends 1 in auto mode: currentCount 0 gives count=1, and currentCount
        // 10 gives count=10.
        SimpleRequestHelper.get().url(url)
                .addParams("hammer", currentType + "")//1:槌子；2：金槌；3：紫金
                .addParams("count", (currentCount == 0 ? 1 : currentCount) + "")//次数：0，表示连续攻击
                .addParams("roomId", roomId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logInfo("GoldenRggView", "GoldenRggView request4Award onResponse : " + response);
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Only code 200 with a data object leads to the cracking animation. Every
                        // other outcome goes back to the idle egg, which re-enables clicks.
                        if (obj.optInt("code") == 200) {
                            JSONObject data = obj.optJSONObject("data");
                            if (null != data) {
                                // The remaining balance from the response is stored in the session
                                // before the gifts are read.
                                UserSession.setMoney(data.optString("surplus"));
                                StringBuffer sbMessage = new StringBuffer("恭喜您获得：").append("\n");
                                // getJSONArray and getString throw when a key is missing, which
                                // lands in the catch below and resets the egg.
                                JSONArray obtainGiftList = data.getJSONArray("giftList");
                                for (int i = 0; i < obtainGiftList.length(); i++) {
                                    JSONObject gift = obtainGiftList.getJSONObject(i);
                                    String gname = gift.getString("gname");
                                    String gnum = gift.getString("num");
                                    // Each gift adds its name, an x and its count followed by two
                                    // spaces; for example, name A with num 3 adds "Ax3".
                                    sbMessage.append(gname).append("x").append(gnum).append("  ");
                                }
                                awardText.setText(sbMessage);
                                setEggAnim(true);
                            } else {
                                setEggAnim(false);
                                Toast.makeText(getContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            setEggAnim(false);
                            Toast.makeText(getContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setEggAnim(false);
                    }
                } else {
                    setEggAnim(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                setEggAnim(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_egg_gavel:
                setCurrentType(typeGavel);
                break;

            case R.id.iv_egg_gold:
                setCurrentType(typeGold);
                break;

            case R.id.iv_egg_purple:
                setCurrentType(typePurple);
                break;

            case R.id.iv_egg_one:
                setCurrentCount(countOne);
                requestAward();
                break;

            case R.id.iv_egg_ten:
                setCurrentCount(countTen);
                requestAward();
                break;

            case R.id.iv_egg_auto:
                // The auto button toggles: a first tap starts continuous smashing, and a second
                // sets the count back to one so the loop stops after the current round.
                if (!eggAutoView.isSelected()) {
                    setCurrentCount(countAuto);
                    requestAward();
                } else {
                    setCurrentCount(countOne);
                }
                break;

            case R.id.iv_egg_egg:
                requestAward();
                break;

            case R.id.iv_egg_exit:
                // The count is reset only when a dialog was given.
                if (dialog != null) {
                    dialog.dismiss();
                    setCurrentCount(countOne);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // After the superclass call, getVisibility returns the value just set, so this comparison
        // holds and each call re-enables clicks.
        if (visibility == this.getVisibility()) {
            setCanClick(true);
        } else {
            setCanClick(false);
        }
    }
}
