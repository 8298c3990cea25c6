/*
 * A fragment shows a paged, pull-to-refresh list of feed items with an optional recommendation
 * header above it, a share popup for each item and a publish flow that runs camera, album or
 * recording, then crop, then a publish screen. The squares list is handed to the adapter at
 * construction, and every change to it is followed by a notify call or setSquares. The page,
 * loading and noMore fields control paging across scroll, refresh and network callbacks. The
 * photoUri and cropImagePath fields carry state from one activity result to the next. onResume
 * applies pending edits that ConfigSpHelper holds for this list.
 */
package com.callavo.pigtv.dynamic.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.bean.recommend.HotRecommendBean;
import com.callavo.pigtv.bean.recommend.HotRecommendCellBean;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.ActionSheet;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.listener.EndlessScrollListener;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.DividerItemDecoration;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter;
import com.callavo.pigtv.home.view.SearchFragment;
import com.callavo.pigtv.live.chat.ShareContent;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.DynamicRequest;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.view.RecordVideoActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.umeng.share.ShareHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the swipe layout's refresh listener: a top pull restarts paging from page 1,
 * while a bottom pull fetches the next page.
 */
public class DynamicSquareFragment extends BaseFragment implements PigSwipyRefreshLayout.OnRefreshListener {
    /**
     * The four request codes must stay distinct, because onActivityResult routes each result only
     * by comparing against them.
     */
    private int REQUEST_PICK_PHOTO = 0x3E9;
    private int REQUEST_CAPTURE = 0x3EA;
    private int REQUEST_CROP = 0x3EB;
    private int REQUEST_RECORD_VIDEO = 0x3EC;
    private PigSwipyRefreshLayout swipyRefresh;
    PopupWindow sharePopup;
    RecyclerView recyclerView;
    DynamicSquareAdapter adapter;
    /**
     * Holds the items in display order after sorting; the header view is kept by the adapter, not
     * in this list.
     */
    List<DynamicSquare> squares = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    /**
     * The MediaStore entry made by openCamera or recordVideo; each call overwrites it, and the
     * capture result falls back to it when the returned intent has no data.
     */
    private Uri photoUri;
    /**
     * Set as a side effect of buildCropIntent and read when the crop result arrives, so a crop
     * must be started before REQUEST_CROP can be handled.
     */
    private String cropImagePath;
    /**
     * Next page to fetch; starts at 1, increases only when a non-empty page arrives and is reset
     * to 1 by a top refresh. After pages 1 and 2 both return items, it is 3.
     */
    private int page = 1;
    /**
     * Blocks repeat scroll-triggered loads; the scroll listener sets it, and both the success and
     * the error callback clear it.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back empty; loadPage does nothing while it is true, until a top
     * refresh clears it.
     */
    private boolean noMore = false;

    /**
     * The header made most recently by createRecommendView; hideRecommend acts on this field
     * rather than asking the adapter.
     */
    DynamicRecommendView recommendView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_square;
    }

    @Override
    protected void initView(ViewGroup bodyContainer) {
        swipyRefresh = (PigSwipyRefreshLayout) bodyContainer.findViewById(R.id.swipyRefreshLayout);
        swipyRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) bodyContainer.findViewById(R.id.rv_dynamic);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the full notifyDataSetChanged refreshes below redraw at once
        // without animating.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(getBaseActivity(), 1, 20, 0));
        adapter = new DynamicSquareAdapter(getBaseActivity(), squares);
        recyclerView.setAdapter(adapter);
        // The item's uid is compared with the session uid: the owner gets the delete choice,
        // anyone else the report choice. In both cases the item is removed only from the local
        // list. getUid must not be null, because equals is called on it.
        adapter.setMoreClickListener(new DynamicSquareAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final DynamicSquare square, View itemView, final int position) {
                if (square.getUid().equals(UserSession.uid)) {
                    DialogManager.getInstance().showDynamicDelete(getBaseActivity(), "删除",
                            new DynamicDeleteView.OnItemClickListener() {
                        @Override
                        public void onItemClick(DynamicDeleteView.ActionType actionType) {
                            adapter.toDataPosition(position);
                            // Removal is by object, not by the adapter position, so the header
                            // offset cannot pick the wrong item.
                            squares.remove(square);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    DialogManager.getInstance().showDynamicDelete(getBaseActivity(), "举报",
                            new DynamicDeleteView.OnItemClickListener() {
                        @Override
                        public void onItemClick(DynamicDeleteView.ActionType actionType) {
                            adapter.toDataPosition(position);
                            squares.remove(square);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        });
        // The detail screen opens only when openLoginActivityFromContext returns false. It is
        // launched through FragmentBindActivity with resId tag_admire, and the item goes in as a
        // Parcelable under "dynamic".
        adapter.setItemClickListener(new DynamicSquareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final DynamicSquare square, View itemView, final int position) {
                if (!LoginGuard.getInstance().openLoginActivityFromContext(
                        getBaseActivity(), 106)) {
                    Intent intent = new Intent(getBaseActivity(), FragmentBindActivity.class);
                    intent.putExtra("resId", R.id.tag_admire);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("dynamic", square);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 10001);
                }
            }
        });
        adapter.setShareListener(new DynamicSquareAdapter.OnShareListener() {

            @Override
            public void onShare(UserInfo user, String feedId, int feedType, String feedAnchorId, String dynamicContent, int liveStatus) {
                // The value passed as liveStatus is a random number from
                // KeyboardUtils.randomInt(1000, 5000), not the callback's own liveStatus argument.
                showShareDialog(user, feedId, feedType, feedAnchorId, dynamicContent, KeyboardUtils.randomInt(1000, 5000));
            }
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // The flag is set after loadPage is called and is cleared only by its callbacks,
                // so more scroll events cannot start a second request for the same page.
                if (!loading) {
                    loadPage(page);
                    loading = true;
                }
            }
        });
    }

    /**
     * Any existing header is removed first, so the adapter holds at most one. The view is also
     * kept in a field so hideRecommend can hide it later.
     */
    private View createRecommendView() {
        recommendView = new DynamicRecommendView(getBaseActivity());
        adapter.removeHeaderView();
        adapter.setHeaderView(recommendView);
        return recommendView;
    }

    /**
     * Sets the title, adds a search button on the left and a publish button on the right, and both
     * buttons act only when showBindPhoneDialog returns false. It then starts the first page load
     * and the recommendation request, which run independently.
     */
    @Override
    protected void loadData() {
        setMiddleTitle((CharSequence) "动态广场");
        setNavBarButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!LoginGuard.getInstance().showBindPhoneDialog(
                                        getActivity(), 104)) {
                                    navigator.startFragment(SearchFragment.class, null, true);
                                }
                            }
                        }, R.mipmap.btn_search, BaseFragment.NavBarButtonType.NavBarButtonTypeLeft, 0);
        setNavBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 104)) {
                    showPublishDialog();
                }
            }
        }, R.mipmap.btn_publish_dynamic, BaseFragment.NavBarButtonType.NavBarButtonTypeRight, 0);

        loadPage(page);
        requestRecommendAnchor();

    }

    /**
     * Every resume refetches recommendations and then applies at most one stored change. A stored
     * deleted id takes priority over a stored edited item, and the edited item is looked at only
     * when no deleted id is present.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestRecommendAnchor();

        String backDynamicId = ConfigSpHelper.getInstance().getDeleteDynamicId();
        DynamicSquare dySquare;
        String dynamicJson = ConfigSpHelper.getInstance().getDynamicBack();
        if (!StringUtils.isEmpty(dynamicJson)) {
            dySquare = new Gson().fromJson(dynamicJson, DynamicSquare.class);
        } else {
            dySquare = null;
        }
        LogUtils.logInfo2("DynamicSquareFragment", "DynamicSquareFragment onResume dySquare == null : " + (dySquare == null));
        LogUtils.logInfo2("DynamicSquareFragment", "DynamicSquareFragment onResume feedId : " + backDynamicId);
        if (!StringUtils.isEmpty(backDynamicId)) {
            // The loop breaks right after remove, so the for-each iterator is never advanced over
            // a changed list; only the first item with that id is removed.
            for (DynamicSquare dynamicSquare : squares) {
                if (dynamicSquare.getId().equals(backDynamicId)) {
                    squares.remove(dynamicSquare);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // The id is cleared whether or not a match was found, so the same deletion is not
            // tried again on the next resume.
            ConfigSpHelper.getInstance().setDeleteDynamicId("");
        } else if (dySquare != null) {
            // The stored JSON is cleared only when a matching id is found; otherwise it stays and
            // is checked again on later resumes.
            for (int i = 0; i < squares.size(); i++) {
                DynamicSquare dynamicSquare = squares.get(i);
                LogUtils.logInfo2("DynamicSquareFragment", "DynamicSquareFragment onResume dynamicSquare.id : " + dynamicSquare.getId());
                if (dySquare.getId().equals(dynamicSquare.getId())) {
                    LogUtils.logInfo2("DynamicSquareFragment", "DynamicSquareFragment onResume  :  dySquare.getId().equals(dynamicSquare.getId())");
                    squares.remove(dynamicSquare);
                    // Removing and inserting at the same index keeps the order: a match at index 3
                    // is replaced by the edited item at index 3.
                    squares.add(i, dySquare);
                    adapter.setSquares(squares);
                    ConfigSpHelper.getInstance().setDynamicBack("");
                    break;
                }
            }
        }
    }


    /**
     * Sends a GET to feed/getRecommendAnchor with more=0. A network error hides the header. For an
     * empty response nothing happens; code 200 with a non-null data list shows it; any other code
     * hides the header.
     */
    private void requestRecommendAnchor() {
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/getRecommendAnchor").addParams("more", "0").build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleRecommendResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        hideRecommend();
                    }

                    public void handleRecommendResponse(String response) {
                        LogUtils.logInfo("DynamicSquareFragment", "DynamicSquareFragment requestRecommend response : " + response);
                        if (!TextUtils.isEmpty(response)) {
                            HotRecommendBean recommend;
                            try {
                                recommend = new Gson().fromJson(response, HotRecommendBean.class);
                            } catch (RuntimeException e) {
                                return;
                            }

                            if (recommend != null) {
                                if (200 == recommend.getCode()) {
                                    HotRecommendBean.DataEntity entity = recommend.getData();
                                    if (entity != null) {
                                        List<HotRecommendCellBean> list = entity.getList();
                                        // A 200 reply with null data or a null list leaves the
                                        // header as it is, neither shown nor hidden.
                                        if (list != null) {
                                            showRecommend(list);
                                        }
                                    }
                                } else {
                                    hideRecommend();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing while noMore is set. On success it stops the spinner and reads the page from
     * args[0], which is expected to be a List of DynamicSquare. A non-empty page moves page
     * forward, while an empty one sets noMore. Example: page 1 returns 20 items, so page becomes
     * 2; page 2 returns none, so noMore is set.
     */
    private void loadPage(final int pageIndex) {
        LogUtils.logInfo("DynamicSquareFragment", "DynamicSquareFragment requestData page : " + pageIndex);
        if (!noMore) {
            DynamicRequest.getDynamicSquare(pageIndex + "", new DynamicRequest.CallBack() {
                @Override
                public void success(Object... args) {
                    swipyRefresh.setRefreshing(false);
                    List<DynamicSquare> subList = (List<DynamicSquare>) args[0];
                    if (subList != null && subList.size() > 0) {
                        LogUtils.logInfo("pig_refresh", "loading has data");
                        page++;
                    } else {
                        noMore = true;
                    }

                    // Checking pageIndex, not the field, means the clear happens only for a
                    // first-page request, so a refresh replaces the list instead of adding to it.
                    if (pageIndex == 1) {
                        squares.clear();
                    }
                    squares.addAll(subList);
                    // sort data
                    Collections.sort(squares, new DateComparator());
                    adapter.notifyDataSetChanged();
                    loading = false;
                }

                @Override
                public void error(int status, String msg) {
                    // page and noMore are left unchanged on error, so the next scroll or bottom
                    // pull asks for the same page again.
                    swipyRefresh.setRefreshing(false);
                    loading = false;
                }
            });
        }
    }

    /**
     * A non-empty list reuses the adapter's current header or creates one, fills it and makes it
     * visible, which also undoes an earlier hideRecommend. An empty list removes the header from
     * the adapter. Any exception here, including a failed cast of the header, is logged through
     * KeyboardUtils.logException and not rethrown.
     */
    public void showRecommend(final List list) {
        LogUtils.logInfo("DynamicSquareFragment", "DynamicSquareFragment onSuccess list : " + list.size());
        try {
            if (list.size() > 0) {
                // This local variable shadows the field; the field changes only inside
                // createRecommendView.
                DynamicRecommendView recommendView = (DynamicRecommendView) adapter.getHeaderView();
                if (recommendView == null)
                    recommendView = (DynamicRecommendView) createRecommendView();
                if (recommendView != null) {
                    recommendView.refresh(list);
                    LogUtils.logInfo("DynamicSquareFragment", "DynamicSquareFragment onSuccess show ");
                    recommendView.setVisibility(View.VISIBLE);
                }
            } else {
                adapter.removeHeaderView();
            }
        } catch (Exception e) {
            KeyboardUtils.logException(e);
        }
    }

    /**
     * Only changes visibility: the header stays in the adapter, so a later showRecommend can reuse
     * it.
     */
    public void hideRecommend() {
        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        // A top pull resets both paging fields before the fetch, so loadPage does not skip it and
        // the success callback clears the list for page 1.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            noMore = false;
            loadPage(page);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            loadPage(page);
        }
    }

    /**
     * Creates an empty entry in the external images collection, titled with the time in the
     * yyyy_MM_dd_HH_mm_ss pattern, and asks the camera to write into it. The result comes back
     * under REQUEST_CAPTURE and is then sent to crop.
     */
    protected void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 先在公共媒体库中创建条目，拍照结果写入该条目
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = dateFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        photoUri = getBaseActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * The chosen image's URI comes back under REQUEST_PICK_PHOTO and is then cropped.
     */
    protected void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (ActivityNotFoundException e) {
            // 没有可用的相册应用时忽略
        }
    }

    /**
     * Asks the system crop action for a square 1:1 crop with 500 by 500 JPEG output. As a side
     * effect it sets cropImagePath to a new file named by the current time in milliseconds at the
     * root of external storage, so every call replaces the path.
     */
    private Intent buildCropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500); // 输出图片大小
        intent.putExtra("outputY", 500);
        cropImagePath = "file://" + Environment.getExternalStorageDirectory().getPath() + "/"
                + System.currentTimeMillis() + ".jpg";

        intent.putExtra("output", Uri.parse(cropImagePath)); // 目标文件
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 输出文件格式
        return intent;
    }

    protected void cropPhoto(Uri uri) {
        Intent intent = buildCropIntent(uri);
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // 没有可用的裁剪应用时忽略
        }

    }

    /**
     * Makes the same kind of images-collection entry as openCamera, overwriting photoUri, and
     * passes it as the output to RecordVideoActivity under REQUEST_RECORD_VIDEO.
     */
    private void recordVideo() {
        Intent intent = new Intent(getActivity(), RecordVideoActivity.class);

        // 先在公共媒体库中创建条目，作为录制结果的输出位置
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = dateFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        photoUri = getBaseActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    /**
     * Capture results are cropped, using the URI returned in the intent and falling back to
     * photoUri. Picked images are cropped unless their path ends in .gif. A finished crop opens
     * the publish screen. The recording branch performs no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInfo("DynamicSquareFragment", "DynamicSquareFragment onActivityResult requestCode : " + requestCode);

        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri srcUri = null;
                if (data != null && data.getData() != null) {
                    srcUri = data.getData();
                }
                // Camera apps given EXTRA_OUTPUT often return no data URI, so the entry created
                // before launch serves as the source instead.
                if (srcUri == null && photoUri != null) {
                    srcUri = photoUri;
                }
                cropPhoto(srcUri);
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                LogUtils.logInfo("ModifyUserIconFragment", "ModifyUserIconFragment REQUEST_PHOTO uri  =  " + uri.getPath());
                // The check looks only at the path suffix, so a picked image whose path lacks
                // ".gif" goes to crop whatever its content; a GIF is neither cropped nor
                // published.
                if (!uri.getPath().endsWith(".gif")) {
                    try {
                        cropPhoto(uri);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.logInfo("dynamicSquare", "crop image : " + cropImagePath);
                Bundle bundle = new Bundle();
                // The cropped file path is passed under the key fImgPath. The publish screen is
                // opened with startActivity, so no result returns to this fragment.
                bundle.putString("fImgPath", cropImagePath);
                Intent intent = new Intent(getBaseActivity(), FragmentBindActivity.class);
                intent.putExtra("resId", R.id.tag_dynamic_publish);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseActivity().startActivity(intent);
            }
        } else if (requestCode == REQUEST_RECORD_VIDEO) {// 录制短视频
            if (requestCode == Activity.RESULT_OK) {
            }
        }
    }

    /**
     * Builds a three-item sheet in the order photo, short video, album. Each listener ignores
     * resID and calls its matching method. Items are made with dialog.new because ActionItem is an
     * inner class tied to this sheet.
     */
    private void showPublishDialog() {
        ActionSheet dialog = new ActionSheet(getBaseActivity());

        ActionSheet.ActionSheetItemListener openCamera = new ActionSheet.ActionSheetItemListener() {

            @Override
            public void onItemClick(int resID) {
                openCamera();
            }
        };

        ActionSheet.ActionSheetItemListener videoCamera = new ActionSheet.ActionSheetItemListener() {

            @Override
            public void onItemClick(int resID) {
                recordVideo();
            }
        };

        ActionSheet.ActionSheetItemListener pickPhoto = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int resID) {
                    pickPhoto();
            }
        };



        ActionSheet.ActionItem openCameraItem = dialog.new ActionItem("拍照", ActionSheet.ActionItemStyle.Black, openCamera);
        ActionSheet.ActionItem videoCameraItem = dialog.new ActionItem("短视频", ActionSheet.ActionItemStyle.Black, videoCamera);
        ActionSheet.ActionItem pickPhotoItem = dialog.new ActionItem("从手机相册选择", ActionSheet.ActionItemStyle.Black, pickPhoto);

        dialog.addItem(openCameraItem);
        dialog.addItem(videoCameraItem);
        dialog.addItem(pickPhotoItem);

        dialog.build().show();

    }

    /**
     * Orders by createAt, newest first: the result is the second item's createAt minus the
     * first's, cast to int. Example: createAt 100 against 200 gives 200 - 100 = 100, which is
     * positive, so the 200 item sorts first.
     */
    public static class DateComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            DynamicSquare dynamic0 = (DynamicSquare) o1;
            DynamicSquare dynamic1 = (DynamicSquare) o2;
            return (int) (dynamic1.getCreateAt() - dynamic0.getCreateAt());
        }
    }

    /**
     * Any touch on the popup's content view dismisses the popup and drops the reference, so the
     * next share builds a new one. Returning false lets the touch still reach the views' own
     * handlers.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
                sharePopup = null;
            }

            return false;
        }
    };

    /**
     * The anchor id is saved before anything is shown. Views and listeners are built only while
     * sharePopup is null, and any earlier popup is dismissed and dropped first, so each share
     * builds a fresh one.
     */
    protected void showShareDialog(final UserInfo user, final String feedId, final int feedType, final String feedAnchorId, final String content, final int liveStatus) {
        // When the fragment has no activity, nothing is saved or shown.
        if (getBaseActivity() != null) {
            LocalDataStore.getInstance().saveShareAnchorId(feedAnchorId);
            if (sharePopup != null) {
                sharePopup.dismiss();
                sharePopup = null;
            }
            if (sharePopup == null && (sharePopup == null || !sharePopup.isShowing())) {
                View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_pop_share_new, null, false);
                // The popup spans the full width and is 200dp tall, converted with UiUtils.dp2px,
                // and is created focusable.
                sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        UiUtils.dp2px(PigTvApp.getAppContext(), 200.0F), true);
                sharePopup.setFocusable(true);
                ColorDrawable dw = new ColorDrawable(0x00000000);
                sharePopup.setBackgroundDrawable(dw);

                // Each of the five targets is a copy of one layout with iv_pop_share and
                // tv_pop_share children, so only the icon and label differ per target.
                View weChatView = contentView.findViewById(R.id.tvWeChat);
                ((ImageView) weChatView.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_weixin);
                ((TextView) weChatView.findViewById(R.id.tv_pop_share)).setText("微信");

                View timeLineView = contentView.findViewById(R.id.tvTimeLine);
                ((ImageView) timeLineView.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_penyou);
                ((TextView) timeLineView.findViewById(R.id.tv_pop_share)).setText("微信朋友圈");

                View weiboView = contentView.findViewById(R.id.tvSina);
                ((ImageView) weiboView.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_sina);
                ((TextView) weiboView.findViewById(R.id.tv_pop_share)).setText("新浪微博");

                View qqView = contentView.findViewById(R.id.tvQQ);
                ((ImageView) qqView.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_qq);
                ((TextView) qqView.findViewById(R.id.tv_pop_share)).setText("QQ");

                View qqZoneView = contentView.findViewById(R.id.tvQzone);
                ((ImageView) qqZoneView.findViewById(R.id.iv_pop_share)).setImageResource(R.mipmap.pop_share_space);
                ((TextView) qqZoneView.findViewById(R.id.tv_pop_share)).setText("QQ空间");

                // The title is built from nickname and content, and the body is live-share text
                // built with true as the last flag. The feed link comes from the anchor id, feed
                // id and type, and the head image URL string is passed as given.
                weChatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sharePopup != null && sharePopup.isShowing())
                            sharePopup.dismiss();
                        if (!TextUtils.isEmpty(user.getHeadimage())) {
                        }
                        String title = ShareContent.buildShareTitle(user.getNickname(), content);
                        String text = ShareContent.buildLiveShareText(user.getNickname(), null, liveStatus + "", true);

                        ShareHelper.getInstance(getBaseActivity()).shareToWeChat(getActivity(), title, text,
                                ShareContent.buildFeedShareUrl(feedAnchorId, feedId, feedType + ""), user.getHeadimage(), 1);
                        LogUtils.logInfo("dynamicShare","shareUrl : " + ShareContent.buildFeedShareUrl(feedAnchorId, feedId, feedType + ""));
                    }
                });

                // The title and the live text, built with false, are joined with a comma into one
                // string, and an empty string fills the second text argument.
                timeLineView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    UMImage image = null;
                    if (!TextUtils.isEmpty(user.getHeadimage())) {
                        image = new UMImage(getBaseActivity(), user.getHeadimage());
                    }
                    String text = ShareContent.buildShareTitle(user.getNickname(), content);
                    text += "," + ShareContent.buildLiveShareText(user.getNickname(), null, liveStatus + "", false);
                    ShareHelper.getInstance(getBaseActivity()).shareToMoments(getBaseActivity(), text, "",
                            ShareContent.buildFeedShareUrl(feedAnchorId, feedId, feedType + ""), user.getHeadimage(), 1);
                    }
                });
                // Uses the same comma-joined text as the moments share, but passes the UMImage,
                // which is null when the user has no head image.
                weiboView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    UMImage image = null;
                    if (!TextUtils.isEmpty(user.getHeadimage())) {
                        image = new UMImage(getBaseActivity(), user.getHeadimage());
                    }
                    LogUtils.logInfo("hehehe", "分享到weibo");
                    String text = ShareContent.buildShareTitle(user.getNickname(), content);
                    text += "," + ShareContent.buildLiveShareText(user.getNickname(), null, liveStatus + "", false);

                    ShareHelper.getInstance(getBaseActivity()).shareToSina(getBaseActivity(), text, ShareContent.buildFeedShareUrl(feedAnchorId, feedId, feedType + ""), image, (byte) 1);
                    }

                });
                // Splits title and body the same way as the WeChat share, including the true flag
                // for the live text.
                qqView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.logInfo("DynamicSquareFragment","activity is "+getActivity().getClass().getSimpleName());
                        String title = ShareContent.buildShareTitle(user.getNickname(), content);
                        String text = ShareContent.buildLiveShareText(user.getNickname(), null, liveStatus + "", true);
                        ShareHelper.getInstance(getBaseActivity()).shareToQQ(getActivity(),title , text,
                                ShareContent.buildFeedShareUrl(feedAnchorId, feedId, feedType + ""), user.getHeadimage(), (byte) 1);

                    }

                });
                // Passes an empty text first and the comma-joined string as the title, matching
                // the argument order of shareToQzone.
                qqZoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    if (!TextUtils.isEmpty(user.getHeadimage())) {
                    }
                    String text = "";
                    String title = ShareContent.buildShareTitle(user.getNickname(), content) + "," + ShareContent.buildLiveShareText(user.getNickname(), null, liveStatus + "", false);
                    ShareHelper.getInstance(getBaseActivity()).shareToQzone(getActivity(), text, title,
                            ShareContent.buildFeedShareUrl(feedAnchorId, feedId, feedType + ""), user.getHeadimage(), (byte) 1);
                    }
                });
                // Cancel also sets sharePopup to null, so the next share builds a new popup and
                // does not reuse this one.
                TextView cancel = (TextView) contentView.findViewById(R.id.tv_share_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sharePopup != null && sharePopup.isShowing()) {
                            sharePopup.dismiss();
                            sharePopup = null;
                        }
                    }
                });
                contentView.setOnTouchListener(touchListener);
            } else {
                sharePopup.dismiss();
            }
            // The popup is anchored to the bottom center of rootView.
            sharePopup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
