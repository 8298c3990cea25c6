/*
 * Loads the spots typed-array resource once, when the shared instance is built. Each call returns
 * the resource id of an entry chosen uniformly at random.
 */
package com.callavo.pigtv.level;

import android.content.res.TypedArray;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;

import java.util.Random;

public class SpotsPicker {

    private static class SpotsHolder {
        private static final SpotsPicker instance = new SpotsPicker();
    }

    public static SpotsPicker getInstance() {

        return SpotsHolder.instance;
    }

    private SpotsPicker() {
        spots = PigTvApp.getAppContext().getResources().obtainTypedArray(R.array.spots);
    }

    private TypedArray spots = null;

    public int getRandomSpot() {
        int length = spots.length();
        Random random = new Random();
        // nextInt throws if the array has no entries; getResourceId returns 0 for an entry that is
        // not a resource.
        int i = random.nextInt(length);
        return spots.getResourceId(i, 0);
    }
}
