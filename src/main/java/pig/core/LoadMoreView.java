/*
 * List view contract for paging: it takes an adapter and a load-more handler, lets paging be
 * switched on or off, and reports attach and detach through AttachListener.
 */
package pig.core;

import android.view.View;
import android.widget.BaseAdapter;

public interface LoadMoreView {
    interface AttachListener{
        public void onAttached(View v);
        public void onDetached(View v);
    }

    //显示loading
    void showLoading();

    void setLoadMoreEnabled(boolean enabled);
    Boolean isLoadMoreEnabled();

    void setAdapter(BaseAdapter adapter);
    void setLoadMoreHandler(LoadMoreHandler handler);

    void setOnAttachStateChangeListener(final AttachListener listener);
}
