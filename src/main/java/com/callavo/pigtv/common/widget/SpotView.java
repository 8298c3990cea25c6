/*
 * Animates a capped list of SpotBean items on a translucent surface placed above the window. A
 * background SpotThread repeatedly clears the surface, draws each unfinished spot, removes
 * finished ones, and stops itself once the list is empty. addSpot appends to the shared list and
 * starts both the thread and a spawn loop. The spawn task reposts itself with a random delay and
 * adds a spot whenever the view is shown. The thread, the spawn task and the surface callbacks all
 * read or write the spots list and the drawThread field.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.callavo.pigtv.bean.SpotBean;
import com.callavo.pigtv.common.AppConfig;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpotView extends SurfaceView implements SurfaceHolder.Callback{

    private SurfaceHolder surfaceHolder;
    private Paint paint;
    private SpotThread drawThread;
    /**
     * Copy-on-write, so the draw thread iterates over a snapshot. Removing items during that
     * iteration therefore does not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<SpotBean> spots = new CopyOnWriteArrayList<SpotBean>();

    public SpotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The surface sits above the window with a translucent format, so only the painted spots
        // cover what lies beneath.
        setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public SpotView(Context context) {
        this(context, null);
    }
    public SpotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void addSpot(SpotBean spot) {
        spots.add(spot);
        // Caps the list at 40 by dropping the oldest spot when a 41st arrives.
        if(spots.size() > 40) {
            spots.remove(0);
        }
        startDrawing();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //开启画图的线程
        if(drawThread == null) {
            drawThread = new SpotThread();
            drawThread.start();
        }
        if(!drawThread.running) {
            drawThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag ends the loop after its current pass. Nulling the field lets a later
        // addSpot create a new thread.
        if(drawThread != null) {
            drawThread.running = false;
            drawThread = null;
        }
    }

    class SpotThread extends Thread {
        boolean running = true;
        @Override
        public void run() {
            super.run();
            while(running){
                Canvas canvas = null;
                try {
                    synchronized (surfaceHolder) {
                        canvas = surfaceHolder.lockCanvas();
                        // Every frame starts fully transparent, so only spots still in the list
                        // appear.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        //draw spots
                        for(SpotBean spot : spots) {
                            if(!spot.isEnd) {
                                spot.draw(canvas, paint);
                            }
                        }
                        // A second pass, after drawing, removes the spots marked as ended.
                        for(SpotBean spot : spots) {
                            if(spot.isEnd) {
                                spots.remove(spot);
                            }
                        }

                        // With nothing left, the thread stops and releases drawThread if it is
                        // still the current one, so the next addSpot starts a fresh thread.
                        if(spots.size() == 0) {
                            running = false;
                            if(drawThread == SpotThread.this) {
                                drawThread = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    if(AppConfig.DEBUG) e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        // Posting in finally releases a locked canvas even when drawing threw.
                        postCanvas(canvas);
                    }
                }
                try {
                    // Roughly 10 ms pause between frames, on top of the drawing time.
                    sleep(10);
                } catch (InterruptedException e) {
                    if(AppConfig.DEBUG) e.printStackTrace();
                }
            }
        }
    }

    private void postCanvas(Canvas canvas) {
        try {
            surfaceHolder.unlockCanvasAndPost(canvas);
        } catch (IllegalStateException e){
            if(AppConfig.DEBUG) e.printStackTrace();
        }

    }

    /**
     * Acts only while a thread exists; with no thread, the list is left as it is.
     */
    public void clearSpots() {
        if(drawThread != null) {
            spots.clear();
            drawThread.running = false;
            drawThread = null;
        }
    }

    /**
     * Adds a spot only while the view is shown, but always reschedules itself, so the loop keeps
     * running until stopSpawning removes it.
     */
    private Runnable spawnTask = new Runnable() {
        @Override
        public void run() {
            if(SpotView.this != null && SpotView.this.isShown()) {
                addSpot(new SpotBean(SpotView.this.getContext(), SpotView.this));
            }
            scheduleSpawn();
        }
    };

    public void stopSpawning() {
        removeCallbacks(spawnTask);
    }

    private void scheduleSpawn() {
        removeCallbacks(spawnTask);
        Random r = new Random();
        // nextInt(1000) + 1 gives a delay from 1 to 1000 ms.
        postDelayed(spawnTask, r.nextInt(1000) + 1);
    }

    public void startDrawing() {
        if(drawThread == null) {
            drawThread = new SpotThread();
            drawThread.start();
        }
        scheduleSpawn();
    }

}
