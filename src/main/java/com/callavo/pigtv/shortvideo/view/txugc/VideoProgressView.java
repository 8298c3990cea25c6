/*
 * Shows the whole video across viewWidth as thumbnails in equal cells, with a cursor line drawn
 * over any child views. When a drag listener is set, every touch is turned into a raw x position
 * for that listener. The cursor moves only when setCursorX is called; touches alone do not move
 * it.
 */
package com.callavo.pigtv.shortvideo.view.txugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效面板的时间轴：整段视频铺满 viewWidth，缩略图依次排开，竖线标出当前位置；
 * 拖动时把位置交给 EffectProgressController。ColorfulProgress 作为子 View 叠在上面。
 */
public class VideoProgressView extends FrameLayout {

    /**
     * x is the raw touch x in this view. finished is true on up or cancel.
     */
    interface OnCursorDragListener {
        void onCursorDrag(float x, boolean finished);
    }

    private final Paint cursorPaint = new Paint();
    private final List<Bitmap> thumbnails = new ArrayList<>();
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private int viewWidth;
    private float cursorX;
    private OnCursorDragListener dragListener;

    public VideoProgressView(Context context) {
        super(context);
        init();
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw unless this is cleared, so the thumbnails would not be drawn.
        setWillNotDraw(false);
        cursorPaint.setColor(Color.WHITE);
    }

    /**
     * The layout width is changed only when layout params already exist. Otherwise the value is
     * only stored and later read through getViewWidth.
     */
    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        if (getLayoutParams() != null) {
            getLayoutParams().width = viewWidth;
            requestLayout();
        }
    }

    public int getViewWidth() {
        // Uses the measured width until a positive viewWidth is set.
        return viewWidth > 0 ? viewWidth : getWidth();
    }

    /**
     * Copies the references into the view's own list. Null clears the thumbnails.
     */
    public void setThumbnailData(List<Bitmap> bitmaps) {
        thumbnails.clear();
        if (bitmaps != null) {
            thumbnails.addAll(bitmaps);
        }
        invalidate();
    }

    void setCursorX(float x) {
        cursorX = x;
        invalidate();
    }

    void setOnCursorDragListener(OnCursorDragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, touches go to the default handling. With a listener, every event is
        // consumed.
        if (dragListener == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            dragListener.onCursorDrag(event.getX(), false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragListener.onCursorDrag(event.getX(), true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getViewWidth();
        int height = getHeight();
        if (!thumbnails.isEmpty()) {
            // Cells are equal: 600 px and 10 thumbnails give 60 px each. Each edge is cut from i *
            // cell so rounding errors do not add up.
            float cell = width / (float) thumbnails.size();
            for (int i = 0; i < thumbnails.size(); i++) {
                Bitmap bitmap = thumbnails.get(i);
                // Each whole bitmap is stretched to fill its cell.
                src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                dst.set((int) (i * cell), 0, (int) ((i + 1) * cell), height);
                canvas.drawBitmap(bitmap, src, dst, null);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the 4 px line centred on cursorX stays above the overlaid
        // child view.
        super.dispatchDraw(canvas);
        // 当前位置的竖线画在最上层
        canvas.drawRect(cursorX - 2, 0, cursorX + 2, getHeight(), cursorPaint);
    }
}
