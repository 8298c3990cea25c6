/*
 * Shows the replies under a dynamic post in a RecyclerView and handles tap and long-press actions
 * on them. Each bind fills in the sender's avatar, nickname with sex icon, user level and relative
 * time, plus a content line coloured with HTML font tags. A tap on a reply by someone else goes to
 * the OnReplyClickListener. A long press picks a dialog by role: the post owner (ownerUid equal to
 * UserSession.uid) can copy or delete any reply, the reply's author can delete it, and anyone else
 * can copy it. Deleting goes through DynamicRequest; on success the reply is removed from the
 * shared list and every row is redrawn.
 */
package com.callavo.pigtv.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.dynamic.DynamicReply;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.dynamic.view.DynamicDeleteView;
import com.callavo.pigtv.dynamic.view.DynamicOwnerView;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.DynamicRequest;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyHolder> {

    private Context context;
    private List<DynamicReply> replies;
    private String ownerUid;
    private OnReplyClickListener listener;

    /**
     * Accepts a raw List, whose elements are treated as DynamicReply when bound.
     */
    public ReplyAdapter(Context context, List replies) {
        this.context = context;
        this.replies = replies;
    }

    public void setReplies(List<DynamicReply> replies) {
        this.replies = replies;
        this.notifyDataSetChanged();
    }

    /**
     * While ownerUid is null or empty, long presses never offer the owner dialog and fall through
     * to the author or copy branch.
     */
    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_comment, parent, false);
        return new ReplyHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ReplyHolder holder, final int position) {
        final DynamicReply reply = this.replies.get(position);
        // A null entry leaves the recycled row showing its previous content.
        if (reply == null) return;

        ImageLoader.loadImage(reply.getFromHeadImage(), holder.avatar);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page with the avatar view's context, not the adapter's context field.
                UserNavigator.openUserPage(reply.getFromUid(), holder.avatar.getContext());
            }
        });

        holder.nicknameView.setText(reply.getFromNickName());
        if(reply.isFromSex()){
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_menu_man_big,0);
        }else{
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_menu_woman_big,0);
        }
        // Uses the user-level icon, where the recommend cells use the anchor-level icon.
        holder.levelIcon.setImageResource(LevelIcons.getInstance().getUserLevelIcon(reply.getFromUserLevel()));

        // getCreateAt is in seconds; the 1000L literal makes the multiplication long, so 3,000,000
        // s becomes 3,000,000,000 ms instead of overflowing an int.
        holder.timeView.setText(DateUtils.formatRelativeTime(reply.getCreateAt() * 1000L));

        //回复内容
        String text = "";
        String textFormat = "<font color=\"%s\">%s</font>";
        // A reply aimed at someone gets a prefix: "回复" in black, the target nickname in #ff2d55,
        // then a black colon. The content in black always follows.
        if (!StringUtils.isEmpty(reply.getToUid())) {
            text = String.format(textFormat, "#000000", "回复")
                    + String.format(textFormat, "#ff2d55", reply.getToNickName())
                    + String.format(textFormat, "#000000", ":");
        }
        text += String.format(textFormat, "#000000", reply.getContent());
        // Html.fromHtml turns each font tag into a colour span.
        holder.contentView.setText(Html.fromHtml(text));


        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on your own replies are ignored, and nothing happens when no listener is
                // set.
                if (!reply.getFromUid().equals(UserSession.uid) && (listener != null)) {
                    listener.onReplyClick(ReplyAdapter.this, reply, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The owner check comes first, so the owner gets the copy-or-delete dialog even
                // for their own replies.
                if (!StringUtils.isEmpty(ownerUid) && ownerUid.equals(UserSession.uid)) {
                    //博主 回复dialog
                    DialogManager.getInstance().showDynamicOwner(context, new DynamicOwnerView.OnItemClickListener() {
                        @Override
                        public void onItemClick(DynamicOwnerView.ActionType type) {
                            if (type == DynamicOwnerView.ActionType.TYPE_COPY) {
                                //复制内容
                                StringUtils.copyToClipboard(context, reply.getContent());
                            } else if (type == DynamicOwnerView.ActionType.TYPE_DELETE) {
                                //删除回复
                                deleteReply(reply, position);
                            }
                        }
                    });
                } else {
                    if (reply.getFromUid().equals(UserSession.uid)) {
                        //删除dialog
                        DialogManager.getInstance().showDynamicDelete(context, "", new DynamicDeleteView.OnItemClickListener() {
                            @Override
                            public void onItemClick(DynamicDeleteView.ActionType type) {
                                if (type == DynamicDeleteView.ActionType.TYPE_DELETE) {
                                    //删除回复
                                    deleteReply(reply, position);
                                }
                            }
                        });
                    } else {
                        //复制 dialog
                        DialogManager.getInstance().showDynamicDelete(context, "复制", new DynamicDeleteView.OnItemClickListener() {
                            @Override
                            public void onItemClick(DynamicDeleteView.ActionType type) {
                                if (type == DynamicDeleteView.ActionType.TYPE_DELETE) {
                                    //复制内容
                                    StringUtils.copyToClipboard(context, reply.getContent());
                                }
                            }
                        });
                    }
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire when the finger lifts.
                return true;
            }
        });
    }

    /**
     * On success, removes the reply by object rather than by index, so the right item goes even if
     * positions shifted after the bind. It then redraws the whole list.
     */
    private void deleteReply(final DynamicReply reply, int position) {
        DynamicRequest.deleteDynamicReply(reply.getFeedid(), reply.getId(), new DynamicRequest.CallBack() {
            @Override
            public void success(Object... obj) {
                replies.remove(reply);
                notifyDataSetChanged();
            }

            @Override
            public void error(int code, String msg) {
                // Shows the server's message, or "删除失败" when that message is empty.
                Toast.makeText(context, StringUtils.isEmpty(msg) ? "删除失败" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return replies == null ? 0 : replies.size();
    }

    /**
     * Looks up each subview of the comment layout once when the holder is created.
     */
    public class ReplyHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        ImageView        levelIcon;
        TextView         nicknameView;
        TextView         timeView;
        TextView         contentView;

        public ReplyHolder(View convertView) {
            super(convertView);
            avatar = (SimpleDraweeView) convertView.findViewById(R.id.userIconImage);
            levelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level);
            nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            timeView = (TextView) convertView.findViewById(R.id.tv_publish_time);
            contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
        }
    }

    /**
     * Called on a tap on another user's reply, with the adapter, the reply and its bound position.
     */
    public interface OnReplyClickListener {
        public void onReplyClick(ReplyAdapter adapter, DynamicReply dynamicReply, int pos);
    }
}
