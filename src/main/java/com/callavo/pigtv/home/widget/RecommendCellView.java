/*
 * Renders one square cover cell of a user recommendation grid from a HotCellBean. The constructor
 * inflates the layout, finds the child views and sizes the cover once. bind() may run many times
 * on the same instance. It can collapse the cell to zero height for the signed-in user and restore
 * it later, so expandedHeight and collapsed carry state between calls. It also copies the bean
 * into the shared UserInfoView, picks which badges and live or PK icons show, and starts a Fresco
 * load of the cover.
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
import com.callavo.pigtv.bean.hot.HotCellBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.widget.LivingSignView;

import pig.core.Cell;

public class RecommendCellView extends FrameLayout {

    private boolean enabled = true;
    private UserInfoView userInfoView;
    private TextView sloganText;
    private LivingSignView livingIcon;
    private TextView extraText;
    private SimpleDraweeView coverImage;

    private TextView pkingIcon;
    private TextView weekstarLabel;
    private ImageView gamingIcon;

    private ImageView pkWinningStreakIcon;
    private TextView pkWinningStreakText;

    /**
     * Edge length in pixels of the square cover; -1 until updateCoverSize runs in the constructor,
     * after which bind() uses it for the decode size.
     */
    private int coverSize = -1;

    /**
     * Height the cell had before it was collapsed for the signed-in user, saved so a later bind
     * can put it back.
     */
    private int expandedHeight;
    private boolean collapsed;

    public RecommendCellView(Context context) {
        this(context, null);
    }

    public RecommendCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_recommend_cell, this);

        userInfoView = (UserInfoView) findViewById(R.id.userInfo);
        livingIcon = (LivingSignView) findViewById(R.id.liveIcon);
        coverImage = (SimpleDraweeView) findViewById(R.id.cover);
        sloganText = (TextView) findViewById(R.id.slogan);
        pkingIcon = (TextView) findViewById(R.id.tv_pking_icon);
        weekstarLabel = (TextView) findViewById(R.id.tv_weekstar_label);
        gamingIcon = (ImageView) findViewById(R.id.icon_gaming);
        pkWinningStreakIcon = (ImageView) findViewById(R.id.icon_pk_winning_streak);
        pkWinningStreakText = (TextView) findViewById(R.id.tv_pk_winning_streak);
        updateCoverSize();
    }

    /**
     * Makes the cover a square whose side is ScreenUtils.gridWidth, and stores that side so
     * decoded images match the view size.
     */
    private void updateCoverSize() {
        int size = ScreenUtils.gridWidth;

		ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
		layoutParams.width = size;
		layoutParams.height = size;
		coverSize = size;
		coverImage.setLayoutParams(layoutParams);
    }

    /**
     * Expects a HotCellBean; any other Cell type fails the cast with a ClassCastException.
     */
    public void bind(Cell item) {
        HotCellBean hotCellBean = (HotCellBean) item;
        // Converts the bean by serialising it to JSON and parsing that JSON as
        // UserInfoBean4UserInfoView, so only fields whose JSON names match are carried over.
        Gson gson = new Gson();
        String userinfo4usrinfoviewStr = gson.toJson(hotCellBean);
        UserInfoBean4UserInfoView userInfoBean4UserInfoView = gson.fromJson(userinfo4usrinfoviewStr, UserInfoBean4UserInfoView.class);
        // Hides the signed-in user's own entry. The real height is saved only on the first
        // collapse, so a second collapse in a row cannot overwrite it with 0.
        if (UserSession.uid == userInfoBean4UserInfoView.getUid()) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (!collapsed) {
                expandedHeight = layoutParams.height;
                collapsed = true;
            }
            layoutParams.height = 0;
            setLayoutParams(layoutParams);
        } else if (collapsed) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = expandedHeight;
            collapsed = false;
            setLayoutParams(layoutParams);
        }
        if (TextUtils.isEmpty(hotCellBean.getSlogan())) {
            sloganText.setVisibility(View.GONE);
        } else {
            sloganText.setVisibility(View.VISIBLE);
            sloganText.setText(hotCellBean.getSlogan());
        }
        userInfoView.setUserInfo(userInfoBean4UserInfoView);

        // A non-empty title wins over the win streak, so the week-star label and the streak badge
        // never show together.
        if (hotCellBean.getTitle() != null && !hotCellBean.getTitle().equals("")) {
            weekstarLabel.setText(hotCellBean.getTitle());
            weekstarLabel.setVisibility(VISIBLE);
            pkWinningStreakIcon.setVisibility(GONE);
            pkWinningStreakText.setVisibility(GONE);
        } else if (hotCellBean.getWinstreak() > 2) {
            pkWinningStreakIcon.setVisibility(View.VISIBLE);
            pkWinningStreakText.setVisibility(View.VISIBLE);
            pkWinningStreakText.setText(hotCellBean.getWinstreak() + "");
            weekstarLabel.setVisibility(View.GONE);
        } else {
            weekstarLabel.setVisibility(View.GONE);
            pkWinningStreakIcon.setVisibility(View.GONE);
            pkWinningStreakText.setVisibility(View.GONE);
        }


        // Only a live entry shows an icon: the PK icon when pking is 1, otherwise the live icon.
        if (hotCellBean.isStatus()) {

            if (hotCellBean.getPking() == 1) {
                pkingIcon.setVisibility(VISIBLE);
                livingIcon.setVisibility(GONE);
            } else {
                livingIcon.setVisibility(VISIBLE);
                pkingIcon.setVisibility(GONE);
            }
        } else {
            livingIcon.setVisibility(GONE);
            pkingIcon.setVisibility(GONE);
        }

        if (hotCellBean.getRoulette() == 1) {
            gamingIcon.setVisibility(VISIBLE);
        } else {
            gamingIcon.setVisibility(GONE);
        }


        // about cover image
        if(!TextUtils.isEmpty(hotCellBean.getMobileliveimg())){
			// The decode is resized to coverSize by coverSize and renders progressively.
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(hotCellBean.getMobileliveimg()))
					.setResizeOptions(new ResizeOptions(coverSize, coverSize))
					.setProgressiveRenderingEnabled(true)
					.build();

			PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setOldController(coverImage.getController())
					.build();
			// Also asks the pipeline to prefetch the same request into the disk cache, using the
			// application context.
			Fresco.getImagePipeline().prefetchToDiskCache(request, PigTvApp.getAppContext());
			coverImage.setController(controller);
		} else {
			// With no cover URL the image is cleared, so a picture from an earlier bind does not
			// stay.
			coverImage.setImageURI((Uri) null);
		}
    }
}
