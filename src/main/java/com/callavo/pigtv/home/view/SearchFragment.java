/*
 * Shows a searchable list of users: when the screen loads, the list is filled with recommended
 * users, or with live and past broadcasters. After that, each edit or enter key in the search box
 * sends a search request whose reply replaces the list. Both request handlers write into the one
 * results list that the adapter wraps, and each of them clears it, refills it and then notifies
 * the adapter. The latest searched text is kept in keyword, and a search reply is applied only if
 * its keyword still matches, so an older reply cannot overwrite a newer one. loadData uses the
 * views found in initView, so initView must have run first.
 */
package com.callavo.pigtv.home.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.follow.FollowBean;
import com.callavo.pigtv.bean.follow.LivedCellBean;
import com.callavo.pigtv.bean.follow.LivingCellBean;
import com.callavo.pigtv.bean.recommend.RecommendCellBean;
import com.callavo.pigtv.bean.search.SearchBean;
import com.callavo.pigtv.bean.search.SearchCellBean;
import com.callavo.pigtv.common.ItemRenderer;
import com.callavo.pigtv.common.ListHolderAdapter;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.home.widget.SearchResultItemView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import pig.core.Cell;
import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class SearchFragment extends BaseFragment implements PagingTrigger, LoadMoreHandler {
    SwipeListView swipeListView;
    TextView backArrow;
    EditText searchBox;
    LinearLayout hintLabel;
    ImageView searchNothing;
    /**
     * Latest text passed to search. Each search reply compares its own keyword against this one to
     * decide whether it is stale.
     */
    private String keyword;
    private SearchAdapter adapter;
    /**
     * Backing list shared by the adapter and both reply handlers. It is only cleared and refilled
     * in place, never reassigned, so the adapter always reads the current contents.
     */
    private List<SearchCellBean> results = new ArrayList<>();

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        swipeListView = (SwipeListView) view.findViewById(R.id.swipeListView);
        backArrow = (TextView) view.findViewById(R.id.backArrow);
        searchBox = (EditText) view.findViewById(R.id.searchBox);
        searchNothing = (ImageView) view.findViewById(R.id.searchNothing);
        hintLabel = (LinearLayout) view.findViewById(R.id.hintLabel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void loadData() {
        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the box held text, clearing it fires the text watcher, so one more search,
                // for the empty string, is sent as the fragment leaves.
                searchBox.setText("");
                navigator.cleanUp();
                navigator.popFragment();

            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search request goes out on every edit, including the edit that empties the
                // box. The list shows only the response for the latest keyword.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Acts on the keyboard's send action or on any key event whose key code is enter.
                // The event is null for plain editor actions, so it is checked before getKeyCode
                // is read.
                if (EditorInfo.IME_ACTION_SEND == actionId || (null != event && KeyEvent.KEYCODE_ENTER ==
                        event.getKeyCode())) {
                    // Searches the box text directly, then hides the soft keyboard using the
                    // window token of whichever view currently holds focus.
                    search(searchBox.getText().toString());

                    ((InputMethodManager) getBaseActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().
                            getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    LogUtils.logInfo(SearchFragment.class.getSimpleName(), "OnEditorActionSearch");
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after this.
                return false;
            }
        });
        // The fragment handles both load-more and refresh itself. Both callbacks are empty, so
        // pulling or scrolling the list sends no request.
        swipeListView.setLoadMoreHandler(this);
        swipeListView.setOnRefreshListener(this);
        adapter = new SearchAdapter(results);
        swipeListView.setAdapter(adapter);
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Click positions count the list's header views, so the header count is subtracted
                // first. For example, with one header, position 3 maps to results.get(2).
                SearchCellBean cell = results.get(position - swipeListView.getListView().getHeaderViewsCount());
                DialogManager.startPortal(getBaseActivity(), cell.getUserInfo());

            }
        });
        // The first request runs only after the adapter is attached, because its reply handler
        // calls notifyDataSetChanged on it.
        loadRecommend();

    }

    /**
     * Renderer that builds one SearchResultItemView in createView and forwards each bindData call
     * to that view. createView has to run before bindData, because resultView is only set there.
     */
    class SearchItemHolder implements ItemRenderer {

        private SearchResultItemView resultView;

        @Override
        public void bindData(Cell cell) {
            resultView.bindData(cell);
        }

        @Override
        public View createView(LayoutInflater inflater) {
            resultView = new SearchResultItemView(inflater.getContext());
            return resultView;
        }
    }

    /**
     * Adapter over the shared results list. It hands out a new SearchItemHolder for each position
     * it is asked to create.
     */
    class SearchAdapter extends ListHolderAdapter<SearchCellBean> {


        public SearchAdapter(List<SearchCellBean> itemList) {
            super(itemList);
        }

        @Override
        public ItemRenderer createHolder(int position) {
            return new SearchItemHolder();
        }


    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Records the keyword, hides the hint label and requests search/all with the keyword as the
     * searchData parameter. The reply is handled later by the callback built below.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // Final copy captured by the callback, so each reply knows which keyword it answered even
        // after the keyword field has moved on to newer text.
        final String requested = keyword;
        hintLabel.setVisibility(View.GONE);
        SimpleRequestHelper.get().url(Api.getBaseURL() + "search/"
                + "all").addParams("searchData", keyword).build().execute(new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On failure the list keeps its current contents, and only an error toast is
                // shown.
                dismissProgress();
                showToastRes(R.string.search_error);
            }


            public void handleResponse(String response) {
                LogUtils.logInfo(this, "search response : " + response);
                dismissProgress();
                // Stale check, done after the progress indicator is dismissed. If the user typed
                // "ab" and then "abc", a late reply for "ab" finds keyword "abc" and is ignored.
                if (!TextUtils.equals(requested, SearchFragment.this.keyword)) {
                    return;
                }
                SearchBean searchBean = new Gson().fromJson(response, SearchBean.class);
                // A reply that parses to null changes nothing. Code 200 fills the list, and any
                // other code empties it and shows the no-result image.
                if (searchBean != null) {
                    if (searchBean.getCode() == 200) {

                        List<SearchCellBean> temp = searchBean.getData().getReturn();
                        //remove current user.
                        if (temp != null && temp.size() > 0) {
                            // Removes the signed-in user by comparing uid strings. i is stepped
                            // back after each removal so the element that slides into slot i is
                            // still checked: removing "me" from [A, me, B] moves B to index 1, and
                            // the next pass looks at index 1 again.
                            for (int i = 0; i < temp.size(); i++) {
                                SearchCellBean cell = temp.get(i);
                                if (UserSession.uid.equals("" + cell.getUid())) {
                                    temp.remove(cell);
                                    i--;

                                }
                            }

                        }
                        // Each reply replaces the whole list instead of appending to it, since no
                        // paging is done.
                        results.clear();
                        if (temp != null) {
                            results.addAll(temp);
                        }
                        // The no-result image is visible exactly when the filtered list is empty.
                        if (searchNothing != null) {
                            if (results == null || results.size() <= 0) {
                                searchNothing.setVisibility(View.VISIBLE);
                            } else {

                                searchNothing.setVisibility(View.GONE);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        results.clear();
                        if (searchNothing != null) {
                            searchNothing.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Shows the hint label and requests room/getrecommend. The reply is converted into
     * SearchCellBean rows and placed in the same results list that search uses.
     */
    private void loadRecommend() {
        hintLabel.setVisibility(View.VISIBLE);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/getrecommend")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        // Failure only stops the refresh indicator. The list stays as it was.
                        if (swipeListView != null) {
                            swipeListView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {

                        LogUtils.logInfo("pig_search", "search recommend : " + response);
                        FollowBean data = new Gson().fromJson(response, FollowBean.class);
                        // The reply is applied only with code 200 and only while the fragment is
                        // resumed. A reply that arrives after the fragment is paused is dropped.
                        if (data != null && data.getCode() == 200 && isResumed()) {
                            results.clear();
                            FollowBean.Data followData = data.getData();
                            List<RecommendCellBean> recommend = followData.getRecommend();
                            // Recommended users take priority. Only when that list is empty are
                            // the live and past broadcasters used, with live ones placed first.
                            if (recommend.size() > 0) {
                                List<SearchCellBean> tempRecommend = new ArrayList<>();
                                for (RecommendCellBean bean : recommend) {
                                    SearchCellBean temp = new SearchCellBean();
                                    // Uids arrive as strings and are parsed to int. Every
                                    // recommended entry is marked as living.
                                    temp.setUid(Integer.parseInt(bean.getUid()));
                                    temp.setNickname(bean.getNickname());
                                    temp.setSex(bean.isSex());
                                    temp.setVerified_reason(bean.getVerified_reason());
                                    temp.setVerified(bean.isVerified());
                                    temp.setLiving(true);
                                    temp.setSlogan(bean.getSlogan());
                                    temp.setAvatar(bean.getAvatar());
                                    temp.setDomain(bean.getDomain());
                                    temp.setAnchorLevel(bean.getAnchorLevel());
                                    temp.setUserLevel(bean.getUserLevel());
                                    temp.setIsAttention(bean.isAttention());
                                    tempRecommend.add(temp);
                                }
                                results.addAll(tempRecommend);
                            } else {
                                List<LivingCellBean> living = followData.getLiving();
                                List<LivedCellBean> lived = followData.getLived();

                                List<SearchCellBean> tempResults = new ArrayList<>();
                                if (living != null) {
                                    for (LivingCellBean bean : living) {
                                        SearchCellBean temp = new SearchCellBean();
                                        temp.setUid(Integer.parseInt(bean.getUid()));
                                        temp.setNickname(bean.getNickname());
                                        temp.setSex(bean.isSex());
                                        temp.setVerified_reason(bean.getVerified_reason());
                                        temp.setVerified(bean.isVerified());
                                        temp.setLiving(true);
                                        temp.setSlogan(bean.getSlogan());
                                        // Live entries take their avatar from the head image field
                                        // instead of an avatar field.
                                        temp.setAvatar(bean.getHeadimage());
                                        temp.setDomain(bean.getDomain());
                                        temp.setAnchorLevel(bean.getAnchorLevel());
                                        temp.setUserLevel(bean.getUserLevel());
                                        temp.setIsAttention(bean.isAttention());
                                        tempResults.add(temp);
                                    }
                                }
                                if (lived != null) {
                                    for (LivedCellBean bean : lived) {
                                        SearchCellBean temp = new SearchCellBean();
                                        temp.setUid(Integer.parseInt(bean.getUid()));
                                        temp.setNickname(bean.getNickname());
                                        temp.setSex(bean.isSex());
                                        temp.setVerified_reason(bean.getVerified_reason());
                                        temp.setVerified(bean.isVerified());
                                        // Past broadcasters are marked as not living and get no
                                        // slogan or domain.
                                        temp.setLiving(false);
                                        temp.setAvatar(bean.getHeadimage());
                                        // An empty anchor level becomes -1; any other text is
                                        // parsed, so "5" gives 5.
                                        temp.setAnchorLevel(Integer.parseInt(TextUtils.isEmpty(bean.getAnchorLevel()) ? "-1" :
                                                bean.getAnchorLevel()));
                                        temp.setUserLevel(bean.getUserLevel());
                                        temp.setIsAttention(bean.isAttention());
                                        tempResults.add(temp);
                                    }
                                }
                                results.addAll(tempResults);
                            }
                            if (searchNothing != null) {
                                if (results == null || results.size() <= 0) {
                                    searchNothing.setVisibility(View.VISIBLE);
                                } else {

                                    searchNothing.setVisibility(View.GONE);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }
}
