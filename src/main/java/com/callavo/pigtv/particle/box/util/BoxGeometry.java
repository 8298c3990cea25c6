package com.callavo.pigtv.particle.box.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * Converts Box2D world coordinates (meters, origin at the screen centre, y up) to screen pixels
 * (origin at the bottom left, as SpriteBatch draws).
 */
public class BoxGeometry {

    /**
     * The screen position of the lower-left corner of a box of the given size (meters) centred on
     * (x, y). At 30 px per meter on a 1080x1920 screen, (0, 0) with size 2x2 gives (510, 930).
     */
    public static Vector2 toScreen(float x, float y, Vector2 size, float pixelsPerMeter) {
        float screenX = (x - size.x / 2) * pixelsPerMeter + Gdx.graphics.getWidth() / 2f;
        float screenY = (y - size.y / 2) * pixelsPerMeter + Gdx.graphics.getHeight() / 2f;
        return new Vector2(screenX, screenY);
    }
}
