/*
 * Shows the live chat list in a RecyclerView, one row per ChatMessage in a list that the adapter
 * holds by reference. getItemViewType splits messages into two row kinds: type 110 gets a
 * RedBaoCellView, and every other type gets a plain TextView. onCreateViewHolder builds the view
 * that matches the kind, and onBindViewHolder fills it. Text rows go through bindMessage, which
 * picks HTML or normal content and asks the optional PresentView to update for GIFT messages. A
 * tap on a RedBaoCellView hands that row's envelope to RedBagManager.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.ChatMessage;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.live.widget.RedBaoCellView;

import java.util.List;

/**
 * 普通聊天适配器
 * 红包和普通消息不同
 */
public class ChatAdapter extends RecyclerView.Adapter {

    private final String chatTag = "pig_livingChat";
    private Context context;
    private List<ChatMessage> messages;
    private String roomId;

    private UserInfo userInfo;

    /**
     * Read only in createTextView: true gives 17sp text, false gives 15sp.
     */
    private boolean largeText = false;

    /**
     * Stays null when the five-argument constructor is used.
     */
    private PresentView presentView;

    public ChatAdapter(Context context, List messages, boolean isLargeText, String roomId,
                       UserInfo userInfo) {
        this.context = context;
        this.messages = messages;
        this.largeText = isLargeText;
        this.roomId = roomId;
        // A null userInfo is replaced by an empty UserInfo, so this field is never null after
        // construction.
        if (userInfo != null) {
            this.userInfo = userInfo;
        } else {
            this.userInfo = new UserInfo();
        }
    }

    /**
     * Same as the other constructor, plus the PresentView that GIFT messages ask to update;
     * without it that update is skipped.
     */
    public ChatAdapter(Context context, List messages, boolean isLargeText, String roomId,
                       UserInfo userInfo, PresentView presentView) {
        this.context = context;
        this.messages = messages;
        this.largeText = isLargeText;
        this.roomId = roomId;
        if (userInfo != null) {
            this.userInfo = userInfo;
        } else {
            this.userInfo = new UserInfo();
        }
        this.presentView = presentView;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * A null list is accepted: getItemCount then reports 0.
     */
    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The list must be non-null here. Only msgType 110 maps to 110 and every other type maps
        // to 0, so onCreateViewHolder and onBindViewHolder only ever see these two values.
        ChatMessage message = messages.get(position);
        return message.getMsgType() == 110 ? 110 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder holder = null;

        if (viewType == 0) {
            holder = new ChatTextHolder(createTextView());
        } else if (viewType == 110) { //RED BAO
            holder = new RedBaoHolder(new RedBaoCellView(context));
        } else {
            holder = new ChatTextHolder(createTextView());
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ChatMessage chatMessage = messages.get(position);
        final LiveMsg liveMsg = chatMessage.getLm();
        // The switch reuses getItemViewType, so the holder cast matches the one onCreateViewHolder
        // built for the same message type.
        switch (getItemViewType(position)) {
            case 0:
                ChatTextHolder holder = (ChatTextHolder) viewHolder;
                bindMessage(holder.textView, chatMessage);
                break;
            case 110: //RED BAO
                RedBaoHolder redBaoHolder = (RedBaoHolder) viewHolder;
                // A type-110 message must carry both a red envelope and user info, because both
                // are dereferenced here without a null check.
                final String bless = liveMsg.getRedEnvelop().getBless();
                final String nickName = liveMsg.getUserInfo().getNickname();
                redBaoHolder.cellView.setContent(nickName, bless);
                // A new listener replaces the old one on each bind, so a recycled cell never acts
                // on the message it showed before.
                redBaoHolder.cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //下列过程交给redbagmanager
                        RedEnvelop redEnvelop = liveMsg.getRedEnvelop();
                        // The id passed to enqueue as the room id is the envelope's owner id, not
                        // this adapter's roomId field.
                        String roomId = redEnvelop.getOwnerId();
                        // Exceptions from enqueue are swallowed; the stack trace is printed only
                        // when AppConfig.DEBUG is set.
                        try {
                            RedBagManager.enqueue(context, redEnvelop, roomId);
                        } catch (Exception e) {
                            if (AppConfig.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }


    /**
     * 常用于TextVIew创建
     */
    private TextView createTextView() {
        // The view is created without layout params; bindMessage sets them on every bind.
        TextView tv = new TextView(context);

        if (!largeText) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        // Adds 2.5dp of top and bottom padding, converted to pixels with the application context,
        // and no side padding.
        tv.setPadding(0, UiUtils.dp2px(PigTvApp.getAppContext(), 2.5f), 0, UiUtils.dp2px
                (PigTvApp.getAppContext(), 2.5f));

        return tv;
    }

    /**
     * 在 textView中绑定展示消息
     */
    private void bindMessage(final TextView textView, final ChatMessage chatMessage) {

        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // Types WINNING, GUARD_ON, SHARE and WIN_MESSAGE show the HTML content in white; all
        // others show the normal content and leave the colour unchanged.
        if (chatMessage.getMsgType() == LiveMsg.WINNING ||
                chatMessage.getMsgType() == LiveMsg.GUARD_ON ||
                chatMessage.getMsgType() == LiveMsg.SHARE ||
                chatMessage.getMsgType() == LiveMsg.WIN_MESSAGE) {
            textView.setTextColor(Color.WHITE);
            textView.setText(chatMessage.getHtmlContent());
        } else {
            textView.setText(chatMessage.getNormalContent());
        }

        // Runs on every bind of a GIFT message, including re-binds while scrolling.
        if (chatMessage.getMsgType() == LiveMsg.GIFT && presentView != null) {
            presentView.requestUpdate();
        }

        // Draws a semi-transparent black shadow with a radius of 3 and an offset of 3 on both
        // axes, behind every chat line.
        textView.setShadowLayer(3f, 3f, 3f, Color.parseColor("#80000000"));
        // Lets link spans in the bound content respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
