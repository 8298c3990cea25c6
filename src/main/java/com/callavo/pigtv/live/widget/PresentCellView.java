/*
 * Shows one gift notification row (sender avatar and name, gift description, an animated gift icon
 * and a pulsing combo counter) and then removes itself. Counter steps are PulseAnimators from
 * createCellAnimator kept in animatorQueue. Each step shows its number when it starts; when it
 * ends, it notifies commonListener and either starts the next queued step or sets state to idle
 * and posts hideRunnable 1200 ms later. hideRunnable, the startTimer countdown and scheduleRemoval
 * all end in message 0, whose handler fades the row up, removes it from its RelativeLayout parent,
 * sets exited and calls successListener. A new combo removes the pending hideRunnable, so steady
 * combos keep the row on screen.
 */
package com.callavo.pigtv.live.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.animator.FadeUpAnimator;
import com.callavo.pigtv.common.animator.PulseAnimator;
import com.callavo.pigtv.common.animator.SlideInLeftAnimator;
import com.callavo.pigtv.common.animator.SlideOutLeftAnimator;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.font.FontView;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class PresentCellView extends FrameLayout implements WeakHandler.MessageListener {

	/**
	 * Only stored and returned by its accessors.
	 */
	private boolean even;
	private ImageView giftIconView;
	private ImageView userIconView;
	private TextView userNameText;
	private FrameLayout giftImageContainer;
	private FontView replicatesView;
	private TextView giftDesText;
	/**
	 * Shared by every instance; gates the debug logging calls.
	 */
	private static boolean debugLog = true;
	private CommonListener commonListener;
	/**
	 * Cached frame animation for this gift id; may be null, and each use checks it.
	 */
	AnimationDrawable giftAnimation;
	private SuccessListener successListener;
	private View backgroundView;

	/**
	 * Set once the exit animation has removed the row; PresentView then builds a new row instead
	 * of adding combos to this one.
	 */
	private boolean exited = false;
	/**
	 * Set by the first accepted exit message so later ones are ignored; nothing here resets it, so
	 * a row exits at most once.
	 */
	private boolean exiting = false;
	/**
	 * Countdown used only by startTimer: 300 ms is subtracted per tick, so 2000 reaches -100 on
	 * the 7th tick, 2100 ms after the start.
	 */
	private long totalDuration = 2 * 1000l; //2s
	/**
	 * Length of one counter pulse in ms and the unit for exit delays: 4 steps give 1200 ms, 2 give
	 * 600 ms.
	 */
	private long stepDuration = 300l; //每跳细节走过的时间

	enum DisplayMode {
		Datch,Single
	}

	private int displayMode = DisplayMode.Single.ordinal(); //显示方式
	WeakHandler handler = new WeakHandler(this);
	public int stateIdle = 0;
	public int stateExited = 1;
	public int stateRunning = 2;
	/**
	 * Starts as stateRunning, so addCombo only queues until a step from createCellAnimator has
	 * ended with an empty queue and set stateIdle.
	 */
	public int state = stateRunning;
	/**
	 * Posted on replicatesView with a delay and removed again when a new combo arrives; it only
	 * sends message 0, so the exit itself runs in handleMessage.
	 */
	public Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};
	private SlideInLeftAnimator fadeInAnimator;
	private Animation fontScaleAnimation;
	private PulseAnimator cellAnimator;
	private SlideOutLeftAnimator exitAnimator;

	/**
	 * Counter steps waiting to play, first in first out, except that insertAndPlay puts its step
	 * at the front.
	 */
	private LinkedList<PulseAnimator> animatorQueue = new LinkedList<>();
	/**
	 * Largest combo value accepted so far; handleMessage resets it to 1 when the row exits.
	 */
	private int lastValue = 0;
	/**
	 * Cleared by the first insertAndPlay and set back nowhere here, so only that first call starts
	 * a step directly.
	 */
	private boolean idle = true;
	private Interpolator interpolator = new AccelerateDecelerateInterpolator();

	private Timer timer = new Timer();
	private String headImageUrl;
	private String nickname;
	private String giftText;
	private int combo;
	private int giftId;

	/**
	 * 退场完成监听
	 */
	public interface SuccessListener {
		void onSuccess();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A java.util.Timer keeps its thread until cancelled, so detaching stops any countdown
		// still running.
		if (timer != null)
			timer.cancel();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public PresentCellView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(getContext(),R.layout.view_layout_present_cell,this);

		userNameText = (TextView) findViewById(R.id.userName);
		giftDesText = (TextView) findViewById(R.id.giftDes);
		giftImageContainer = (FrameLayout) findViewById(R.id.giftImageContainer);
		replicatesView =  (FontView) findViewById(R.id.replicates);
		giftIconView = (ImageView) findViewById(R.id.giftIcon);
		userIconView = (ImageView) findViewById(R.id.userIcon);
		backgroundView = findViewById(R.id.bg);
		// Lets children that animate past the row's bounds keep drawing.
		setClipChildren(false);

		fontScaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.font_scale);
	}

	/**
	 * Sets up the row for one gift: the avatar is loaded with Picasso only for a non-empty URL,
	 * and the gift's frame animation is looked up but not started until playGiftAnimation.
	 */
	public PresentCellView(Context context, String headImageUrl,String nickname,String giftText,int combo,int giftId) {
		this(context,null);

		this.headImageUrl = headImageUrl;
		this.nickname=nickname;
		this.giftText=giftText;
		this.combo=combo;
		this.giftId=giftId;

		//设置头像
		if(!TextUtils.isEmpty(this.headImageUrl))
			Picasso.with(context).load(headImageUrl).into(userIconView);

		//设置名称
		userNameText.setText(nickname);
		//礼物描述
		giftDesText.setText(giftText);

        //送礼物动画
		LogUtils.logInfo("PresentCellView", "PresentCellView getAnimationDrawable mGiftId : " + giftId);
		// The cache key is the decimal gift id; for example, id 7 becomes "7".
		giftAnimation = GiftManager.getInstance().getCachedAnimation(giftId+"");

	}

	/**
	 * 播放礼物动画（红包不播放）
	 */
	public void playGiftAnimation() {
		if (giftAnimation != null) {
			giftIconView.setImageDrawable(giftAnimation);
			// For gift id 12 the frames are set but not started, so only a still frame shows.
			if (12 != giftId) {
				((AnimationDrawable) giftIconView.getDrawable()).start();
			}
		}
	}

	/**
	 * 显示送礼物信息
	 */
	public void showGiftContainer() {
		giftImageContainer.setVisibility(View.VISIBLE);
		// Slides the gift container in over 1000 ms with an accelerating curve; its listener
		// methods are empty.
		fadeInAnimator = new SlideInLeftAnimator().animate(giftImageContainer).setParentWidth(0)
				.setDuration(1000).setInterpolator(new AccelerateInterpolator())
				.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});

		fadeInAnimator.start();
	}
	/**
	 * 显示送礼物数量动画
	 */
	public void showNumber(int number) {
		animateReplicate(number);
	}

	/**
	 * Single-step alternative to the queue: it shows the number at once and pulses once, but
	 * touches neither animatorQueue nor state, so it never sets stateIdle for addCombo.
	 */
	public void animateReplicate(int number) {
		// Cancels a pending exit so it cannot fire while the new number pulses.
		replicatesView.removeCallbacks(hideRunnable);
		// 更新递增数字
		replicatesView.showNumber(number);

		// 启动动画
		PulseAnimator cellAnimator = new PulseAnimator();
		cellAnimator
				.animate(replicatesView)
				.setDuration(stepDuration)
				.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Exit is requested 4 steps (1200 ms) after the latest pulse ends.
						replicatesView.removeCallbacks(hideRunnable);
						replicatesView.postDelayed(hideRunnable, stepDuration*4);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				}).start();
	}



	/**
	 * Queues one counter step for a combo value; the shown number never goes down. Example: with
	 * lastValue 5, a value of 3 becomes 6; a value of 0 first becomes 1, then also 6.
	 */
	public void addCombo(int value) {
		if (value == 0)
			value = 1;

		if (debugLog)
			LogUtils.logInfo(this, "当前值为： " + value + "  "
					+ "上一个值为： " + lastValue);

		//如果当前值小于上一个值，直接让当前值 = 上一个值 + 1
		if (value < lastValue) {
			value = lastValue + 1;
		}
		lastValue = value;
		//插入一个队列来



		PulseAnimator cellAnimator = createCellAnimator(value);
		animatorQueue.add(cellAnimator);

		// Starts at once only when the earlier queue has drained; otherwise the running step's end
		// listener picks this one up.
		if (state == stateIdle && animatorQueue.size() > 0) {
			// Stops the exit posted when the queue drained, since this step keeps the row alive.
			replicatesView.removeCallbacks(hideRunnable);
			animatorQueue.poll().start();
		}

	}

	/**
	 * Puts the step ahead of anything queued, but starts it only if no step has yet been started
	 * by this method.
	 */
	public void insertAndPlay(int value) {
		PulseAnimator comboAnimator = createCellAnimator(value);
		animatorQueue.addFirst(comboAnimator);
		if (idle) {
			// 立即执行当前动画
			idle = false;
			// The number is shown before the first pulse starts; later pulses show theirs when
			// they start.
			replicatesView.showNumber(value);
			animatorQueue.poll().start();
		}
	}

	/**
	 * Each step captures its own value: starting marks the row running and shows the value, and
	 * ending reports to commonListener and then chains to the next step.
	 */
	private PulseAnimator createCellAnimator(final int value) {
		PulseAnimator cellAnimator = new PulseAnimator();
		 return cellAnimator.animate(replicatesView).setInterpolator(interpolator)
				.setDuration(stepDuration)
				.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						state = stateRunning;
						replicatesView.showNumber(value);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (commonListener != null) {
							// PresentView registers itself here and answers every call with a
							// queue update request.
							commonListener.onEvent(PresentCellView.this);
						}

						if (animatorQueue.size() > 0) {
							animatorQueue.poll().start();
						} else {
							// 设置为空闲状态:
							state = stateIdle;
							// With nothing queued, the row exits 1200 ms later unless addCombo
							// removes this callback first.
							replicatesView.postDelayed(hideRunnable, stepDuration * 4);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});

	}

	/**
	 * 执行退场动画
	 */
	public void playExit() {
		// Slides the row out over 500 ms and stops the gift frames; unlike handleMessage, it does
		// not remove the row or set exited.
		exitAnimator = new SlideOutLeftAnimator();
		exitAnimator.animate(this).setDuration(500).setInterpolator(new AccelerateInterpolator())
				.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if (debugLog) LogUtils.logInfo(PresentCellView.this, "CellView退出动画开始！");
						if (giftAnimation != null)
							giftAnimation.stop();

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (debugLog) LogUtils.logInfo(PresentCellView.this, "整体动画播放完成！");
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).start();
	}

	public void startTimer() {
		// Ticks every 300 ms after a first 300 ms delay on the Timer's own thread; the handler
		// message moves the exit into handleMessage.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (debugLog)
					LogUtils.logInfo(PresentCellView.this, "当前总时长是： " + totalDuration);
				totalDuration = totalDuration - stepDuration;
				if (totalDuration <= 0) {
					// TimerTask.cancel stops only this task; the Timer itself stays usable until
					// detach.
					cancel();
					handler.sendEmptyMessage(0);
				}
			}
		}, stepDuration, stepDuration);
	}

	public boolean getEven() {
		return even;
	}

	public void setEven(boolean even) {
		this.even = even;
	}

	public boolean getExited() {
		return exited;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !exiting) {
			final RelativeLayout layout = (RelativeLayout) PresentCellView.this.getParent();
			// With no parent nothing happens and exiting stays false, so a later message 0 can
			// still start the exit.
			if (layout != null) {
				exiting = true;
				lastValue = 1;
				FadeUpAnimator fadeUpAnimator = new FadeUpAnimator();
				fadeUpAnimator.animate(PresentCellView.this).setInterpolator(new AccelerateInterpolator()).setDuration(1000).addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						state = stateExited;
						// Removal comes before exited and the callback, so the channel is already
						// empty when PresentView handles the update that onSuccess requests.
						layout.removeView(PresentCellView.this);
						exited = true;
						//调用退场成功回调监听事件
						if (successListener != null) {
							successListener.onSuccess();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				}).start();
			}
		}
	}

	public void setOnAnimationSuccessListener(SuccessListener listener) {
		successListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Sizes the background to reach the right edge of the gift container and to match the
		// avatar's height. Example: container left 120 and width 80 with an avatar 48 high gives a
		// background 200 by 48.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
		int paddingLeft = userIconView.getHeight();
		int x = giftImageContainer.getLeft() + giftImageContainer.getWidth();
		lp.width = x;
		lp.height = paddingLeft;
		backgroundView.setLayoutParams(lp);
	}

	public void setCommonListener(CommonListener mCommonListener) {
		this.commonListener = mCommonListener;
	}

	/**
	 * Requests the exit 600 ms from now; PresentView uses this for red packet rows, which have no
	 * counter.
	 */
	public void scheduleRemoval() {
		replicatesView.postDelayed(hideRunnable, stepDuration*2);
	}
}
