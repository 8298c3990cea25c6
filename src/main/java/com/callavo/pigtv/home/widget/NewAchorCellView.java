/*
 * Binds one recommended live host to a grid cell: a square cover, nickname, viewer count text and
 * badges for title, win streak, PK, live state and game. The cover edge is computed once from the
 * screen width when the view is created. It is applied to the cover on every bind and used again
 * as the decode size for the Fresco request. formatEnterCount builds the viewer line with two text
 * styles, split at the end of the number.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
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
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.recommend.RecommendCellBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.LivingSignView;

import pig.core.Cell;

/**
 * 新直播点单元
 */

public class NewAchorCellView extends FrameLayout {


    private final String tag = NewAchorCellView.class.getSimpleName();
    private SimpleDraweeView cover;
    private LivingSignView liveSignView;
    private TextView nickname;
    private TextView enterCount;
    /**
     * Never changed after it is set here, so every bind that has a cover URL logs it.
     */
    private boolean logEnabled = true;
    private TextView pkingIcon;
    private TextView weekStarLabel;
    private ImageView gamingIcon;
    private TextView winStreakText;
    private ImageView winStreakIcon;
    /**
     * Half the screen width after subtracting 6 density-scaled pixels. For example, width 1080 and
     * density 3 give (1080 - 18) / 2 = 531. The int cast comes before the division, so odd
     * differences are truncated. The ScreenUtils values in effect when the view is constructed
     * decide the size.
     */
    private int imageSize = (int) (ScreenUtils.screenWidth - ScreenUtils.density * 6) / 2;

    public NewAchorCellView(Context context) {
        this(context, null);
    }

    public NewAchorCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_new_achor_cell, this);
        cover = (SimpleDraweeView) findViewById(R.id.leftImage);
        liveSignView = (LivingSignView) findViewById(R.id.liveIcon);
        nickname = (TextView) findViewById(R.id.userNickName);
        enterCount = (TextView) findViewById(R.id.lookerNum);
        pkingIcon = (TextView) findViewById(R.id.tv_pking_icon);
        weekStarLabel = (TextView) findViewById(R.id.tv_weekstar_label);
        gamingIcon = (ImageView)findViewById(R.id.icon_gaming);
        winStreakIcon = (ImageView)findViewById(R.id.icon_pk_winning_streak);
        winStreakText = (TextView)findViewById(R.id.tv_pk_winning_streak);
    }



    public void bind(Cell c) {
        final RecommendCellBean bean = (RecommendCellBean) c;
        String imageUrl = bean.getMobileliveimg();
        // Every bind forces the cover to this square size, overriding whatever size the layout
        // declared.
        android.view.ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        cover.setLayoutParams(layoutParams);


        // An empty URL skips the request and leaves the previous controller in place.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (logEnabled) {
                LogUtils.logInfo(tag,"headimage is "+imageUrl);
            }
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageUrl))
                    .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(cover.getController())
                            .build();
            cover.setController(controller);
        }
        String domain = bean.getDomain();
        // The live sign is first set from whether a domain exists. The status branch below sets it
        // again, so that branch decides its final state.
        if (StringUtils.isEmpty(domain)) {
            liveSignView.setVisibility(GONE);
        } else {
            liveSignView.setVisibility(VISIBLE);
        }

        String nicknameStr = bean.getNickname();
        if (!TextUtils.isEmpty(nicknameStr)) {
            nickname.setText(nicknameStr);
        } else {
            nickname.setText("");
        }
        int enters = bean.getEnters();

        // Shows text such as "12" followed by a space and the localized remind string.
        enterCount.setText(formatEnterCount(String.valueOf(enters)));
        if (bean != null) {
            // A title hides the streak badge, and a streak shows only when it is above 2.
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

            // When the host is not live, both the live sign and the PK badge are hidden, whatever
            // the pking value.
            if (bean.isStatus()) {
                if (bean.getPking() == 1) {
                    pkingIcon.setVisibility(VISIBLE);
                    liveSignView.setVisibility(GONE);
                } else {
                    liveSignView.setVisibility(VISIBLE);
                    pkingIcon.setVisibility(GONE);
                }
            } else  {
                liveSignView.setVisibility(GONE);
                pkingIcon.setVisibility(GONE);
            }

            if (bean.getRoulette() == 1) {
                gamingIcon.setVisibility(View.VISIBLE);
            } else {
                gamingIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The number and the rest of the text get separate TextAppearanceSpans. With value "12" and a
     * 4-character remind string, the text has 7 characters: style2 covers indices 0 to 2, and
     * style3 covers 2 to 7, including the space.
     */
    public SpannableString formatEnterCount(String value) {
        String viewer = getContext().getString(R.string.user_info_remind);
        viewer = value + " " + viewer;
        SpannableString spannableString = new SpannableString(viewer);
        TextAppearanceSpan colorSpan = new TextAppearanceSpan(getContext(), R.style.font_style2);
        spannableString.setSpan(colorSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan bSpan = new TextAppearanceSpan(getContext(), R.style.font_style3);
        spannableString.setSpan(bSpan, value.length(), viewer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
