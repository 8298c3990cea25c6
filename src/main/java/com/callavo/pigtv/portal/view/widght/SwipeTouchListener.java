/*
 * Tracks one touch gesture on a ListView row across calls. ACTION_DOWN records the start point and
 * the row under it. ACTION_MOVE turns the gesture into a swipe once it passes the touch slop.
 * ACTION_UP or ACTION_CANCEL puts the row back and reports a dismissal or a cancel through
 * SwipeActionListener. The fields downX, downY, position, row and swiping carry state between
 * calls, so moves and releases only act after a down has found a row.
 */
package com.callavo.pigtv.portal.view.widght;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Touch listener for a ListView: a row dragged sideways follows the finger; let go past a third of
 * its width it counts as deleted, else it slides back.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    /**
     * Any other swipeMode value still detects and consumes the swipe, but leaves the row where it
     * is.
     */
    public static final int SWIPE_MODE = 1;
    /**
     * With any other direction value, a swipe starts on horizontal travel past the slop alone,
     * however far the finger moved vertically.
     */
    public static final int DIRECTION_HORIZONTAL = 0;

    /** SWIPE_MODE moves the row with the finger while it is dragged. */
    public int swipeMode = SWIPE_MODE;
    /** DIRECTION_HORIZONTAL takes only drags that are more sideways than up or down. */
    public int direction = DIRECTION_HORIZONTAL;

    /**
     * Callbacks of a swipe; override those you need.
     */
    public static abstract class SwipeActionListener {
        public void onSwipeStart(int position) {
        }

        public void onSwipeEnd(ListView listView, int[] reverseSortedPositions) {
        }

        public void onSwipeCancel(int position) {
        }

        public void onDeleteClicked(int position) {
        }

        public void onActionClicked(int position) {
        }

        public void onOpened(int position) {
        }

        public void onClosed(int position) {
        }

        public void onActionClick(int position) {
        }

        public void onDeleteClick(int position) {
        }

        public void onDismiss(ListView listView, int[] dismissPositions) {
        }
    }

    private final ListView listView;
    private final SwipeActionListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Flat list position of the touched row, headers included; INVALID_POSITION when the down
     * landed on no row.
     */
    private int position = ListView.INVALID_POSITION;
    private View row;
    private boolean swiping;

    public SwipeTouchListener(ListView listView, SwipeActionListener listener, Context context) {
        this.listView = listView;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                // pointToPosition gives a list position, while getChildAt takes an index among
                // visible children: with first visible position 10 and a touch on position 12, the
                // row is child 2.
                position = listView.pointToPosition((int) downX, (int) downY);
                row = position == ListView.INVALID_POSITION ? null
                        : listView.getChildAt(position - listView.getFirstVisiblePosition());
                // Not consuming the down lets the list still start its own scroll or click.
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (row == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // With a slop of 16, dx 20 and dy 5 starts a swipe, while dx 20 and dy 30 does not
                // in horizontal mode. Once started, the swipe lasts until release whatever the
                // later direction.
                if (!swiping && Math.abs(dx) > touchSlop
                        && (direction != DIRECTION_HORIZONTAL || Math.abs(dx) > Math.abs(dy))) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    listener.onSwipeStart(position);
                }
                if (swiping) {
                    if (swipeMode == SWIPE_MODE) {
                        row.setTranslationX(dx);
                    }
                    // Consuming each move during a swipe keeps the list from scrolling under it.
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Gestures that never became swipes pass through untouched.
                if (!swiping || row == null) {
                    row = null;
                    return false;
                }
                float dx = event.getX() - downX;
                // The row returns to its place before any callback runs, whatever the outcome.
                row.setTranslationX(0);
                // Turns the flat position into a data index: with one header, position 3 becomes
                // 2. A swiped header gives a negative value, which never dismisses but still
                // reaches the cancel callbacks.
                int swiped = position - listView.getHeaderViewsCount();
                // Only ACTION_UP can dismiss; ACTION_CANCEL always cancels. For a row 900 px wide
                // the threshold is 300, so a dx of -320 dismisses in either direction.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > row.getWidth() / 3f
                        && swiped >= 0) {
                    // Every dismissal fires these five callbacks in this order; the array
                    // callbacks get a single index.
                    listener.onOpened(swiped);
                    listener.onDeleteClicked(swiped);
                    listener.onDeleteClick(swiped);
                    listener.onSwipeEnd(listView, new int[]{swiped});
                    listener.onDismiss(listView, new int[]{swiped});
                } else {
                    listener.onSwipeCancel(swiped);
                    listener.onClosed(swiped);
                }
                swiping = false;
                row = null;
                return true;
            }
            default:
                return false;
        }
    }
}
