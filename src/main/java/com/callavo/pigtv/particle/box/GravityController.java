/*
 * Turns accelerometer readings into the Box2D world's gravity. Box2dEffect creates it with its
 * world, calls startSensing when the first particle appears, removes the listener through
 * unregisterSensor or stopSensing, and sets the horizontal flag from the orientation. Each reading
 * replaces the world's gravity with a vector scaled from the device tilt.
 */
package com.callavo.pigtv.particle.box;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class GravityController {

    private static final String TAG = GravityController.class.getSimpleName();

    private World world;
    /**
     * Chooses the axis that drives sideways gravity: x when true, y when false.
     */
    private boolean horizontal = true;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorEventListener listener;

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void stopSensing() {
        sensorManager.unregisterListener(listener);
    }

    public void startSensing() {
        sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterSensor() {
        // Makes the same call as stopSensing; Box2dEffect uses this one when the last body is
        // removed and stopSensing on release.
        sensorManager.unregisterListener(listener);
    }

    public GravityController(World world, Context context) {
        super();
        this.world = world;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                // maps the accelerometer reading onto the world's gravity
                float refX = x;
                // A downward pull of 30 applies until the device tips past -1 on the deciding
                // axis.
                float refY = -30;
                // Example, horizontal with x = 2, y = 0: refX = -10 and refY stays -30, giving
                // (-10, -30). With x = 2, y = -4: refX = -10 and refY = 20, then both flip to (10,
                // -20).
                if (horizontal) {
                    refX = x * -5;
                    if (!(y >= -1)) {
                        refY = -y * 5;
                    }
                    if (y < -1) {
                        refX = refX * -1;
                        refY = refY * -1;
                    }
                } else {
                    // The axes swap here: with x = -3, y = 2, refX = 10 and refY = 15, then both
                    // flip to (-10, -15).
                    refX = y * 5;
                    if (!(x >= -1)) {
                        refY = -x * 5;
                    }
                    if (x < -1) {
                        refX = refX * -1;
                        refY = refY * -1;
                    }
                }
                Vector2 gravity = null;
                if (horizontal) {
                    gravity = new Vector2(refX, refY);

                } else {
                    gravity = new Vector2(refX, refY);
                }

                if (world != null)
                    world.setGravity(gravity);
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

    }

}
