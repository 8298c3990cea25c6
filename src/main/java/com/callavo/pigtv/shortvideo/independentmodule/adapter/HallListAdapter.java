/*
 * Feeds a RecyclerView that mixes anchor cards and activity cards from one Videos list, plus a
 * footer from FooterAdapter; each item's getIsAct value picks its card type. Anchor cards report
 * taps through onAnchorClick with the position and item, while activity cards report only the
 * item's topic id through onTopicClick. Picasso loads the images with the Context given at
 * construction. Each ImageView keeps a URL in its plain tag, which the bind compares with the
 * item's image URL before it reloads. A second, keyed tag keeps a random background colour for
 * each view. The Context must be an Activity, because setRandomBackground casts it to read the
 * colour array.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HallListAdapter extends FooterAdapter {
    /**
     * View type values that getIsAct returns: 1 selects the activity card and any other non-footer
     * value gets the anchor card.
     */
    private static final int VIEW_TYPE_ANCHOR = 0;
    private static final int VIEW_TYPE_ACTIVITY = 1;
    List<Videos> videos = new ArrayList<>();
    private int itemWidth;

    private OnHallClickListener listener;
    /**
     * Used for Picasso loads and cast to Activity when a background colour is picked.
     */
    private Context context;

    public HallListAdapter(List<Videos> videos, OnHallClickListener listener, Context context) {
        this.videos = videos;
        this.listener = listener;
        itemWidth = ScreenUtils.screenWidth / 2;
        this.context = context;
    }

    public interface OnHallClickListener {
        void onAnchorClick(int position, Videos video);

        void onTopicClick(int topicid);
    }

    /**
     * Appends and rebinds everything; the argument must not be null.
     */
    public void addVideos(List<Videos> videos) {
        if (null == this.videos) {
            this.videos = new ArrayList<>();
        }
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public View getRootView() {
            return rootView;
        }

        private ImageView headImage;
        private TextView nickname;
        private TextView audienceCount;
        public ImageView cover;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            audienceCount = (TextView) itemView.findViewById(R.id.audienceCount_tv);
            cover = (ImageView) itemView.findViewById(R.id.anchor_cover);
        }
    }

    class ActivityViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public View getRootView() {
            return rootView;
        }

        private TextView peopleCount;
        private TextView title;
        public ImageView cover;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            cover = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            peopleCount = (TextView) itemView.findViewById(R.id.people_count);
            title = (TextView) itemView.findViewById(R.id.actvity_title);
        }
    }

    /**
     * Unlike the anchor-only list, this also notifies the view, so the empty state shows at once.
     */
    public void clear() {
        if (null == this.videos) {
            this.videos = new ArrayList<>();
        }
        this.videos.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        }
        // The item's getIsAct value is the view type, e.g. an item returning 1 becomes
        // VIEW_TYPE_ACTIVITY; the size check keeps an empty list from being indexed.
        return videos != null && videos.size() > 0 ? videos.get(position).getIsAct() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 gets the activity layout; every other non-footer type, 0 included, gets the
        // anchor layout.
        if (viewType == VIEW_TYPE_FOOTER) {
            holder = createFooter(parent);
        } else if (viewType == VIEW_TYPE_ACTIVITY) {
            View subView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sv_microvideo_hall_activity_item
                    , null, false);
            holder = new ActivityViewHolder(subView);
        } else {
            View subView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sv_video_new_list_anchor_item
                    , null, false);
            holder = new AnchorViewHolder(subView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The branch is picked by holder class, not by position; a holder of any other class is
        // left as it is.
        if (holder instanceof AnchorViewHolder) {
            final Videos video = videos.get(position);
            AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
            anchorViewHolder.nickname.setText(video.getNickname());
            // Reloads only when the tag is unset or differs from the item's getImageurl; the tag
            // is then set to the head image URL.
            if (anchorViewHolder.headImage.getTag() == null || !TextUtils.equals(video.getImageurl(), anchorViewHolder.headImage.getTag().toString())) {
                // An empty head URL cancels any pending request and clears the drawable, so a
                // recycled row does not keep the previous item's face.
                if (!StringUtils.isEmpty(video.getHeadimage())) {
                    LogUtils.logError("NewstList", "headimage : " + video.getHeadimage());
                    // A failed load shows the ic_prop_mengzhucard drawable instead.
                    Picasso.with(context).load(video.getHeadimage()).error(R.mipmap.ic_prop_mengzhucard).into(anchorViewHolder.headImage);
                } else {
                    LogUtils.logError("NewstList", "headimage is null");
                    Picasso.with(context).cancelRequest(anchorViewHolder.headImage);
                    anchorViewHolder.headImage.setImageDrawable(null);
                }
                anchorViewHolder.headImage.setTag(video.getHeadimage());
            }

            // The background colour is set before the image, so it shows while the cover loads or
            // when the cover has no image.
            setRandomBackground(anchorViewHolder.cover);
            if (anchorViewHolder.cover.getTag() == null || !TextUtils.equals(video.getImageurl(), anchorViewHolder.cover.getTag().toString())) {
                if (!StringUtils.isEmpty(video.getImageurl())) {
                    Picasso.with(context).load(video.getImageurl()).error(R.mipmap.ic_prop_mengzhucard).into(anchorViewHolder.cover);
                } else {
                    Picasso.with(context).cancelRequest(anchorViewHolder.cover);
                    anchorViewHolder.cover.setImageDrawable(null);
                }
                ViewGroup.LayoutParams layoutParams = anchorViewHolder.cover.getLayoutParams();
                anchorViewHolder.cover.setLayoutParams(layoutParams);
                // Storing the URL after the load has started lets a rebind with the same URL skip
                // the reload.
                anchorViewHolder.cover.setTag(video.getImageurl());
            }

            anchorViewHolder.audienceCount.setText(StringUtils.formatCount(video.getViewnum() + "") + "人围观");

            // The click captures the position and item from bind time.
            anchorViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAnchorClick(position, video);
                }
            });
        } else if (holder instanceof ActivityViewHolder) {
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            final Videos video = videos.get(position);
            setRandomBackground(activityViewHolder.cover);
            // A load starts only for a non-empty URL; the tag records the item's URL either way.
            if (activityViewHolder.cover.getTag() == null || !TextUtils.equals(video.getImageurl(), activityViewHolder.cover.getTag().toString())) {
                if (!StringUtils.isEmpty(video.getImageurl())) {
                    Picasso.with(context).load(video.getImageurl()).error(R.mipmap.ic_prop_mengzhucard).into(((ActivityViewHolder) holder).cover);
                }
                activityViewHolder.cover.setTag(video.getImageurl());
                ViewGroup.LayoutParams layoutParams = ((ActivityViewHolder) holder).cover.getLayoutParams();
                activityViewHolder.cover.setLayoutParams(layoutParams);

            }
            // The formatted count is wrapped in a text prefix and suffix.
            activityViewHolder.peopleCount.setText("已有" + StringUtils.formatCount(video.getViewnum() + "") + "人围观");

            // Concatenating with an empty string makes a text even when getActitle returns null,
            // which shows as "null".
            activityViewHolder.title.setText(video.getActitle() + "");

            activityViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity cards pass only the topic id, not the position or item.
                    listener.onTopicClick(video.getTopicid());
                }
            });
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids follow the same scheme as the anchor-only list: the footer constant, or the item's
        // hashCode.
        if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        }
        return videos.get(position).hashCode();
    }

    @Override
    protected int getDataCount() {
        return videos != null ? videos.size() : 0;
    }

    /**
     * Picks one entry from the sv_customizedColors integer array, each entry equally likely, with
     * a fresh Random on each call; an empty array makes nextInt(0) throw IllegalArgumentException.
     */
    private int randomColor(Activity activity) {
        int[] mParallaxImageVideos = activity.getResources().getIntArray(R.array.sv_customizedColors);
        Random random = new Random();
        return mParallaxImageVideos[random.nextInt(mParallaxImageVideos.length)];
    }

    /**
     * A colour is picked once per ImageView and kept under the keyed sv_tag_mico_video tag, which
     * is separate from the plain tag holding the URL, so a recycled view keeps its colour across
     * rebinds.
     */
    private void setRandomBackground(ImageView parallaxViewTag) {
        Object obj = parallaxViewTag.getTag(R.id.sv_tag_mico_video);
        int imageBgColor;

        if (obj == null) {
            imageBgColor = randomColor((Activity) context);
            parallaxViewTag.setTag(R.id.sv_tag_mico_video, imageBgColor);
        } else {

            imageBgColor = (int) obj;
        }

        parallaxViewTag.setBackgroundColor(imageBgColor);
    }

}
