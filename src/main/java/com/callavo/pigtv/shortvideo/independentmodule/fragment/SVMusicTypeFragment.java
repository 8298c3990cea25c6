/*
 * Shows one category of music in a pull-to-refresh list. The category comes from the fragment
 * arguments: type "0" shows the locally cached used-music list, and any other type pages through a
 * server endpoint. initView picks the source and wires the refresh and load-more handlers.
 * requestMusicList sends a GET, and its callback parses the JSON into a MusicInfoResult, ends both
 * indicators, then replaces or extends musicList. The shared page field holds the next page to
 * fetch; a refresh resets it to 1 and each non-empty reply moves it forward. Between onCreate and
 * onDestroy the fragment is registered on the ClientHolder client and redraws its rows on
 * music-state events.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.widget.pulltorefresh.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.alvotro.commonlib.widget.pulltorefresh.PtrFrameLayout;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.shortvideo.MusicInfo;
import com.callavo.pigtv.bean.shortvideo.MusicInfoResult;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.MusicListAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SVMusicTypeFragment extends BaseFragment {

    private static final String TAG = "MusicTypeFragment";
    private PtrClassicFrameLayout ptrFrameLayout;
    private View loadingLayout;
    private View emptyView;
    private String musicType;
    private ListView listView;
    private MusicListAdapter adapter;

    /**
     * Next page number to request. It stays 1 until a first page with data arrives, then becomes
     * 2, and each later non-empty page adds one. For example, after pages 1 and 2 load it is 3, so
     * the next load-more asks for page 3. Empty or failed replies leave it unchanged, so the same
     * page is asked for again.
     */
    private int page = 1;
    /**
     * Backing list handed to each MusicListAdapter built here, so the adapter and this field share
     * one list instance. It is cleared and refilled on a cache load or a first page, and appended
     * to on later pages.
     */
    private List<MusicInfo> musicList = new ArrayList<>();

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 20;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(50);
        new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, workQueue);

        // Registration lets onRefreshEvent receive posted LiveEvents. It is paired with the
        // unregister in onDestroy; without that pair the fragment would miss events or keep
        // receiving them after it is destroyed.
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ClientHolder.getClient().unregister(this);
    }

    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);
        // Reads the category id. If the key is absent this is null, which fails the "0" test below
        // and is sent to the server as the text "null", because requestMusicList concatenates it
        // onto an empty string.
        musicType = getArguments().getString("MusicType");

        ptrFrameLayout = ((PtrClassicFrameLayout) contentView.findViewById(R.id.ptrpFrameLayout));
        ptrFrameLayout.setLoadMoreEnable(true);

        listView = (ListView) contentView.findViewById(R.id.listview);
        loadingLayout = contentView.findViewById(R.id.loading_layout);
        emptyView = contentView.findViewById(R.id.ns_emptyview);

        // type "0" shows the locally cached music list
        if (TextUtils.equals("0", musicType)) {
            // The cached list arrives in one piece, so paging is switched off for it.
            ptrFrameLayout.setLoadMoreEnable(false);
            loadCachedMusicList();
        } else {
            // The first load passes refresh=false with page still 1, so a failure hides the
            // loading layout instead of leaving it on screen.
            requestMusicList(false, musicType, page);
            ptrFrameLayout.setLoadMoreEnable(true);
            ptrFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    // Load-more asks for whatever page currently holds, which the response handler
                    // has already moved past the last page loaded.
                    requestMusicList(false, musicType, page);
                }
            });
        }
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {

                // Network types restart at page 1 with refresh=true; the reply then replaces the
                // list instead of appending to it.
                if (!TextUtils.equals("0", musicType)) {
                    page = 1;
                    requestMusicList(true, musicType, page);
                } else {
                    // No request is made for the cached type, so both indicators are ended here
                    // directly before the cache is read again.
                    if (ptrFrameLayout != null) {
                        ptrFrameLayout.refreshComplete();
                        ptrFrameLayout.loadMoreComplete(true);
                    }
                    loadCachedMusicList();
                }

            }

        });
    }

    /**
     * Left empty because initView already starts the first load.
     */
    @Override
    protected void loadData() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.sv_livehall_typepage_list;
    }

    /**
     * Replaces musicList with the stored used-music list. A new adapter is built only when that
     * list has entries; when it is empty, only the empty view is made visible.
     */
    private void loadCachedMusicList() {
        musicList.clear();
        musicList.addAll(VideoCachePrefs.getUsedMusicList());
        if (musicList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter = new MusicListAdapter(getActivity(), musicList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * refresh tells the callbacks whether the call came from pull-to-refresh. pageNo is captured
     * by the callback, so later changes to page do not change how this reply is handled.
     */
    private void requestMusicList(final boolean refresh, String typeId, final int pageNo) {
        // Hidden before every request. Only a successful first page with no data shows it again.
        emptyView.setVisibility(View.GONE);

        // GET to the music-by-type endpoint, with mid set to the type id and page set to the page
        // number, both sent as strings.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "video/getmusictlistbytype")
                .addParams("mid", "" + typeId)
                .addParams("page", "" + pageNo)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request ends both indicators so the user can pull again. page is not
                // touched, so the next attempt retries the same page.
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                if (!refresh) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            public void handleResponse(String response) {
                LogUtils.logInfo2("SVMusicTypeFragment", "music list response : " + response);
                if (refresh) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (pageNo == 1) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }

                // result stays null when the body is not valid JSON. The toast is shown, and the
                // null check below then returns without changing the list.
                MusicInfoResult result = null;
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(response, MusicInfoResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showToast("数据解析异常，请重试");
                }

                // Whatever the branch above chose, the loading layout ends up hidden once parsing
                // is done.
                loadingLayout.setVisibility(View.GONE);
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }

                // A non-200 code shows the server code and message in a toast; the list and page
                // stay as they were.
                if (result == null || result.getCode() != 200) {
                    if (result != null) {
                        showToast("服务器异常   code = " + result.getCode() + "  " + result.getMessage());
                    }
                    return;
                }

                // Null or empty data leaves page unchanged and shows the empty view on the first page
                // only.
                if (result.getData() != null && result.getData().size() > 0) {
                    // A first page, whether from the initial load or a refresh, replaces the whole
                    // list and sets page to 2, so the next load-more asks for page 2.
                    if (pageNo == 1) {
                        page = 2;
                        musicList.clear();
                        musicList.addAll(result.getData());

                        adapter = new MusicListAdapter(getActivity(), musicList);
                        listView.setAdapter(adapter);
                        return;
                    } else {
                        LogUtils.logInfo("MusicTypeFragment", "数量" + result.getData().size());

                        // Later pages are appended on the UI thread and the adapter is told to
                        // redraw. page is incremented after posting, and it is also incremented
                        // when adapter or activity is null and nothing was appended.
                        if (adapter != null && getActivity() != null) {

                            final MusicInfoResult finalResult = result;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    musicList.addAll(finalResult.getData());
                                    adapter.notifyDataSetChanged();

                                }
                            });
                        }
                        page++;
                    }

                } else if (pageNo == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches contentView from its current parent, since an Android View that still has a
        // parent cannot be added to another container.
        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(contentView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by the event client for each posted LiveEvent; only MUSIC_STATE_CHANGED is acted on.
     */
    @Subscribe
    public void onRefreshEvent(LiveEvent event) {

        // MUSIC_STATE_CHANGED events only redraw the current rows; nothing is reloaded.
        if (event.type == LiveEvent.MUSIC_STATE_CHANGED) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

    }
}
