/*
 * Renders one followed host who is live now: user info, slogan, a square cover image and badges
 * for title, win streak, PK and game. The constructor sizes the cover to a square of
 * ScreenUtils.gridWidth, and bind reuses that size to request a downscaled image. bind converts
 * the cell into the user info view's bean by a Gson round trip. It collapses the whole row when
 * the entry belongs to the logged-in user, and keeps the row's earlier height so that a later bind
 * can restore it.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserInfoBean4UserInfoView;
import com.callavo.pigtv.bean.follow.LivingCellBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.widget.LivingSignView;

import pig.core.Cell;

public class LivingCellView extends FrameLayout {

    private ImageView verifiedIcon;
    /**
     * Edge length in pixels of the square cover; it stays -1 until resizeCover runs in the
     * constructor.
     */
    private int coverSize = -1;

    private TextView pkingIcon;
    private ImageView gamingIcon;
    private TextView weekStarLabel;
    private TextView winStreakText;
    private ImageView winStreakIcon;
    private boolean enabled = true;
    private UserInfoView userInfoView;
    private LivingSignView liveSignView;
    private SimpleDraweeView coverView;
    private TextView sloganView;
    /**
     * Set while this row is collapsed to height 0 for the logged-in user's own entry.
     */
    private boolean collapsedSelf;
    private int expandedHeight;

    public LivingCellView(Context context) {
        this(context, null);
    }

    public LivingCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_follow_cell, this);
        userInfoView = (UserInfoView) findViewById(R.id.userInfo);
        liveSignView = (LivingSignView) findViewById(R.id.liveIcon);
        coverView = (SimpleDraweeView) findViewById(R.id.cover);
        sloganView = (TextView) findViewById(R.id.slogan);
        verifiedIcon = (ImageView) findViewById(R.id.ivV);
        pkingIcon = (TextView) findViewById(R.id.tv_pking_icon);
        weekStarLabel = (TextView) findViewById(R.id.tv_weekstar_label);
        gamingIcon = (ImageView)findViewById(R.id.icon_gaming);
        winStreakIcon = (ImageView)findViewById(R.id.icon_pk_winning_streak);
        winStreakText = (TextView)findViewById(R.id.tv_pk_winning_streak);
        resizeCover();
    }

    private void resizeCover() {
        // gridWidth is copied once at construction, so a later change to it does not resize cells
        // that already exist.
        int cellWidth = ScreenUtils.gridWidth;
        // Needs the cover to already have layout params from the inflated layout. The same width
        // goes into coverSize for the image request.
        ViewGroup.LayoutParams coverLp = coverView.getLayoutParams();
        coverLp.width = cellWidth;
        coverLp.height = cellWidth;
        coverSize = cellWidth;
        coverView.setLayoutParams(coverLp);
    }

    public void bind(Cell c) {
        final LivingCellBean data = (LivingCellBean) c;
        Gson gson = new Gson();
        // Serializes the bean to JSON and parses it back as UserInfoBean4UserInfoView. Only fields
        // with matching JSON names are filled from the bean.
        UserInfoBean4UserInfoView userInfo =
                gson.fromJson(gson.toJson(data), UserInfoBean4UserInfoView.class);
        userInfoView.setUserInfo(userInfo);

        // Collapses the row to height 0 for the logged-in user's own entry, and restores the
        // earlier height when the view is rebound to another entry. This needs layout
        // params already set on the view, or it throws NullPointerException.
        if (UserSession.uid == userInfo.getUid()) {
            //不展示本人
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The height is saved only on the first collapse, so binding the user's own entry
            // twice in a row does not record 0 as the height to restore.
            if (!collapsedSelf) {
                expandedHeight = layoutParams.height;
                collapsedSelf = true;
            }
            layoutParams.height = 0;
            setLayoutParams(layoutParams);
        } else if (collapsedSelf) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = expandedHeight;
            setLayoutParams(layoutParams);
            collapsedSelf = false;
        }

        // An empty or null slogan removes the view from layout instead of leaving a blank line.
        if (sloganView != null) {
            if (TextUtils.isEmpty(data.getSlogan())) {
                sloganView.setVisibility(GONE);
            } else {
                sloganView.setVisibility(VISIBLE);
                sloganView.setText(data.getSlogan());
            }

        }
        String coverUrl = data.getMobileliveimg();
        // The request decodes at coverSize on both sides and renders progressively. The old
        // controller is passed so Fresco can reuse it for this recycled view. The same request is
        // also prefetched to the disk cache.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl))
                    .setResizeOptions(new ResizeOptions(coverSize, coverSize))
                    .setProgressiveRenderingEnabled(true).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setOldController(coverView.getController()).build();
            Fresco.getImagePipeline().prefetchToDiskCache(request, PigTvApp.getAppContext());
            coverView.setController(controller);
        } else {
            // Without a URL, the controller is cleared so the cover does not keep the previous
            // entry's image.
            coverView.setController(null);
        }
            LivingCellBean bean = data;
            if (bean != null) {
                // A non-empty title wins over the win streak, so at most one of the label and the
                // streak badge shows. A streak shows only from 3 up: a streak of 3 shows the badge
                // with text 3, while a streak of 2 hides both.
                if (bean.getTitle() != null && !bean.getTitle().equals("")) {
                    weekStarLabel.setText(bean.getTitle());
                    weekStarLabel.setVisibility(VISIBLE);
                    winStreakIcon.setVisibility(GONE);
                    winStreakText.setVisibility(GONE);
                } else if (bean.getWinstreak() > 2) {
                    winStreakIcon.setVisibility(VISIBLE);
                    winStreakText.setVisibility(VISIBLE);
                    winStreakText.setText(bean.getWinstreak() + "");
                    weekStarLabel.setVisibility(GONE);
                } else {
                    weekStarLabel.setVisibility(GONE);
                    winStreakIcon.setVisibility(GONE);
                    winStreakText.setVisibility(GONE);
                }
                // A pking value of 1 swaps the live sign for the PK badge; any other value shows
                // the live sign.
                if (bean.getPking() == 1) {
                    pkingIcon.setVisibility(View.VISIBLE);
                    liveSignView.setVisibility(View.GONE);
                } else {
                    liveSignView.setVisibility(View.VISIBLE);
                    pkingIcon.setVisibility(View.GONE);
                }
                if (bean.getRoulette() == 1) {
                    gamingIcon.setVisibility(View.VISIBLE);
                } else {
                    gamingIcon.setVisibility(View.GONE);
                }
            }
    }
}
