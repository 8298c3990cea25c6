/*
 * Hosts a libGDX Box2D particle effect as a translucent overlay inside a fragment. onCreateView
 * inflates the layout and gets the PowerManager. onViewCreated then builds a Box2dEffect, wraps it
 * in a GL view and adds that view to the interceptable container. A configuration change tears the
 * effect down and builds a new one. Callers start a burst with sendParticleEvent, and the fragment
 * posts LiveEvents through ClientHolder's client when a burst ends or BACK is pressed. The
 * lifecycle overrides switch the effect on and off, and onPause may restart rendering at once.
 */
package com.callavo.pigtv.particle.box;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.particle.base.InterceptableViewGroup;

public class Box2DFragment extends AndroidFragmentApplication implements InputProcessor {

    private static final String TAG = "Box2DFragment";

    private Box2dEffect effect;

    // views
    private View rootView = null;

    /**
     * Once suppressResume sets this, nothing here clears it, so every later onPause leaves
     * rendering paused.
     */
    private boolean suppressResume = false;
    private boolean interrupted = false;
    private boolean active = true;

    private InterceptableViewGroup container;

    /**
     * Obtained in onCreateView and read only by isScreenOff.
     */
    PowerManager powerManager;

    private boolean initialized = false;

    public void suppressResume() {
        suppressResume = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; createEffect looks up the container inside this view, so this
        // must run before createEffect.
        rootView = inflater.inflate(R.layout.layout_particle, null);
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The effect is built only once the view exists, because createEffect searches rootView
        // for the container.
        createEffect();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release only stops the accelerometer listening; the world, batch and texture are freed
        // by the effect's dispose.
        if(effect != null){
            effect.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new effect is built so the camera viewport and walls, which take their sizes from the
        // screen when the effect is created, match the new dimensions.
        releaseEffect();
        createEffect();
    }

    public void sendParticleEvent(int duration, String path){
        // Failures from start are only printed; the finish listener is set afterwards either way
        // and replaces any earlier one.
        try{
            effect.start(duration, path);
        }catch(Exception e){
            e.printStackTrace();
        }

        effect.setFinishListener(new Box2dEffect.EffectFinishListener() {
            @Override
            public void onFinished() {
                // Runs from the effect's render loop once the spawn timer has finished and the
                // last particle has been removed.
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.BOX2D_EFFECT_OVER));
            }
        });

    }

    /**
     * Exceptions from dispose are swallowed, so the views are still removed and the reference
     * dropped; createEffect must run again before anything else uses effect.
     */
    public void releaseEffect() {
        try{
            effect.dispose();
        }catch(Exception e){
        }
        container.removeAllViews();
        effect = null;
    }

    public void createEffect(){
        effect = new Box2dEffect(getActivity());
        View view = createView(effect);
        container = (InterceptableViewGroup) rootView.findViewById(R.id.container);
        container.addView(view);
        // With interception forced on, touches never reach the GL view.
        container.setIntercept(true);
    }

    @Override
    public void onStart() {
        LogUtils.logInfo(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.logInfo(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onResume() {
        LogUtils.logInfo(TAG, "onResume");
        // Enabling clears the effect's paused flag before libGDX resumes its render loop.
        effect.setEnabled(true);
        try {

            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {

        LogUtils.logInfo(TAG, "onPause");

        try {


            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // keep rendering while the effect is shown and the screen is still on
        if (container == null || container.getChildCount() > 0) {
            // suppressResume takes precedence, so once it is set the fragment stays paused
            // whatever the screen state.
            if (!suppressResume && !isScreenOff()) {
                super.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disabling clears every body and cancels the spawn timer before libGDX tears down.
        if (effect != null)
            effect.setEnabled(false);
        super.onDestroy();
    }

    @TargetApi(11)
    private View createView(ApplicationListener listener) {
        // Eight bits per channel, alpha included, give the surface the alpha channel that the
        // translucent format below relies on.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.a = 8; // bits for alpha
        config.b = 8; // bits for blue
        config.g = 8; // bits for green
        config.r = 8; // bits for red
        View view = initializeForView(listener, config);
        // Only a SurfaceView gets the overlay setup: a translucent pixel format and on-top
        // z-ordering, so the particles draw above other content while the cleared background shows
        // through.
        if (view instanceof SurfaceView) {
            GLSurfaceView glView = (GLSurfaceView)graphics.getView();
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.setZOrderMediaOverlay(true);
            glView.setZOrderOnTop(true);
        }

        return view;
    }


    @Override
    public boolean keyDown(int keycode) {
        boolean consumed = false;
        // Only BACK is consumed; every other key and all touch, mouse and scroll callbacks return
        // false, marking them unhandled.
        if (keycode == Input.Keys.BACK) {
            ClientHolder.getClient().post(new LiveEvent(LiveEvent.BOX2D_BACK_PRESSED));
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;

    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;

    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    private boolean isScreenOff() {
        // Reads the PowerManager obtained in onCreateView.
        if (!powerManager.isScreenOn()) {
            return true;
        }
        return false;

    }

}
