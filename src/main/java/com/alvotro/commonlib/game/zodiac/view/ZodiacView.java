/*
 * Custom layout that animates two rings of images, twelve outer and four inner, by moving a
 * selected highlight around each ring on its own Handler message loop. reset starts both loops.
 * Each loop cuts its delay by 25 ms per step, down to minDelay, while it has no target. setTargets
 * must be called after reset, since reset clears the targets. A target makes each loop add 25 ms
 * per step back up to maxDelay, then stop when the highlight reaches that target. The two stop
 * flags let whichever ring stops second call the finish listener.
 */
package com.alvotro.commonlib.game.zodiac.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;

public class ZodiacView extends LinearLayout {

	/**
	 * Step delays in ms. Each ring's delay moves between minDelay and maxDelay in steps of 25, so
	 * from 250 it takes six steps to reach 100 and six to return.
	 */
	private int minDelay = 100;
	private int outerDelay = 250;
	/**
	 * -1 means there is no target yet and the ring keeps spinning; reset also reads this as the
	 * index to resume from.
	 */
	private int outerTarget = -1;
	private int insideDelay = 250;
	private int insideTarget = -1;
    private int maxDelay = 250;
	ImageView[] outerImages = new ImageView[12];		//外圈 12 个
	ImageView[] insideImages = new ImageView[4];		//内圈 4 个


	public ZodiacView(Context context) {
		super(context);
		init();
	}

	public ZodiacView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The array order is the order the highlight travels, so a target index passed to setTargets
	 * counts along this order, not along the view ids.
	 */
	private void bindViews(View view) {
		//外圈，按转动顺序排列
        outerImages[0] = (ImageView) view.findViewById(R.id.a);
        outerImages[1] = (ImageView) view.findViewById(R.id.b);
        outerImages[2] = (ImageView) view.findViewById(R.id.c);
        outerImages[3] = (ImageView) view.findViewById(R.id.d);
        outerImages[4] = (ImageView) view.findViewById(R.id.h);
        outerImages[5] = (ImageView) view.findViewById(R.id.l);

        outerImages[6] = (ImageView) view.findViewById(R.id.p);
        outerImages[7] = (ImageView) view.findViewById(R.id.o);
        outerImages[8] = (ImageView) view.findViewById(R.id.n);
        outerImages[9] = (ImageView) view.findViewById(R.id.m);
        outerImages[10] = (ImageView) view.findViewById(R.id.i);
        outerImages[11] = (ImageView) view.findViewById(R.id.e);
		//内圈
        insideImages[0] = (ImageView) view.findViewById(R.id.f);
        insideImages[1] = (ImageView) view.findViewById(R.id.g);
        insideImages[2] = (ImageView) view.findViewById(R.id.k);
        insideImages[3] = (ImageView) view.findViewById(R.id.j);
	}

	/**
	 * 初始化结构
	 */
	public void init() {
		// Inflated with no parent and then added with WRAP_CONTENT params; bindViews runs after so
		// that findViewById searches the inflated tree.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_zodiac_layout, null);
		this.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		bindViews(view);
	}

	/**
	 * Marks as selected only the image that is the same object as the argument, and clears every
	 * other image in the outer ring.
	 */
	private void setOuterCheck(ImageView imageView) {
		for (ImageView imageView1 : outerImages) {
			if (imageView1 == imageView) {
				imageView1.setSelected(true);
			} else {
				imageView1.setSelected(false);
			}
		}
	}

	private void setInsideCheck(ImageView imageView) {
		for (ImageView imageView1 : insideImages) {
			if (imageView1 == imageView) {
				imageView1.setSelected(true);
			} else {
				imageView1.setSelected(false);
			}
		}
	}

	/**
	 * 重置并开始转动，从上次的目标位置（没有则从第一个）开始
	 */
	public void reset() {
	    insideStopped = false;
	    outerStopped = false;
		// Resumes from the previous stop index so the highlight does not jump. It then clears the
		// target so the new run spins freely until setTargets is called.
		Message outerMessage = Message.obtain();
		if (outerTarget == -1) {
			outerMessage.arg1 = 0;
		} else {
			outerMessage.arg1 = outerTarget;
		}
		outerTarget = -1;
		// A zero delay still goes through the message queue, so the first step runs later on the
		// Handler's thread rather than inside reset.
		outerHandler.sendMessageDelayed(outerMessage, 0);

		Message insideMessage = Message.obtain();
		if (insideTarget == -1) {
			insideMessage.arg1 = 0;
		} else {
			insideMessage.arg1 = insideTarget;
		}
		insideTarget = -1;
		insideHandler.sendMessageDelayed(insideMessage, 0);
	}

	/**
	 * 设置停止位置
	 * 
	 * @param insideTarget 内圈 0-3
	 * @param outerTarget  外圈 0-11
	 */
	public void setTargets(int insideTarget, int outerTarget) {
	    this.insideTarget = insideTarget;
	    this.outerTarget = outerTarget;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops all pending steps so neither loop keeps running or calls the listener after the
		// view leaves the window.
		outerHandler.removeCallbacksAndMessages(null);
		insideHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the view.
	 */
	private Handler outerHandler = new Handler() {
	    public void handleMessage(android.os.Message msg) {
	        int num = msg.arg1;
	        setOuterCheck(outerImages[num]);
	        // Example: with outerTarget 5 and a delay of 100, the next six steps raise the delay
	        // to 250. The ring then keeps stepping at 250 until index 5 is shown, and stops there
	        // without posting again.
	        if (outerTarget > -1) {
	            // 已经有结果，逐渐减速，并停到目标上
	            if (outerDelay == maxDelay && outerTarget == num) {
	                // If the inner ring has already stopped, this ring is the second to stop and
	                // ends the run; otherwise it sets its own flag for the inner loop to see.
	                if (insideStopped) {
	                    // 两圈都已停下，表示结束
	                    if (finishListener != null) {
	                        finishListener.onFinish();
	                    }
	                } else {
	                    outerStopped = true;
	                }
	                return;
	            } else if (outerDelay < maxDelay) {
	                outerDelay += 25;
	            }
	        } else {
	            // 在找结果，逐渐加速
	            if (outerDelay > minDelay) {
	                outerDelay -= 25;
	            }
	        }
	        // Wraps 11 back to 0 so the highlight circles the twelve outer images.
	        if (++num == 12) {
	            num = 0;
	        }
	        Message message = Message.obtain();
	        message.arg1 = num;
	        // 延迟之后再执行
	        outerHandler.sendMessageDelayed(message, outerDelay);
	    };
	};

	/**
	 * Set by whichever ring reaches its target first, and cleared again by reset.
	 */
	private boolean insideStopped = false;

	private boolean outerStopped = false;

	private Handler insideHandler = new Handler() {
		public void handleMessage(Message msg) {
			int num = msg.arg1;
			setInsideCheck(insideImages[num]);
			if (insideTarget > -1) {
				// 已经有结果，逐渐减速，并停到目标上
				if (insideDelay == maxDelay && insideTarget == num) {
				    if (outerStopped) {
				        // 两圈都已停下，表示结束
				        if (finishListener != null) {
				            finishListener.onFinish();
				        }
				    } else {
				        insideStopped = true;
				    }
					return;
				} else if (insideDelay < maxDelay) {
					insideDelay += 25;
				}
			} else {
				// 在找结果，逐渐加速
				if (insideDelay > minDelay) {
					insideDelay -= 25;
				}
			}
			// Wraps 3 back to 0 so the highlight circles the four inner images.
			if (++num == 4) {
				num = 0;
			}
			Message message = Message.obtain();
			message.arg1 = num;
			// 延迟之后再执行
			insideHandler.sendMessageDelayed(message, insideDelay);
		};
	};

	/**
	 * Replaces any earlier listener. With null, runs still stop, but no one is told.
	 */
	public void setZodiacFinish(ZodiacFinishListener listener) {
	    this.finishListener = listener;
	}
	
	private ZodiacFinishListener finishListener;
	
	public interface ZodiacFinishListener {
	    public void onFinish();
	}
}
