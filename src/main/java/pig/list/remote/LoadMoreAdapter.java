/*
 * CellAdapter that also drives a LoadMoreView. bind hooks the view to this adapter; after each
 * load, success or failure, paging stays enabled only while the loader reports more pages, and the
 * CellView is told that loading finished. Attaching and detaching the view registers and
 * unregisters the loader with RequestManager.
 */
package pig.list.remote;

import android.view.View;

import com.callavo.pigtv.common.util.LogUtils;

import java.util.List;

import pig.core.BaseLoader;
import pig.core.CellAdapter;
import pig.core.LoadMoreView;

/**
 * 加载更多
 */
public class LoadMoreAdapter extends CellAdapter implements LoadMoreView.AttachListener {
    private LoadMoreView view;

    private boolean logEnabled = true;

    /**
     * Calls init first so the presenter and provider are set before the view can call back; the
     * CellView serves as the provider.
     */
    public void bind(LoadMoreView view, CellView cellView, RemoteDataLoader loader){
        super.init(cellView, loader);

        this.view = view;
        view.setAdapter(this);
        view.setLoadMoreHandler(this);
        view.setOnAttachStateChangeListener(this);

    }

    //------------------------------------------------------------
    // LoadCallback、LoadMoreHandler接口实现
    //------------------------------------------------------------
    @Override
    public void onLoadSuccess(BaseLoader.LoadType type, List itemSize) {
        super.onLoadSuccess(type, itemSize);
        view.setLoadMoreEnabled(presenter.canLoadMore());
        //设置布局显示
        ((CellView)cellProvider).onLoadFinished();
    }

    @Override
    public void onLoadMore() {
        // Calls loadMore directly, without the canLoadMore check that CellAdapter makes.
        presenter.loadMore();
    }

    @Override
    public void onLoadFailed(BaseLoader.LoadType type) {
        super.onLoadFailed(type);
        view.setLoadMoreEnabled(presenter.canLoadMore());
        //设置布局显示
        ((CellView)cellProvider).onLoadFinished();
    }
    //------------------------------------------------------------
    // 布局触发，观察者状态回调
    //------------------------------------------------------------
    @Override
    public void onAttached(View v) {
        if(logEnabled) LogUtils.logInfo(this, "attach");
        if(this.presenter!=null){
            presenter.register();
        }
    }

    @Override
    public void onDetached(View v) {
        if(logEnabled) LogUtils.logInfo(this, "deattach");
        // After unregistering, this loader no longer gets error callbacks until the view is
        // attached again.
        if(this.presenter!=null){
            presenter.unregister();
        }
    }
}
