/*
 * Shows one feed post in full: the author header, text, a photo grid or video cover, like, reward
 * and comment counters, the users who rewarded it, and a paged reply list. The post arrives as a
 * Parcelable argument, is drawn at once by bindData, and is then redrawn from the server copy that
 * loadDetail fetches, while loadReplies loads page 1 and further pages as the scroll view moves
 * down. Like, reward, reply, delete and report actions go through DynamicRequest and patch the
 * in-memory post and lists on success, so counters change without a reload. A shared
 * DynamicReplyBean carries the reply target from the tap that opens the input bar to the send
 * button.
 */
package com.callavo.pigtv.dynamic.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.dynamic.DynamicReply;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.dialog.ReportCauseDialog;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.NoScrollGridView;
import com.callavo.pigtv.dynamic.adapter.AdmireAdapter;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter2;
import com.callavo.pigtv.dynamic.adapter.ReplyAdapter;
import com.callavo.pigtv.dynamic.bean.DynamicReplyBean;
import com.callavo.pigtv.dynamic.widget.AdmireDialog;
import com.callavo.pigtv.dynamic.widget.ObservableScrollView;
import com.callavo.pigtv.dynamic.widget.ScrollViewListener;
import com.callavo.pigtv.live.chat.ShareContent;
import com.callavo.pigtv.net.DynamicRequest;
import com.callavo.pigtv.portal.transform.KeyboardUtil;
import com.callavo.pigtv.shortvideo.view.PlaybackActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;
import com.callavo.pigtv.umeng.share.ShareHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态详情
 */
public class AdmireFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnLayoutChangeListener {

    /**
     * Next reply page to request, starting at 1; onScrolled increments it before loading, and a
     * failed load rolls it back.
     */
    private int page = 1;
    /**
     * Gates the scroll listener, so paging is only triggered while this is true.
     */
    private boolean scrollEnabled = true;
    /**
     * Set before a page request and cleared in both callbacks, so only one reply page is in flight
     * at a time.
     */
    private boolean loading = false;

    private SwipeRefreshLayout refreshLayout;
    /**
     * The post shown; set in loadData from the arguments and possibly replaced by loadDetail. Most
     * click handlers dereference it, so they assume loadData found a post.
     */
    private DynamicSquare dynamicSquare;

    private SimpleDraweeView userIcon, coverImage;
    private ImageView verifiedIcon, moreButton;
    private TextView nicknameText, locationText, publishTimeText, contentText;
    private TextView admireText, shareText, laudText, commentCountText;
    private TextView commentText, praiseText;
    private LinearLayout admireLayout;
    private RelativeLayout videoLayout, sendButton;

    private NoScrollGridView photoGrid, admirerGrid;
    private LinearLayout admireContainer, commentContainer;
    private RecyclerView commentList;
    private LinearLayout bottomLayout, sendLayout;
    private InterceptTouchLayout rootLayout;
    private EditText messageInput;
    /**
     * Hint from the layout, restored when the input is opened for a top-level comment instead of a
     * reply.
     */
    private CharSequence defaultHint;

    private ObservableScrollView scrollView;

    /**
     * Users who rewarded the post; null until loadDetail returns or the current user rewards, and
     * refreshAdmirers hides the section while it is null or empty.
     */
    private List<UserInfo> admirers;
    /**
     * Loaded replies, newest local reply first; null until the first page arrives.
     */
    private List<DynamicReply> replies;
    private ReplyAdapter replyAdapter;
    private AdmireAdapter admirerAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared reply target (post id, parent reply id, recipient uid and nickname), filled by the
     * comment button or a reply tap and read by the send button.
     */
    private DynamicReplyBean replyHelper;

    /**
     * Selects which listener getTouchListener returns.
     */
    private boolean touchEnabled = false;

    /**
     * Binds views and wires every click handler; runs before loadData, so the adapters start with
     * null lists and are fed later through setUsers and setReplies.
     */
    @Override
    protected void initView(ViewGroup group) {
        super.initView(group);
        refreshLayout = (SwipeRefreshLayout) group.findViewById(R.id.swipyRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        userIcon = (SimpleDraweeView) group.findViewById(R.id.userIconImage);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserNavigator.openUserPage(dynamicSquare.getUid(),getBaseActivity());
            }
        });
        videoLayout = (RelativeLayout) group.findViewById(R.id.rl_video);
        coverImage = (SimpleDraweeView) group.findViewById(R.id.coverImg);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the player for the post's video; the path goes in the "filePath" extra and
                // "showMode" is fixed at 1.
                Intent intent = new Intent(getBaseActivity(), PlaybackActivity.class);
                intent.putExtra("filePath", dynamicSquare.getVideo());
                intent.putExtra("showMode", 1);
                startActivity(intent);
            }
        });
        verifiedIcon = (ImageView) group.findViewById(R.id.ivV);
        moreButton = (ImageView) group.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是删除弹窗还是举报弹窗
                //删除
                if (dynamicSquare.getUid().equals(UserSession.uid)) {
                    DialogManager.getInstance().showDynamicDelete(getBaseActivity(), "删除",  new DynamicDeleteView.OnItemClickListener() {
                        @Override
                        public void onItemClick(DynamicDeleteView.ActionType type) {
                            DynamicRequest.deleteDynamic(dynamicSquare.getId(), new DynamicRequest.CallBack() {
                                @Override
                                public void success(Object... objs) {
                                    // Records the deleted id in shared preferences before closing
                                    // the host activity.
                                    ConfigSpHelper.getInstance().setDeleteDynamicId(dynamicSquare.getId());
                                    getActivity().finish();
                                }

                                @Override
                                public void error(int code, String error) {
                                    showToast("删除失败:" + error);
                                }
                            });
                        }
                    });
                    //举报
                } else {
                    DialogManager.getInstance().showDynamicDelete(getBaseActivity(), "举报", new DynamicDeleteView.OnItemClickListener() {
                        @Override
                        public void onItemClick(DynamicDeleteView.ActionType type) {
                            // Reporting takes two steps: the action dialog, then a cause picker
                            // whose chosen cause is sent with the report.
                            ReportCauseDialog reportCauseDialog = new ReportCauseDialog();
                            reportCauseDialog.showReportCauses(getBaseActivity(), new ReportCauseDialog.CauseSelectListener() {
                                @Override
                                public void onCauseSelected(String cause) {
                                    DynamicRequest.reportDynamic(dynamicSquare.getId(), cause, new DynamicRequest.CallBack() {
                                        @Override
                                        public void success(Object... objs) {
                                            showToast("举报成功!");
                                        }

                                        @Override
                                        public void error(int code, String error) {
                                            showToast("举报失败:" + error);
                                        }
                                    });
                                }
                            });

                        }
                    });
                }
            }
        });
        nicknameText = (TextView) group.findViewById(R.id.tv_nickname);

        scrollView = (ObservableScrollView) group.findViewById(R.id.sv_dyDetail);
        locationText = (TextView) group.findViewById(R.id.tv_location);
        publishTimeText = (TextView) group.findViewById(R.id.tv_publish_time);
        contentText = (TextView) group.findViewById(R.id.tv_dynamic_content);
        admireText = (TextView) group.findViewById(R.id.tv_dyDetail_admire);
        shareText = (TextView) group.findViewById(R.id.tv_dyDetail_share);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo anchor = new UserInfo();
                anchor.setNickname(dynamicSquare.getNickname());
                anchor.setNickName(dynamicSquare.getNickname());
                anchor.setHeadimage(dynamicSquare.getHeadimage());
                anchor.setSex(dynamicSquare.isSex());
                // Builds a minimal UserInfo from the post's author for the share text; the last
                // argument is a random number from KeyboardUtils.randomInt(1000, 5000) that ends
                // up in the share message.
                showSharePopup(anchor,dynamicSquare.getId(),dynamicSquare.getType(),dynamicSquare.getUid(),dynamicSquare.getContent(), KeyboardUtils.randomInt(1000,5000));
            }
        });
        laudText = (TextView) group.findViewById(R.id.tv_dyDetail_laud);
        commentCountText = (TextView) group.findViewById(R.id.tv_dyDetail_comment);

        commentText = (TextView) group.findViewById(R.id.tvb_comment);
        praiseText = (TextView) group.findViewById(R.id.tvb_praise);
        admireLayout = (LinearLayout) group.findViewById(R.id.tvb_admire);
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Clearing first leaves nickname, reply id and recipient empty, so the input opens
                // with the default hint and the send makes a top-level comment on the post.
                replyHelper.clear();
                replyHelper.setFeedId(dynamicSquare.getId());
                toggleReplyInput(true);
            }
        });
        praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLaud((TextView)v);
            }
        });
        admireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dynamicSquare.getUid().equals(UserSession.uid)){
                    Toast.makeText(getBaseActivity(), "自己不能赞赏自己哦！", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        AdmireDialog dialog = new AdmireDialog();
                        dialog.setSquare(dynamicSquare);
                        dialog.setRewardListener(new AdmireDialog.RewardListener() {
                            @Override
                            public void onRewarded(int count) {
                                // The dialog reports the new total, which replaces the post's
                                // reward count and label.
                                dynamicSquare.setRewardCount(count);
                                LogUtils.logInfo("AdmireFragment", "AdmireFragment tvb_admire OnAdmired count : " + count);
                                admireText.setText("赞赏 " + dynamicSquare.getRewardCount());
                                
                                // Adds the current user to the admirer grid only once; a second
                                // reward updates the count but hasAdmired keeps the grid free of
                                // duplicates.
                                if (!hasAdmired()) {
                                    UserInfo admirer = new UserInfo();
                                    admirer.setUid(UserSession.uid);
                                    admirer.setHeadimage(UserSession.headImage);
                                    if (admirers == null) {
                                        admirers = new ArrayList<>();
                                    }
                                    admirers.add(admirer);
                                    refreshAdmirers();
                                }
                            }
                        });
                        dialog.show(getBaseActivity().getSupportFragmentManager(),"AdmireDialog");
                    } catch (Exception e) {
                        if(AppConfig.DEBUG)
                            e.printStackTrace();
                    }
                }

            }
        });
        sendButton = (RelativeLayout) group.findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends with whatever target replyHelper holds at this moment, so the last comment
                // or reply tap decides whether this is a comment or a reply.
                sendReply(replyHelper.getFeedId(), messageInput.getText().toString(), replyHelper.getFrId(), replyHelper.getNickname(), replyHelper.getToUid());
            }
        });

        photoGrid = (NoScrollGridView) group.findViewById(R.id.gv_dynamics_photo);
        admirerGrid = (NoScrollGridView) group.findViewById(R.id.nsgv_dyDetail_admires);
        // admirers is still null here; the grid gets real data once refreshAdmirers passes a
        // non-empty list.
        admirerAdapter = new AdmireAdapter(getBaseActivity(), admirers);
        admirerGrid.setAdapter(admirerAdapter);
        admireContainer = (LinearLayout) group.findViewById(R.id.ll_dyDetail_admire);
        commentContainer = (LinearLayout) group.findViewById(R.id.ll_dyDetail_comment);
        commentList = (RecyclerView) group.findViewById(R.id.rv_dyDetail_comments);

        bottomLayout = (LinearLayout) group.findViewById(R.id.ll_dyDetail_bottom);
        sendLayout = (LinearLayout) group.findViewById(R.id.ll_dyDetail_send);
        rootLayout = (InterceptTouchLayout) group.findViewById(R.id.rl_dyDetail_root);
        messageInput = (EditText) group.findViewById(R.id.sendMsg);
        // Kept so toggleReplyInput can switch back from a "reply to" hint.
        defaultHint = messageInput.getHint();

        layoutManager = new LinearLayoutManager(getBaseActivity());
        commentList.setLayoutManager(layoutManager);
        replyAdapter = new ReplyAdapter(getBaseActivity(), replies);
        commentList.setAdapter(replyAdapter);
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int l, int t, int oldL, int oldT) {
                // Only the change in vertical offset is passed on; a positive value means the
                // content moved up, which onScrolled needs for paging.
                if (scrollEnabled) {
                    AdmireFragment.this.onScrolled(t - oldT);
                }
            }
        });
        replyAdapter.setOnReplyClickListener(new ReplyAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(ReplyAdapter adapter, DynamicReply reply, int position) {
                // A reply tap targets that reply: its id becomes the parent, its author the
                // recipient, and the nickname drives the "回复：" hint.
                replyHelper.clear();
                replyHelper.setFeedId(reply.getFeedid());
                replyHelper.setFrId(reply.getId());
                replyHelper.setToUid(reply.getFromUid());
                replyHelper.setNickname(reply.getFromNickName());
                toggleReplyInput(true);
            }
        });
        rootLayout.setOnInterceptTouchListener(new InterceptTouchLayout.OnInterceptTouchListener() {
            @Override
            public boolean onInterceptTouch(MotionEvent event) {
                LogUtils.logInfo("AdmireFragment", "AdmireFragment onTouch event : " + event.getY());
                // A press while the send bar is shown is checked against the bar's top edge from
                // getLocationInWindow.
                if (event.getAction() == MotionEvent.ACTION_DOWN && sendLayout.getVisibility() == View.VISIBLE) {
                    int[] l = new int[2];
                    LogUtils.logInfo("AdmireFragment", "AdmireFragment onTouch l[1] : " + l[1]);
                    sendLayout.getLocationInWindow(l);
                    // A press more than 30 px above the send bar's top closes the input and the
                    // keyboard, so tapping the content dismisses the reply box.
                    if (event.getY() < l[1] - 30) {
                        toggleReplyInput(false);
                        KeyboardUtil.hideKeyboard(getBaseActivity(), messageInput);
                        return false;
                    }
                }
                // Returning false on every path means the touch is never stolen; it still reaches
                // the child views.
                return false;
            }
        });
        // Layout changes of the root are used to notice the keyboard closing; see onLayoutChange.
        rootLayout.addOnLayoutChangeListener(this);
    }

    /**
     * True when the current uid is already in admirers; false for a null list.
     */
    private boolean hasAdmired() {
        if (admirers == null) {
            return false;
        }
        for (UserInfo info : admirers) {
            if (info.getUid().equals(UserSession.uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the bottom action bar and the send bar and shows or hides the keyboard; opening also
     * clears the text so an earlier draft is not sent to a new target.
     */
    private void toggleReplyInput(boolean show) {
        if (show) {
            // With a target nickname, e.g. "Tom", the hint becomes "回复： Tom"; otherwise the
            // layout's hint is restored.
            if(!StringUtils.isEmpty(replyHelper.getNickname())){
                messageInput.setHint("回复： "+ replyHelper.getNickname());
            } else {
                messageInput.setHint(defaultHint);
            }
            messageInput.setText("");
            sendLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            KeyboardUtil.showKeyboard(getBaseActivity(), messageInput);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(getBaseActivity(), messageInput);
        }
    }

    private void toggleLaud(final TextView textView){
        // Sends 1 to like when not yet liked and 0 to unlike when liked; local state changes only
        // after the server accepts, and a failure changes nothing on screen.
        DynamicRequest.laud(dynamicSquare.getId(), dynamicSquare.isLaud()?0:1, new DynamicRequest.CallBack() {
            @Override
            public void success(Object... objs) {
                // Flips the flag, then uses the new value to set the button text and to add or
                // remove one from the like count.
                dynamicSquare.setLaud(!dynamicSquare.isLaud());
                updateLaudView(textView,dynamicSquare.isLaud());
                updateLaudState(dynamicSquare.isLaud());
            }

            @Override
            public void error(int code, String error) {

            }
        });
    }

    private void updateLaudView(TextView textView,boolean isLaud){
        if(isLaud){
            textView.setSelected(true);
            textView.setText("取消点赞");
        }else{
            textView.setSelected(false);
            textView.setText("点赞");
        }
    }

    /**
     * Adjusts the like counter by one in the direction of isLaud, e.g. 12 becomes 13 on like and
     * 12 on a later unlike, then redraws the label.
     */
    private void updateLaudState(boolean isLaud){
        if(isLaud){
            dynamicSquare.setLaudCount(dynamicSquare.getLaudCount()+1);
            dynamicSquare.setLaud(true);
        }else{
            dynamicSquare.setLaudCount(dynamicSquare.getLaudCount()-1);
            dynamicSquare.setLaud(false);
        }
        laudText.setText("点赞 " + dynamicSquare.getLaudCount());
    }

    @Override
    protected void loadData() {
        setMiddleTitle("动态详情");
        setTitleStyle(titleStyleGray);

        // The same shared instance the click handlers fill, obtained here before any reply action
        // can run.
        replyHelper = DynamicReplyBean.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Nothing is loaded when the arguments or the "dynamic" entry are missing.
            dynamicSquare = (DynamicSquare) bundle.getParcelable("dynamic");
            if (dynamicSquare != null) {
                // Draws the passed copy at once, then fetches the full detail and the first reply
                // page from the server.
                bindData();
                loadDetail(dynamicSquare.getId());
                loadReplies(dynamicSquare.getId(), page);
            }
        }
    }

    /**
     * Empty text is rejected locally; otherwise the reply is posted and, on success, inserted at
     * the top of the list built from the current user's session data.
     */
    private void sendReply(String feedId, final String content, String frId, final String toNickName, final String toUid) {
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(getBaseActivity(), "内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            DynamicRequest.reply(feedId, content, frId, toUid, new DynamicRequest.CallBack() {
                @Override
                public void success(Object... objs) {
                    toggleReplyInput(false);
                    // The callback's first value is the id of the new reply; without one the input
                    // closes but nothing is added to the list or counter.
                    String id = (String) objs[0];
                    if (!StringUtils.isEmpty(id)) {
                        DynamicReply reply = new DynamicReply();
                        reply.setFromSex(UserSession.sex == 1);
                        reply.setId(id);
                        reply.setFromNickName(UserSession.nickname);
                        reply.setFromHeadImage(UserSession.headImage);
                        reply.setFromUid(UserSession.uid);
                        reply.setContent(content);
                        reply.setFromUserLevel(UserSession.userLevel);
                        // Stored in seconds, matching the server timestamps that bindData
                        // multiplies by 1000.
                        reply.setCreateAt(System.currentTimeMillis()/1000);
                        reply.setToUid(toUid);
                        reply.setToNickName(toNickName);
                        reply.setFeedid(dynamicSquare.getId());

                        if (replies == null) {
                            replies = new ArrayList<>();
                        }
                        // Inserted at index 0 so the user's own reply appears at the top without
                        // reloading the pages.
                        replies.add(0, reply);
                        refreshReplyList();
                        dynamicSquare.setReplyCount(dynamicSquare.getReplyCount() + 1);
                        commentCountText.setText("评论 " + dynamicSquare.getReplyCount());
                    }
                }

                @Override
                public void error(int code, String error) {
                    // Code 5101 opens the phone-binding prompt; any other code just shows the
                    // server message.
                    if (code == 5101) {
                        showCertificationDialog(error);
                    } else
                        showToast(error);
                }
            });
        }
    }

    /**
     * Page 1 replaces the whole list and later pages are appended, then the list and its container
     * are refreshed.
     */
    private void loadReplies(String feedId, final int pageIndex) {
        DynamicRequest.request4ReplyList(feedId, pageIndex, new DynamicRequest.CallBack() {
            @Override
            public void success(Object... objs) {
                // Cleared first, so the next scroll may request another page even if the result is
                // empty.
                loading = false;
                if (pageIndex == 1) {
                    //请求第一页时，全量替换之。
                    replies = (List<DynamicReply>) objs[0];
                } else {
                    if (replies == null) {
                        replies = new ArrayList<>();
                    }
                    // Appends the page to what is already loaded, creating the list if page 1
                    // never arrived.
                    replies.addAll((List<DynamicReply>)objs[0]);
                }

                LogUtils.logInfo("AdmireFragment","AdmireFragment request4ReplyList replies : " + replies.toString());
                refreshReplyList();
            }

            @Override
            public void error(int code, String error) {
                loading = false;
                if (pageIndex > 1) {
                    // Rolls the counter back so the next scroll retries the same page, e.g. a
                    // failed page 3 leaves page at 2 and the next trigger asks for 3 again.
                    page = pageIndex - 1;
                }
            }
        });
    }

    /**
     * Shows the comment section only when at least one reply exists; an empty or null list hides
     * it.
     */
    private void refreshReplyList() {
        if (replies != null && replies.size() > 0) {
            replyAdapter.setReplies(replies);
            commentContainer.setVisibility(View.VISIBLE);
        } else {
            commentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The callback carries the full post as its first value and the admirer list as its second;
     * both replace local state and the page is redrawn.
     */
    private void loadDetail(String feedId) {
        DynamicRequest.request4DetailInfo(feedId, new DynamicRequest.CallBack() {
            @Override
            public void success(Object... objs) {
                // A null post keeps the copy already shown, but the admirer list is replaced
                // either way.
                if(objs[0]!=null)
                    dynamicSquare = (DynamicSquare) objs[0];
                admirers = (List<UserInfo>) objs[1];
                bindData();
            }

            @Override
            public void error(int code, String error) {

                // Code -1 means the post is gone: a toast is shown and the host activity is closed
                // if still attached.
                if (code == -1) {
                    showToast("该动态已被删除!");
                    if(getBaseActivity() != null)
                        getBaseActivity().finish();
                }
            }
        });
    }

    /**
     * Copies every field of dynamicSquare into the views and chooses video or photo layout; it
     * runs once with the passed copy and again after loadDetail.
     */
    private void bindData() {

        // userIcon is checked because bindData can run from a server callback; an empty avatar URL
        // leaves the previous image.
        if (userIcon != null && !TextUtils.isEmpty(dynamicSquare.getHeadimage())) {
            ImageLoader.loadImage(dynamicSquare.getHeadimage(), userIcon);
        }

        if (dynamicSquare.isVerified()) {
            verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            verifiedIcon.setVisibility(View.INVISIBLE);
        }

        nicknameText.setText(dynamicSquare.getNickname());
        // The gender flag picks the icon drawn to the right of the nickname.
        if (dynamicSquare.getSex()) {
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_man_big, 0);
        } else {
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_woman_big, 0);
        }

        locationText.setText(dynamicSquare.getCity());
        //时间戳转换成正常时间显示
        publishTimeText.setText(DateUtils.formatRelativeTime(dynamicSquare.getCreateAt() * 1000L));
        contentText.setText(dynamicSquare.getContent());
        admireText.setText("赞赏 " + dynamicSquare.getRewardCount());
        laudText.setText("点赞 " + dynamicSquare.getLaudCount());
        commentCountText.setText("评论 " + dynamicSquare.getReplyCount());
        //视频类型为 1
        if (dynamicSquare.getType() == DynamicSquare.TYPE_VIDEO) {
            photoGrid.setVisibility(View.GONE);

            //视频封面
            if (!StringUtils.isEmpty(dynamicSquare.getVideoCover())) {
                // The video block stays hidden when the post has no cover URL.
                coverImage.setImageURI(dynamicSquare.getVideoCover());
                coverImage.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
            }

        } else {//照片类型
            coverImage.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            photoGrid.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(dynamicSquare.getImgs())) {
                // Image URLs are joined with ";" in one string, so splitting yields one entry per
                // photo.
                String[] images = dynamicSquare.getImgs().split(";");
                //列数
                int columnNums = 3;
                // Four photos or fewer than three use two columns, giving a 2x2 square for four;
                // any other count uses three, e.g. 1 or 2 photos give 2 columns, 5 gives 3.
                if (images.length == 4 || images.length < 3) {
                    columnNums = 2;
                }else if(images.length>2){
                    columnNums = 3;
                }
                photoGrid.setNumColumns(columnNums);
                //适配器
                DynamicSquareAdapter2 adapter = new DynamicSquareAdapter2(photoGrid.getContext(), dynamicSquare.getUid(), Arrays.asList(images));
                photoGrid.setAdapter(adapter);
            }
        }

        // Lets the reply list know the post's author.
        replyAdapter.setOwnerUid(dynamicSquare.getUid());
        refreshAdmirers();
        updateLaudView(praiseText, dynamicSquare.isLaud());

        //如果获取到的动态信息中没有获取到了uid，或者是自己，那么就不显示赞赏
        if (dynamicSquare.getUid()==null||dynamicSquare.getUid().equals(UserSession.uid)) {
            // This only hides the reward entry; nothing here shows it again once hidden.
            admireLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Serialises the post with Gson and stores it through ConfigSpHelper each time the screen
        // pauses, so like, reward and reply counts changed here are saved.
        Gson gson = new Gson();
        String mDynamicBack = gson.toJson(dynamicSquare);
        LogUtils.logInfo("AdmireFragment","AdmireFragment onDestroy dynamicSquare : " + dynamicSquare.toString());
        ConfigSpHelper.getInstance().setDynamicBack(mDynamicBack);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Feeds the admirer grid and shows its container only for a non-empty list.
     */
    private void refreshAdmirers() {
        if (admirers != null && admirers.size() > 0) {
            admirerAdapter.setUsers(admirers);
            admireContainer.setVisibility(View.VISIBLE);
        } else {
            admireContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Triggers the next reply page when the list's first and last visible positions are at most
     * two apart and the content moved down, e.g. first 5 and last 6 pass 5 >= 4; the loading flag
     * blocks a second request until the first returns.
     */
    public void onScrolled(int dy) {

        LogUtils.logInfo("AdmireFragment", "AdmireFragment onScrolled : " + dy);
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (!loading) {
            if (firstVisibleItem >= lastVisibleItem - 2 && dy > 0) {
                loading = true;
                page++;
                loadReplies(dynamicSquare.getId(), page);
            }
        }
    }

    /**
     * Treats a jump of the root's bottom edge by more than a third of the screen height as the
     * keyboard closing and hides the send bar.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //底部增长超过屏幕高度的三分之一时视为键盘收起
        int bottomInterval = DensityUtil.getScreenHeight(getBaseActivity())/3;
        // Zero bounds mean the first layout pass and are skipped; e.g. on a 1920 px screen the
        // limit is 640, so a bottom moving from 1100 to 1920 (820) closes the input.
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > bottomInterval)) {
            toggleReplyInput(false);
        }
    }

    /**
     * Both branches return a listener whose onTouch returns false for every event, so touches are
     * never consumed.
     */
    @Override
    protected View.OnTouchListener getTouchListener() {
        if (touchEnabled) {
            return new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        return false;
                    }
                    return false;
                }
            };
        } else {
            return new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            };

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_admire;
    }

    /**
     * Pull to refresh only stops the spinner; no data is reloaded here.
     */
    @Override
    public void onRefresh() {
        if(refreshLayout!=null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }

    //未绑定手机提示框
    private IdentityDialog certificationDialog;

    /**
     * Prompts the user to bind a phone; a missing server message falls back to a fixed text, and
     * the dialog is shown only when UserSession.pushId is empty.
     */
    private void showCertificationDialog(String error) {
        if (StringUtils.isEmpty(error)) {
            error = "系统检测到您没有绑定手机号，\n请绑定手机获取更优质体验！";
        }
        LogUtils.logInfo("Certification", "Certification  phone onclicked");
        if (StringUtils.isEmpty(UserSession.pushId)) {
            certificationDialog = new IdentityDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage(error)
                    .setOkButton("绑定手机", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            certificationDialog.dismiss();
                            startActivityWithResId(FragmentBindActivity.class, R.id.tag_bind_mobile);
                        }
                    }).setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            certificationDialog.dismiss();
                        }
                    }).build();
            certificationDialog.show();

        }
    }

    /**
     * Opens startClass with resId in the "resId" extra; FRAGMENT_BIND uses it to pick which screen
     * to show.
     */
    private void startActivityWithResId(Class<?> startClass, int resId) {
        Intent intent = new Intent(getBaseActivity(), startClass);
        intent.putExtra("resId", resId);
        // Adds FLAG_ACTIVITY_NEW_TASK to the launch intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*================================分享框====================================*/

    PopupWindow sharePopup;
    /**
     * 分享弹窗
     */
    protected void showSharePopup(final UserInfo anchorInfo,final String feedId,final int feedType,final String feedUid,final String content, final int randomId) {
        // The share sheet needs an attached activity; without one the call does nothing.
        if (getBaseActivity() != null) {
            // Saves the author's uid before the sheet is shown.
            LocalDataStore.getInstance().saveShareAnchorId(feedUid);
            // The popup and its listeners are built once and reused; the listeners keep the
            // arguments of the call that built them until cancel or a touch sets sharePopup to
            // null.
            if (sharePopup == null) {
                View shareView = LayoutInflater.from(getBaseActivity())
                        .inflate(R.layout.item_pop_share_new, null, false);
                // Full width and 200 dp high, focusable so it receives touches and outside taps.
                sharePopup = new PopupWindow(shareView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        UiUtils.dp2px(PigTvApp.getAppContext(), 200f), true);

                sharePopup.setFocusable(true);
                // A background drawable is set so the popup can be dismissed by touching outside;
                // it is fully transparent.
                ColorDrawable dw = new ColorDrawable(0x00000000);
                sharePopup.setBackgroundDrawable(dw);
                View weiXinShare = shareView.findViewById(R.id.tvWeChat);
                ((ImageView) (weiXinShare.findViewById(R.id.iv_pop_share)))
                        .setImageResource(R.mipmap.pop_share_weixin);
                ((TextView) (weiXinShare.findViewById(R.id.tv_pop_share)))
                        .setText("微信");
                View timeLineShare = shareView.findViewById(R.id.tvTimeLine);
                ((ImageView) (timeLineShare.findViewById(R.id.iv_pop_share)))
                        .setImageResource(R.mipmap.pop_share_penyou);
                ((TextView) (timeLineShare.findViewById(R.id.tv_pop_share)))
                        .setText("微信朋友圈");
                View sinaShare = shareView.findViewById(R.id.tvSina);
                ((ImageView) (sinaShare.findViewById(R.id.iv_pop_share)))
                        .setImageResource(R.mipmap.pop_share_sina);
                ((TextView) (sinaShare.findViewById(R.id.tv_pop_share)))
                        .setText("新浪微博");
                View qqShare = shareView.findViewById(R.id.tvQQ);
                ((ImageView) (qqShare.findViewById(R.id.iv_pop_share)))
                        .setImageResource(R.mipmap.pop_share_qq);
                ((TextView) (qqShare.findViewById(R.id.tv_pop_share)))
                        .setText("QQ");
                View kongjianSahre = shareView.findViewById(R.id.tvQzone);
                ((ImageView) (kongjianSahre.findViewById(R.id.iv_pop_share)))
                        .setImageResource(R.mipmap.pop_share_space);
                ((TextView) (kongjianSahre.findViewById(R.id.tv_pop_share)))
                        .setText("QQ空间");

                // Each platform button builds its title, text and post link through ShareContent
                // from the author name, the post content, the random number and the post id, uid
                // and type.
                weiXinShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sharePopup != null && sharePopup.isShowing()) {
                            sharePopup.dismiss();
                        }

                        String headPhotoUrl = anchorInfo.getHeadimage();
                        if (!TextUtils.isEmpty(headPhotoUrl)) {
                        }

                        String title = ShareContent.buildShareTitle(anchorInfo.getNickname(),content);
                        ShareHelper.getInstance(getBaseActivity()).shareToWeChat(getActivity(),
                                title, ShareContent.buildLiveShareText(anchorInfo.getNickname(),null,"" + randomId, true),
                                ShareContent.buildFeedShareUrl(feedUid, feedId,"" + feedType), anchorInfo.getHeadimage(), 1);
                    }
                });

                timeLineShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The moments, Weibo and Qzone entries join title and text with a comma
                        // into one message, while WeChat and QQ pass them separately.
                        UMImage image = null;
                        String headPhotoUrl = anchorInfo.getHeadimage();
                        if (!TextUtils.isEmpty(headPhotoUrl)) {
                            image = new UMImage(getBaseActivity(), headPhotoUrl);
                        }
                        ShareHelper.getInstance(getBaseActivity()).shareToMoments(getBaseActivity(), ShareContent.buildShareTitle(anchorInfo.getNickname(),content)
                                        + "," + ShareContent.buildLiveShareText(anchorInfo.getNickname(),null,"" + randomId, false), ""
                                ,ShareContent.buildFeedShareUrl(feedUid, feedId,"" + feedType),  anchorInfo.getHeadimage(), 1);
                    }
                });

                sinaShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMImage image = null;
                        String headPhotoUrl = anchorInfo.getHeadimage();
                        if (!TextUtils.isEmpty(headPhotoUrl)) {
                            image = new UMImage(getBaseActivity(), headPhotoUrl);
                        }
                        LogUtils.logInfo("hehehe", "分享到weibo");
                        // Weibo is the only target that receives a UMImage, built from the avatar
                        // URL when it is not empty; the others receive the URL string.
                        ShareHelper.getInstance(getBaseActivity()).shareToSina(getBaseActivity(),
                                ShareContent.buildShareTitle(anchorInfo.getNickname(),content)
                                        + "," + ShareContent.buildLiveShareText(anchorInfo.getNickname(),null,"" + randomId, false)
                                , ShareContent.buildFeedShareUrl(feedUid, feedId,"" + feedType),
                                image,(byte)1);
                    }
                });
                qqShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.logInfo("DynamicSquareFragment", "activity is " + getActivity().getClass().getSimpleName());
                        ShareHelper.getInstance(getBaseActivity()).shareToQQ(getActivity(), ShareContent.buildShareTitle(anchorInfo.getNickname(),content)
                                ,ShareContent.buildLiveShareText(anchorInfo.getNickname(),null,"" + randomId, true),
                                ShareContent.buildFeedShareUrl(feedUid, feedId,"" + feedType), anchorInfo.getHeadimage(), (byte)1);
                    }
                });
                kongjianSahre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String headPhotoUrl = anchorInfo.getHeadimage();
                        if (!TextUtils.isEmpty(headPhotoUrl)) {
                        }
                        ShareHelper.getInstance(getBaseActivity()).shareToQzone(getActivity(), ""
                                , ShareContent.buildShareTitle(anchorInfo.getNickname(),content)
                                        + "," + ShareContent.buildLiveShareText(anchorInfo.getNickname(),null,"" + randomId, false),
                                ShareContent.buildFeedShareUrl(feedUid, feedId,"" + feedType), anchorInfo.getHeadimage(), (byte)1);
                    }
                });
                TextView cancelTv = (TextView) shareView.findViewById(R.id.tv_share_cancel);
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing also drops the reference, so the next showSharePopup call
                        // builds a fresh popup with new arguments.
                        if (sharePopup != null && sharePopup.isShowing()) {
                            sharePopup.dismiss();
                            sharePopup = null;
                        }
                    }
                });

                // Any touch on the sheet's own view closes it and drops the reference; returning
                // false lets the touched child still handle the event.
                shareView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (sharePopup != null && sharePopup.isShowing()) {
                            sharePopup.dismiss();
                            sharePopup = null;
                        }
                        return false;
                    }
                });
            } else {
                // A reused popup is dismissed first so showAtLocation below does not act on one
                // already shown.
                sharePopup.dismiss();
            }
            // Anchored to the bottom of the fragment's root view, horizontally centred.
            sharePopup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
