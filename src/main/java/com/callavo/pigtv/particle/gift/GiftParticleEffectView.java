/*
 * Renders gift effects on a libGDX surface: particle bursts, frame animations read from external
 * storage, and a Box2D shower of falling images. Callers queue gifts with enqueueGift. Each render
 * call drains that queue into per-gift records, advances each record's state machine, draws it,
 * and on completion disposes its textures and reports onGiftEnd. startBoxDrop runs an Android
 * countdown timer whose ticks add bodies to the physics world, and render steps, draws, fades and
 * removes those bodies. create must run first because it builds the camera, batch, template effect
 * and world; render, spawnBox and the body helpers share the body list under a class-level lock.
 */
package com.callavo.pigtv.particle.gift;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.particle.box.GravityController;
import com.callavo.pigtv.particle.box.model.BoxUserData;
import com.callavo.pigtv.particle.box.util.BoxGeometry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * libGDX drives this listener: create runs once, render runs every frame on the GL thread, and
 * resize, pause, resume and dispose run on lifecycle changes.
 */
public class GiftParticleEffectView implements ApplicationListener {

    private static final String TAG = "GiftParticleEffectView";
    /**
     * Screen pixels per Box2D meter. The camera viewport is the screen size divided by this, so a
     * 1080x1920 screen gives a 36 by 64 meter frame, and the walls and spawn points are placed in
     * that frame centred on the origin.
     */
    private final static float PIXELS_PER_METER = 30;
    private OrthographicCamera camera;
    private SpriteBatch batch;
    /**
     * spawnGiftParticle reloads this template whenever a fire or water gift has both its effect
     * file and its image. The pool builds new effects as copies of it.
     */
    ParticleEffect templateEffect;
    /**
     * Dynamic bodies of the current box drop, oldest first. trimBodies, drawBoxes, fadeBody and
     * destroyBody address them by index, and every access happens under the class lock.
     */
    private List<Body> bodies = new ArrayList<>();
    /**
     * When false, the next render call, or setCanDraw(false) itself, tears down every gift, and
     * startBoxDrop refuses to start.
     */
    private boolean canDraw = true;
    /**
     * pauseEffects and pause() set this flag. Only setCanDraw(true) clears it, so resume() alone
     * leaves the view blank.
     */
    private boolean paused = false;
    /**
     * Set once the box-drop timer has run out. render needs this flag and an empty body list
     * before it reports that the box drop has ended.
     */
    private boolean timerFinished = false;
    /**
     * Created on the first spawn, with an initial capacity of 3 and a maximum of 3 free effects.
     */
    private ParticleEffectPool effectPool = null;
    private Context context;
    private OnGiftEffectListener listener;
    /**
     * side length of the square gift animation: two thirds of the shorter screen side
     */
    int giftSize = 0;

    /**
     * Selects the fire spawn area and the vertical placement of the level-2 square.
     */
    private boolean landscape = false;
    /**
     * Box image for the current frame. drawBoxes disposes and reloads it on every frame it draws.
     */
    Texture texture;
    // textures of earlier template loads, still drawn by the effects copied from them
    private Array<Texture> staleTextures = new Array<>();

    private World world;
    private GravityController boxController;

    /**
     * Active gift records in spawn order. render removes each record once its handler reports the
     * end.
     */
    List<GiftParticleInfo> gifts = new ArrayList<>();
    /**
     * Requests from enqueueGift that are waiting for the next render to turn them into gift
     * records.
     */
    List<PendingGift> pendingGifts = new ArrayList<>();
    /**
     * Box-drop countdown. It is cancelled by dispose and by setCanDraw(false).
     */
    CountDownTimer timer;
    /**
     * Gift of the latest box drop. drawBoxes reads its skin and image count on every frame.
     */
    private GiftBean gift;

    public enum ParticleType {
        PARTICLE_TYPE_WATER, PARTICLE_TYPE_FIRE, PARTICLE_TYPE_NULL, PARTICLE_TYPE_BOX2D
    }

    public enum AnimationType {
        ANIMATION_TYPE_NULL, ANIMATION_TYPE_HALF, ANIMATION_TYPE_HALF_PARTICLE, ANIMATION_TYPE_ALL,ANIMATION_TYPE_MIDDLE
    }

    /**
     * level is the gift's level for queued gifts, and always 1 for the box drop.
     */
    public interface OnGiftEffectListener {
        void onGiftStart(ParticleType type, int level);

        void onGiftEnd(ParticleType type, int level);
    }

    public GiftParticleEffectView(Context context) {
        this.context = context;
    }



    /**
     * Sets the same field as setListener. Every callback except the box-drop end is invoked
     * without a null check, so a listener must be registered before any gift or box drop starts.
     */
    public void setOnGiftEffectListener(OnGiftEffectListener listener) {
        this.listener = listener;
    }

    /**
     * render keeps clearing the screen but skips all drawing, physics and queue draining until
     * setCanDraw(true) is called.
     */
    public void pauseEffects() {
        paused = true;
    }

    /**
     * Releases the batch, empties both queues and stops gravity sensing. It then drops the lists
     * themselves, so gifts and pendingGifts are null afterwards.
     */
    public void clearGifts() {
        if(batch!=null) {
            batch.dispose();
        }
        gifts.clear();
        pendingGifts.clear();
        if(boxController!=null) boxController.stopSensing();
        gifts=null;
        pendingGifts=null;
    }

    @Override
    public void create() {
        // Runs once on the GL thread after the surface exists, so these sizes are the surface
        // size.
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();

        camera = new OrthographicCamera(w / PIXELS_PER_METER, h / PIXELS_PER_METER);
        try{
            // If the batch can't be allocated, it stays null; the error is printed and creation
            // continues.
            batch = new SpriteBatch();
        }catch(OutOfMemoryError e){
            e.getMessage();
            e.printStackTrace();
        }
        templateEffect = new ParticleEffect();
        // On 1080x1920 the shorter side is 1080, so giftSize becomes 720.
        giftSize = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth();
        giftSize = giftSize * 2 / 3;

        // Gravity pulls at 40 m/s² downward, and the true flag lets bodies at rest sleep.
        world = new World(new Vector2(0, -40), true);
        // The walls are sized from the camera viewport, so they must be built after the camera. No
        // ceiling is built.
        createBottomWall();
        createLeftWall();
        createRightWall();

        boxController = new GravityController(world, context);


    }

    @Override
    public void dispose() {
        // Stops the box-drop timer so that no tick adds bodies after shutdown.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * With false, this frees everything at once on the calling thread: bodies, the timer and every
     * gift, reporting onGiftEnd for each gift. With true, it also clears paused.
     */
    public void setCanDraw(boolean flag) {
        canDraw = flag;
        LogUtils.logInfo("gifts", "gifts   setCanDraw :  "+flag);
        if (!canDraw) {
            clearBodies();
            if (timer != null) {
                timer.cancel();
            }

            // Takes index 0 until the list is empty, disposing each frame texture and the effect
            // before reporting the end.
            while (gifts.size() > 0) {
                GiftParticleInfo particleInfo = gifts.get(0);
                gifts.remove(particleInfo);

                for (int k = 0; k < particleInfo.frames.size; k++) {
                    particleInfo.frames.get(k).getTexture().dispose();
                }
                particleInfo.effect.dispose();
                listener.onGiftEnd(particleInfo.particleType, particleInfo.gift.getGiftLevel());
            }
        } else {
            paused = false;
        }
    }

    @Override
    public void render() {
        // Clears to fully transparent black on every frame, even while paused, so nothing from
        // earlier frames stays visible.
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (paused) {
            return;
        }
        // spawnBox, trimBodies and clearBodies take this same class-wide lock, so timer ticks
        // can't add bodies while the world steps or while bodies are drawn and removed.
        synchronized (GiftParticleEffectView.class) {
            if (!canDraw) {
                // While drawing is off, queued requests stay in pendingGifts until drawing is
                // allowed again, because they are drained only in the other branch.
                clearBodies();
                while (gifts.size() > 0) {
                    GiftParticleInfo particleInfo = gifts.get(0);
                    gifts.remove(particleInfo);

                    for (int k = 0; k < particleInfo.frames.size; k++) {
                        particleInfo.frames.get(k).getTexture().dispose();
                    }
                    particleInfo.effect.dispose();
                    listener.onGiftEnd(particleInfo.particleType, particleInfo.gift.getGiftLevel());
                }
            } else {
                //host box2d
                if (bodies.size() != 0) {
                    // Steps the world by the real frame time with 6 velocity and 2 position
                    // iterations, then draws, ages and removes the boxes.
                    float deltaTime = Gdx.app.getGraphics().getDeltaTime();
                    world.step(deltaTime, 6, 2);
                    drawBoxes(deltaTime);


                    // Fires on the frame where the last box is removed after the timer has run
                    // out. On later frames the list is empty, so this block is skipped and the end
                    // is reported once.
                    if (bodies.size() == 0 && timerFinished) {
                        if (listener != null) {
                            listener.onGiftEnd(ParticleType.PARTICLE_TYPE_BOX2D,1);
                        }
                    }
                }

                // The queue is drained after the box pass, so gifts queued since the last frame
                // are spawned and get their first state step in the loop below during this same
                // frame.
                processPendingGifts();

                //draw gifts
                for (int i = 0; i < gifts.size(); i++) {
                    // Each handler advances the record by one step and returns true only on the
                    // step where the gift is finished.
                    boolean ended = false;
                    GiftParticleInfo particleInfo = gifts.get(i);

                    if (particleInfo.animationType == AnimationType.ANIMATION_TYPE_NULL) {
                        ended = updateStaticAnimation(particleInfo);
                    } else if (particleInfo.animationType == AnimationType.ANIMATION_TYPE_HALF) {
                        ended = updateHalfAnimation(particleInfo);
                    } else if (particleInfo.animationType == AnimationType.ANIMATION_TYPE_MIDDLE) {
                        ended = updateMiddleAnimation(particleInfo);
                    } else if (particleInfo.animationType == AnimationType.ANIMATION_TYPE_HALF_PARTICLE) {
                        ended = updateHalfParticleAnimation(particleInfo);
                    } else if (particleInfo.animationType == AnimationType.ANIMATION_TYPE_ALL) {
                        ended = updateAllAnimation(particleInfo);
                    }
                    // A finished gift releases its own frame textures and effect, then leaves the
                    // list. The i-- keeps the loop on the record that slid into this index.
                    if (ended) {
                        if(particleInfo.frames != null){
                            for(int k=particleInfo.frames.size-1; k>=0; k--){
                                LogUtils.logInfo(TAG, "GiftParticleEffectView  dispose   :  "+k);
                                particleInfo.frames.get(k).getTexture().dispose();
                            }
                            particleInfo.frames.clear();
                            particleInfo.frames =null;
                        }
                        if(particleInfo.animation != null){
                            particleInfo.animation =null;
                        }
                        gifts.remove(particleInfo);
                        particleInfo.effect.dispose();
                        particleInfo.effect = null;
                        listener.onGiftEnd(particleInfo.particleType, particleInfo.gift.getGiftLevel());
                        i--;
                    }
                }
                // Textures from earlier template loads can still be drawn by any remaining gift,
                // so they are released only once no gift is left.
                if (gifts.size() == 0) {
                    for (int k = 0; k < staleTextures.size; k++) {
                        staleTextures.get(k).dispose();
                    }
                    staleTextures.clear();
                }
            }
        }
    }

    /**
     * 1级礼物的动画处理
     */
    private boolean updateStaticAnimation(GiftParticleInfo particleInfo) {
        boolean ended = false;
        // State 0 only reports onGiftStart. State 1 draws the particle effect each frame until it
        // completes. State 2 ends the gift one frame later. An effect with no emitters counts as
        // complete on its first draw.
        if (particleInfo.state == 0) {//init 0

            particleInfo.state = 1;
            listener.onGiftStart(particleInfo.particleType, particleInfo.gift.getGiftLevel());
        } else if (particleInfo.state == 1) {//starting 1

            batch.begin();
            particleInfo.effect.draw(batch, Gdx.graphics.getDeltaTime());
            batch.end();
            if (particleInfo.effect.isComplete()) {

                particleInfo.state = 2;
            }
        } else if (particleInfo.state == 2) {//destroy 2

            particleInfo.state = 4;
            ended = true;
        }
        return ended;
    }

    /**
     * 3级礼物的动画处理
     */
    private boolean updateHalfAnimation(GiftParticleInfo particleInfo) throws ArrayIndexOutOfBoundsException {
        boolean ended = false;

        // State 0 loads the frames, 1 waits, 2 plays them and 3 ends the gift. With a frame count
        // of zero, loadGiftFrames leaves animation null, so the gift stays in state 0 and retries
        // on every frame.
        if (particleInfo.state == 0) {
            if (particleInfo.animation == null) {
                loadGiftFrames(particleInfo);
            }
            if (particleInfo.animation != null) {
                particleInfo.state = 1;
            }

        } else if (particleInfo.state == 1) {
            // The wait counts frames, not time. Adding 0.02 per frame passes 1 after about 50
            // frames; then onGiftStart is reported and the clock restarts at 0.
            particleInfo.stateTime += 0.02;
            if (particleInfo.stateTime > 1) {


                particleInfo.stateTime = 0;
                particleInfo.state = 2;
                listener.onGiftStart(particleInfo.particleType, particleInfo.gift.getGiftLevel());
            }
            LogUtils.logInfo(TAG, "GiftParticleEffectView  particleInfo.stateTime  :  " + particleInfo.stateTime);

        } else if (particleInfo.state == 2) {
            particleInfo.stateTime += 0.02;
            if (particleInfo.animation != null && particleInfo.animation.getKeyFrames() != null && particleInfo.animation.getKeyFrames().length > 0) {
                // stateTime grows by 0.02 per frame here too. With 0.1 per key frame, each image
                // stays for about 5 frames, so 20 images last about 100 frames.
                TextureRegion current = particleInfo.animation.getKeyFrame(particleInfo.stateTime, false);
                batch.begin();
                // The image spans the full width with a height of 12/13 of it. It is centred
                // vertically in libGDX's y-up space and then lowered by 50 dp; on 1080x1920 that
                // is 1080x996, starting at 462 px minus 50 dp.
                batch.draw(current, 0, (Gdx.graphics.getHeight() - Gdx.graphics.getWidth() * 12 / 13) / 2 - UiUtils.dp2px(PigTvApp.getInstance(), 50), Gdx.graphics.getWidth(), Gdx.graphics.getWidth() * 12 / 13);
                batch.end();
            }
            // An animation with no key frames counts as finished at once, because its last index
            // is -1.
            if (particleInfo.animation.isAnimationFinished(particleInfo.stateTime)) {
                particleInfo.state = 3;
            }
        } else if (particleInfo.state == 3) {
            particleInfo.state = 4;
            ended = true;
        }
        return ended;
    }
    /**
     * 5级礼物的动画处理
     */
    private boolean updateMiddleAnimation(GiftParticleInfo particleInfo) {
        boolean ended = false;

        // Follows the same four steps as the level-3 handler; only the drawn area differs.
        if (particleInfo.state == 0) {
            if (particleInfo.animation == null) {
                loadGiftFrames(particleInfo);
            }
            if (particleInfo.animation != null) {
                particleInfo.state = 1;
            }

        } else if (particleInfo.state == 1) {
            particleInfo.stateTime += 0.02;
            if (particleInfo.stateTime > 1) {


                particleInfo.stateTime = 0;
                particleInfo.state = 2;
                listener.onGiftStart(particleInfo.particleType, particleInfo.gift.getGiftLevel());
            }
            LogUtils.logInfo(TAG, "GiftParticleEffectView  particleInfo.stateTime  :  " + particleInfo.stateTime);

        } else if (particleInfo.state == 2) {
            particleInfo.stateTime += 0.02;
            if (particleInfo.animation != null && particleInfo.animation.getKeyFrames() != null && particleInfo.animation.getKeyFrames().length > 0) {
                TextureRegion current = particleInfo.animation.getKeyFrame(particleInfo.stateTime, false);
                batch.begin();
                // Fills the upper three fifths of the screen: on a 1920 px tall screen it starts
                // at y 768 and is 1152 px tall.
                batch.draw(current, 0, Gdx.graphics.getHeight() * 2 / 5, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 3 / 5);
                batch.end();
            }
            if (particleInfo.animation.isAnimationFinished(particleInfo.stateTime)) {
                particleInfo.state = 3;
            }
        } else if (particleInfo.state == 3) {
            particleInfo.state = 4;
            ended = true;
        }
        return ended;
    }

    /**
     * 2级礼物的动画处理
     */
    private boolean updateHalfParticleAnimation(GiftParticleInfo particleInfo) {
        boolean ended = false;
        int topY = 0;
        // topY is the bottom edge of the drawn square in libGDX's y-up screen space: 280 px above
        // the bottom in portrait, and flush with it in landscape.
        if (landscape) {
            topY = 0;
        } else {
            topY = 280;
        }
        // States 0 to 2 match the level-3 handler. After that, the square is held on its last
        // frame beneath the particle effect in state 3, and the gift ends in state 4.
        if (particleInfo.state == 0) {
            if (particleInfo.animation == null) {
                loadGiftFrames(particleInfo);
            }
            if (particleInfo.animation != null) {
                particleInfo.state = 1;
            }

        } else if (particleInfo.state == 1) {
            particleInfo.stateTime += 0.02;
            if (particleInfo.stateTime > 1) {


                particleInfo.stateTime = 0;
                particleInfo.state = 2;
                listener.onGiftStart(particleInfo.particleType, particleInfo.gift.getGiftLevel());
            }
        } else if (particleInfo.state == 2) {
            particleInfo.stateTime += 0.02;
            if (particleInfo.animation != null && particleInfo.animation.getKeyFrames() != null && particleInfo.animation.getKeyFrames().length > 0) {
                TextureRegion current = particleInfo.animation.getKeyFrame(particleInfo.stateTime, false);
                batch.begin();
                // Centred horizontally: on a 1080 px wide screen with giftSize 720, the square
                // starts at x 180.
                batch.draw(current, (Gdx.graphics.getWidth() - giftSize) / 2, topY, giftSize, giftSize);
                batch.end();
            }
            if (particleInfo.animation.isAnimationFinished(particleInfo.stateTime)) {
                particleInfo.state = 3;
            }
        } else if (particleInfo.state == 3) {
            // State 3 holds the last frame, if any, in place while the particle effect plays over
            // it; the gift ends only once the effect completes and state 4 is seen on a later call.
            if (particleInfo.animation.getKeyFrames().length != 0) {
                TextureRegion region = particleInfo.animation.getKeyFrames()[particleInfo.animation.getKeyFrames().length - 1];
                batch.begin();

                batch.draw(region, (Gdx.graphics.getWidth() - giftSize) / 2, topY, giftSize, giftSize);
                batch.end();
            }
            batch.begin();
            particleInfo.effect.draw(batch, Gdx.graphics.getDeltaTime());
            batch.end();
            if (particleInfo.effect.isComplete()) {

                particleInfo.state = 4;
                particleInfo.stateTime = 0;
            }
        } else if (particleInfo.state == 4) {
            ended = true;
        }
        return ended;
    }

    /**
     * 全屏动画处理
     */
    private boolean updateAllAnimation(GiftParticleInfo particleInfo) {
        boolean ended = false;
        // Frames are loaded only while the record still holds its initial empty frame list; the
        // remaining steps match the level-3 handler.
        if (particleInfo.state == 0) {
            if (particleInfo.frames.size == 0) {
                if (particleInfo.animation == null) {
                    loadGiftFrames(particleInfo);
                }
            }
            if (particleInfo.animation != null) {
                particleInfo.state = 1;
            }

        } else if (particleInfo.state == 1) {
            particleInfo.stateTime += 0.02;
            if (particleInfo.stateTime > 1) {


                particleInfo.stateTime = 0;
                particleInfo.state = 2;
                listener.onGiftStart(particleInfo.particleType, particleInfo.gift.getGiftLevel());
            }

        } else if (particleInfo.state == 2) {

            particleInfo.stateTime += 0.02;
            if (particleInfo.animation != null && particleInfo.animation.getKeyFrames() != null && particleInfo.animation.getKeyFrames().length > 0) {
                TextureRegion current = particleInfo.animation.getKeyFrame(particleInfo.stateTime, false);
                batch.begin();
                // Each frame is stretched over the whole screen, whatever its own aspect.
                batch.draw(current, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                batch.end();
            }
            if (particleInfo.animation.isAnimationFinished(particleInfo.stateTime)) {
                if (particleInfo.state != 3) {
                    particleInfo.state = 3;
                }
                LogUtils.logInfo(TAG, "GiftParticleEffectView particleInfo.beginAnimation.isAnimationFinished ");
            }
        } else if (particleInfo.state == 3) {
            particleInfo.state = 4;
            ended = true;
        }
        return ended;
    }

    /**
     * Builds the animation from the external images b_<skin>_1.png through b_<skin>_<count>.png in
     * the skin's folder, where count comes from getBings. Missing or unreadable files are skipped,
     * so the animation can hold fewer frames than count, or none.
     */
    private void loadGiftFrames(GiftParticleInfo particleInfo) {

        String storePath = "";
        GiftBean gift = particleInfo.gift;
        int count = gift.getBings();
        LogUtils.logInfo(TAG, "GiftParticleEffectView count  =  "+count);
        if (count == 0) {
            particleInfo.animation = null;
        } else {
            int skin = gift.getSkin();
            String framePrefix = "/.nomedia/apiglive/gifts/" + skin + "/b_" + skin+"_";
            // Typed, so the animation's key frames are a TextureRegion[] as its callers read them.
            particleInfo.frames = new Array<TextureRegion>(TextureRegion.class);
            for (int j = 1; j <= count; j++) {
                 storePath = framePrefix + j + ".png";
                LogUtils.logInfo(TAG, "GiftParticleEffectView current  =  "+j+"    count  =  "+gifts.size());
                if(Gdx.files.external(storePath).exists()) {
                    try {
                        Texture texture = new Texture(Gdx.files.external(storePath));
                        TextureRegion region = new TextureRegion(texture);
                        particleInfo.frames.add(region);
                    } catch (Exception e) {
                        if(AppConfig.DEBUG) e.printStackTrace();
                    }
                }

            }

            // Each kept frame lasts 0.1 of the stateTime units, which the handlers advance by 0.02
            // per frame.
            particleInfo.animation = new Animation(0.1f, particleInfo.frames);
        }
    }

    /**
     * Per-gift record that render's handlers advance by one step per frame. state starts at 0 and
     * rises to 4, the end marker. stateTime is the frame-driven clock, and frames owns the
     * textures that are disposed when the gift ends.
     */
    class GiftParticleInfo {
        public ParticleEffect effect = null;
        public int loops = 1;
        public int state = 0;
        /**
         * Milliseconds passed to the effect's setDuration, copied from the request.
         */
        public int duration = 1000;
        public float stateTime = 0;
        private com.badlogic.gdx.utils.Array<TextureRegion> frames = new Array<>();
        public Animation<TextureRegion> animation = null;
        public ParticleType particleType = ParticleType.PARTICLE_TYPE_NULL;
        public AnimationType animationType = AnimationType.ANIMATION_TYPE_NULL;
        public GiftBean gift;

    }

    /**
     * Spawns every queued request, oldest first, repeat times each, and removes each request after
     * spawning it. A request with repeat 0 or less is dropped without spawning anything.
     */
    private void processPendingGifts() {
        int count = pendingGifts.size();
        while (count > 0) {
            PendingGift pendingGift = pendingGifts.get(0);
            for (int i = 0; i < pendingGift.repeat; i++) {
                spawnGiftParticle(pendingGift.gift, pendingGift.count, pendingGift.particleType, pendingGift.animationType);
            }

            pendingGifts.remove(0);
            count = pendingGifts.size();
        }
    }

    /**
     * Maps the gift level to an animation style and queues the request for the next render.
     * duration must be positive and becomes the effect duration in milliseconds.
     */
    public void enqueueGift(GiftBean gift, int duration, ParticleType particleType, int repeat) {
        if (gift == null || duration <= 0) {
            Log.e(TAG, "Param invalid");
            return;
        }
        // render drains this queue every frame, so a non-empty queue means another request has
        // arrived since the last render.
        if (pendingGifts.size() != 0) {//level 3 and 4 gifts are dropped while others are queued
            if (gift.getGiftLevel() == 3 || gift.getGiftLevel() == 4) {
                return;
            }
        }
        LogUtils.logInfo(this, "add gift : " + gift.toString());
        AnimationType aniType;
        // Level 1 and unknown levels use the bare particle effect. Level 2 uses a centred square
        // plus particles, 3 a band nearly the full width, 4 the full screen, and 5 the upper three
        // fifths.
        switch (gift.getGiftLevel()) {
            case 1:
                aniType = AnimationType.ANIMATION_TYPE_NULL;
                break;
            case 2:
                aniType = AnimationType.ANIMATION_TYPE_HALF_PARTICLE;
                break;
            case 3:
                aniType = AnimationType.ANIMATION_TYPE_HALF;
                break;
            case 4:
                aniType = AnimationType.ANIMATION_TYPE_ALL;
                break;
            case 5:
                aniType = AnimationType.ANIMATION_TYPE_MIDDLE;
                break;
            default:
                aniType = AnimationType.ANIMATION_TYPE_NULL;
                break;
        }

        // Fire gifts always play as particles only, whatever their level.
        if (particleType==ParticleType.PARTICLE_TYPE_FIRE) {
            aniType = AnimationType.ANIMATION_TYPE_NULL;
        }

        PendingGift pendingGift = new PendingGift();
        pendingGift.gift = gift;
        pendingGift.count = duration;
        pendingGift.animationType = aniType;
        pendingGift.particleType = particleType;
        pendingGift.repeat = repeat;

        pendingGifts.add(pendingGift);
    }

    /**
     * create a gift particle
     */
    private void spawnGiftParticle(GiftBean gift, int duration, ParticleType particleType, AnimationType animationType) {
        // Fire and water gifts reload the shared template with a randomly chosen p_ image of the
        // gift's skin before obtaining a copy. Other types reuse whatever the template loaded
        // last.
        GiftParticleInfo particleInfo = new GiftParticleInfo();

        particleInfo.particleType = particleType;
        particleInfo.duration = duration;
        particleInfo.animationType = animationType;
        particleInfo.gift = gift;

        String internalPath ="";

        String storePath = "";
        if (particleType == ParticleType.PARTICLE_TYPE_FIRE) {
            internalPath = "firebomb.p";
        } else if (particleType == ParticleType.PARTICLE_TYPE_WATER) {
            internalPath = "waterfall.p";
        }
        int num = gift.getPings();
        // For num above 1 the index falls in 1 to num-1; with 4 images, it is 1, 2 or 3. With num
        // 1 it is always 1.
        int imageIndex = (int)(Math.random() * (num-1) + 1);
        storePath =  ".nomedia/apiglive/gifts/" + gift.getSkin() + "/p_" + gift.getSkin()+"_" + imageIndex+".png";

        if (!TextUtils.isEmpty(internalPath)) {
            if(Gdx.files.internal(internalPath).exists()){
                if (Gdx.files.external(storePath).exists()) {
                    // These textures are set aside before load replaces the template's sprites,
                    // and render disposes them once no gift is left.
                    for (ParticleEmitter emitter : templateEffect.getEmitters()) {
                        for (Sprite sprite : emitter.getSprites()) {
                            staleTextures.add(sprite.getTexture());
                        }
                    }
                    // The template is reloaded only when both the internal effect file and the
                    // external image exist; otherwise the previous template stays.
                    templateEffect.load(Gdx.files.internal(internalPath), Gdx.files.external(storePath));
                }
            }else {
                Log.e(TAG, "storePath is not exists:"+storePath);

            }
        }

        // The pool keeps a reference to the template, so reloads after this point still reach
        // effects obtained later.
        if (this.effectPool == null) {
            this.effectPool = new ParticleEffectPool(templateEffect, 3, 3);
        }
        ParticleEffect effect = this.effectPool.obtain();
        if (particleType == ParticleType.PARTICLE_TYPE_FIRE) {
            int x;
            int y;
            // In landscape, the position falls anywhere in the middle three fifths in both
            // directions. In portrait, x is chosen the same way and y is measured down from the
            // top within a band based on three quarters of the width. On 1080x1920, w is 810 and y
            // falls between about 1272 and 1758.
            if (landscape) {
                x = (int) (Math.random() * Gdx.graphics.getWidth() * 3 / 5) + Gdx.graphics.getWidth() / 5;
                y = (int) (Math.random() * Gdx.graphics.getHeight() * 3 / 5) + Gdx.graphics.getHeight() / 5;
            } else {
                int w = Gdx.graphics.getWidth() * 3 / 4;
                x = (int) (Math.random() * Gdx.graphics.getWidth() *3 / 5) + Gdx.graphics.getWidth()/5;
                y = Gdx.graphics.getHeight() - ((int) (Math.random() * w * 3 / 5) + w / 5);
            }

            effect.setPosition(x, y);
        } else if (particleType == ParticleType.PARTICLE_TYPE_WATER) {
            // Water starts 68 px left of the screen centre.
            effect.setPosition(Gdx.graphics.getWidth() / 2 - 68, Gdx.graphics.getHeight() / 2);
        }
        // The record joins the active list only with an effect attached, because every handler and
        // teardown path uses that effect.
        if (effect != null) {
            effect.setDuration(duration);
            particleInfo.effect = effect;
            gifts.add(particleInfo);
        }
    }

    /**
     * Reads the orientation from the Android configuration instead of from the width and height
     * passed in.
     */
    @Override
    public void resize(int width, int height) {
        boolean isPortrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        updateBoxOrientation(isPortrait);
    }

    @Override
    public void pause() {

        paused = true;
    }

    @Override
    public void resume() {

    }

    /**
     * Portrait passes true to setHorizontal and landscape passes false. Nothing happens before
     * create has built the controller.
     */
    private void updateBoxOrientation(boolean isPortrait) {
        if (isPortrait) {

            if (boxController != null) {
                boxController.setHorizontal(true);
            }
        } else {
            if (boxController != null) {
                boxController.setHorizontal(false);
            }
        }
    }

    /**
     * Queued request: count holds the duration in milliseconds, and repeat is how many gift
     * records processPendingGifts spawns from it.
     */
    private class PendingGift {
        public GiftBean gift;
        public int count;
        public int repeat = 1;
        public ParticleType particleType;
        public AnimationType animationType;
    }


    /**
     * Stores the gift whose images drawBoxes shows, reports onGiftStart with level 1, and starts a
     * timer that ticks every 80 ms for duration milliseconds. Nothing starts while drawing is off.
     */
    public void startBoxDrop(final int duration, GiftBean gift) {
        if (gift == null) {
            Log.e(TAG, "extentPath invalid");
            return;
        }

        this.gift = gift;
        if (canDraw) {
            listener.onGiftStart(ParticleType.PARTICLE_TYPE_BOX2D,1);

            // CountDownTimer callbacks run on the Looper thread that created the timer, not on the
            // GL thread, so spawnBox relies on the class lock it shares with render.
            timer = new CountDownTimer(duration, 80) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick adds one body from each top corner: about 12 ticks and 25 bodies
                    // per second, so a 2000 ms drop gives roughly 50 bodies.
                    timerFinished = false;
                    spawnBox(true);
                    spawnBox(false);

                }

                @Override
                public void onFinish() {
                    timerFinished = true;
                }
            };
            timer.start();
        }
    }

    /**
     * Adds one dynamic circle 2 m inside a top corner, thrown toward the opposite side. It returns
     * early until create has built the camera.
     */
    public void spawnBox(boolean left) {
        if(camera == null){
            return;
        }
        // Once the list holds 301 bodies, each new spawn first removes the oldest, so the count
        // stays at 301.
        trimBodies();


        synchronized (GiftParticleEffectView.class) {
            BodyDef bodyDef = new BodyDef();


            bodyDef.type = BodyDef.BodyType.DynamicBody;
            // xVel is 4 to 30 m/s sideways and yVel is 3 to 18 m/s downward; the right-hand body
            // mirrors x.
            float xVel = 4f + ((float) Math.random()) * 26f;
            float yVel = -3f - ((float) Math.random()) *15f;
            if (left) {
                bodyDef.linearVelocity.set(xVel, yVel);
            } else {
                bodyDef.linearVelocity.set(-xVel, yVel);
            }
            if (left) {
                // On a 36 by 64 m viewport, the left body starts at (-16, 30).
                bodyDef.position.set(new Vector2(-camera.viewportWidth / 2 + 2, camera.viewportHeight / 2 - 2));
            } else {
                bodyDef.position.set(new Vector2(camera.viewportWidth / 2 - 2, camera.viewportHeight / 2 - 2));
            }


            Body body = world.createBody(bodyDef);
            BoxUserData userData = new BoxUserData();
            body.setUserData(userData);
            body.setFixedRotation(false);

            CircleShape shape = new CircleShape();
            // The radius is 0.6 m on screens narrower than 1080 px and 1.0 m from 1080 px up.
            if (Gdx.graphics.getWidth() < 1080) {
                shape.setRadius(0.6f);
            } else {
                shape.setRadius(1.0f);
            }


            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.density = 1.5f;
            fixtureDef.friction = 0.3f;
            fixtureDef.restitution = 0.5f;
            body.createFixture(fixtureDef);

            // Box2D copies the shape into the fixture, so the native shape can be released right
            // away.
            shape.dispose();

            bodies.add(body);
            // Sensing starts with the first body and stops in destroyBody when the last body is
            // removed.
            if (bodies.size() == 1) {
                boxController.startSensing();
            }
        }
    }

    /**
     * setAsBox takes half extents, so the floor is twice the viewport wide and 2 px thick, with
     * its centre on the bottom edge of the view.
     */
    private void createBottomWall() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(new Vector2(0, -camera.viewportHeight / 2));
        Body body = world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(camera.viewportWidth, 1 / PIXELS_PER_METER);
        body.createFixture(shape, 0.5f);
        shape.dispose();
    }

    /**
     * A static wall 2 px thick on the left edge and twice the viewport tall; the right wall
     * mirrors it.
     */
    private void createLeftWall() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(new Vector2(-camera.viewportWidth / 2, 0));
        Body body = world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(1 / PIXELS_PER_METER, camera.viewportHeight);
        body.createFixture(shape, 0.5f);
        shape.dispose();
    }

    private void createRightWall() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(new Vector2(camera.viewportWidth / 2, 0));
        Body body = world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(1 / PIXELS_PER_METER, camera.viewportHeight);
        body.createFixture(shape, 0.5f);
        shape.dispose();
    }

    private void trimBodies() {
        synchronized (GiftParticleEffectView.class) {
            if (bodies.size() > 300) {
                destroyBody(0);
            }
        }
    }

    /**
     * Removes from index 0 until the list is empty, so destroyBody unregisters the sensor when the
     * last body goes.
     */
    private void clearBodies() {
        synchronized (GiftParticleEffectView.class) {
            while (bodies.size() > 0) {
                destroyBody(0);
            }
        }
    }

    /**
     * Called inside render's lock. Each frame it loads one random image shared by all boxes, ages
     * every body by the frame time, fades bodies aged 4.6 s or more and destroys those at 5 s.
     */
    private void drawBoxes(float deltaTime) {
        String storePath;

        int num = gift.getPings();
        String skin=gift.getSkin()+"";

        // With no images configured, nothing is drawn, and bodies neither age nor disappear
        // through this path.
        if (num != 0) {
            int imageIndex = (int)(Math.random() * (num-1) + 1);
            storePath =  ".nomedia/apiglive/gifts/" + skin + "/p_" + skin+"_" + imageIndex+".png";

            // The previous frame's texture is disposed before the new one loads, so only one box
            // texture is alive at a time.
            if (texture != null) {
                texture.dispose();
            }
            texture = new Texture(Gdx.files.external(storePath));

            for (int i = 0; i < bodies.size(); ++i) {
                Body body = bodies.get(i);
                BoxUserData user = (BoxUserData) body.getUserData();
                float age = user.getAge();
                float alpha = 1.0f;
                if (age >= 4.6f) {
                    alpha = fadeBody(i);
                }
                // Between 4.6 and 5 s, each frame lowers alpha by 0.02. At 60 frames per second
                // that is about 24 frames, a total drop of about 0.48.
                if (age >= 5.0f) {
                    destroyBody(i);
                    // destroyBody shifts later bodies down by one, so the same index is checked
                    // again.
                    i--;
                } else {
                    user.setAge(age + deltaTime);
                    final Vector2 position = BoxGeometry.toScreen(
                            body.getPosition().x + 1.0f,
                            body.getPosition().y + 1.0f,
                            new Vector2(2.0f, 2.0f), PIXELS_PER_METER);

                    batch.begin();
                    batch.setColor(new Color(1.0f,1.0f,1.0f,alpha));
                    // The 18 dp image shrinks with alpha and shifts (1-alpha)·30 px right and up:
                    // at alpha 0.5 it is drawn at 9 dp, 15 px off.
                    batch.draw(texture,position.x+(1.0f-alpha)*PIXELS_PER_METER,position.y+(1.0f-alpha)*PIXELS_PER_METER,UiUtils.dp2px(PigTvApp.getInstance(), 18)*alpha,alpha*UiUtils.dp2px(PigTvApp.getInstance(), 18));
                    // The colour is reset so that later draws with this batch are not faded.
                    batch.setColor(Color.WHITE);
                    batch.end();
                }
            }
        }
    }

    /**
     * Returns the body's stored alpha minus 0.02, floored at 0. The floored value is not stored,
     * so the stored alpha keeps its last positive value.
     */
    private float fadeBody(int index) {
        Body body = bodies.get(index);
        BoxUserData user = (BoxUserData) body.getUserData();
        float alpha = user.getAlpha() - 0.02f;
        if (alpha <= 0.0f) {
            alpha = 0.0f;
        } else {
            user.setAlpha(alpha);
        }
        return alpha;
    }

    /**
     * Removing the body from both the list and the world keeps the two in step; callers hold the
     * class lock.
     */
    private void destroyBody(int index) {
        Body body = bodies.remove(index);
        world.destroyBody(body);

        if (bodies.size() == 0) {
            boxController.unregisterSensor();
        }
    }

    public void setListener(OnGiftEffectListener listener) {
        this.listener = listener;
    }

    /**
     * Checks a path under a fixed gifts folder on external storage. If the check throws, the
     * result stays true.
     */
    public static boolean giftFileExists(String filePath){
        String storePath = "Crazy Together/Gifts" + File.separator + filePath;
        boolean result = true;
        try {
            result = Gdx.files.external(storePath).exists();
        } catch (Exception e) {
            if(AppConfig.DEBUG) e.printStackTrace();
        }
        return result;
    }

    /**
     * Same check on a path used as given, and it also returns true when the check throws.
     */
    public static boolean fileExists(String filePath){
        boolean result = true;
        try {
            result = Gdx.files.external(filePath).exists();
        } catch (Exception e) {
            if(AppConfig.DEBUG) e.printStackTrace();
        }
        return result;
    }
}
