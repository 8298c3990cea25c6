/*
 * Shows a followed-content feed that mixes live-room cells and dynamic posts in one list, loaded
 * in two phases through a FollowRequest presenter. Live pages arrive through this fragment's own
 * onDataLoaded, and dynamic pages arrive through the listCallback field; both append to the shared
 * dataList behind a HomeListAdapter. Each live page that reports more data triggers a request for
 * the next dynamic page, so currentPage and loadMorePage advance separately. onResume applies a
 * post deletion or a post edit that was left in ConfigSpHelper, and a bottom popup shares a post
 * to five social targets.
 */
package com.callavo.pigtv.home.view;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.bean.follow.FollowBean;
import com.callavo.pigtv.bean.follow.LivingCellBean;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter;
import com.callavo.pigtv.home.recommend.FollowRequest;
import com.callavo.pigtv.home.recommend.HomeListAdapter;
import com.callavo.pigtv.live.chat.ShareContent;
import com.callavo.pigtv.umeng.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class NewFollowFragment extends BaseFragment implements LoadCallback, PagingTrigger, LoadMoreHandler {
    private SwipeListView swipeListView;
    private HomeListAdapter adapter;
    /**
     * Raw list holding LivingCellBean and DynamicSquare items side by side; the adapter, the click
     * handler and onResume all use this same instance.
     */
    private List dataList;
    private FollowRequest presenter;
    /**
     * Counts live pages: it is 1 before the first response and goes up by one after each live
     * response, so hasMore is always asked about the page just loaded.
     */
    private int currentPage = 1;
    /**
     * Next dynamic page to request; it only goes up when listCallback receives a non-empty page,
     * so an empty page keeps it in place and leaves that page to be requested again.
     */
    private int loadMorePage = 1;
    private RelativeLayout emptyView;
    private TextView goToHotButton;

    /**
     * Receives dynamic-post pages, which are always appended. An empty or null page means the end
     * of the posts: it shows a toast and returns before the counter moves.
     */
    private LoadCallback listCallback = new LoadCallback() {
        @Override
        public void onDataLoaded(List list) {
            // The spinner is stopped first, so it also stops when the page turns out to be empty.
            swipeListView.setRefreshing(false);
            if (null == list || list.size() < 1) {
                showToast("没有更多内容了~");
                return;
            }
            dataList.addAll(list);
            // Items were just appended, so dataList is non-empty here and the empty view is
            // hidden.
            if (dataList.size() > 0) {
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                swipeListView.setEmptyView(emptyView);
            }
            loadMorePage++;
        }

        @Override
        public void onLoadFinished() {

        }
    };


    @Override
    protected void loadData() {
        // Subscribes this fragment to the ClientHolder client; onDestroy removes the subscription.
        ClientHolder.getClient().register(this);
        dataList = new ArrayList();
        adapter = new HomeListAdapter(getBaseActivity(), dataList);
        adapter.setShareListener(new DynamicSquareAdapter.OnShareListener() {
            @Override
            public void onShare(UserInfo userInfo, String s, int reward, String coverimage, String feedcontent, int liveId) {
                // The value passed on as liveId is a new KeyboardUtils.randomInt(1000, 5000)
                // result, not the listener's liveId argument.
                showSharePopup(userInfo, s, reward, coverimage, feedcontent, KeyboardUtils.randomInt(1000, 5000));
            }
        });
        swipeListView.setAdapter(adapter);
        // Pull-to-refresh calls back into onRefresh through PagingTrigger.
        swipeListView.setOnRefreshListener(this);
        swipeListView.setLoadMoreHandler(this);
        // One presenter serves both phases: this fragment receives live pages and listCallback
        // receives dynamic pages.
        presenter = new FollowRequest();
        presenter.setFollowListener(this);
        presenter.setDynamicListener(listCallback);
        if (null != presenter) {
            // Both counters start at 1, so the first live response clears the list and then asks
            // for dynamic page 1.
            currentPage = 1;
            loadMorePage = 1;
            presenter.requestFollowLiving(currentPage);
        }
        swipeListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When showBindPhoneDialog returns true, the click stops here and no room opens.
                if (LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 101)) {
                    return;
                }
                // List positions include header views. With one header, a tap at position 3 reads
                // dataList index 2.
                Object item = dataList.get(position - swipeListView.getListView().getHeaderViewsCount());
                // Only live cells are clickable; taps on dynamic posts do nothing here.
                if (!(item instanceof LivingCellBean)) {
                    return;
                }
                LivingCellBean bean = (LivingCellBean) item;
                UserInfo info = bean.getUserInfo();
                // The domain and live image are copied from the cell onto its UserInfo before
                // navigation, so enterLiveRoom gets them on one object.
                info.setDomain(bean.getDomain());
                info.setLivimage(bean.getMobileliveimg());
                UserNavigator.enterLiveRoom(info, getBaseActivity());
            }
        });
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        swipeListView = (SwipeListView) rootView.findViewById(R.id.swipeListView);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
        goToHotButton = (TextView) rootView.findViewById(R.id.goToHot);
        goToHotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts an empty FollowBean through the same client that loadData registers with;
                // whatever handles that event decides what happens next.
                FollowBean followBean = new FollowBean();
                ClientHolder.getClient().post(followBean);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two stored values act as one-shot messages from other screens. A deleted post id takes
        // precedence over an edited post stored as JSON.
        String deleteDynamicId = ConfigSpHelper.getInstance().getDeleteDynamicId();
        String dynamicBack = ConfigSpHelper.getInstance().getDynamicBack();
        DynamicSquare dynamicSquare = null;


        if (!StringUtils.isEmpty(dynamicBack)) {
            dynamicSquare = new Gson().fromJson(dynamicBack, DynamicSquare.class);
        }

        if (!StringUtils.isEmpty(deleteDynamicId)) {
            // Only the first DynamicSquare with a matching id is removed. The break is required:
            // removing inside a for-each and then iterating again would throw
            // ConcurrentModificationException.
            for (Object object : dataList) {
                if (!(object instanceof DynamicSquare)) continue;
                DynamicSquare dySquare = (DynamicSquare) object;
                if (dySquare.getId().equals(deleteDynamicId)) {
                    dataList.remove(dySquare);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // The delete marker is cleared even when no item matched, so it is applied at most
            // once. The edited-post value is not read or cleared on this pass.
            ConfigSpHelper.getInstance().setDeleteDynamicId("");
        } else if (dynamicSquare != null) {
            // len is taken once, but the loop is safe because the remove and add at index i keep
            // the size unchanged and are followed by break.
            for (int i = 0, len = dataList.size(); i < len; i++) {
                Object object = dataList.get(i);
                if (!(object instanceof DynamicSquare)) continue;
                DynamicSquare dySquare = (DynamicSquare) object;
                LogUtils.logInfo2("DynamicSquareFragment", "DynamicSquareFragment onResume dynamicSquare.id : " + dySquare.getId());
                if (dynamicSquare.getId().equals(dySquare.getId())) {
                    LogUtils.logInfo2("DynamicSquareFragment", "DynamicSquareFragment onResume  :  dySquare.getId().equals(dynamicSquare.getId())");
                    dataList.remove(dySquare);
                    // The edited post goes back at the same index i, so it keeps its place in the
                    // feed. For example, a match at index 4 is removed and the new object is
                    // inserted at 4.
                    dataList.add(i, dynamicSquare);
                    adapter.setData(dataList);
                    // The stored edit is cleared only when a matching post was found; otherwise it
                    // stays for the next resume.
                    ConfigSpHelper.getInstance().setDynamicBack("");
                    break;
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_follow;
    }

    @Override
    public void onDataLoaded(List list) {
        // Only the first live page replaces the list; later pages append. onRefresh resets
        // currentPage to 1 so a refresh lands here.
        if (currentPage == 1)
            dataList.clear();
        // Unlike listCallback, an empty live page is still processed, so a first page with no
        // items shows the empty view.
        dataList.addAll(list);
        if (dataList.size() > 0) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            swipeListView.setEmptyView(emptyView);
        }
        // Each live page first checks whether more pages exist, using the page number that was
        // just loaded, and only then requests the next dynamic page.
        if (presenter.hasMore(currentPage))
            presenter.requestFollowDynamic(loadMorePage);
        // The increment comes after hasMore, so the next live request asks for the following page.
        currentPage++;
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
    }

    @Override
    public void onLoadMore() {
        // Does nothing until initView has found the list view.
        if (null != (swipeListView)) {
            // While hasMore(currentPage) holds, load-more fetches dynamic pages. Once it does not,
            // load-more requests the live page at currentPage instead.
            if (presenter.hasMore(currentPage)) {
                presenter.requestFollowDynamic(loadMorePage);
            } else {
                swipeListView.setRefreshing(false);
                presenter.requestFollowLiving(currentPage);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (null != (swipeListView)) {
            // Both counters are reset before the request, so the page-1 live response replaces the
            // list and the dynamic phase starts again at page 1.
            loadMorePage = 1;
            currentPage = 1;
            swipeListView.setRefreshing(false);
            presenter.requestFollowLiving(currentPage);
        }
    }

    /**
     * Holds the popup that is currently shown. The cancel button and touch handlers set it to
     * null, so the next call always builds a new popup.
     */
    PopupWindow sharePopup;

    protected void showSharePopup(final UserInfo userInfo, final String s, final int reward, final String coverimage, final String feedcontent, final int liveId) {
        // Returns without showing anything when the fragment has no activity, because inflation
        // and sharing need one.
        if (getBaseActivity() == null)
            return;
        // Stores the coverimage argument through saveShareAnchorId before any popup is built.
        LocalDataStore.getInstance().saveShareAnchorId(coverimage);
        // An existing popup is dismissed and dropped here, so it is rebuilt below for this item.
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        if (sharePopup == null) {
            View popup_layout = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_pop_share_new, null, false);
            // The popup fills the width and is 200dp tall; the pixel height comes from
            // UiUtils.dp2px.
            sharePopup = new PopupWindow(popup_layout, ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(PigTvApp.getAppContext(), 200.0F), true);
            sharePopup.setFocusable(true);
            // A transparent ColorDrawable gives the popup a background with no visible colour.
            ColorDrawable dw = new ColorDrawable(0);
            sharePopup.setBackgroundDrawable(dw);
            // Each share target reuses a row layout holding iv_pop_share and tv_pop_share, so the
            // icon and label are looked up inside each row view.
            View wechat = popup_layout.findViewById(R.id.tvWeChat);
            ImageView tvWeChat = (ImageView) wechat.findViewById(R.id.iv_pop_share);
            tvWeChat.setImageResource(R.mipmap.pop_share_weixin);
            TextView tvWeChatTab = (TextView) wechat.findViewById(R.id.tv_pop_share);
            tvWeChatTab.setText("微信");
            final View timeline = popup_layout.findViewById(R.id.tvTimeLine);
            ImageView tvTimeLine = (ImageView) timeline.findViewById(R.id.iv_pop_share);
            tvTimeLine.setImageResource(R.mipmap.pop_share_penyou);
            TextView tvTimeLineTab = (TextView) timeline.findViewById(R.id.tv_pop_share);
            tvTimeLineTab.setText("微信朋友圈");
            final View weibo = popup_layout.findViewById(R.id.tvSina);
            ImageView tvWeibo = (ImageView) weibo.findViewById(R.id.iv_pop_share);
            tvWeibo.setImageResource(R.mipmap.pop_share_sina);
            TextView tvWeiboTab = (TextView) weibo.findViewById(R.id.tv_pop_share);
            tvWeiboTab.setText("新浪微博");
            final View qq = popup_layout.findViewById(R.id.tvQQ);
            ImageView tvQQ = (ImageView) qq.findViewById(R.id.iv_pop_share);
            tvQQ.setImageResource(R.mipmap.pop_share_qq);
            TextView tvQQTab = (TextView) qq.findViewById(R.id.tv_pop_share);
            tvQQTab.setText("QQ");
            View tvQzone = popup_layout.findViewById(R.id.tvQzone);
            ImageView tvQzoneImg = (ImageView) tvQzone.findViewById(R.id.iv_pop_share);
            tvQzoneImg.setImageResource(R.mipmap.pop_share_space);
            TextView tvQzoneTab = (TextView) tvQzone.findViewById(R.id.tv_pop_share);
            tvQzoneTab.setText("QQ空间");
            wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Of the five share buttons, only this one dismisses the popup before sharing,
                    // and it leaves the sharePopup field set.
                    if (sharePopup != null && sharePopup.isShowing())
                        sharePopup.dismiss();
                    if (!TextUtils.isEmpty(userInfo.getHeadimage())) {
                    }
                    // Title, text and link are built the same way for every target: the title from
                    // nickname and feedcontent, the text from liveId, and the URL from coverimage,
                    // s and reward turned into a string.
                    String shareTitle = ShareContent.buildShareTitle(userInfo.getNickname(), feedcontent);
                    ShareHelper.getInstance(getBaseActivity()).shareToWeChat(
                            getActivity(),
                            shareTitle,
                            ShareContent.buildLiveShareText(userInfo.getNickname(), null, liveId + "", true),
                            ShareContent.buildFeedShareUrl(coverimage, s, reward + ""),
                            userInfo.getHeadimage(),
                            1);
                    LogUtils.logInfo("dynamicShare", "shareUrl : " + ShareContent.buildFeedShareUrl(coverimage, s, reward + ""));
                }
            });
            timeline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMImage image = null;
                    if (!TextUtils.isEmpty(userInfo.getHeadimage())) {
                        image = new UMImage(getBaseActivity(), userInfo.getHeadimage());
                    }
                    String shareTitle = ShareContent.buildShareTitle(userInfo.getNickname(), feedcontent);
                    ShareHelper.getInstance(getBaseActivity()).shareToMoments(
                            getBaseActivity(),
                            shareTitle + "," + ShareContent.buildLiveShareText(userInfo.getNickname(), null, liveId + "", false),
                            "",
                            ShareContent.buildFeedShareUrl(coverimage, s, reward + ""),
                            userInfo.getHeadimage(),
                            1
                    );
                }
            });
            weibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMImage image = null;
                    if (!TextUtils.isEmpty(userInfo.getHeadimage())) {
                        image = new UMImage(getBaseActivity(), userInfo.getHeadimage());
                    }
                    LogUtils.logInfo("hehehe", "分享到weibo");
                    // Weibo is the only target handed a UMImage instead of the avatar URL string;
                    // the image is null when the user has no head image.
                    ShareHelper.getInstance(getBaseActivity()).shareToSina(getBaseActivity(), ShareContent.buildShareTitle(userInfo.getNickname(), feedcontent) + "," + ShareContent.buildLiveShareText(userInfo.getNickname(), null, liveId + "", false), ShareContent.buildFeedShareUrl(coverimage, s, reward + ""), image, (byte) 1);
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.logInfo("DynamicSquareFragment", "activity is " + getActivity().getClass().getSimpleName());
                    ShareHelper.getInstance(getBaseActivity()).shareToQQ(
                            getActivity(),
                            ShareContent.buildShareTitle(userInfo.getNickname(), feedcontent),
                            ShareContent.buildLiveShareText(userInfo.getNickname(), null, liveId + "", true),
                            ShareContent.buildFeedShareUrl(coverimage, s, reward + ""),
                            userInfo.getHeadimage(),
                            (byte) 1);
                }
            });
            tvQzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(userInfo.getHeadimage())) {
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToQzone(
                            getActivity(),
                            "",
                            ShareContent.buildShareTitle(userInfo.getNickname(), feedcontent) + "," + ShareContent.buildLiveShareText(userInfo.getNickname(), null, liveId + "", false),
                            ShareContent.buildFeedShareUrl(coverimage, s, reward + ""),
                            userInfo.getHeadimage(),
                            (byte) 1);
                }
            });
            TextView tv_cancel = (TextView) popup_layout.findViewById(R.id.tv_share_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel dismisses the popup and drops it only while it is showing, so a
                    // second tap does nothing.
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        sharePopup = null;
                    }
                }
            });

            // Returns false in both branches, so touches on the layout are not consumed, whether
            // or not they dismissed the popup.
            popup_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        sharePopup = null;
                        return false;
                    }
                    return false;
                }
            });
        }
        // Anchored to the fragment's root view at bottom centre with no offset.
        sharePopup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
