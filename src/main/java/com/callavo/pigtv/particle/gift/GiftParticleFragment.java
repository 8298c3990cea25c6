package com.callavo.pigtv.particle.gift;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alvotro.commonlib.client.ClientHolder;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.particle.base.InterceptableViewGroup;

/**
 * Hosts the gift effects (GiftParticleEffectView) in a translucent GL view above the live room.
 * A gift effect's start and end are posted as LiveEvent.PARTICLE_BEGIN and PARTICLE_OVER on the main thread.
 */
public class GiftParticleFragment extends AndroidFragmentApplication {

    private static final String TAG = "GiftParticleFragment";

    private GiftParticleEffectView effectView;

    private View rootView;

    private InterceptableViewGroup container;

    private boolean active = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_particle, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepare(active);
    }

    /**
     * Ready once the effect view exists and effects are on; a paused fragment needs prepare(true)
     * before it plays again.
     */
    public boolean isReady() {
        return effectView != null && active;
    }

    /**
     * Builds the effect view once the fragment has its views, then turns effects on or off.
     */
    public void prepare(boolean active) {
        if (effectView == null && rootView != null) {
            effectView = new GiftParticleEffectView(getActivity());
            effectView.setOnGiftEffectListener(new GiftParticleEffectView.OnGiftEffectListener() {
                @Override
                public void onGiftStart(GiftParticleEffectView.ParticleType type, int level) {
                    postEvent(LiveEvent.PARTICLE_BEGIN);
                }

                @Override
                public void onGiftEnd(GiftParticleEffectView.ParticleType type, int level) {
                    postEvent(LiveEvent.PARTICLE_OVER);
                }
            });
            container = (InterceptableViewGroup) rootView.findViewById(R.id.container);
            container.addView(createView(effectView));
            // touches go to the live room below, never to the GL view
            container.setIntercept(true);
        }
        setActive(active);
    }

    /**
     * Turning effects off ends the running ones (each ends with its event) and drops the queue.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (effectView != null) {
            effectView.setCanDraw(active);
        }
    }

    /**
     * @param type 0 water, 1 fire, 2 the gift's frame animation only
     */
    public void playEffect(GiftBean gift, int type, int duration, int repeat) {
        if (!isReady()) {
            LogUtils.logInfo(TAG, "effect not ready, gift dropped");
            return;
        }
        GiftParticleEffectView.ParticleType[] types = GiftParticleEffectView.ParticleType.values();
        if (type < 0 || type >= types.length) {
            return;
        }
        effectView.enqueueGift(gift, duration, types[type], repeat);
    }

    /** Gift boxes fall over the whole screen for duration ms. */
    public void playFullScreenEffect(int duration, GiftBean gift) {
        if (isReady()) {
            effectView.startBoxDrop(duration, gift);
        }
    }

    /** Ends every effect and leaves the fragment paused. */
    public void reset() {
        setActive(false);
    }

    private void postEvent(final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ClientHolder.getClient().post(new LiveEvent(type));
            }
        });
    }

    private View createView(GiftParticleEffectView listener) {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.a = 8; // bits for alpha
        config.b = 8; // bits for blue
        config.g = 8; // bits for green
        config.r = 8; // bits for red
        View view = initializeForView(listener, config);
        // A translucent surface on top shows the live room under the cleared frames.
        if (view instanceof SurfaceView) {
            GLSurfaceView glView = (GLSurfaceView) graphics.getView();
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.setZOrderMediaOverlay(true);
            glView.setZOrderOnTop(true);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (effectView != null) {
            effectView.setCanDraw(false);
            effectView.clearGifts();
            effectView = null;
        }
        super.onDestroyView();
    }
}
