/*
 * Animates a two-ring selector of twelve outer and four inner check boxes; each ring shows exactly
 * one checked box, which steps forward when its own Handler re-posts a delayed Message. Without a
 * target, a ring speeds up by cutting its delay 10 ms per step down to minDelay. Once setTargets
 * gives a target, the ring slows by 10 ms per step up to maxDelay and stops when it lights the
 * target at that delay. The first ring to stop sets its done flag, and the second calls onFinish.
 * reset restarts both rings, and the window attach callbacks suspend and resume pending steps.
 */
package com.callavo.pigtv.game.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;

public class ZodiacView extends LinearLayout {

	/**
	 * Delays are in milliseconds and move only in steps of 10 from 250, so maxDelay must stay
	 * reachable in those steps or a ring never meets its stop check.
	 */
	private int maxDelay = 250;
	private int minDelay = 100;
	private int insideDelay = 250;
	private int outerDelay = 250;

	private int outerTarget = -1;
	private int insideTarget = -1;

	public ZodiacView(Context context) {
		super(context);
		init();
	}

	public ZodiacView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Array order is ring order: each handler lights index 0, 1, 2 and so on and then wraps, and
	 * targets are indices into these arrays, not layout ids.
	 */
	CheckBox[] outerBoxes = new CheckBox[12];
	CheckBox[] insideBoxes = new CheckBox[4];

	private void bindBoxes(View root) {
		outerBoxes[0] = (CheckBox) root.findViewById(R.id.a);
		outerBoxes[1] = (CheckBox) root.findViewById(R.id.b);
		outerBoxes[2] = (CheckBox) root.findViewById(R.id.c);
		outerBoxes[3] = (CheckBox) root.findViewById(R.id.d);
		outerBoxes[4] = (CheckBox) root.findViewById(R.id.h);
		outerBoxes[5] = (CheckBox) root.findViewById(R.id.l);
		outerBoxes[6] = (CheckBox) root.findViewById(R.id.p);
		outerBoxes[7] = (CheckBox) root.findViewById(R.id.o);
		outerBoxes[8] = (CheckBox) root.findViewById(R.id.n);
		outerBoxes[9] = (CheckBox) root.findViewById(R.id.m);
		outerBoxes[10] = (CheckBox) root.findViewById(R.id.i);
		outerBoxes[11] = (CheckBox) root.findViewById(R.id.e);

		insideBoxes[0] = (CheckBox) root.findViewById(R.id.f);
		insideBoxes[1] = (CheckBox) root.findViewById(R.id.g);
		insideBoxes[2] = (CheckBox) root.findViewById(R.id.k);
		insideBoxes[3] = (CheckBox) root.findViewById(R.id.j);
	}

	public void init() {
		LayoutInflater li = LayoutInflater.from(getContext());
		// Inflated without a parent, so the layout root's own params are dropped and the
		// wrap-content params below apply instead.
		View root = li.inflate(R.layout.view_zodiac_layout, null);
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(root, p);
		bindBoxes(root);
	}

	private void setOuterCheck(CheckBox current) {
		for (CheckBox cb : outerBoxes) {
			if (cb == current) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}
	}

	private Handler outerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Trace with outerTarget 7: steps keep running while the delay climbs to 250, then the
			// ring stops the first time it lights index 7 at 250. It stays on that box because no
			// new message is posted.
			int position = msg.arg1;
			setOuterCheck(outerBoxes[position]);
			if (outerTarget > -1) {
				if (outerDelay == maxDelay) {
					if (outerTarget == position) {
						if (insideDone) {// 如果内圈完成,则发射结束消息
							if (finishListener != null) {
								finishListener.onFinish();
							}
							return;
						}
						// 否则标记外圈完成,等待内圈
						outerDone = true;
						return;
					}
				}
				// 设置越转越慢
				if (outerDelay < maxDelay) {
					outerDelay += 10;
				}
			} else {// 未设置目标时加速
				if (outerDelay > minDelay) {
					outerDelay -= 10;
				}
			}
			position++;// 开始下一个
			if (position == 12) {
				position = 0;
			}
			Message newMsg = Message.obtain();
			newMsg.arg1 = position;
			// Remembers the position of the pending step so onAttachedToWindow can re-post it
			// after a detach.
			outerNext = position;
			outerHandler.sendMessageDelayed(newMsg, outerDelay);
		}
	};

	private void setInsideCheck(CheckBox current) {
		for (CheckBox cb : insideBoxes) {
			if (cb == current) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}
	}

	/**
	 * Follows the same stepping rules as outerHandler over four boxes. Both Handlers use the
	 * Looper of the thread that built the view, so the done flags are never touched concurrently.
	 */
	private Handler insideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.arg1;
			setInsideCheck(insideBoxes[position]);
			if (insideTarget > -1) {
				if (insideDelay == maxDelay) {
					if (insideTarget == position) {
						if (outerDone) {// 如果外圈完成,则发射结束消息
							if (finishListener != null) {
								finishListener.onFinish();
							}
							return;
						}
						// 否则标记内圈完成,等待外圈
						insideDone = true;
						return;
					}
				}
				// 设置越转越慢
				if (insideDelay < maxDelay) {
					insideDelay += 10;
				}
			} else {// 未设置目标时加速
				if (insideDelay > minDelay) {
					insideDelay -= 10;
				}
			}
			position++;
			if (position == 4) {
				position = 0;
			}
			Message newMsg = Message.obtain();
			newMsg.arg1 = position;
			insideNext = position;
			insideHandler.sendMessageDelayed(newMsg, insideDelay);
		}
	};
	private boolean insideDone = false;
	private boolean outerDone = false;
	private int outerNext = 0;
	private int insideNext = 0;
	private boolean outerPending = false;
	private boolean insidePending = false;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Messages from Message.obtain() have what == 0, so hasMessages(0) tells whether a step
		// was waiting; a ring that already stopped has none and is not resumed.
		outerPending = outerHandler.hasMessages(0);
		insidePending = insideHandler.hasMessages(0);
		outerHandler.removeCallbacksAndMessages(null);
		insideHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (outerPending) {
			outerPending = false;
			Message m = Message.obtain();
			m.arg1 = outerNext;
			outerHandler.sendMessageDelayed(m, outerDelay);
		}
		if (insidePending) {
			insidePending = false;
			Message m = Message.obtain();
			m.arg1 = insideNext;
			insideHandler.sendMessageDelayed(m, insideDelay);
		}
	}

	/**
	 * Restarts each ring from the box it stopped on, or from 0 if no target was set, clears the
	 * targets so both rings speed up again, and posts the first step with no delay. Example: after
	 * a round that ended on outer 7, the next round first lights outer box 7 at its kept delay of
	 * 250.
	 */
	public void reset() {
		insideDone = false;
		outerDone = false;
		Message outerMsg = Message.obtain();
		if (outerTarget == -1) {
			outerMsg.arg1 = 0;
		} else {
			outerMsg.arg1 = outerTarget;
		}
		outerTarget = -1;
		outerNext = outerMsg.arg1;
		outerHandler.sendMessageDelayed(outerMsg, 0);// 重启
		Message insideMsg = Message.obtain();
		if (insideTarget == -1) {
			insideMsg.arg1 = 0;
		} else {
			insideMsg.arg1 = insideTarget;
		}
		insideTarget = -1;
		insideNext = insideMsg.arg1;
		insideHandler.sendMessageDelayed(insideMsg, 0);// 重启
	}

	/**
	 * Argument order is inside first: insideTarget is 0..3 for the inner ring, outerTarget is 0..11
	 * for the outer ring.
	 */
	public void setTargets(int insideTarget, int outerTarget) {
		// A value outside the stated range never equals a position, so that ring keeps stepping
		// and onFinish is never called.
		this.insideTarget = insideTarget;
		this.outerTarget = outerTarget;
	}

	/**
	 * The listener may be null; the rings still stop and set their done flags, and only the
	 * notification is skipped.
	 */
	public void setZodiacFinish(ZodiacFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	private ZodiacFinishListener finishListener;

	public interface ZodiacFinishListener {
		void onFinish();
	}
}
