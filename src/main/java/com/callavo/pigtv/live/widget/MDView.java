/*
 * Plays queued HTML messages one at a time in a scrolling banner with a speaker image. addMessage
 * pushes each text, together with its own scroll animator, onto two parallel queues. When nothing
 * is playing, it sets playing, slides the whole view in with show() and hands the first text and
 * animator to the content view. Each animator's end listener either loads the next queued pair or,
 * with the queue empty, calls hide() and clears playing, so the banner ends GONE only if no
 * message arrived during the slide-out. Images in the HTML are loaded from file paths by
 * imageGetter.
 */
package com.callavo.pigtv.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.BitmapUtil;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.UiUtils;

import java.util.LinkedList;
import java.util.Queue;

public class MDView extends FrameLayout {

    /**
     * 用来显示滚动文字
     */
    private MDTextView contentView;
    /**
     * 显示喇叭图片
     */
    private ImageView leftImage;
    /**
     * 可滚动的View
     */
    private HorizontalScrollView scrollView;

    /**
     * Lower bound for the width scrolled in startScroll; while it is 0, the measured content width
     * is always kept.
     */
    private int minWidth;

    /**
     * 滚动的时长
     */
    private int scrollDuration = 10000;

    /**
     * 待显示的信息文本（支持html）
     */
    private Queue<String> pendingTexts;

    /**
     * 每条文本对应的滚动动画
     */
    private Queue<ObjectAnimator> pendingAnimators;

    /**
     * True from the addMessage call that starts playback until the last queued text finishes; it
     * decides whether addMessage starts playing and whether hide() ends in GONE.
     */
    private boolean playing;

    private String tag = MDView.class.getSimpleName();

    public MDView(Context context) {
        this(context, null);
    }

    public MDView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the layout into this FrameLayout; the three lookups below depend on it running
        // first.
        inflate(context, R.layout.view_layout_laba, this);

        contentView = (MDTextView) findViewById(R.id.labaContent);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

        pendingTexts = new LinkedList<>();
        pendingAnimators = new LinkedList<>();

        ScreenUtils.init(getContext());
        setDrawingCacheEnabled(false);
        setLayerType(LAYER_TYPE_NONE, null);
    }

    public void setContent(CharSequence text) {
        contentView.setText(text);
    }

    /**
     * 从右侧滑入并淡入显示
     */
    public void show() {
        setVisibility(View.VISIBLE);

        // Read at call time, so before the first layout it is 0. Example: with a parent 1080 px
        // wide and a view 600 px wide, the view starts at translationX 1680 and reaches 0 in 600
        // ms while fading from 0 to 1.
        int width = getWidth();

        ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(this, "translationX",
                ((ViewGroup) getParent()).getWidth() + width, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        animatorSet.playTogether(transXAnimator, alphaAnimator);

        animatorSet.start();
    }

    public void hide() {

        int width = getWidth();

        // Mirror of show(): moves from 0 to minus (parent width + own width), past the left edge,
        // while fading out over 600 ms.
        ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(this, "translationX", 0,
                -(((ViewGroup) getParent()).getWidth() + width));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // addMessage may have set playing again during the 600 ms slide-out; the view then
                // stays visible for the new message.
                if (!playing) {
                    setVisibility(View.GONE);
                }
                scrollView.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.playTogether(transXAnimator, alphaAnimator);

        animatorSet.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // 父容器提供
        int parentWidth = ((ViewGroup) contentView.getParent()).getWidth();

        int contentWidth = contentView.getWidth();

        if (contentWidth < minWidth) {
            contentWidth = minWidth;
        }

        // Runs from just past the right edge of the parent to fully past its left edge. Example:
        // parent 700, content 300, minWidth 0 gives translationX from 1000 to -300 over
        // scrollDuration.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(contentView, "translationX", parentWidth + contentWidth, -contentWidth);
        animatorX.setDuration(scrollDuration);
        animatorX.start();
    }

    /**
     * 动态创建滚动动画
     */
    private ObjectAnimator createScrollAnimator() {
        //创建并初始属性
        ObjectAnimator animator = new ObjectAnimator();
        // Only target, property and duration are set here; no start or end values are given, and
        // the animator is handed unstarted to contentView.setAnimator.
        animator.setTarget(contentView);
        animator.setPropertyName("translationX");
        animator.setDuration(scrollDuration);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each text is visible only while its own animator runs and is hidden again at the
                // end, between messages.
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(View.INVISIBLE);
                // The next text and the next animator are polled together so the two queues stay
                // paired.
                if (pendingTexts.size() > 0) {
                    ObjectAnimator scrollAniamtor = pendingAnimators.poll();

                    // Html.fromHtml resolves img tags through imageGetter; no tag handler is
                    // passed.
                    setContent(Html.fromHtml(pendingTexts.poll(), imageGetter, null));
                    contentView.setAnimator(scrollAniamtor);
                } else {
                    // hide() runs before playing is cleared, but its end callback fires 600 ms
                    // later and reads playing then, so a message added meanwhile keeps the view
                    // visible.
                    hide();
                    playing = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Repeat mode only matters when a repeat count is set; none is set here, so the default
        // count of 0 plays each scroll once.
        animator.setRepeatMode(ObjectAnimator.RESTART);

        return animator;
    }

    /**
     * 动态添加滚动文本
     */
    public void addMessage(String text) {
        pendingTexts.add(text);
        if (pendingTexts.size() > 0) {
            ObjectAnimator scrollAnimator = createScrollAnimator();
            pendingAnimators.add(scrollAnimator);
            // Only a message arriving while idle starts playback directly; later ones wait for the
            // running animator's end listener.
            if (!playing) {
                playing = true;

                show();

                // While idle the queues are empty, so the text just added is the one polled
                // straight back out here.
                setContent(Html.fromHtml(pendingTexts.poll(), imageGetter, null));
                ObjectAnimator scroll = pendingAnimators.poll();
                contentView.setAnimator(scroll);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Messages still queued are dropped when the view leaves its window.
        pendingTexts.clear();
        pendingAnimators.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Treats each img source as a local file path and returns null when decoding yields no bitmap.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            LogUtils.logInfo(tag, source);

            Bitmap bitmap = BitmapUtil.decodeSampledFile(source, 1);
            Drawable drawable = null;
            if (bitmap != null) {
                LogUtils.logInfo(tag, "height——: " + bitmap.getHeight());
                drawable = new BitmapDrawable(null, bitmap);
                // Bounds are fixed regardless of the bitmap's size, so each image is scaled into a
                // 20 dp square beside the text.
                drawable.setBounds(0, 0, UiUtils.dp2px(getContext(), 20.0f), UiUtils.dp2px(getContext(), 20.0f));
            }
            return drawable;
        }
    };
}
