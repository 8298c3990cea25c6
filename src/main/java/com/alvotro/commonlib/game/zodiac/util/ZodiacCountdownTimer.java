package com.alvotro.commonlib.game.zodiac.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with notifications of time
 * intervals along the way.
 *  Schedule a single alarm for the end time, then a series of single
 * notifications at each interval along the way.  In order to do this, we need to schedule
 * the next interval alarm each time one goes off.
 *  One disadvantage of this implementation is that if we
 * are swamped with other alarms, we may end up drifting some, dropping some
 * interval events, but at least we will still have the correct end time.
 */
public class ZodiacCountdownTimer {

	/**
	 * Callbacks for countdown ticks and for the end of the countdown.
	 */
	public interface CountdownListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}

	/**
	 * Value of {@link SystemClock#elapsedRealtime()} when the countdown should stop.
	 */
	private long finishTime;

	/**
	 * Duration from the constructor or restart; start and restart turn it into finishTime.
	 */
	private long millisRemaining;

	/**
	 * The interval in millis that the user receives callbacks
	 */
	private final long countDownInterval;

	private static final int MSG_TICK = 1;

	private CountdownListener listener;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to {@link #start()} until the
	 *            countdown is done and {@link CountdownListener#onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive {@link CountdownListener#onTick(long)} callbacks.
	 */
	public ZodiacCountdownTimer(long millisInFuture, long countDownInterval) {
		millisRemaining = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	/**
	 * Cancel the countdown.
	 */
	public final void cancel() {
		// Removes only the pending tick; it does not call onFinish.
		mHandler.removeMessages(MSG_TICK);
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final ZodiacCountdownTimer start() {
		// A zero or negative duration calls onFinish at once on the caller's thread.
		if (millisRemaining <= 0) {
			finish();
		} else {
			finishTime = SystemClock.elapsedRealtime() + millisRemaining;
			// The first tick is posted rather than run inline, so onTick always runs on the
			// handler's thread.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
		}
		return this;
	}

	/**
	 * Notify the listener that the countdown is over and stop ticking.
	 */
	public void finish() {
		// onFinish runs before pending ticks are removed.
		if (listener != null) {
			listener.onFinish();
		}
		cancel();
	}

	/**
	 * Unlike start this posts a tick even for a non-positive duration; that tick then calls
	 * onFinish, or onTick(0) if no time has passed.
	 */
	public void restart(long millisInFuture) {
		cancel();
		millisRemaining = millisInFuture;
		finishTime = SystemClock.elapsedRealtime() + millisRemaining;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));

	}

	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	/**
	 * Built with the constructing thread's Looper, so the timer must be created on a thread that
	 * has one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (ZodiacCountdownTimer.this) {
				final long millisLeft = finishTime - SystemClock.elapsedRealtime();

				// A millisLeft of exactly 0 still produces onTick(0); onFinish comes on the next
				// tick.
				if (millisLeft < 0) {
					finish();
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					if (null != listener) {
						listener.onTick(millisLeft);
					}

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += countDownInterval;

					// For example, interval 1000 with onTick taking 2300 ms gives a delay of
					// -1300, raised to 700, so ticks stay on interval boundaries.
					delay = Math.min(delay, finishTime + 1 - SystemClock.elapsedRealtime());
					sendMessageDelayed(obtainMessage(MSG_TICK), delay);
				}
			}
		}
	};

}
