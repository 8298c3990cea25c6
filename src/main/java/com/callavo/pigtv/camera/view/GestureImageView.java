/*
 * Shows a drawable through an image matrix that the user can pinch-zoom. Every touch event goes to
 * both a scale detector and a gesture detector. The scale listener multiplies the matrix about the
 * view centre and keeps the total zoom between 0.3 and 3.0. onSizeChanged re-centres the drawable,
 * resets the tracked zoom to 1 and stores the centre that zooming uses as its pivot.
 */
package com.callavo.pigtv.camera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class GestureImageView extends ImageView{

    private static final String TAG = "GestureImageView";

    private static final float MAX_SCALE = 3.0f;
    private static final float MIN_SCALE = 0.3f;

    private Matrix matrix;
    /**
     * Total zoom applied so far. It is tracked apart from the matrix so clamping never has to read
     * the matrix back.
     */
    private float scale = 1f;

    private float startX;
    private float startY;
    private float translateX;
    private float translateY;
    private int touchSlop;

    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    private int centerX;
    private int centerY;


    public GestureImageView(Context context) {
        super(context);
        initialize(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void  initialize(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The matrix scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        matrix = new Matrix();

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Example: at scale 2.5, a pinch factor of 1.5 would give 3.75. newScale is
                // clamped to 3.0, so the matrix is scaled by 3.0 / 2.5 = 1.2.
                float newScale = Math.max(MIN_SCALE, Math.min(scale * scaleFactor, MAX_SCALE));
                scaleFactor = newScale / scale;
                scale = newScale;
                // The pivot is the view centre, not the fingers' focus point.
                matrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
                setImageMatrix(matrix);
                return true;
            }
        });

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture, and
                // makes onTouchEvent report the down as handled.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                matrix.postScale(1.0f, 1.0f, centerX, centerY);
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // Centres the drawable by its intrinsic size and discards any zoom. For example, a
            // 1080-wide view holding an 800-wide image gives dx = 140. Without a drawable only the
            // pivot is updated.
            if (getDrawable() != null) {
                int dx = (w - getDrawable().getIntrinsicWidth()) / 2;
                int dy = (h - getDrawable().getIntrinsicHeight()) / 2;
                matrix.setTranslate(dx, dy);
                scale = 1f;
                setImageMatrix(matrix);
            }

            centerX = w / 2;
            centerY = h / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, even when the first one handles it; the base view gets
        // the event only when neither does.
        boolean scaleHandled = scaleDetector.onTouchEvent(event);
        boolean gestureHandled = gestureDetector.onTouchEvent(event);
        return gestureHandled || scaleHandled || super.onTouchEvent(event);
    }
}
