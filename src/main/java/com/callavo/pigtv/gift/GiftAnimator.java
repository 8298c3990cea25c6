/*
 * Renders queued frame-by-frame gift animations as a libGDX ApplicationListener. create loads the
 * car and chuan frame sequences from internal PNG files into shared Animation objects. play queues
 * an entry in pendingQueue, and each render call moves pending entries to activeQueue, firing
 * onStart, then draws the current frame of every active entry. A finished entry is dropped one
 * frame later and re-queued while the shared repeat count stays positive, so each play call shows
 * its animation twice before onEnd fires. pause, suspend and setEnabled stop the drawing, and
 * dispose frees every texture.
 */
package com.callavo.pigtv.gift;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftAnimator implements ApplicationListener {
    public enum GiftAnimType {
        GIFT_ANIM_CAR,
        GIFT_ANIM_CHUAN
    }

    class GiftAnimEntry {
        public int state = 0; //0开始播放，1播放完毕，2删除
        public int duration = 1000;
        public float stateTime = 0f; //当前动画running time，拆解成帧
        public Array<TextureRegion> frames = new Array<TextureRegion>(); //帧序列
        public Animation<TextureRegion> animation = null; //动画
        public GiftAnimType type = GiftAnimType.GIFT_ANIM_CAR;
    }

    public interface Listener {
        void onStart(GiftAnimType type);
        void onEnd(GiftAnimType type);
    }

    SpriteBatch batch;
    private Array<TextureRegion> carFrames;
    private Array<TextureRegion> chuanFrames;

    private Listener listener;

    /**
     * Entries added here are not drawn until the next render moves them into activeQueue, so
     * entries queued while the draw loop runs do not change the list it is iterating.
     */
    private List<GiftAnimEntry> pendingQueue = new ArrayList<>(); //等待播放队列
    private List<GiftAnimEntry> activeQueue = new ArrayList<GiftAnimEntry>();  //正在播放队列

    private boolean paused = false; //动画是否已经暂停
    private boolean enabled = true; //动画是否生效

    private Animation carAnimation = null;
    private Animation chuanAnimation = null;
    /**
     * Playbacks still owed for the latest play call; it is shared by all entries, not kept per
     * entry.
     */
    private int remaining = 0;

    private GiftAnimType type = GiftAnimType.GIFT_ANIM_CAR;

    public GiftAnimator() {
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        // Frames and animations are built only when absent; dispose clears the arrays and nulls
        // the animations, so a later create reloads them instead of doubling them.
        if (carFrames == null) {
            carFrames = new Array<TextureRegion>();
        }
        if (chuanFrames == null) {
            chuanFrames = new Array<TextureRegion>();
        }
        if (carAnimation == null) {
            Texture carTexture;
            TextureRegion carTextureRegion;
            for (int i = 1; i <= 56; i++) {
                carTexture = new Texture(Gdx.files.internal("car/gift_big_car_" + i + ".png"));
                carTextureRegion = new TextureRegion(carTexture);
                carFrames.add(carTextureRegion);
            }
            // 56 frames at 0.065 s each run for 3.64 s; the 59 chuan frames below take 3.835 s.
            carAnimation = new Animation(0.065f, carFrames);
        }
        if (chuanAnimation == null) {
            Texture chuanTexture;
            TextureRegion chuanTextureRegion;
            for (int i = 1; i <= 59; i++) {
                chuanTexture = new Texture(Gdx.files.internal("chuan/gift_chuan_" + i + ".png"));
                chuanTextureRegion = new TextureRegion(chuanTexture);
                chuanFrames.add(chuanTextureRegion);
            }
            chuanAnimation = new Animation(0.065f, chuanFrames);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render() {
        // The surface is cleared to fully transparent on every call, even while paused, so a
        // paused animator shows nothing instead of a frozen frame.
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        if(paused){
            return;
        }
        // When disabled, each active entry is removed with an onEnd call; pending entries stay
        // where they are.
        if (!enabled) {
            while (activeQueue.size() > 0) {
                GiftAnimEntry entry = activeQueue.get(0);
                activeQueue.remove(entry);
                //让外界能够得到结束通知
                listener.onEnd(entry.type);
            }
            return;
        }

        boolean loaded = true;
        if (type == GiftAnimType.GIFT_ANIM_CAR) {
            if (carAnimation == null) {
                loaded = false;
            }
        } else {
            if (type == GiftAnimType.GIFT_ANIM_CHUAN) {
                if (chuanAnimation == null) {
                    loaded = false;
                }
            }
        }

        if (!loaded) return;

        // Flushing first lets an entry queued by play since the last frame draw its first frame in
        // this same call.
        flushPending();
        for (int i = 0; i < activeQueue.size(); ++i) {
            GiftAnimEntry entry = activeQueue.get(i);
            boolean bRemove = drawFrame(entry);
            if (bRemove) {
                activeQueue.remove(entry);
                // Steps the index back so the entry that shifted into the removed slot is not
                // skipped.
                i--;

                remaining--;
                // Example: play sets remaining to 2. The first finish lowers it to 1 and re-queues
                // the same type; the second lowers it to 0 and fires onEnd. So onStart fires twice
                // and onEnd once per play.
                if (remaining > 0) {
                    enqueue(entry.type);
                } else if (listener != null) {
                    //让外界能够得到结束通知
                    listener.onEnd(entry.type);
                }
            }
        }
    }

    //暂停
    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        batch.dispose();
        for (TextureRegion region : carFrames) {
            region.getTexture().dispose();
        }
        carFrames.clear();
        carAnimation = null;
        for (TextureRegion region : chuanFrames) {
            region.getTexture().dispose();
        }
        chuanFrames.clear();
        chuanAnimation = null;
        pendingQueue.clear();
        activeQueue.clear();
    }

    /**
     * Same effect as pause; within this class only setEnabled(true) clears paused again, because
     * resume does nothing.
     */
    public void suspend() {
        paused = true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //播放, 共播放两次
    public void play(GiftAnimType type, int countX) {
        remaining = 2;
        this.type = type;

        enqueue(type);
    }

    //将动画对象入队，等待播放
    public void enqueue(GiftAnimType type) {
        GiftAnimEntry entry = new GiftAnimEntry();
        entry.type = type;

        //将新的动画对象添加待播放队列后面
        pendingQueue.add(entry);
    }

    private void loadAnimation() {
        Texture carTexture;
        TextureRegion carTextureRegion;
        Texture chuanTexture;
        TextureRegion chuanTextureRegion;
        if (type == GiftAnimType.GIFT_ANIM_CAR) {
            if (carAnimation == null) {
                for (int i = 1; i <= 56; i++) {
                    carTexture = new Texture(Gdx.files.internal("car/gift_big_car_" + i + ".png"));
                    carTextureRegion = new TextureRegion(carTexture);
                    carFrames.add(carTextureRegion);
                }
                carAnimation = new Animation(0.08f, carFrames);
            }
        } else if (type == GiftAnimType.GIFT_ANIM_CHUAN) {
            if (chuanAnimation == null) {
                for (int i = 1; i <= 59; i++) {
                    chuanTexture = new Texture(Gdx.files.internal("chuan/gift_chuan_" + i + ".png"));
                    chuanTextureRegion = new TextureRegion(chuanTexture);
                    chuanFrames.add(chuanTextureRegion);
                }
                chuanAnimation = new Animation(0.08f, chuanFrames);
            }
        }
    }

    //将待播放动画加入渲染队列中
    private void flushPending() {
        // Drains pendingQueue in insertion order, firing onStart for each entry as it becomes
        // active.
        int count = pendingQueue.size();
        while (count > 0) {
            GiftAnimEntry entry = pendingQueue.get(0);
            if (listener != null) {
                listener.onStart(entry.type);
            }

            activeQueue.add(entry);
            pendingQueue.remove(0);
            count = pendingQueue.size();
        }
    }

    /*
    * 绘制动画帧
    * 播放完毕后的下一次调用返回true，表示可以从activeQueue中移除
    * */
    private boolean drawFrame(GiftAnimEntry entry) {
        boolean bRemove = false;
        if (entry.state == 0) {
            if(entry.type == GiftAnimType.GIFT_ANIM_CAR){
                if(carAnimation == null){
                    return false;
                }
            } else if(entry.type == GiftAnimType.GIFT_ANIM_CHUAN){
                if(carAnimation == null){
                    return false;
                }
            }
            if (entry.animation == null) {
                assignAnimation(entry);
            }

            entry.animation.setPlayMode(Animation.PlayMode.NORMAL);
            entry.stateTime += Gdx.graphics.getDeltaTime();
            batch.begin();
            // Draws at full screen width with a height of 12/13 of the width, centred vertically
            // and then lowered by 50 dp (libGDX y grows upward). On a 1080x1920 screen the height
            // is 1080*12/13 = 996 in integer math, and y = (1920-996)/2 = 462 px minus 50 dp.
            batch.draw(
                    entry.animation.getKeyFrame(entry.stateTime), 0, (Gdx.graphics.getHeight() - Gdx.graphics.getWidth() * 12 / 13) / 2 - UiUtils.dp2px(PigTvApp.getInstance(), 50.0f),
                    Gdx.graphics.getWidth(), 12 * Gdx.graphics.getWidth() / 13);
            batch.end();

            // The finishing frame is still drawn here; the next call only moves state to 2 and
            // returns true, so removal comes one render after the last frame.
            if (entry.animation.isAnimationFinished(entry.stateTime)) {
                entry.stateTime = 0;
                entry.state = 1;
            }
        } else if (entry.state == 1) {
            entry.state = 2;
            bRemove = true;
        }

        return bRemove;
    }

    /**
     * Gives the entry the shared animation for its type; entries of one type share a single
     * Animation and differ only in stateTime.
     */
    private void assignAnimation(GiftAnimEntry entry) {
        if (entry.type == GiftAnimType.GIFT_ANIM_CAR) {
            entry.animation = carAnimation;
        } else if (entry.type == GiftAnimType.GIFT_ANIM_CHUAN) {
            entry.animation = chuanAnimation;
        }
    }

    /**
     * Disabling drains activeQueue with an onEnd call for each entry, as render does when
     * disabled; enabling clears the paused flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            while (activeQueue.size() > 0) {
                GiftAnimEntry entry = activeQueue.get(0);
                activeQueue.remove(entry);

                //让外界能够得到结束通知
                if (listener != null) {
                    listener.onEnd(entry.type);
                }
            }
        } else {
            paused = false;
        }
    }
}
