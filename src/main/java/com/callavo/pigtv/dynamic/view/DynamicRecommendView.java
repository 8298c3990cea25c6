/*
 * Shows a horizontal strip of at most five recommended users plus a "more" link. Every constructor
 * stores the context and calls init. init inflates view_dynamic_recommend, and bindViews then sets
 * up a RecyclerView with a horizontal LinearLayoutManager, a spacing decoration and an adapter
 * that starts with no items. refresh hands a new list to that adapter, which rebinds every cell.
 * Each cell shows an avatar and nickname. After LoginGuard lets a tap through, it enters the
 * user's live room when the bean's status is true and otherwise opens PortalActivity. The "more"
 * link goes through the same login check before opening FragmentBindActivity.
 */
package com.callavo.pigtv.dynamic.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.recommend.HotRecommendCellBean;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.GridInnerSpacingDecoration;
import com.callavo.pigtv.common.widget.LivingSignView;
import com.callavo.pigtv.portal.view.PortalActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import java.util.List;

public class DynamicRecommendView extends FrameLayout {
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    private TextView moreView;
    /**
     * Holds the same Context passed to super, so it is interchangeable with getContext(); it is
     * used for inflation, string and style lookups and starting activities.
     */
    private Context context;

    public DynamicRecommendView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DynamicRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DynamicRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(21)
    public DynamicRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    public void refresh(List<HotRecommendCellBean> list) {
        // The list must not be null, because its size is read for this log line before anything
        // else.
        LogUtils.logInfo("DynamicRecommendView", "DynamicRecommendView refresh list : " + list.size() + " ,   adapter==null : " + (adapter == null));

        // The adapter is created in bindViews during construction, so this check only matters if
        // init has not run.
        if (null != adapter) {
            adapter.setItems(list);
        }
    }


    private class RecommendAdapter extends RecyclerView.Adapter {
        private List<HotRecommendCellBean> items;


        public RecommendAdapter(List<HotRecommendCellBean> items) {
            this.items = items;
        }


        public void setItems(List<HotRecommendCellBean> items) {
            // The caller's list is kept by reference, and notifyDataSetChanged rebinds every
            // visible cell rather than animating individual changes.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_hot_recommend_cell, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        public void bindItem(ViewHolder holder, int position) {
            // A position outside the list yields null, in which case nothing is bound and a
            // recycled holder keeps its previous content.
            final HotRecommendCellBean clickedBean = (items != null && items.size() > position) ? items.get(position) : null;
            if (clickedBean != null) {
                LogUtils.logInfo("DynamicRecommendView", "DynamicRecommendView onBindViewHolder bean : " + clickedBean.toString());
                if (!TextUtils.isEmpty(clickedBean.getHeadimage())) {
                    ImageLoader.loadImage(clickedBean.getHeadimage(), holder.avatarView);
                }
                String nickname = clickedBean.getNickname();
                if (!TextUtils.isEmpty(nickname)) {
                    // Two leading spaces are prepended to separate the name from the adjacent
                    // view; an empty nickname leaves the old text in place.
                    holder.nicknameView.setText("  " + nickname);
                }
                int lookNum = clickedBean.getEnters();

                String lookNumStr = String.valueOf(lookNum);
                // The count text is built and set, but the view is hidden right after, together
                // with the live icon, so neither shows in this strip.
                holder.lookerNumView.setText(buildCountText(lookNumStr));
                holder.lookerNumView.setVisibility(View.GONE);
                holder.liveIconView.setVisibility(View.GONE);

                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires this view to be hosted by a BaseActivity; any other
                        // host context throws ClassCastException on tap.
                        BaseActivity activity = (BaseActivity) getContext();
                        // Navigation continues only when this returns false; a true result means
                        // the login flow took over the tap.
                        if (!LoginGuard.getInstance().openLoginActivityFromContext(activity, 101)) {
                            if (clickedBean.isStatus()) {
                                // The bean's UserInfo is modified in place with the domain and
                                // live image before entering, so it must be non-null and the bean
                                // shares those changes.
                                UserInfo userInfo = clickedBean.getUserInfo();
                                userInfo.setDomain(clickedBean.getDomain());
                                userInfo.setLivimage(clickedBean.getMobileliveimg());
                                UserNavigator.enterLiveRoom(userInfo, getContext());
                            } else {
                                Intent intent = new Intent(activity, PortalActivity.class);
                                intent.putExtra("userInfo", clickedBean.getUserInfo());
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Splits the text into two styled ranges: for count "12" and suffix S the text is "12 S",
         * positions 0 to 2 get font_style2 and positions 2 to the end, including the space, get
         * font_style3.
         */
        SpannableString buildCountText(String count) {
            String suffix = context.getString(R.string.user_info_remind);
            String text = count + " " + suffix;

            SpannableString ss = new SpannableString(text);
            ss.setSpan(new TextAppearanceSpan(context, R.style.font_style2), 0,
                    count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.font_style3), count.length(),
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }

        @Override
        public int getItemCount() {
            // Caps the strip at five cells: null gives 0, a list of 3 gives 3, and a list of 8
            // gives 5, so items beyond the fifth are never bound.
            return items == null || items.size() <= 5 ? (items == null ? 0 : items.size()) : 5;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView avatarView;
            TextView nicknameView;
            TextView lookerNumView;
            LivingSignView liveIconView;

            /**
             * The cells come from view_home_hot_recommend_cell, which must contain all four ids
             * with these view types for the casts to succeed.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                avatarView = (SimpleDraweeView) itemView.findViewById(R.id.leftImage);
                nicknameView = (TextView) itemView.findViewById(R.id.userNickName);
                lookerNumView = (TextView) itemView.findViewById(R.id.lookerNum);
                liveIconView = (LivingSignView) itemView.findViewById(R.id.liveIcon);
            }
        }
    }

    private void bindViews(View view) {
        moreView = (TextView) view.findViewById(R.id.tv_dynamic_recommend_more);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_dynamic_recommend_content);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //检查是否登陆
                if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {

                    Intent intent = new Intent(getContext(), FragmentBindActivity.class);
                    intent.putExtra("resId", R.id.tag_recommend_anchor);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored
                    // context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        GridInnerSpacingDecoration itemDecoration = new GridInnerSpacingDecoration(20, 5);
        recyclerView.addItemDecoration(itemDecoration);
        // Starting with null items makes getItemCount return 0, so the strip is empty until
        // refresh supplies a list.
        adapter = new RecommendAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by four constructors. A second call inflates the layout into this view again and
     * replaces the adapter.
     */
    public void init() {
        View view = inflate(context, R.layout.view_dynamic_recommend, this);
        bindViews(view);
    }
}
