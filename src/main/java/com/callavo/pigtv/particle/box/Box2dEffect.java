/*
 * Runs a Box2D particle shower as a libGDX ApplicationListener. create sizes an orthographic
 * camera in meters from the screen and builds a world with downward gravity and static walls at
 * the bottom and both sides. It then hands the world to a GravityController that later tilts
 * gravity from the accelerometer. start launches a CountDownTimer that spawns a pair of circular
 * bodies from the top corners on each tick, and render steps the world and draws each body, fading
 * and then destroying it as it ages. Work on the body list and world is guarded by the class lock,
 * because spawnParticle and render may run on different threads.
 */
package com.callavo.pigtv.particle.box;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.particle.box.model.BoxUserData;
import com.callavo.pigtv.particle.box.util.BoxGeometry;

import java.util.ArrayList;
import java.util.List;

public class Box2dEffect implements ApplicationListener{

    private OrthographicCamera camera;
    private World world;


    /**
     * Rebuilt on each start; cancelled when a new start arrives or the effect is disabled.
     */
    CountDownTimer spawnTimer;

    Texture particleTexture;

    private String texturePath;

    private Context context;

    /**
     * Live dynamic bodies in spawn order, so index 0 is the oldest; the walls are not in this
     * list.
     */
    private List<Body> bodies = new ArrayList<Body>();

    /**
     * Screen pixels per world meter: a 1080 x 1920 screen becomes a viewport of 36 x 64 meters.
     */
    private static final float PIXELS_PER_METER = 30f;

    private SpriteBatch batch;

    /**
     * While false, render only clears bodies and start stores the path but spawns nothing.
     */
    private boolean enabled = true;

    /**
     * Set by libGDX pause and cleared by resume or setEnabled(true); while it is set, render only
     * clears the screen.
     */
    private boolean paused = false;

    private GravityController gravityController;

    private static final String TAG = "Box2dEffectView";

    EffectFinishListener finishListener;

    /**
     * Set when the timer finishes and reset on every tick, so a restarted burst holds back the
     * finish callback until the new timer ends.
     */
    private boolean spawnFinished = false;

    public Box2dEffect(Context context){
        this.context = context;
    }

    public void release(){
        if (gravityController != null)
            gravityController.stopSensing();
    }

    @Override
    public void create () {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        // The camera is centered on the origin, so the screen spans plus or minus half the
        // viewport on each axis; spawnParticle and the wall builders depend on this.
        camera = new OrthographicCamera(w / PIXELS_PER_METER, h / PIXELS_PER_METER);
        batch = new SpriteBatch();

        // Pulls down at 40 m/s² until the gravity controller overwrites it; the second argument
        // lets bodies sleep.
        world = new World(new Vector2(0, -40), true);

        createBottomWall();
        createLeftWall();
        createRightWall();

        // Created after the walls; it starts listening only when the first particle is spawned.
        gravityController = new GravityController(world, context);

    }


    @Override
    public void dispose () {
        // Stops spawning, clears the bodies and frees the world, the batch and the last texture.
        setEnabled(false);
        // The shared lock keeps a spawn or a render step from using the world while it is being
        // freed.
        synchronized (Box2dEffect.class) {
            if (world != null)
                world.dispose();
            if (batch != null)
                batch.dispose();
            if (particleTexture != null)
                particleTexture.dispose();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling clears all bodies (the last removal unregisters the accelerometer) and stops
        // the timer; enabling only lifts the pause and leaves spawning to the next start.
        if (!this.enabled) {
            clearBodies();
            if (spawnTimer != null)
                spawnTimer.cancel();
        }else{
            paused = false;
        }
    }

    @Override
    public void render () {
        // Clearing to fully transparent black lets the views under the translucent surface show
        // through.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if ( !paused) {
            synchronized (Box2dEffect.class) {
                // An empty list skips both the step and the finish check, so the listener fires
                // only on the frame in which the last body is removed.
                if (!enabled) {
                    clearBodies();
                }else if (bodies.size() == 0) {

                } else {
                    float delta = Gdx.app.getGraphics().getDeltaTime();
                    // Steps by the real frame time with 6 velocity and 2 position iterations.
                    world.step(delta, 6, 2);
                    updateParticles(delta);
                    // Example: the timer has finished, the last body reaches 5 s this frame and is
                    // removed, the size drops to 0 and the listener runs; later frames take the
                    // empty branch, so it does not fire again.
                    if (bodies.size() == 0 && spawnFinished) {
                        if (finishListener != null) {
                            finishListener.onFinished();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void resize (int width, int height) {
        // The width and height are ignored; only the orientation from the Context's configuration
        // is passed on.
        Configuration config = context.getResources().getConfiguration();
        boolean portrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        applyOrientation(portrait);
    }

    @Override
    public void pause () {
        paused = true;
    }

    @Override
    public void resume () {
        paused = false;
    }

    /**
     * Receives true in portrait and stores it in the controller's horizontal flag, which picks the
     * accelerometer axis that drives sideways gravity.
     */
    private void applyOrientation(boolean horizontal){
        if (gravityController != null ) {
            gravityController.setHorizontal(horizontal);
        }
    }

    public void start(int duration, String path){

        // A null or empty path is logged and rejected before anything changes.
        if(path == null || path.equals("")){
            Log.e(TAG, "extentPath invalid");
            return;
        }
        texturePath = path;

        if(!enabled)
            return;

        // Cancelling first keeps a single burst timer alive. duration is in milliseconds, so 2000
        // gives about 25 ticks and roughly 50 bodies.
        if (spawnTimer != null)
            spawnTimer.cancel();
        // spawns one particle from each top corner every 80 ms
        spawnTimer = new CountDownTimer(duration, 80) {
            @Override
            public void onTick(long millisUntilFinished) {
                spawnFinished = false;
                spawnParticle(true);
                spawnParticle(false);
            }

            @Override
            public void onFinish() {
                spawnFinished = true;
            }
        };
        spawnTimer.start();
    }

    /**
     * slant true spawns at the top-left moving right; false spawns at the top-right moving left.
     */
    public void spawnParticle(boolean slant){

        // Nothing spawns before create has built the camera and world.
        if(camera == null)
            return;

        // Trims the oldest body first, so the list holds at most 301 bodies after each spawn.
        removeExcess();

        synchronized (Box2dEffect.class) {
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.DynamicBody;

            // Horizontal speed is drawn from [4, 30) m/s and vertical speed from (-18, -3] m/s, so
            // every particle starts moving down.
            float xVel = (float) Math.random() * 26 + 4;
            float yVel = -((float) Math.random() * 15 + 3);
            if(slant) {
                bodyDef.linearVelocity.set(xVel, yVel);
                // Two meters in from the side edge and two meters down from the top edge, inside
                // the walls.
                bodyDef.position.set(new Vector2(-camera.viewportWidth / 2 + 2, camera.viewportHeight / 2 - 2));
            }else {
                bodyDef.linearVelocity.set(-xVel, yVel);
                bodyDef.position.set(new Vector2(camera.viewportWidth / 2 - 2, camera.viewportHeight / 2 - 2));
            }


            Body body = world.createBody(bodyDef);

            body.setUserData(new BoxUserData());

            body.setFixedRotation(false);

            CircleShape circle = new CircleShape();
            // The radius depends on the raw pixel width: 0.6 m below 1080 px, else 1 m, which is
            // 18 px or 30 px at 30 px per meter.
            if(Gdx.graphics.getWidth() < 1080) {
                circle.setRadius(0.6f);
            } else {
                circle.setRadius(1f);
            }

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = circle;
            fixtureDef.density = 1.5f;
            fixtureDef.friction = 0.3f;
            fixtureDef.restitution = 0.5f;

            body.createFixture(fixtureDef);
            // The fixture keeps its own copy of the shape, so the native CircleShape can be freed
            // here.
            circle.dispose();

            bodies.add(body);
            // The first body of a burst starts the accelerometer; removeBody stops it when the
            // list empties again.
            if (bodies.size() == 1) {
                gravityController.startSensing();
            }
        }
    }


    private void createBottomWall(){
        BodyDef bodyDef = new BodyDef();
        // setAsBox takes half-extents, so this static floor is twice the viewport width wide and
        // 2/30 m (two pixels) thick.
        bodyDef.position.set(new Vector2(0, -camera.viewportHeight/2));
        Body body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(camera.viewportWidth, 1 / PIXELS_PER_METER);
        body.createFixture(shape, 0.5f);
        shape.dispose();
    }

    private void createLeftWall(){
        BodyDef bodyDef = new BodyDef();
        // Like the floor, each side wall spans twice the viewport height and is centered
        // vertically.
        bodyDef.position.set(new Vector2(-camera.viewportWidth/2, 0));
        Body body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(1 / PIXELS_PER_METER, camera.viewportHeight);
        body.createFixture(shape, 0.5f);
        shape.dispose();
    }

    /**
     * There is no top wall, so bodies can leave through the top and are then removed only by age
     * or the cap.
     */
    private void createRightWall(){
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(new Vector2(camera.viewportWidth/2, 0));
        Body body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(1 / PIXELS_PER_METER, camera.viewportHeight);
        body.createFixture(shape, 0.5f);
        shape.dispose();
    }


    private void removeExcess(){
        synchronized (Box2dEffect.class) {
            // Removes at most one body per call, the oldest.
            if (bodies.size() > 300) {
                removeBody(0);
            }
        }
    }

    private void clearBodies(){
        synchronized (Box2dEffect.class) {
            // Going through removeBody also destroys each body in the world.
            while(bodies.size() > 0){
                removeBody(0);
            }
        }
    }


    /**
     * Called from render with the lock held, after the world step; it draws each body and advances
     * its age by the frame delta.
     */
    private void updateParticles(float delta){

        if (particleTexture != null) {
            particleTexture.dispose();
        }
        // The texture is freed and reloaded from texturePath on every call, so a path given to a
        // new start shows on the next frame.
        particleTexture = new Texture(Gdx.files.internal(texturePath));

        int count = bodies.size();
        for (int i = 0; i < count; i++) {
            Body body = bodies.get(i);
            BoxUserData data = (BoxUserData) body.getUserData();
            float duration = data.getAge();

            // fade out during the last part of the particle's lifetime
            float alpha = 1.0f;
            // Fading starts at 4.6 s of age and the body is removed at 5 s, giving about 0.4 s of
            // fade.
            if (duration >= 4.6f) {
                alpha = fadeParticle(i);
            }

            if (duration >= 5f) {
                removeBody(i);
                count = bodies.size();
                // After a removal the next body moves into index i, so the index steps back and
                // count is read again to avoid skipping a body or running past the end.
                i--;
            }else {
                data.setAge(duration + delta);

                Vector2 pos = BoxGeometry.toScreen(
                        body.getPosition().x +1f,
                        body.getPosition().y + 1f,
                        new Vector2(2f, 2f),
                        PIXELS_PER_METER);



                batch.begin();
                batch.setColor(new Color(1f,1f,1f, alpha));
                // As alpha drops, the sprite shrinks from 18 dp and shifts by 30 px times (1 -
                // alpha); at alpha 0.5 it is half size and moved 15 px on each axis.
                batch.draw(particleTexture, pos.x + 30*(1f - alpha),
                                            pos.y + 30*(1f - alpha),
                      UiUtils.dp2px(PigTvApp.getInstance(), 18) * (alpha),
                      UiUtils.dp2px(PigTvApp.getInstance(), 18) * (alpha));
                batch.end();

            }
        }
    }

    /**
     * Lowers the stored alpha by 0.02 per frame and clamps at 0; when the result would be 0 or
     * less, the stored value stays as it is and 0 is returned, so the sprite stays invisible until
     * removal.
     */
    private float fadeParticle(int i){


        BoxUserData data = (BoxUserData) bodies.get(i).getUserData();

        float alpha = data.getAlpha()-0.02f;
        if(alpha <= 0){
            alpha = 0;
        }else{
            data.setAlpha(alpha);
        }
        return alpha;
    }

    /**
     * Removes the body from both the list and the world; emptying the list unregisters the
     * accelerometer listener.
     */
    private void removeBody(int i){
        Body removed = bodies.remove(i);
        world.destroyBody(removed);
        if (bodies.size() == 0) {
            gravityController.unregisterSensor();
        }
    }

    /**
     * Called from render while the class lock is held.
     */
    public interface EffectFinishListener{
        void onFinished();
    }

    public void setFinishListener(EffectFinishListener listener){
        this.finishListener = listener;
    }


}
