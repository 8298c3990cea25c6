// Stand-in for DanmakuFlameMaster's ViewCacheStuffer (the library is not served at the version
// used): an item is shown by a view that a subclass makes and binds, measured unbounded and drawn
// onto the canvas.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> extends BaseCacheStuffer {

    public static abstract class ViewHolder {
        protected final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    private final SparseArray<VH> holders = new SparseArray<>();

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku,
                                          AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    private VH holderFor(BaseDanmaku danmaku) {
        // This stub keeps one holder per item type, unlike DanmakuFlameMaster, which keys its
        // holders by getItemViewType, a method that gives 0 unless a subclass overrides it.
        VH holder = holders.get(danmaku.type);
        if (holder == null) {
            holder = onCreateViewHolder(danmaku.type);
            holders.put(danmaku.type, holder);
        }
        return holder;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        int type = danmaku.type;
        VH holder = holderFor(danmaku);
        onBindViewHolder(type, holder, danmaku, null, paint);
        int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.measure(unbounded, unbounded);
        danmaku.paintWidth = holder.itemView.getMeasuredWidth() + 2 * danmaku.padding;
        danmaku.paintHeight = holder.itemView.getMeasuredHeight() + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                            AndroidDisplayer.DisplayerConfig config, TextPaint paint) {
        int type = danmaku.type;
        VH holder = holderFor(danmaku);
        onBindViewHolder(type, holder, danmaku, config, paint);
        View view = holder.itemView;
        int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unbounded, unbounded);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int save = canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }
}
