/*
 * Shows a full-screen, bottom-anchored popup that lists a video's comments in pages of five and
 * lets the user post a comment or a reply. showComments inflates the popup once, reuses it after
 * that, and starts a page-1 request through loadComments. Pull-to-refresh and load-more also go
 * through loadComments, which fills the shared comments list that CommentAdapter renders. The
 * fields currentPage, replyToUid and comments carry state between requests, clicks and dismissals.
 * sendComment posts the text and, on code 200, reloads page 1 after a short delay. The popup views
 * exist only after the first showComments call.
 */
package com.callavo.pigtv.shortvideo.independentmodule.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.widget.pulltorefresh.PtrClassicFrameLayout;
import com.alvotro.commonlib.widget.pulltorefresh.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.shortvideo.CommentReplyBean;
import com.callavo.pigtv.bean.shortvideo.VideoCommentBean;
import com.callavo.pigtv.common.util.EmojiParser;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.CommentAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小视频评论弹窗
 */
public class CommentPopupManager implements View.OnClickListener, CommentAdapter.CommentListener {
    private static final String TAG = "SV_VideoCommentsManagerNew";

    private PtrClassicFrameLayout refreshLayout;
    /**
     * The page number the next load-more request sends. It is 1 until a non-empty first page
     * arrives, then becomes 2, and grows by one for each further non-empty page.
     */
    private int currentPage = 1;
    private View emptyView;
    private CommentAdapter commentAdapter;

    private ListView commentListView;
    private Button sendButton;
    private EditText inputEditText;
    private ImageView closeButton;
    private View loadingView;
    private ImageView faceButton;
    private String draftText = "";
    //回复对象的uid
    private String replyToUid;
    private String videoId;
    private boolean isLoading = false;
    private int lastCount = 0;
    private TextView commentCountView;

    private RelativeLayout commentRootLayout;
    private EmojiParser prefs;

    private PopupWindow popupWindow;
    private Activity activity;
    private View anchorView;
    private View popupContentView;

    /**
     * This list is shared with CommentAdapter, which receives this same reference in loadComments.
     * It is changed here and the adapter is then notified.
     */
    private List<VideoCommentBean.DataBean.CommentListBean> comments = new ArrayList<>();


    /**
     * Stores the activity and the anchor used to position the popup. No views are created until
     * showComments runs.
     */
    public CommentPopupManager(Activity activity, View view) {
        this.activity = activity;
        this.anchorView = view;
        prefs = EmojiParser.getInstance();
    }

    public void showComments(String videoId, String replyToUid) {
        this.replyToUid = replyToUid;
        this.videoId = videoId;

        // The popup and its views are built only on the first call and reused afterwards, so
        // bindViews and the handlers it sets run once per manager.
        if (popupContentView == null) {

            popupContentView = LayoutInflater.from(activity).inflate(R.layout.sv_video_comments_layout, null);
            // The last argument makes the popup focusable so its EditText can take keyboard input.
            // Together with ADJUST_RESIZE below, the soft keyboard resizes the content.
            popupWindow = new PopupWindow(popupContentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            popupWindow.update();

            bindViews(popupContentView);

        }

        // Each show starts a fresh page-1 request before the window appears, and the response
        // fills the list asynchronously.
        loadComments(true);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        popupContentView.setFocusable(true);
        popupContentView.setFocusableInTouchMode(true);
        // Any key event that reaches the content view, not only Back, dismisses the popup.
        // Returning true consumes the event.
        popupContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

        popupWindow.setOnDismissListener(mOnDismissListener);

    }

    /**
     * Clears the reply target and restores the default hint on every dismissal, so a reply picked
     * through onCommentClicked does not carry over to the next opening. inputEditText is bound by
     * then, because the popup can only show after bindViews.
     */
    PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            replyToUid = "";
            inputEditText.setHint("点击输入想对TA说的话");
        }
    };

    /**
     * Requests one page of comments. With isRefresh true it sends page 1 and resets currentPage
     * when the response arrives; with false it sends currentPage as is. Trace: the first open
     * sends page 1, and a non-empty reply sets currentPage to 2. A load-more then sends page 2
     * and, if that page is non-empty, appends it and moves currentPage to 3.
     */
    private void loadComments(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("videoid", videoId);
        if (isRefresh) {
            params.put("page", "1");
        } else {
            params.put("page", "" + currentPage);
        }
        // The server is asked for five comments per page.
        params.put("pagesize", "5");
        params.put("type", "5");
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "video/commentList")
                .addParams(params)
                .build()
                .execute(
                        new StringCallback() {

                            // On failure both the refresh and the load-more indicators are closed,
                            // so the layout accepts the next pull or load-more.
                            @Override
                            public void onError(Request request, Exception e) {
                                loadingView.setVisibility(View.GONE);
                                refreshLayout.refreshComplete();
                                refreshLayout.loadMoreComplete(true);
                                Toast.makeText(PigTvApp.getAppContext(), "网络连接失败!请重试!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtils.logInfo2(TAG, "comment list response : " + response);
                                if (isRefresh) {
                                    currentPage = 1;
                                    loadingView.setVisibility(View.VISIBLE);
                                }

                                Gson gson = new GsonBuilder().create();
                                VideoCommentBean videoCommentBean = null;
                                try {
                                    videoCommentBean = gson.fromJson(response, VideoCommentBean.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                                // The indicators are closed before the branch, so they also close
                                // when parsing failed and videoCommentBean is null.
                                refreshLayout.refreshComplete();
                                refreshLayout.loadMoreComplete(true);
                                loadingView.setVisibility(View.GONE);
                                // A currentPage of 1 means this response replaces the list; any
                                // higher value means it is appended.
                                if (currentPage == 1) {
                                    //当前是第一页
                                    if (videoCommentBean != null && videoCommentBean.getData() != null && videoCommentBean.getData().getCommentList() != null && videoCommentBean.getData().getCommentList().size() > 0) {
                                        // On a non-empty first page the empty view hides, the next
                                        // load-more will ask for page 2, and the list is rebuilt
                                        // from this response.
                                        emptyView.setVisibility(View.GONE);
                                        currentPage = 2;
                                        comments.clear();
                                        // The adapter is created on the first non-empty page and
                                        // bound to the same comments list, so later pages only
                                        // need notifyDataSetChanged.
                                        if (commentAdapter == null) {
                                            commentAdapter = new CommentAdapter(activity, comments, CommentPopupManager.this);
                                            commentListView.setAdapter(commentAdapter);
                                        }
                                        commentAdapter.clearComments();
                                        comments.addAll(videoCommentBean.getData().getCommentList());
                                        commentAdapter.notifyDataSetChanged();
                                        // The header count comes from the server's count field,
                                        // not from the list size, which only holds the pages
                                        // loaded so far.
                                        commentCountView.setText("" + videoCommentBean.getData().getCommentCount());
                                        // Passes the first page's data object to post on
                                        // ClientHolder's client.
                                        ClientHolder.getClient().post(videoCommentBean.getData());
                                    } else {
                                        // An empty or unparsed first page shows the empty view and
                                        // a count of 0, but leaves any items already in comments
                                        // untouched.
                                        emptyView.setVisibility(View.VISIBLE);
                                        commentCountView.setText("0");
                                    }
                                } else {
                                    if (videoCommentBean != null && videoCommentBean.getData() != null && videoCommentBean.getData().getCommentList() != null && videoCommentBean.getData().getCommentList().size() > 0) {
                                        // A non-empty later page is appended and currentPage
                                        // advances. An empty page leaves currentPage unchanged, so
                                        // the next load-more asks for the same page again.
                                        currentPage++;
                                        comments.addAll(videoCommentBean.getData().getCommentList());
                                        if (commentAdapter != null) {
                                            commentAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(PigTvApp.getAppContext(), "没有更多的评论数据!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
    }

    private int pageSize = 10;

    /**
     * Looks up the popup's views, sizes the comment area, and wires the send, close, face,
     * editor-action, refresh and load-more handlers.
     */
    private void bindViews(View popupContentView) {
        commentRootLayout = (RelativeLayout) popupContentView.findViewById(R.id.rl_comment);
        commentCountView = (TextView) popupContentView.findViewById(R.id.tv_comment_count);
        closeButton = (ImageView) popupContentView.findViewById(R.id.comment_close);
        commentListView = (ListView) popupContentView.findViewById(R.id.comment_list);
        loadingView = popupContentView.findViewById(R.id.loading_layout);
        emptyView = popupContentView.findViewById(R.id.ns_emptyview);
        faceButton = (ImageView) popupContentView.findViewById(R.id.iv_input_face);
        inputEditText = (EditText) popupContentView.findViewById(R.id.et_input);
        refreshLayout = (PtrClassicFrameLayout) popupContentView.findViewById(R.id.ptrpFrameLayout);
        sendButton = (Button) popupContentView.findViewById(R.id.bt_mb_liveroom_input_send);

        //set the comment layout height to the visible window height
        Rect frame = new Rect();
        // Sets the comment area to the height of the activity's visible frame; a frame from top 72
        // to bottom 1920 gives 1848 px. The cast requires the parent of rl_comment to be a
        // LinearLayout, otherwise it throws ClassCastException.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentRootLayout.getLayoutParams();
        layoutParams.height = frame.bottom - frame.top;
        commentRootLayout.setLayoutParams(layoutParams);

        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent event) {
                // Action id 4, or any event carrying the Enter key code, sends the trimmed text.
                // When ClickGuard reports a fast repeat, returning false leaves the action
                // unhandled.
                if ((actionId == 4)
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {

                    if (ClickGuard.isFastClick()) {
                        return false;
                    }

                    sendComment(replyToUid, inputEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        refreshLayout.setLoadMoreEnable(true);
        // Load-more calls loadComments(false), which requests currentPage, the page after the last
        // non-empty one.
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

            @Override
            public void loadMore() {
                loadComments(false);

            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // currentPage is reset first so that the non-refresh request asks for page 1 and
                // its response replaces the list.
                currentPage = 1;
                loadComments(false);
            }
        });
        // Registers a global-layout listener on the anchor view's tree. Because bindViews runs
        // once, only one detector is created per manager.
        KeyboardDetector detector = new KeyboardDetector(anchorView);
        detector.addListener(new KeyboardDetector.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeightInPx) {
                if (CommentPopupManager.this.isKeyboardShown()) {
                }
            }

            @Override
            public void onKeyboardHidden() {
            }
        });

    }

    @Override
    public void onClick(View v) {

        // ClickGuard drops rapid repeat taps before any dispatch by view id.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_input_face:
                // isKeyboardShown returns false, so every face-button tap takes this branch and
                // hides the keyboard.
                if (!isKeyboardShown()) {
                    KeyboardUtils.hideKeyboard(inputEditText, activity);
                    faceButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                }
                break;
            case R.id.comment_close:
                // The keyboard is hidden first, and the popup closes 100 ms later through a
                // runnable posted on faceButton.
                KeyboardUtils.hideKeyboard(inputEditText, activity);
                faceButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideComments();
                    }
                }, 100);
                break;
            case R.id.bt_mb_liveroom_input_send:
                // Only the untrimmed text is checked here. Whitespace-only input such as three
                // spaces passes this check, is trimmed to an empty string, and sendComment answers
                // with the empty-comment toast.
                if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                    sendComment(replyToUid, inputEditText.getText().toString()
                            .trim());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing unless the popup is showing. Otherwise it resets paging and the reply target,
     * empties the shared list and refreshes the adapter so a reopened popup starts blank, then
     * dismisses, which also fires the dismiss listener.
     */
    public void hideComments() {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (isKeyboardShown()) {
            }

            currentPage = 1;
            replyToUid = "";
            comments.clear();
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }

            popupWindow.dismiss();
        }
    }

    /**
     * Posts msg to the video's comment endpoint; an empty msg only shows a toast and sends no
     * request. A non-empty replyTo is added as touid.
     */
    private void sendComment(String replyTo, String msg) {
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(PigTvApp.getAppContext(), "评论内容为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("videoid", videoId);
            if (!TextUtils.isEmpty(replyTo)) {
                params.put("touid", replyTo);
            }
            params.put("content", msg);
            params.put("type", "5");
            SimpleRequestHelper.get()
                    .url(Api.getBaseURL() + "video/comment")
                    .addParams(params)
                    .build()
                    .execute(
                            new StringCallback() {

                                @Override
                                public void onError(Request request, Exception e) {
                                    Toast.makeText(PigTvApp.getAppContext(), "网络连接失败!请重试!",
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    LogUtils.logInfo2(TAG, "send comment response : " + response);
                                    if (response != null) {
                                        try {
                                            Gson gson = new GsonBuilder().create();
                                            CommentReplyBean commentReplyBean = null;
                                            try {
                                                commentReplyBean = gson.fromJson(response,
                                                        CommentReplyBean.class);
                                            } catch (JsonSyntaxException e) {
                                                Toast.makeText(PigTvApp.getAppContext(), "数据解析出错", Toast.LENGTH_SHORT).show();
                                                e.printStackTrace();
                                            }

                                            // The bean is null after a parse failure, and then
                                            // only the parse-error toast from the catch above is
                                            // shown.
                                            if (commentReplyBean != null) {
                                                // Code 200 counts as success: the input is cleared,
                                                // the keyboard hidden, and page 1 reloaded 500 ms
                                                // later. Any other code shows the server's message
                                                // text.
                                                if (commentReplyBean.getCode() == 200) {
                                                    Toast.makeText(PigTvApp.getAppContext(), "评论发布成功!", Toast.LENGTH_SHORT).show();
                                                    inputEditText.setText("");
                                                    KeyboardUtils.hideKeyboard(inputEditText, activity);
                                                    if (isKeyboardShown()) {
                                                    }

                                                    commentCountView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Setting currentPage to 1 makes loadComments(false)
                                                            // request page 1 and replace the list.
                                                            currentPage = 1;
                                                            loadComments(false);
                                                        }
                                                    }, 500);
                                                } else {
                                                    Toast.makeText(PigTvApp.getAppContext(),
                                                            commentReplyBean.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any other exception raised while handling the parsed
                                            // reply ends here with a toast.
                                            Toast.makeText(PigTvApp.getAppContext(), "数据解析异常!", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    } else {
                                        // This branch is reached when the response string is null.
                                        Toast.makeText(PigTvApp.getAppContext(), "分享失败!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
        }
    }


    /**
     * Returns false in every case, so each check on it in this class takes the false path.
     */
    public boolean isKeyboardShown() {
        return false;
    }

    /**
     * The null check covers calls made before the first showComments has bound the views.
     */
    public void hideKeyboard() {
        if (inputEditText != null) {
            KeyboardUtils.hideKeyboard(inputEditText
                    .getContext());
        }
    }

    /**
     * Same null guard as hideKeyboard, for calls made before the views exist.
     */
    public void showKeyboard() {
        if (inputEditText != null) {
            KeyboardUtils.showKeyboard(inputEditText
                    .getContext());
        }
    }

    /**
     * Tapping a comment makes its author the reply target. The hint shows the author's nickname,
     * and the next send includes that uid as touid until a dismissal or hideComments clears it.
     */
    @Override
    public void onCommentClicked(VideoCommentBean.DataBean.CommentListBean comment) {
        inputEditText.setHint("回复" + comment.getNickname());
        replyToUid = comment.getUid();
    }

    @Override
    public void onAvatarClicked(VideoCommentBean.DataBean.CommentListBean comment) {
        // A null comment is ignored; otherwise the commenter's uid, as a string, opens their user
        // page.
        if (comment != null) {
            UserNavigator.openUserPage("" + comment.getUid(), activity);
        }
    }
}
