/*
 * Binds comment rows for a ListView from a list the caller owns, reusing recycled rows through a
 * ViewHolder kept in the view tag. Clicks go to CommentListener: the avatar reports
 * onAvatarClicked and the rest of the row reports onCommentClicked. Changes the caller makes to
 * the list show only after notifyDataSetChanged.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.VideoCommentBean;
import com.callavo.pigtv.common.util.DateUtils;

import java.util.List;

/**
 * 小视频评论列表：头像、昵称、内容、时间。点头像看对方主页，点其余部分回复该评论。
 * 列表与调用方共用。
 */
public class CommentAdapter extends BaseAdapter {

    public interface CommentListener {
        void onCommentClicked(VideoCommentBean.DataBean.CommentListBean comment);

        void onAvatarClicked(VideoCommentBean.DataBean.CommentListBean comment);
    }

    private final Activity activity;
    private final List<VideoCommentBean.DataBean.CommentListBean> comments;
    /**
     * Called on every click with no null check, so it must be set.
     */
    private final CommentListener listener;

    public CommentAdapter(Activity activity, List<VideoCommentBean.DataBean.CommentListBean> comments, CommentListener listener) {
        this.activity = activity;
        this.comments = comments;
        this.listener = listener;
    }

    public void clearComments() {
        // Also empties the caller's list, since it is the same object.
        comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when comments are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is given, and stores the holder in the tag for later
        // reuse.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.sv_video_comment_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_comment_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
            holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoCommentBean.DataBean.CommentListBean comment = comments.get(position);
        holder.nickname.setText(comment.getNickname());
        holder.content.setText(comment.getContent());
        // The 1000L makes the product a long. An int createAt above 2,147,483 would otherwise
        // overflow when scaled.
        holder.time.setText(DateUtils.formatRelativeTime(comment.getCreateAt() * 1000L));
        // With no image URL, the default image is set directly, so a recycled row never keeps an
        // earlier avatar. With a URL, the placeholder shows while Picasso loads.
        if (!TextUtils.isEmpty(comment.getHeadimage())) {
            Picasso.with(activity).load(comment.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.ic_menu_default);
        }
        // Listeners are set on every bind, so a recycled row reports the comment it shows now, not
        // the one it was first built for.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClicked(comment);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClicked(comment);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView content;
        TextView time;
    }
}
