/*
 * Renders one private conversation as a RecyclerView list of sent rows, received rows and centered
 * time rows. getItemViewType maps each PrivateMsgBean's chat type and message type to a view-type
 * id. onCreateViewHolder inflates the matching layout and holder class for that id.
 * onBindViewHolder fills the holder and attaches tap handlers that open a profile, a web page, a
 * feed item or a store screen. The message list is shared with the caller by reference, and a long
 * press on any row can delete its message from the database and from that list; release cancels an
 * open dialog and drops the list and context.
 */
package com.callavo.pigtv.primsg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.live.view.HuoDongWebViewActivity;
import com.callavo.pigtv.portal.view.PortalActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import java.util.List;

/**
 * 私信聊天室
 *
 */
public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so the delete action in the long-press dialog removes items
     * from the caller's own list.
     */
    private List<PrivateMsgBean> messages;
    private Context context;

    /**
     * The most recent long-press dialog. It is kept in a field so the dialog's own buttons can
     * cancel it and release can close it.
     */
    private IdentityDialog dialog;

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Each id must be distinct, because each one selects a layout and holder
     * class and the cast made during binding.
     */
    private final int TYPE_MIDDLE = 10200;
    private final int TYPE_RECEIVER = 10100;
    private final int TYPE_RECEIVER_PRESENT = 10104;
    private final int TYPE_RECEIVER_URL = 10005;
    private final int TYPE_RECEIVER_JUMP = 10106;
    private final int TYPE_SEND = 10000;
    private final int TYPE_SEND_PRESENT = 10004;
    private final int TYPE_RECEIVER_PLAIN_URL = 10105;


    /**
     * The list must not be null, because its toString() is logged before the fields are set.
     */
    public ChatAdapter(Context context, List messages) {
        super();
        LogUtils.logInfo("ChatAdapter", "ChatAdapter data : " + messages.toString());
        this.context = context;
        this.messages = messages;
    }

    /**
     * Replaces the list by reference and refreshes every row.
     */
    public void setMessages(List<PrivateMsgBean> messages) {
        // As in the constructor, a null list fails at the log call below, after the field has
        // already been replaced.
        this.messages = messages;
        LogUtils.logInfo("ChatAdapter", "ChatAdapter data : " + messages.toString());
        notifyDataSetChanged();
    }

    /**
     * Uses a two-level lookup: the chat type picks sender, receiver or middle, and the message
     * type then refines it. For a received MSG_TYPE_URL message, an empty url gives the plain
     * TYPE_RECEIVER bubble and a non-empty one gives TYPE_RECEIVER_PLAIN_URL. A
     * MSG_TYPE_LOCATION_JUMP message becomes TYPE_RECEIVER_JUMP only when its jump differs from
     * JUMP_TYPE_NORMAL. Sent messages only tell presents apart from everything else, and middle
     * rows ignore the message type.
     */
    @Override
    public int getItemViewType(int position) {
        int chatType = messages.get(position).getChatType();
        int msgType = messages.get(position).getMsgType();
        // Stays -1 when the chat type matches none of the three cases.
        int type = -1;
        switch (chatType) {
            case PrivateMsgBean.CHAT_TYPE_SEND:
                switch (msgType) {
                    case PrivateMsgBean.MSG_TYPE_PRESENT:
                        type = TYPE_SEND_PRESENT;
                        break;
                    default:
                        type = TYPE_SEND;
                        break;
                }
                break;

            case PrivateMsgBean.CHAT_TYPE_RECEIVER:
                switch (msgType) {
                    case PrivateMsgBean.MSG_TYPE_PRESENT:
                        type = TYPE_RECEIVER_PRESENT;
                        break;
                    case PrivateMsgBean.MSG_TYPE_URL:
                        type = StringUtils.isEmpty(messages.get(position).getUrl()) ? TYPE_RECEIVER : TYPE_RECEIVER_PLAIN_URL;
                        break;
                    case PrivateMsgBean.MSG_TYPE_DYNAMIC:
                        type = TYPE_RECEIVER_URL;
                        break;
                    case PrivateMsgBean.MSG_TYPE_LOCATION_JUMP:
                        if (PrivateMsgBean.JUMP_TYPE_NORMAL != messages.get(position).getJump()) {
                            type = TYPE_RECEIVER_JUMP;
                        } else {
                            type = TYPE_RECEIVER;
                        }
                        break;
                    default:
                        type = TYPE_RECEIVER;
                        break;
                }
                break;
            case PrivateMsgBean.CHAT_TYPE_MIDDLE:

                type = TYPE_MIDDLE;
                break;
        }

        return type;
    }

    /**
     * Inflates each layout with attachToRoot false so RecyclerView can attach the view itself.
     * Three ids share private_chat_item_receiver_url and differ only in holder class. Dynamic rows
     * get ReceiverUrlViewHolder, while plain-URL rows and jump rows get ReceiverJumpViewHolder,
     * which also looks up a bottom label. Sent and received presents share PresentViewHolder but
     * use different layouts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LogUtils.logInfo("pig_chat_test", "onCreateViewHolder===viewType:" + viewType);
        switch (viewType) {
            case TYPE_MIDDLE: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.private_chat_item_middle, parent, false);
                holder = new MiddleViewHolder(view);
            }
            break;

            case TYPE_RECEIVER: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.private_chat_item_receiver, parent, false);
                holder = new ReceiverViewHolder(view);
            }
            break;

            case TYPE_RECEIVER_PRESENT: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.private_chat_item_receiver_present, parent, false);
                holder = new PresentViewHolder(view);
            }
            break;

            case TYPE_RECEIVER_URL: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.private_chat_item_receiver_url, parent, false);
                holder = new ReceiverUrlViewHolder(view);

            }
            break;

            case TYPE_RECEIVER_PLAIN_URL: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.private_chat_item_receiver_url, parent, false);
                holder = new ReceiverJumpViewHolder(view);

            }
            break;

            case TYPE_RECEIVER_JUMP: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.private_chat_item_receiver_url, parent, false);
                holder = new ReceiverJumpViewHolder(view);

            }
            break;

            case TYPE_SEND: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.private_chat_item_send, parent, false);
                holder = new SendViewHolder(view);
            }
            break;

            case TYPE_SEND_PRESENT: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.private_chat_item_send_present, parent, false);
                holder = new PresentViewHolder(view);
            }
            break;

        }
        return holder;
    }

    /**
     * Reports 0 for a null list, which is the state after release.
     */
    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Recomputes the view type from the bean and casts the holder to the class that
     * onCreateViewHolder built for that type. RecyclerView only reuses a holder for rows of the
     * same view type, but that holder may last have shown a different message. Each branch must
     * therefore set or clear its own images and listeners on every bind, as the avatar code does
     * through setUserClickListener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PrivateMsgBean bean = messages.get(position);
        LogUtils.logInfo("pig_chat_adapter", "headimage:" + bean.getHeadimage());
        if (messages.get(position) != null) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_SEND: {
                    MessageViewHolder viewHolder = (MessageViewHolder) holder;
                    // Sent rows always show the logged-in user's avatar and uid from UserSession,
                    // not values from the bean.
                    if (viewHolder.avatar != null && !TextUtils.isEmpty(UserSession.headImage)) {
                        Picasso.with(context).load(UserSession.headImage).placeholder(R.drawable.ic_menu_default).into(viewHolder.avatar);
                    }
                    viewHolder.content.setText(bean.getMsg());
                    setUserClickListener(viewHolder.avatar, UserSession.uid, true);
                }
                break;

                case TYPE_SEND_PRESENT: {
                    // The gift id is turned into a string because GiftManager's animation lookup
                    // is called with a string key.
                    String gid = String.valueOf(bean.getGid());
                    LogUtils.logInfo("pig_test", "gid:" + gid);
                    PresentViewHolder viewHolder = (PresentViewHolder) holder;

                    // When no animation is found for the gid, the image view is cleared. An
                    // AnimationDrawable only plays after start() is called.
                    AnimationDrawable animationDrawable = GiftManager.getInstance().getAnimation(gid);
                    if (animationDrawable != null) {
                        viewHolder.presentImage.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    } else {
                        viewHolder.presentImage.setImageDrawable(null);
                    }

                    if (viewHolder.avatar != null && !TextUtils.isEmpty(UserSession.headImage)) {
                        Picasso.with(context).load(UserSession.headImage).placeholder(R.drawable.ic_menu_default).into(viewHolder.avatar);
                    }
                    viewHolder.content.setText(bean.getMsg());
                    setUserClickListener(viewHolder.avatar, UserSession.uid, true);
                }
                break;

                case TYPE_RECEIVER: {
                    MessageViewHolder viewHolder = (MessageViewHolder) holder;
                    String messageStr = bean.getMsg();

                    // When the bean has no head image, cancelRequest stops any Picasso load still
                    // pending from an earlier binding of this recycled view, so it cannot later
                    // overwrite the fallback icon set below. Official senders get the official
                    // icon as placeholder and fallback, and everyone else gets the default icon.
                    if (viewHolder.avatar != null && !TextUtils.isEmpty(bean.getHeadimage())) {
                        if (bean.getRelation() == PrivateMsgBean.RELATION_TYPE_OFFICIAL) {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_primsg_official).into(viewHolder.avatar);
                        } else {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(viewHolder.avatar);
                        }
                    } else if (viewHolder.avatar != null) {
                        Picasso.with(context).cancelRequest(viewHolder.avatar);
                        viewHolder.avatar.setImageResource(bean.getRelation() == PrivateMsgBean.RELATION_TYPE_OFFICIAL ? R.drawable.ic_primsg_official : R.drawable.ic_menu_default);
                    }
                    viewHolder.content.setText(messageStr);
                    // Official senders get no avatar tap action. Passing false removes any
                    // listener left over from a previous binding.
                    if (bean.getRelation() != PrivateMsgBean.RELATION_TYPE_OFFICIAL) {
                        setUserClickListener(viewHolder.avatar, bean.getUid() + "", true);
                    } else {
                        setUserClickListener(viewHolder.avatar, bean.getUid() + "", false);
                    }

                }
                break;

                case TYPE_RECEIVER_PRESENT: {
                    String messageStr = bean.getMsg();
                    String gid = String.valueOf(bean.getGid());
                    LogUtils.logInfo("pig_test", "gid:" + gid);
                    PresentViewHolder viewHolder = (PresentViewHolder) holder;

                    // Uses the same gift animation lookup as sent presents. Clearing the image
                    // when no animation is found stops a recycled row from keeping the previous
                    // gift.
                    AnimationDrawable animationDrawable = GiftManager.getInstance().getAnimation(gid);
                    if (animationDrawable != null) {
                        viewHolder.presentImage.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    } else {
                        viewHolder.presentImage.setImageDrawable(null);
                    }

                    if (viewHolder.avatar != null && !TextUtils.isEmpty(bean.getHeadimage())) {
                        if (bean.getRelation() == PrivateMsgBean.RELATION_TYPE_OFFICIAL) {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_primsg_official).into(viewHolder.avatar);
                        } else {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(viewHolder.avatar);
                        }
                    } else if (viewHolder.avatar != null) {
                        Picasso.with(context).cancelRequest(viewHolder.avatar);
                        viewHolder.avatar.setImageResource(bean.getRelation() == PrivateMsgBean.RELATION_TYPE_OFFICIAL ? R.drawable.ic_primsg_official : R.drawable.ic_menu_default);
                    }
                    viewHolder.content.setText(messageStr);
                    if (bean.getRelation() != PrivateMsgBean.RELATION_TYPE_OFFICIAL) {
                        setUserClickListener(viewHolder.avatar, bean.getUid() + "", true);
                    } else {
                        setUserClickListener(viewHolder.avatar, bean.getUid() + "", false);
                    }
                }
                break;

                case TYPE_RECEIVER_URL: {
                    ReceiverUrlViewHolder viewHolder = (ReceiverUrlViewHolder) holder;
                    if (viewHolder.avatar != null && !TextUtils.isEmpty(bean.getHeadimage())) {
                        // Dynamic rows swap the official placeholder for their own icon when the
                        // relation is RELATION_TYPE_DYNAMIC.
                        if (PrivateMsgBean.RELATION_TYPE_DYNAMIC == bean.getRelation()) {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.mipmap.ic_primsg_dynamic).into(viewHolder.avatar);
                        } else {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(viewHolder.avatar);
                        }

                    } else if (viewHolder.avatar != null) {
                        Picasso.with(context).cancelRequest(viewHolder.avatar);
                        viewHolder.avatar.setImageResource(PrivateMsgBean.RELATION_TYPE_DYNAMIC == bean.getRelation() ? R.mipmap.ic_primsg_dynamic : R.drawable.ic_menu_default);
                    }
                    LogUtils.logInfo("ChatAdapter", "ChatAdapter bean.getMsg() : " + bean.getMsg());
                    // Unlike the other receiver rows, which show the message as plain text, this
                    // row parses it as HTML.
                    viewHolder.content.setText(Html.fromHtml(bean.getMsg()));
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty feed id makes the tap do nothing. Otherwise a DynamicSquare
                            // carrying only the feed id is passed to FragmentBindActivity with
                            // tag_admire as resId. FLAG_ACTIVITY_NEW_TASK lets startActivity
                            // succeed even when the context is not an Activity.
                            if (!StringUtils.isEmpty(bean.getFeedId())) {
                                DynamicSquare dynamic = new DynamicSquare();
                                dynamic.setId(bean.getFeedId());
                                Intent intent = new Intent(context, FragmentBindActivity.class);
                                intent.putExtra("resId", R.id.tag_admire);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("dynamic", dynamic);
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
                break;

                case TYPE_RECEIVER_PLAIN_URL: {
                    String messageStr = bean.getMsg();
                    // getItemViewType picks this type only when the url is non-empty, so
                    // setUrlClickListener below always installs a listener for these rows.
                    final String url = bean.getUrl();
                    LogUtils.logInfo("pig_test", "url:" + url);
                    ReceiverJumpViewHolder viewHolder = (ReceiverJumpViewHolder) holder;
                    if (viewHolder.avatar != null && !TextUtils.isEmpty(bean.getHeadimage())) {
                        if (bean.getRelation() == PrivateMsgBean.RELATION_TYPE_OFFICIAL) {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_primsg_official).into(viewHolder.avatar);
                        } else {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(viewHolder.avatar);
                        }
                    } else if (viewHolder.avatar != null) {
                        Picasso.with(context).cancelRequest(viewHolder.avatar);
                        viewHolder.avatar.setImageResource(bean.getRelation() == PrivateMsgBean.RELATION_TYPE_OFFICIAL ? R.drawable.ic_primsg_official : R.drawable.ic_menu_default);
                    }
                    viewHolder.content.setText(messageStr);
                    if (bean.getRelation() != PrivateMsgBean.RELATION_TYPE_OFFICIAL) {
                        setUserClickListener(viewHolder.avatar, bean.getUid() + "", true);
                    } else {
                        setUserClickListener(viewHolder.avatar, bean.getUid() + "", false);
                    }

                    setUrlClickListener(viewHolder.itemView, url);
                }
                break;

                case TYPE_RECEIVER_JUMP: {
                    String messageStr = bean.getMsg();
                    // Jump rows log an empty url. Their destination comes from the bean's jump
                    // value inside setJumpClickListener.
                    final String url = "";
                    int jump = bean.getJump();
                    LogUtils.logInfo("pig_test", "url:" + url);
                    ReceiverJumpViewHolder viewHolder = (ReceiverJumpViewHolder) holder;
                    if (viewHolder.avatar != null && !TextUtils.isEmpty(bean.getHeadimage())) {
                        if (bean.getRelation() == PrivateMsgBean.RELATION_TYPE_OFFICIAL) {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_primsg_official).into(viewHolder.avatar);
                        } else {
                            Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(viewHolder.avatar);
                        }
                    } else if (viewHolder.avatar != null) {
                        Picasso.with(context).cancelRequest(viewHolder.avatar);
                        viewHolder.avatar.setImageResource(bean.getRelation() == PrivateMsgBean.RELATION_TYPE_OFFICIAL ? R.drawable.ic_primsg_official : R.drawable.ic_menu_default);
                    }
                    viewHolder.content.setText(messageStr);
                    viewHolder.bottomLabel.setText("前往续费");
                    if (bean.getRelation() != PrivateMsgBean.RELATION_TYPE_OFFICIAL) {
                        setUserClickListener(viewHolder.avatar, bean.getUid() + "", true);
                    } else {
                        setUserClickListener(viewHolder.avatar, bean.getUid() + "", false);
                    }

                    // getItemViewType picks this type only when jump differs from
                    // JUMP_TYPE_NORMAL, which is the same condition setJumpClickListener checks
                    // before installing a listener.
                    setJumpClickListener(viewHolder.itemView, bean);
                }
                break;

                case TYPE_MIDDLE: {
                    MiddleViewHolder viewHolder = (MiddleViewHolder) holder;
                    // Multiplying by 1000L makes the product a long. For example, 3,000,000
                    // becomes 3,000,000,000 instead of wrapping around past the int limit of
                    // 2,147,483,647.
                    viewHolder.middleText.setText(DateUtils.formatRelativeTime(bean.getSendtime() * 1000L));
                }
                break;
                
            }

            // The long press applies to every row type, including the time row. Returning true
            // marks the long press as consumed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copy puts the raw message text on the clipboard. Delete removes the stored
                    // message by its id, then removes it from the shared list with
                    // List.remove(Object), which matches by equals, and refreshes every row. Both
                    // buttons cancel whatever dialog the field holds when they are clicked.
                    dialog = new IdentityDialog.Builder(context)
                            .setMessage("请选择您的操作")
                            .setCancelButton(context.getString(R.string.copy), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    copyToClipboard(bean.getMsg());
                                    dialog.cancel();
                                }
                            }).setOkButton(context.getString(R.string.delete), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PigTvApp.getDao().deleteById(bean.getId() + "");
                                    messages.remove(bean);
                                    notifyDataSetChanged();
                                    dialog.cancel();
                                }
                            }).build();
                    dialog.setCancelable(true);
                    dialog.show();
                    return true;
                }
            });
        }
    }

    private void bindPlaceholder(View container, String message) {
    }

    /**
     * Uses the older android.text.ClipboardManager, which stores plain text through setText. A
     * short toast then echoes the copied text.
     */
    private void copyToClipboard(String message) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(message);
        Toast.makeText(context, message + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * With flag true, tapping v opens PortalActivity with a UserInfo that holds only the uid, or
     * shows the ERROR_CODE_3002 toast when the uid is empty. With flag false the listener is
     * removed, so a reused avatar view does not keep a stale profile link.
     */
    private void setUserClickListener(View v, final String uid, boolean flag) {
        if (flag) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(uid)) {
                        Intent intent = new Intent(context, PortalActivity.class);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUid(uid);
                        intent.putExtra("userInfo", userInfo);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(PigTvApp.getAppContext(),
                                PigTvApp.getAppContext().getString(R.string.ERROR_CODE_3002),
                                Toast.LENGTH_SHORT).show();
                    }


                }
            });
        } else {
            v.setOnClickListener(null);
        }
    }

    /**
     * An empty url installs nothing. The tap acts only when the context is a BaseActivity, because
     * the transition needs an Activity. It then opens HuoDongWebViewActivity with the url in its
     * extras and plays a slide animation.
     */
    private void setUrlClickListener(View v, final String url) {
        if (!StringUtils.isEmpty(url)) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (context instanceof BaseActivity) {
                        Intent intent = new Intent(context, HuoDongWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fragment_silde_up_in,
                                R.anim.fragment_silde_down_out);
                    }

                }
            });
        }
    }

    /**
     * Mall, VIP and seat jumps send the same extras, the jump value plus renew=true, and open
     * FragmentBindActivity on tag_store. The guard jump also adds guarduid and a UserInfo built
     * from the guard's uid, nickname and head image. Any other jump value reaches startActivity
     * with the intent carrying no extras.
     */
    private void setJumpClickListener(View v, final PrivateMsgBean bean) {
        if (bean != null && PrivateMsgBean.JUMP_TYPE_NORMAL != bean.getJump()) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (context instanceof BaseActivity) {
                        LogUtils.logInfo("pig_test", "chatAdapter jump click ");

                        Intent intent = new Intent(context, FragmentBindActivity.class);

                        switch (bean.getJump()) {
                            case PrivateMsgBean.JUMP_TYPE_MALL: {
                                Bundle bundle = new Bundle();
                                bundle.putInt("jump", bean.getJump());
                                bundle.putBoolean("renew", true);
                                intent.putExtras(bundle);
                                intent.putExtra("resId", R.id.tag_store);
                            }
                            break;

                            case PrivateMsgBean.JUMP_TYPE_MALL_VIP: {
                                Bundle bundle = new Bundle();
                                bundle.putInt("jump", bean.getJump());
                                bundle.putBoolean("renew", true);
                                intent.putExtras(bundle);
                                intent.putExtra("resId", R.id.tag_store);
                            }
                            break;

                            case PrivateMsgBean.JUMP_TYPE_MALL_SEAT: {
                                Bundle bundle = new Bundle();
                                bundle.putInt("jump", bean.getJump());
                                bundle.putBoolean("renew", true);
                                intent.putExtras(bundle);
                                intent.putExtra("resId", R.id.tag_store);
                            }
                            break;

                            case PrivateMsgBean.JUMP_TYPE_MALL_GUARD: {
                                LogUtils.logInfo("pig_test", "chatAdapter jump : " + bean.getJump());
                                Bundle bundle = new Bundle();
                                bundle.putInt("jump", bean.getJump());
                                bundle.putInt("guarduid", bean.getGuarduid());
                                bundle.putBoolean("renew", true);

                                UserInfo userInfo = new UserInfo();
                                userInfo.setUid(bean.getGuarduid() + "");
                                userInfo.setNickname(bean.getGuardnick());
                                userInfo.setHeadimage(bean.getGuardhead());
                                bundle.putParcelable("userInfo", userInfo);

                                intent.putExtras(bundle);
                                intent.putExtra("resId", R.id.tag_store);
                            }
                            break;

                            default: {

                            }
                            break;
                        }
                        // overridePendingTransition is called right after startActivity, which is
                        // the point where the platform applies it to that launch.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fragment_silde_up_in,
                                R.anim.fragment_silde_down_out);
                    }

                }
            });
        }
    }

    /**
     * Cancels any open long-press dialog and drops the list and context, after which getItemCount
     * reports 0.
     */
    public void release() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        messages = null;
        context = null;
    }

}
