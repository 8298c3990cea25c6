// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served here): a small pull layout around one
// content view. Pulling the content down past a threshold starts a refresh, pulling it up starts a load-more;
// the content stays shifted until finishRefresh()/finishLoadMore(). No header or footer art is drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int STATE_NONE = 0, STATE_REFRESHING = 1, STATE_LOADING = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDecider decider;
    private int state = STATE_NONE;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release starts a refresh or load-more only when the content sits at least half of this
        // distance away. That is about 30 dp, which takes a 60 dp finger move because the content
        // follows half the finger. The library measures the pull against its header or footer
        // height instead.
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider boundary) {
        decider = boundary;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canRefresh() {
        View content = content();
        if (content == null) return false;
        return decider != null ? decider.canRefresh(content) : !content.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        View content = content();
        if (content == null) return false;
        return decider != null ? decider.canLoadMore(content) : !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != STATE_NONE) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshListener != null && canRefresh()) {
                    dragging = true;
                    pullingDown = true;
                } else if (dy < -touchSlop && loadMoreListener != null && canLoadMore()) {
                    dragging = true;
                    pullingDown = false;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!dragging || content == null) return super.onTouchEvent(ev);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows half of the finger's way, in the direction the drag started.
                content.setTranslationY(pullingDown ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float moved = content.getTranslationY();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && moved >= triggerDistance / 2f) {
                    startRefresh();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && moved <= -triggerDistance / 2f) {
                    startLoadMore();
                } else {
                    content.setTranslationY(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        View content = content();
        if (content != null) content.setTranslationY(triggerDistance / 2f);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        View content = content();
        if (content != null) content.setTranslationY(-triggerDistance / 2f);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void reset() {
        state = STATE_NONE;
        View content = content();
        if (content != null) content.setTranslationY(0);
    }

    @Override
    public boolean autoRefresh() {
        if (state != STATE_NONE) return false;
        // The listener runs at once here, while the library first animates the header down and
        // calls onRefresh afterwards.
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The content snaps back at once, with no delay or animation, unlike the library's
        // animated close.
        if (state == STATE_REFRESHING) reset();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == STATE_LOADING) reset();
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == STATE_LOADING;
    }
}
