package com.callavo.pigtv.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Reports soft-keyboard show and hide by watching the activity's visible window height.
 */
public class SoftKeyboardHelper {

	private View contentView;//Content View
	private FrameLayout.LayoutParams contentLayoutParams;//This is the layout parameters of the content view
	private KeyboardListener listener;//Keyboard pop-up monitor
	private int lastVisibleHeight;//This is the last visible range of the content view

	/**
	 * The helper is kept alive only by its layout listener and cannot be detached.
	 */
	public static void attach(Activity contentActivity, KeyboardListener listener) {
		new SoftKeyboardHelper(contentActivity, listener);
	}

	private SoftKeyboardHelper(Activity contentActivity, KeyboardListener listener) {
		this.listener = listener;
		FrameLayout container = (FrameLayout) contentActivity.findViewById(android.R.id.content);//Gets the FrameLayout that holds the system content view
		// The activity's own layout; if there is none, no listener is registered and no events
		// fire.
		this.contentView = container.getChildAt(0);
		if (contentView != null) {
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					SoftKeyboardHelper.this.checkKeyboardState();
				}
			});
			contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		}
	}

	private void checkKeyboardState() {
		int visibleHeight = getVisibleFrameHeight();
		// lastVisibleHeight starts at 0, so the first layout pass always reports either shown or
		// hidden.
		if (visibleHeight != lastVisibleHeight) {
			int rootHeight = contentView.getRootView().getHeight();
			int heightDiffer = rootHeight - visibleHeight;
			// More than a quarter of the root hidden counts as a keyboard, e.g. root 1920 and
			// visible 1100 give 820, above 480. The reported height includes any system bars
			// outside the visible frame.
			if (heightDiffer > (rootHeight / 4)) {//This is the soft keyboard floating up
				if (listener != null) {
					listener.onKeyboardShown(heightDiffer);
				}
			} else {
				if (listener != null) {
					listener.onKeyboardHidden();
				}
			}
			// Triggers another layout pass; that pass sees an unchanged height and does nothing.
			contentView.requestLayout();
			lastVisibleHeight = visibleHeight;
		}
	}

	public interface KeyboardListener {
		void onKeyboardShown(int keyboardHeight);

		void onKeyboardHidden();
	}

	private int getVisibleFrameHeight() {
		Rect soltFrame = new Rect();
		contentView.getWindowVisibleDisplayFrame(soltFrame);
		return soltFrame.bottom - soltFrame.top;
	}

}
