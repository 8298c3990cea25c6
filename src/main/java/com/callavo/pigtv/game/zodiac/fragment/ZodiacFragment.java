/*
 * Runs the client side of a live zodiac drawing game inside a fragment. It reads the room id, app
 * id and "host:port" server address from its arguments, connects a ZodiacSocketClient, fetches a
 * signature over HTTP once the socket reports a connection, and then enters the room. Server
 * pushes arrive on uiHandler as newline-separated JSON and drive one shared countdown timer, the
 * ZodiacView wheel, the bet popup and the system-message line. Wheel positions come from a raw
 * JSON resource that maps server ids to positions, and the same mapping decorates the drawing
 * history fetched through GameRequest.
 */
package com.callavo.pigtv.game.zodiac.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.game.zodiac.adapter.ZodiacHistoryAdapter;
import com.alvotro.commonlib.game.zodiac.callback.GameCallbacks;
import com.alvotro.commonlib.game.zodiac.net.NettyChatClient;
import com.alvotro.commonlib.game.zodiac.net.ZodiacSocketClient;
import com.alvotro.commonlib.game.zodiac.util.ZodiacCountdownTimer;
import com.alvotro.commonlib.game.zodiac.util.ZodiacMessageFormatter;
import com.alvotro.commonlib.game.zodiac.model.GameMessage;
import com.alvotro.commonlib.game.zodiac.model.ZodiacGiftInfo;
import com.alvotro.commonlib.game.zodiac.model.ZodiacHistoryItem;
import com.alvotro.commonlib.game.zodiac.model.ZodiacPositionEntity;
import com.alvotro.commonlib.game.zodiac.view.ZodiacView;
import com.callavo.pigtv.common.util.DensityUtil;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.game.zodiac.bets.ZodiacBetsPopup;
import com.callavo.pigtv.net.GameRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for every button in the room layout and for the close button
 * inside the instruction popup, and registers on the ClientHolder event bus in loadData so
 * onGameEvent receives balance changes.
 */
public class ZodiacFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = "pig_zodiac";
    /**
     * Passed to roomListener.setExpanded in loadData; being final and false, the host is always
     * told the game view is not expanded.
     */
    private final boolean IS_EXPANDED = false;

    /**
     * Local copy of the gift-effects switch, mirrored into the global AppConfig.showGiftEffects by
     * onStart and by the effects button, and restored to true globally in onDestroy.
     */
    private boolean giftEffectsOpen = true;

    /**
     * Indexed directly by server id: entry 0 is empty so ids 1 to 12 map to the animals, and ids
     * 13 and 14 map to the two non-animal outcomes. loadHistory uses it to fill names the server
     * left empty.
     */
    private String[] zodiacNames = new String[]{"", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴",
            "鸡", "狗", "猪", "大丰收", "小丰收"};
    /**
     * Indexed by the inner position looked up from innerPositions, giving the icon shown beside
     * the inner result.
     */
    private int[] innerIcons = new int[]{R.drawable.zodiac_bets_horse, R.drawable.zodiac_bets_dog,
            R.drawable.zodiac_bets_horse, R.drawable.zodiac_bets_dog};
    /**
     * Indexed by the outer position looked up from outerPositions; index 11 doubles as the
     * fallback outer position and as the default inner icon when an inner id has no mapping.
     */
    private int[] outerIcons = new int[]{R.drawable.zodiac_bets_dragon, R.drawable.zodiac_bets_big,
            R.drawable.zodiac_bets_mouse, R.drawable.zodiac_bets_sheep, R.drawable.zodiac_bets_snake,
            R.drawable.zodiac_bets_rabbit, R.drawable.zodiac_bets_tiger, R.drawable.zodiac_bets_small,
            R.drawable.zodiac_bets_monkey, R.drawable.zodiac_bets_cattle, R.drawable.zodiac_bets_chichen,
            R.drawable.zodiac_bets_pig};
    private int[] positionIcons = new int[]{R.drawable.zodiac_bets_mouse, R.drawable.zodiac_bets_cattle,
            R.drawable.zodiac_bets_tiger, R.drawable.zodiac_bets_rabbit, R.drawable.zodiac_bets_dragon,
            R.drawable.zodiac_bets_snake, R.drawable.zodiac_bets_horse, R.drawable.zodiac_bets_sheep,
            R.drawable.zodiac_bets_monkey, R.drawable.zodiac_bets_chichen, R.drawable.zodiac_bets_dog,
            R.drawable.zodiac_bets_pig, R.drawable.zodiac_bets_big, R.drawable.zodiac_bets_small};

    /**
     * Replaced in loadData by the "roomId" argument before the socket is configured.
     */
    private String roomId = "99001";
    private String serverHost;
    private int serverPort;
    private String appId;
    private String signature;

    /**
     * Receives socket events from the client configured with it and dispatches them on the thread
     * that built the fragment.
     */
    private Handler uiHandler;
    private GameCallbacks roomListener;
    private ZodiacSocketClient socketClient;

    private RelativeLayout roomRoot;
    private TextView winningText;
    private ImageView countdownDescription;
    private ImageView countdownOne;
    private ImageView countdownTwo;
    private ImageView effectsButton;
    private ImageView historyButton;
    private ZodiacView zodiacView;
    private ListView historyListView;

    /**
     * Filled by parsePositions from the raw resource; each entry maps a server id to a wheel
     * position, and the lookups below scan the whole list.
     */
    private List<ZodiacPositionEntity> innerPositions;
    private List<ZodiacPositionEntity> outerPositions;

    private ArrayList<ZodiacHistoryItem> historyItems = new ArrayList<>();
    private ZodiacHistoryAdapter historyAdapter;
    private ZodiacCountdownTimer countdownTimer;
    private PopupWindow instructionPopup;
    private ImageView betButton;//投注按钮
    /**
     * Rebuilt on every 104 result push and read later by the wheel's finish listener to render the
     * winning line, so the text only appears after the animation ends.
     */
    private List<ZodiacGiftInfo> systemMessages;
    /**
     * Single-entry list backing the "in progress" system message; showDefaultMessage builds it
     * once and reuses it.
     */
    private List<ZodiacGiftInfo> placeholderInfos;
    private ZodiacGiftInfo placeholderInfo;
    /**
     * Set once the timer has entered the drawing phase, so the phase switch (showing bets, hiding
     * digits, resetting the wheel) runs only on the first tick at or below 18 seconds.
     */
    private boolean waitingForResult = false;
    /**
     * Set by the wheel finish callback and by room-status pushes for the drawing phases; while it
     * and waitingForResult are both true, each tick forwards the remaining seconds to the bet
     * popup.
     */
    private boolean resultShown = false; //是否已经展示本轮的结果
    private ZodiacBetsPopup betPopup = null;

    public ZodiacFragment() {
        // The no-argument Handler binds to the looper of the thread constructing the fragment, so
        // every socket message and all UI updates below run on that thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Connection established: the next step is fetching a signature, whose success
                    // callback calls enterRoom on the existing socket client.
                    case NettyChatClient.MSG_CONNECTED:
                        LogUtils.logInfo(TAG, "游戏服务器socket建连成功");
                        requestSignature(appId);
                        break;

                    case NettyChatClient.MSG_DATA:
                        // One payload may carry several JSON messages separated by newlines; each
                        // is parsed on its own, and a line that fails to parse is logged and
                        // skipped without stopping the rest.
                        if (msg.obj != null && !"".equals(((String) msg.obj))) {
                            Log.e(TAG, "jsonString : " + msg.obj + "===");
                            GameMessage gameMessage = null;
                            Gson gson = new Gson();
                            String[] jsonStrings = ((String) msg.obj).split("\n");
                            for (String jsonString : jsonStrings) {
                                try {
                                    gameMessage = gson.fromJson(jsonString, GameMessage.class);
                                } catch (Exception e) {
                                    LogUtils.logInfo(TAG, " 104 gson error : " + e.getMessage());
                                    gameMessage = null;
                                }

                                if (gameMessage != null) {
                                    LogUtils.logInfo(TAG, "game msg id : " + gameMessage.getMsghead().getMsgid());
                                    switch (gameMessage.getMsghead().getMsgid()) {
                                        // Round status push: resets the system line to the
                                        // placeholder; for status 1 (betting) it restarts the
                                        // timer at 38 seconds, which gives 20 seconds of betting
                                        // digits followed by 18 seconds of drawing, and clears the
                                        // bet popup.
                                        case 100:
                                            showDefaultMessage();
                                            switch (gameMessage.getMsgbody().getStatus()) {
                                                case 1:
                                                    //投注中
                                                    startCountdown(38);
                                                    if (betPopup != null){
                                                        betPopup.reset();
                                                    }
                                                    break;
                                            }
                                            break;

                                        // Bet outcome push, forwarded whole to the bet popup when
                                        // one exists.
                                        case 102:
                                            //投注结果
                                            if (betPopup != null){
                                               betPopup.onBetResult(gameMessage.getMsgbody());
                                            }
                                            break;

                                        // Result push: maps inner_id and outer_id to wheel
                                        // positions, points the wheel at them, and prepares
                                        // systemMessages for the finish callback to display.
                                        case 104:
                                            //游戏结果内容推送
                                            if (gameMessage.getMsgbody().getResult() != 200) {
                                            }

                                            String innerIcon = outerIcons[11] + "";
                                            // The loop keeps the position of the last entry whose
                                            // id matches; -1 marks no match, which keeps the
                                            // default icon and then falls back to position 0.
                                            int innerPosition = -1;
                                            for (ZodiacPositionEntity entity : innerPositions) {
                                                innerPosition = gameMessage.getMsgbody().getInner_id() == entity.getId()
                                                        ? entity.getPosition() : innerPosition;
                                            }
                                            if (innerPosition != -1) {
                                                innerIcon = innerIcons[innerPosition] + "";
                                            } else {
                                                innerPosition = 0;
                                            }

                                            // Outer ids without a mapping fall back to position
                                            // 11.
                                            int outerPosition = 11;
                                            for (ZodiacPositionEntity entity : outerPositions) {
                                                outerPosition = gameMessage.getMsgbody().getOuter_id() == entity.getId()
                                                        ? entity.getPosition() : outerPosition;
                                            }

                                            LogUtils.logInfo(TAG, "game msg body : " + gameMessage.getMsgbody().toString());
                                            ZodiacHistoryItem item = new ZodiacHistoryItem();
                                            String time = gameMessage.getMsgbody().getTime();
                                            if (!StringUtils.isEmpty(time)) {
                                                try {
                                                    long timestamp = Long.parseLong(time);
                                                    time = DateUtils.formatRelativeTime(timestamp) + " ";
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                    LogUtils.logError("pig_error", "zodiac 104 time numberformat exception");
                                                }
                                            }
                                            item.setTime(time);
                                            item.setOuter_id(gameMessage.getMsgbody().getOuter_id());
                                            item.setOuter_name(gameMessage.getMsgbody().getOuter_name());
                                            List<ZodiacGiftInfo> giftInfos = new ArrayList<>();
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();

                                            // Outer ids 13 and 14 are the non-animal outcomes,
                                            // which carry no inner result, so only the outer entry
                                            // is added for them.
                                            if (gameMessage.getMsgbody().getOuter_id() != 13
                                                    && gameMessage.getMsgbody().getOuter_id() != 14) {
                                                item.setInner_id(gameMessage.getMsgbody().getInner_id());
                                                item.setInner_name(gameMessage.getMsgbody().getInner_name());
                                                giftInfo = new ZodiacGiftInfo();
                                                giftInfo.setMessage(gameMessage.getMsgbody().getInner_name());
                                                giftInfo.setMsgColor("#000000");
                                                giftInfo.setGid(innerIcon);
                                                giftInfos.add(giftInfo);
                                            }

                                            giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(gameMessage.getMsgbody().getOuter_name());
                                            giftInfo.setMsgColor("#000000");
                                            giftInfo.setGid(outerIcons[outerPosition] + "");
                                            giftInfos.add(giftInfo);
                                            item.setGiftInfos(giftInfos);

                                            // Starts the wheel toward both positions; its finish
                                            // listener later sets resultShown and shows
                                            // systemMessages.
                                            zodiacView.setTargets(innerPosition, outerPosition);

                                            // Reuses the same list across rounds, clearing it so
                                            // only this round's inner and outer entries remain.
                                            if (systemMessages == null) {
                                                systemMessages = new ArrayList<>();
                                            } else {
                                                systemMessages.clear();
                                            }
                                            giftInfo = new ZodiacGiftInfo();
                                            // A null inner name yields an empty message; otherwise
                                            // the name gets a trailing space so it is spaced from
                                            // the outer entry.
                                            giftInfo.setMessage(gameMessage.getMsgbody().getInner_name() == null ? "" : gameMessage.getMsgbody().getInner_name() + " ");
                                            giftInfo.setGid(innerIcon);
                                            giftInfo.setMsgColor("#89ff00");
                                            systemMessages.add(giftInfo);

                                            giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(gameMessage.getMsgbody().getOuter_name() == null ? "" : " " + gameMessage.getMsgbody().getOuter_name() + " ");
                                            giftInfo.setGid(outerIcons[outerPosition] + "");
                                            giftInfo.setMsgColor("#89ff00");
                                            systemMessages.add(giftInfo);
                                            break;

                                        // Room status push, used to sync a client that joins or
                                        // reconnects mid-round; result 0 carries the phase and
                                        // lessTime, the seconds left in it.
                                        case 111:
                                            //room_status
                                            if (gameMessage.getMsgbody().getResult() == 0) {
                                                switch (gameMessage.getMsgbody().getStatus()) {
                                                    case 1:
                                                        // Adds 18 so the betting digits show exactly
                                                        // lessTime; for example lessTime 7 gives a 25-second
                                                        // timer whose first tick shows 07.
                                                        if (gameMessage.getMsgbody().getLessTime() > 0) {
                                                            //投注中
                                                            startCountdown(18 + gameMessage.getMsgbody().getLessTime());
                                                            if (betPopup != null){
                                                                betPopup.reset();
                                                            }
                                                        }
                                                        break;
                                                    case 2:
                                                        //开奖中
                                                        countdownDescription.setImageResource(R.drawable.zodiac_drawing);
                                                        if (betPopup != null){
                                                            betPopup.showBets();
                                                        }

                                                        if (gameMessage.getMsgbody().getLessTime() > 0) {
                                                            // Setting both flags before restarting makes the
                                                            // ticks at or below 18 seconds skip the wheel reset
                                                            // and only update the bet popup countdown, because
                                                            // the round is already being drawn.
                                                            resultShown = true;
                                                            waitingForResult = true;
                                                            startCountdown(gameMessage.getMsgbody().getLessTime() + 12);
                                                        }
                                                        break;
                                                    case 3:
                                                        countdownDescription.setImageResource(R.drawable.zodiac_drawing);
                                                        if (betPopup != null){
                                                            betPopup.showBets();
                                                        }
                                                        // Drawing-end phase: lessTime may be negative down
                                                        // to -5; for example lessTime -2 gives a 4-second
                                                        // timer, and -6 or less starts nothing.
                                                        if (gameMessage.getMsgbody().getLessTime() > -6) {
                                                            resultShown = true;
                                                            waitingForResult = true;
                                                            startCountdown(gameMessage.getMsgbody().getLessTime() + 6);
                                                        }
                                                        break;
                                                }
                                            } else if (gameMessage.getMsgbody().getResult() == 2) {
                                                showToast("您的帐号在其他地方登录了，直播间连接已断开。");
                                                exitRoom();
                                            } else {
                                                //断线重连
                                                if (socketClient != null) {
                                                    socketClient.release();
                                                    socketClient = ZodiacSocketClient.getInstance();
                                                    socketClient.configure(roomId, serverHost, serverPort, uiHandler);
                                                    socketClient.connect();
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Must be called before loadData and exitRoom run, since both use roomListener without a null
     * check.
     */
    public void setRoomListener(GameCallbacks listener) {
        this.roomListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zodiac_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logInfo(TAG, "onActivityCreated");
        // The wheel is bound before the other views; bindViews calls showDefaultMessage, so
        // winningText must be found first, and the position lists must exist before any result or
        // history is mapped.
        bindZodiacView(getView());
        bindViews(getView());
        parsePositions();
        loadHistory();
    }

    /**
     * Validates the arguments and exits on missing data; the socket connects only once, because
     * socketClient is checked for null.
     */
    @Override
    protected void loadData() {
        roomListener.setExpanded(IS_EXPANDED);

        ClientHolder.getClient().register(this);

        Bundle bundle = getArguments();
        if (bundle == null) {
            showToast("进入游戏房间失败!请重试...");
            exitRoom();
            return;
        }

        appId = bundle.getString("appId");
        // An app id that is empty, "-1" or "0" is treated as invalid.
        if (StringUtils.isEmpty(appId) || "-1".equals(appId) || "0".equals(appId)) {
            showToast("无法获取游戏信息,请重试...");
            exitRoom();
            return;
        }

        String serverAddr = bundle.getString("serverAddr");

        roomId = bundle.getString("roomId");

        // The address must split on ":" into exactly two parts; a value with more colons leaves
        // host and port unset, and a bad port is logged and leaves serverPort at 0.
        if (!StringUtils.isEmpty(serverAddr)) {
            String addresses[] = serverAddr.split(":");

            if (addresses != null && addresses.length == 2) {
                serverHost = addresses[0];
                try {
                    serverPort = Integer.parseInt(addresses[1]);
                } catch (Exception e) {
                    LogUtils.logError("pig_error", "游戏服务器,port 类型转换异常");
                }
            }
        }

        if (socketClient == null) {
            socketClient = ZodiacSocketClient.getInstance();
            socketClient.configure(roomId, serverHost, serverPort, uiHandler);
            socketClient.connect();
        }
    }

    /**
     * Applies this fragment's effects choice to the global flag each time it becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppConfig.showGiftEffects = giftEffectsOpen;
    }

    private void bindViews(View view) {
        roomRoot = (RelativeLayout) view.findViewById(R.id.rl_zodiac_room_root);
        winningText = (TextView) view.findViewById(R.id.tv_winning);
        countdownDescription = (ImageView) view.findViewById(R.id.countdown_description);
        countdownOne = (ImageView) view.findViewById(R.id.countdown_one);
        countdownTwo = (ImageView) view.findViewById(R.id.countdown_two);
        effectsButton = (ImageView) view.findViewById(R.id.zodiac_effects);
        historyButton = (ImageView) view.findViewById(R.id.zodiac_history);
        betButton = (ImageView) view.findViewById(R.id.iv_zodiac_bet_btn);
        view.findViewById(R.id.zodiac_instruction).setOnClickListener(this);
        view.findViewById(R.id.zodiac_back).setOnClickListener(this);
        historyButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        betButton.setOnClickListener(this);

        // Sets the effects icon to match the current flag when the views are first bound.
        if (giftEffectsOpen) {
            effectsButton.setImageResource(R.drawable.zodiac_gift_open);
        } else {
            effectsButton.setImageResource(R.drawable.zodiac_gift_close);
        }

        showDefaultMessage();
    }

    @SuppressLint("WrongViewCast")
    private void bindZodiacView(View view) {
        zodiacView = (ZodiacView) view.findViewById(R.id.zodiacView);
        // Runs when the wheel animation ends, which is when this round's result becomes visible to
        // the user.
        zodiacView.setZodiacFinish(new ZodiacView.ZodiacFinishListener() {
            @Override
            public void onFinish() {
                resultShown = true;
                // Refreshes the history list if its popup has been opened.
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }

                if (systemMessages != null) {

                    // Builds the winning line from the entries the last 104 push left in
                    // systemMessages, with 30dp converted to pixels as the size passed twice to
                    // the formatter.
                    int textSize = UiUtils.dp2px(PigTvApp.getAppContext(), 30.0F);
                    winningText.setText(ZodiacMessageFormatter.buildGiftText("【系统消息】 本轮中奖生肖为 ",
                            "#ffffff", systemMessages, textSize, textSize));
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        // Undoes the bus registration from loadData, then releases the socket and stops the timer
        // so no further callbacks arrive.
        ClientHolder.getClient().unregister(this);

        if (socketClient != null) {
            socketClient.release();
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Turns gift effects back on globally, whatever the user chose in this room.
        AppConfig.showGiftEffects = true;
        super.onDestroy();
    }

    /**
     * One timer is shared for the whole fragment: the first call creates and starts it with
     * one-second ticks, and later calls restart it with the new total while keeping the same
     * listener.
     */
    private void startCountdown(int second) {
        if (countdownTimer == null) {
            countdownTimer = new ZodiacCountdownTimer(second * 1000, 1000L);
            countdownTimer.setListener(new ZodiacCountdownTimer.CountdownListener() {
                @Override
                public void onTick(long microseconds) {
                    // The tick value is in the same units as second * 1000; above 18000 the round
                    // is in betting and the digits show the time beyond the last 18 seconds, for
                    // example 31000 gives 13, shown as 1 and 3.
                    if (microseconds - 18000 > 0) {
                        waitingForResult = false;

                        countdownDescription.setImageResource(R.drawable.zodiac_countdowning);
                        int countdownLong = (int)(microseconds - 18000) / 1000;
                        int tens = countdownLong / 10;
                        int units = countdownLong % 10;
                        countdownOne.setVisibility(View.VISIBLE);
                        countdownTwo.setVisibility(View.VISIBLE);
                        setCountdownDigit(countdownOne, tens);
                        setCountdownDigit(countdownTwo, units);
                    } else {
                        // First tick at or below 18000 in a round: switches the UI to the drawing
                        // state once and resets the wheel, clearing resultShown until the wheel
                        // finishes again.
                        if (!waitingForResult) {
                            waitingForResult = true;
                            if (betPopup != null){
                                betPopup.showBets();
                            }
                            countdownOne.setVisibility(View.GONE);
                            countdownTwo.setVisibility(View.GONE);
                            countdownDescription.setImageResource(R.drawable.zodiac_drawing);

                            resultShown = false;
                            zodiacView.reset();
                        } else if (resultShown && betPopup != null){
                            betPopup.showCountdown((int)(microseconds / 1000));

                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            });
            countdownTimer.start();
        } else {
            countdownTimer.restart(second * 1000);
        }
    }

    /**
     * Expects the resource to hold {"game":{"inner":[{"id":..,"position":..}],"outer":[..]}};
     * missing fields read as 0 through optInt, and any exception is printed, leaving the lists as
     * far as they were built.
     */
    private void parsePositions() {
        // readStream returns an empty string rather than null on failure, so an unreadable
        // resource reaches the JSON parser and ends in the catch block.
        String jsonConfig = readStream(getResources().openRawResource(R.raw.zodiac));
        if (jsonConfig != null) {
            try {
                JSONObject config = new JSONObject(jsonConfig);
                config = config.optJSONObject("game");
                JSONArray innerArrays = config.optJSONArray("inner");
                innerPositions = new ArrayList<>();
                for (int i = 0; i < innerArrays.length(); i++) {
                    JSONObject object = innerArrays.getJSONObject(i);
                    ZodiacPositionEntity entity = new ZodiacPositionEntity();
                    entity.setId(object.optInt("id"));
                    entity.setPosition(object.optInt("position"));
                    innerPositions.add(entity);
                }
                JSONArray outArrays = config.optJSONArray("outer");
                outerPositions = new ArrayList<>();
                for (int j = 0; j < outArrays.length(); j++) {
                    JSONObject object = outArrays.getJSONObject(j);
                    ZodiacPositionEntity entity = new ZodiacPositionEntity();
                    entity.setId(object.optInt("id"));
                    entity.setPosition(object.optInt("position"));
                    outerPositions.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the bet popup once, bound to the socket client current at that moment, and reuses
     * it; the handler's reset, showBets and result calls act on it only after this first creation.
     */
    public void showBetPopup(){
        if (betPopup == null){
            betPopup = new ZodiacBetsPopup(getBaseActivity(),socketClient);
        }

        betPopup.getPopupWindow().showAtLocation(getView(),Gravity.BOTTOM,0,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zodiac_instruction:
                showInstruction();
                break;
            case R.id.zodiac_back:
                exitRoom();
                break;
            case R.id.zodiac_effects:
                // Flips the local flag and the global AppConfig flag together and swaps the icon
                // to match.
                if (giftEffectsOpen) {
                    giftEffectsOpen = false;
                    AppConfig.showGiftEffects = false;
                    effectsButton.setImageResource(R.drawable.zodiac_gift_close);
                } else {
                    giftEffectsOpen = true;
                    AppConfig.showGiftEffects = true;
                    effectsButton.setImageResource(R.drawable.zodiac_gift_open);
                }
                break;
            // Starts a fresh history request and opens the popup with the items already held; when
            // the request returns, its success callback rebinds the new list to this popup's
            // ListView.
            case R.id.zodiac_history:
                loadHistory();
                showHistoryPopup();
                break;
            case R.id.iv_zodiac_bet_btn:
                showBetPopup();
                break;
            // The close button inside the instruction popup is wired to this fragment in
            // showInstruction, so its click arrives here.
            case R.id.iv_instruction_close:
                if (instructionPopup != null && instructionPopup.isShowing()) {
                    instructionPopup.dismiss();
                }
                break;
        }
    }

    /**
     * Maps one digit to its image; values outside 0 to 9, such as a tens digit of 10 when more
     * than 99 seconds remain, leave the image unchanged.
     */
    private void setCountdownDigit(ImageView view, int digit) {
        switch (digit) {
            case 0:
                view.setImageResource(R.drawable.zodiac_cd_0);
                break;
            case 1:
                view.setImageResource(R.drawable.zodiac_cd_1);
                break;
            case 2:
                view.setImageResource(R.drawable.zodiac_cd_2);
                break;
            case 3:
                view.setImageResource(R.drawable.zodiac_cd_3);
                break;
            case 4:
                view.setImageResource(R.drawable.zodiac_cd_4);
                break;
            case 5:
                view.setImageResource(R.drawable.zodiac_cd_5);
                break;
            case 6:
                view.setImageResource(R.drawable.zodiac_cd_6);
                break;
            case 7:
                view.setImageResource(R.drawable.zodiac_cd_7);
                break;
            case 8:
                view.setImageResource(R.drawable.zodiac_cd_8);
                break;
            case 9:
                view.setImageResource(R.drawable.zodiac_cd_9);
                break;
        }
    }

    private void showInstruction() {

        // The instruction popup is inflated once and reused; the transparent background lets
        // outside touches dismiss it.
        if (instructionPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_zodiac_instruction, null);
            instructionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            instructionPopup.setTouchable(true);
            instructionPopup.setOutsideTouchable(true);
            instructionPopup.setFocusable(true);
            instructionPopup.setBackgroundDrawable(new ColorDrawable(0));
            contentView.findViewById(R.id.iv_instruction_close).setOnClickListener(this);
        }
        instructionPopup.showAtLocation(roomRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a new popup on each call, measures its content unconstrained to size the height, and
     * places it 113dp below the top of the fragment's view.
     */
    private void showHistoryPopup() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.zodiac_history, null);
        historyListView = (ListView) contentView.findViewById(R.id.lv_zodiac_history);
        ImageView close = (ImageView) contentView.findViewById(R.id.iv_history_close);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.getContentView().measure(0, 0);
        popupWindow.setHeight(popupWindow.getContentView().getMeasuredHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.BottomDialogStyle);
        int topMargin = UiUtils.dp2px(getActivity(), 113.0F);
        popupWindow.showAtLocation(getView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topMargin);

        // Dims the whole activity window while the popup is open; the dismiss listener restores
        // full opacity.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.39f;
        getActivity().getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // With no history loaded yet the list is hidden rather than removed, so the popup keeps
        // its measured size.
        if (historyItems == null || historyItems.size() <= 0) {
            historyListView.setVisibility(View.INVISIBLE);
        } else {
            historyListView.setVisibility(View.VISIBLE);
            historyAdapter = new ZodiacHistoryAdapter(getBaseActivity(), historyItems);
            historyListView.setAdapter(historyAdapter);
        }
    }

    // Joins all lines of the stream without line breaks; returns "" on failure
    public String readStream(InputStream imputStream) {
        // An IOException mid-read keeps the lines read so far; the stream is closed in every case.
        String jsonStr = "";
        try {
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(imputStream));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            jsonStr = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            jsonStr = "";
        } finally {
            if (imputStream != null)
                try {
                    imputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return jsonStr;
    }

    /**
     * Fetches the signature that room entry needs; success with a non-empty signature enters the
     * room on the existing client, or creates and connects one if none exists, while an empty
     * signature, a failure or a timeout shows a toast and leaves the room.
     */
    private void requestSignature(String appId) {

        GameRequest.getGameSignature(appId, new GameRequest.CallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    signature = (String) data;
                    if (!StringUtils.isEmpty(signature)) {
                        if (socketClient == null) {
                            socketClient = ZodiacSocketClient.getInstance();
                            socketClient.configure(roomId, serverHost, serverPort, uiHandler);
                            socketClient.connect();
                        } else {
                            socketClient.enterRoom(signature, UserSession.uid, UserSession.getNickname());
                        }

                    } else {
                        showToast("游戏服务器鉴权失败,请重试...");
                        exitRoom();
                    }
                }
            }

            @Override
            public void fail(Object data) {
                // The failure payload's text is shown directly as the toast message.
                showToast(data.toString());
                exitRoom();
            }

            @Override
            public void error() {
                showToast("连接超时,请重试...");
                exitRoom();
            }
        });
    }

    private void showDefaultMessage() {
        // The placeholder list is built only when it is missing or malformed, so repeated calls
        // reuse the same single entry.
        if (placeholderInfos == null || placeholderInfos.size() != 1 || placeholderInfo == null) {
            placeholderInfo = new ZodiacGiftInfo();
            placeholderInfo.setMessage("正在进行中...");
            placeholderInfo.setMsgColor("#89ff00");
            placeholderInfos = new ArrayList<>();
            placeholderInfos.add(placeholderInfo);
        }

        winningText.setText(ZodiacMessageFormatter.buildGiftText("【系统消息】 本轮中奖生肖 ",
                "#ffffff", placeholderInfos));
    }


    /**
     * Requests the drawing records and decorates each one with icons and readable text before
     * replacing historyItems; failures and errors are ignored, keeping the previous list.
     */
    private void loadHistory() {
        GameRequest.gameDrawingRecord(appId, new GameRequest.CallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    ArrayList<ZodiacHistoryItem> arrayList = (ArrayList<ZodiacHistoryItem>) data;
                    if (arrayList != null && arrayList.size() > 0) {
                        for (ZodiacHistoryItem item : arrayList) {
                            if (item == null) {
                                continue;
                            }

                            // Unlike the live result, an unmapped inner id falls back to position
                            // 0 and the first inner icon; outer ids fall back to position 11 as
                            // before.
                            int innerPosition = 0;
                            for (ZodiacPositionEntity entity : innerPositions) {
                                innerPosition = item.getInner_id() == entity.getId()
                                        ? entity.getPosition() : innerPosition;
                            }

                            int outerPosition = 11;
                            for (ZodiacPositionEntity entity : outerPositions) {
                                outerPosition = item.getOuter_id() == entity.getId()
                                        ? entity.getPosition() : outerPosition;
                            }
                            // A numeric time is reformatted as relative time with a trailing
                            // space; a non-numeric value is logged and kept as it is.
                            String time = item.getTime();
                            if (!StringUtils.isEmpty(time)) {
                                try {
                                    long timestamp = Long.parseLong(time);
                                    time = DateUtils.formatRelativeTime(timestamp) + " ";
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    LogUtils.logError("pig_error", "zodiac 104 time numberformat exception");
                                }
                            }
                            item.setTime(time);
                            // Empty names are filled from zodiacNames using the id as a direct
                            // index.
                            if (StringUtils.isEmpty(item.getOuter_name())) {
                                item.setOuter_name(zodiacNames[item.getOuter_id()]);
                            }

                            List<ZodiacGiftInfo> giftInfos = new ArrayList<>();
                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();

                            // Outcomes 13 and 14 have no inner result, so their rows carry only
                            // the outer entry.
                            if (item.getOuter_id() != 13
                                    && item.getOuter_id() != 14) {

                                if (StringUtils.isEmpty(item.getInner_name())) {
                                    item.setInner_name(zodiacNames[item.getInner_id()]);
                                }

                                giftInfo = new ZodiacGiftInfo();
                                giftInfo.setMessage(item.getInner_name());
                                giftInfo.setMsgColor("#000000");
                                giftInfo.setGid(innerIcons[innerPosition] + "");
                                giftInfos.add(giftInfo);
                            }

                            giftInfo = new ZodiacGiftInfo();
                            giftInfo.setMessage(item.getOuter_name());
                            giftInfo.setMsgColor("#000000");
                            giftInfo.setGid(outerIcons[outerPosition] + "");
                            giftInfos.add(giftInfo);

                            item.setGiftInfos(giftInfos);
                        }

                        // The new list replaces the old one; the adapter is rebuilt only when a
                        // history popup has already created historyListView.
                        historyItems = arrayList;
                        if (historyListView != null) {
                            historyListView.setVisibility(View.VISIBLE);
                            historyAdapter = new ZodiacHistoryAdapter(getBaseActivity(), historyItems);
                            historyListView.setAdapter(historyAdapter);
                        }

                    }
                }
            }

            @Override
            public void fail(Object data) {

            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Bus callback registered in loadData; a balance change refreshes the bet popup when one
     * exists, and other event types are ignored.
     */
    @Subscribe
    public void onGameEvent(LiveEvent event) {
        switch (event.type) {
            case LiveEvent.BALANCE_CHANGED:
                if (betPopup != null){
                    betPopup.refreshBalance();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Leaving the room is handed to the host through roomListener, which must already be set.
     */
    private void exitRoom() {
        roomListener.exit();
    }
}
