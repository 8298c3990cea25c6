/*
 * Fills one feed-post row from a DynamicSquare cell and wires its taps. The constructor inflates
 * the row layout and caches its child views, then bindData writes the post's text, avatar, counts
 * and media and attaches every click handler for that post. Most handlers first call the login
 * guard and act only when it returns false. Taps on the row, comment, non-empty photo-grid area
 * and some admire taps open FragmentBindActivity with the post parcelled in. Likes go through
 * toggleLaud and updateLaud, and share hands data to the listener from setShareClickListener.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.NoScrollGridView;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter2;
import com.callavo.pigtv.dynamic.widget.AdmireDialog;
import com.callavo.pigtv.net.DynamicRequest;
import com.callavo.pigtv.shortvideo.view.PlaybackActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import java.util.Arrays;

import pig.core.Cell;

public class DynamicCellView extends FrameLayout {

    /**
     * Kept from the constructor and used by every click handler to start activities; the admire
     * dialog path also casts it to BaseActivity.
     */
    private Context context;
    /**
     * Null until setShareClickListener is called; it is read at tap time, so setting it after
     * bindData still takes effect.
     */
    private DynamicSquareAdapter.OnShareListener shareListener;
    /**
     * These view references are found once after inflation; findViewById yields null for any id
     * the layout does not contain.
     */
    public SimpleDraweeView coverImage;
    public ImageView moreIcon;
    public SimpleDraweeView userIcon;
    public TextView nickname;
    public TextView publishTime;
    public TextView location;
    public TextView viewAll;
    public TextView content;
    public RelativeLayout videoLayout;
    public NoScrollGridView photoGrid;
    public TextView praise;
    public TextView comment;
    public TextView admire;
    public TextView share;
    public ImageView verifiedIcon;
    private boolean enabled = true;

    public DynamicCellView(Context context) {
        this(context, null);
    }

    public DynamicCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root attaches the layout's children here, which must happen
        // before the findViewById calls below can find them.
        inflate(getContext(), R.layout.dynamic_square_item, this);

        moreIcon = (ImageView) findViewById(R.id.iv_more);
        userIcon = (SimpleDraweeView) findViewById(R.id.userIconImage);
        coverImage = (SimpleDraweeView) findViewById(R.id.coverImg);
        location = (TextView) findViewById(R.id.tv_location);
        publishTime = (TextView) findViewById(R.id.tv_publish_time);
        nickname = (TextView) findViewById(R.id.tv_nickname);
        content = (TextView) findViewById(R.id.tv_dynamic_content);
        viewAll = (TextView) findViewById(R.id.tv_view_all);

        praise = (TextView) findViewById(R.id.tvb_praise);
        comment = (TextView) findViewById(R.id.tvb_comment);
        admire = (TextView) findViewById(R.id.tvb_admire);
        share = (TextView) findViewById(R.id.tvb_share);

        verifiedIcon = (ImageView) findViewById(R.id.ivV);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        photoGrid = (NoScrollGridView) findViewById(R.id.gv_dynamics_photo);

        init();
    }

    private void init() {
    }

    public void bindData(Cell cell) {
        // The cell must be a DynamicSquare, otherwise this cast throws ClassCastException; it is
        // final so the anonymous listeners can capture it.
        final DynamicSquare square = (DynamicSquare) cell;

        moreIcon.setVisibility(View.GONE);

        // 整个条目被点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logInfo("DynamicSquareAdapter", "DynamicSquareAdapter itemView onClicked");
                if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 108)) {
                    Intent intent = new Intent(context, FragmentBindActivity.class);
                    intent.putExtra("resId", R.id.tag_admire);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("dynamic", square);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        if (userIcon != null && !TextUtils.isEmpty(square.getHeadimage())) {
            ImageLoader.loadImage(square.getHeadimage(), userIcon);
        }
        userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 108)) UserNavigator.openUserPage(square.getUid(), context);
            }
        });
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // between verified and unverified posts.
        if (square.isVerified())
            verifiedIcon.setVisibility(View.VISIBLE);
        else
            verifiedIcon.setVisibility(View.INVISIBLE);
        nickname.setText(square.getNickname());
        if (square.getSex())
            nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_man_big, 0);
        else nickname
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_woman_big, 0);
        location.setText(square.getCity());
        // The stored time is multiplied by 1000 to get milliseconds; the L suffix makes this long
        // arithmetic, e.g. 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
        publishTime.setText(DateUtils.formatRelativeTime(square.getCreateAt() * 1000L));
        content.setText(square.getContent());
        // A zero count shows the label text instead of "0", while 12 replies show "12"; the admire
        // count follows the same rule.
        comment.setText(square.getReplyCount() == 0 ? "评论" : square.getReplyCount() + "");
        admire.setText(square.getRewardCount() == 0 ? "赞赏" : square.getRewardCount() + "");
        // 如果超过三行就显示查看全文
        if (content.getLineCount() > 3) {
            viewAll.setVisibility(View.VISIBLE);
        } else
            viewAll.setVisibility(View.GONE);

        if (square.getType() == DynamicSquare.TYPE_VIDEO) {
            photoGrid.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // The video branch only sets the video layout's listener; in the photo branch the
            // layout is hidden, so any listener left from an earlier bind cannot be tapped.
            coverImage.setImageURI(square.getVideoCover());
            videoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player receives the video URL and display mode 1 as extras.
                    Intent intent = new Intent(context, PlaybackActivity.class);
                    intent.putExtra("filePath", square.getVideo());          // 视频url
                    intent.putExtra("showMode", 1);                          // 显示模式
                    context.startActivity(intent);
                }
            });
        }
        else {
            videoLayout.setVisibility(View.GONE);
            // The image string is split on semicolons, e.g. "a.jpg;b.jpg;c.jpg" gives 3 entries
            // and so 3 columns, while "a.jpg" gives 1 entry and 2 columns.
            if (!StringUtils.isEmpty(square.getImgs())) {
                String str[] = square.getImgs().split(";");
                // 4 张或少于 3 张图时两列，其余三列
                if (str.length == 4 || str.length < 3) photoGrid.setNumColumns(2);
                else if (str.length > 2) photoGrid.setNumColumns(3);
                // The adapter gets the poster's uid and a fixed-size list backed by the split
                // array.
                DynamicSquareAdapter2 adapter2 = new DynamicSquareAdapter2(photoGrid.getContext(), square.getUid(), Arrays.asList(str));
                photoGrid.setAdapter(adapter2);
                // Touches that the grid passes to this callback open the same detail screen as
                // tapping the row, again only when the guard returns false.
                photoGrid.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 108)) {
                            Intent intent = new Intent(context, FragmentBindActivity.class);
                            intent.putExtra("resId", R.id.tag_admire);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("dynamic", square);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        return false;
                    }
                });
                photoGrid.setVisibility(View.VISIBLE);
            }
            else photoGrid.setVisibility(View.GONE);
        }

        // The like button's selected state and text come from the square as bound; later taps
        // update them through toggleLaud.
        updateLaud(praise, square);

        praise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LoginGuard.getInstance().openLoginActivityFromContext(context,108)) {
                    toggleLaud((TextView) v, square);
                }
            }
        });
        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LoginGuard.getInstance().openLoginActivityFromContext(context, 108)) {
                    Intent intent = new Intent(context, FragmentBindActivity.class);
                    intent.putExtra("resId", R.id.tag_admire);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("dynamic", square);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }});
        admire.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LoginGuard.getInstance().openLoginActivityFromContext(context, 108)) {
                    // The reward dialog opens only for a post with no rewards yet that belongs to
                    // another user; otherwise, including one's own post, the detail screen opens
                    // instead.
                    if (square.getRewardCount() == 0 && !square.getUid().equals(UserSession.uid)) {
                        // 赞赏
                        try {
                            AdmireDialog fragment = new AdmireDialog();
                            fragment.setSquare(square);
                            fragment.setRewardListener(new AdmireDialog.RewardListener() {
                                @Override
                                public void onRewarded(int reward) {
                                    admire.setText(reward + "");
                                }
                            });
                            // This cast needs the view's context to be a BaseActivity; if it is
                            // not, or showing fails, the catch block swallows the exception and
                            // only prints it in debug builds.
                            fragment.show(((BaseActivity) context).getSupportFragmentManager(), "AdmireDialog");
                        } catch (Exception e) {
                            if (AppConfig.DEBUG) e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(context, FragmentBindActivity.class);
                        intent.putExtra("resId", R.id.tag_admire);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("dynamic", square);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }});
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the share tap does nothing. Otherwise the poster's name,
                // avatar and sex are copied into a new UserInfo and passed with the post's id,
                // type, uid and content.
                if (shareListener!=null){
                    UserInfo userInfo = new UserInfo();
                    userInfo.setNickname(square.getNickname());
                    userInfo.setNickName(square.getNickname());
                    userInfo.setHeadimage(square.getHeadimage());
                    userInfo.setSex(square.isSex());
                    shareListener.onShare(userInfo, square.getId(), square.getType(), square.getUid(), square.getContent(), 99);
                }
            }
        });
    }

    /**
     * Syncs the button with the square: selected mirrors the liked flag, and the text is the like
     * count, or the label when the count is 0.
     */
    private void updateLaud(final TextView actionButton, DynamicSquare square) {
        if (square.isLaud()) {
            actionButton.setSelected(true);
        } else {
            actionButton.setSelected(false);
        }
        if (square.getLaudCount() != 0) {
            actionButton.setText(square.getLaudCount() + "");
        } else {
            actionButton.setText("点赞");
        }
    }

    private void toggleLaud(final TextView actionButton, final DynamicSquare square) {
        // Sends 0 to undo a like and 1 to add one. The square and button change only after the
        // request reports success, so the button keeps its old state until then.
        DynamicRequest.laud(square.getId(), square.isLaud() ? 0 : 1, new DynamicRequest.CallBack() {
            @Override
            public void success(Object... arg) {
                // Worked example: an unliked post with 5 likes sends 1; on success the flag
                // becomes true, the count becomes 6 and the button shows "6" selected.
                square.setLaud(!square.isLaud());
                if (square.isLaud()) {
                    square.setLaudCount(square.getLaudCount() + 1);
                } else {
                    square.setLaudCount(square.getLaudCount() - 1);
                }
                updateLaud(actionButton, square);
            }

            @Override
            public void error(int error_code, String message) {
            }
        });
    }

    public void setShareClickListener(DynamicSquareAdapter.OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

}
