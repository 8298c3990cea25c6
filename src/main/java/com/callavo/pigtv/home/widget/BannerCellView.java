/*
 * Renders one banner: bind loads the picture and chooses what a tap does from the cell's fields. A
 * non-empty jump URL takes priority and is handed to the listener set through setCommonListener.
 * Otherwise, room type 2 opens the invite screen. If the room id is neither empty nor "0", type 0
 * enters a live room and type 1 starts the game activity. Each room action runs only when the
 * login guard returns false.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.banner.BannerCellBean;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.game.zodiac.activity.GameActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import pig.core.Cell;

public class BannerCellView extends FrameLayout implements Cloneable {
    SimpleDraweeView bannerImage;
    /**
     * Activities are started from this context, with the new-task flag added to each intent.
     */
    private Context context;
    private static final String TAG = BannerCellView.class.getSimpleName();
    private CommonListener commonListener;
    public BannerCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.view_cell_banner, this);
        bannerImage = (SimpleDraweeView) findViewById(R.id.bannerImage);
    }

    /**
     * Delegates to the two-argument constructor, which already stores the context and inflates the
     * layout.
     */
    public BannerCellView(Context context) {
        this(context, null);
        this.context = context;
    }



    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
    }

    public void bind(Cell cell) {
        // The cell must be a BannerCellBean; any other cell type throws ClassCastException here.
        final BannerCellBean bannerCell = (BannerCellBean) cell;

        // An empty picture URL leaves whatever image the view showed before.
        if (!TextUtils.isEmpty(bannerCell.getPicUrl())) {
            ImageLoader.loadImage(bannerCell.getPicUrl(), bannerImage);
        }
        final String jumpUrl = bannerCell.getJumpUrl();
        final String roomId = bannerCell.getRoomId();
        // Drops the listener from an earlier bind, so a reused view whose new cell matches no
        // branch ends up not reacting to taps.
        bannerImage.setOnClickListener(null);
        LogUtils.logInfo(TAG,"主播uid 是： "+roomId);
        if (!TextUtils.isEmpty(jumpUrl)) {
            bannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonListener != null) {
                        // The listener gets this view and the raw URL; the banner does not open
                        // the URL itself.
                        commonListener.onEvent(BannerCellView.this, jumpUrl);
                    }
                }
            });
        } else {
            final int roomType = bannerCell.getRoomType();


            if(roomType == 2){
                bannerImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invite screen opens only when the login guard returns false. Request
                        // code 101 is passed to the guard.
                        if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 101)) {

                            Intent intent = new Intent(getContext(), FragmentBindActivity.class);
                            intent.putExtra("resId", R.id.tag_invite);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });

            }else {
                // A room id of "0" counts as no room, so the banner is left without a click
                // action.
                if (!StringUtils.isEmpty(roomId) && !roomId.equals("0")) {
                    bannerImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 101)) {
                                if (roomType == 0) {//个人主播或者个人房间
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setUid(roomId);
                                    UserNavigator.enterLiveRoom(userInfo, context);


                                } else if (roomType == 1) {//游戏房间
                                    // Game rooms receive the server address, room id and app id as
                                    // extras. A room type other than 0 or 1 leads to no action on
                                    // tap.
                                    Intent intent = new Intent(context, GameActivity.class);
                                    intent.putExtra("serverAddress", bannerCell.getServerAddress());
                                    intent.putExtra("roomId", roomId);
                                    intent.putExtra("appId", bannerCell.getAppId());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }

                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Widens clone to public. Because the class implements Cloneable, Object.clone returns a
     * shallow copy of this view.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
