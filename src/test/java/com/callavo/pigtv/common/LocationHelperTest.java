/*
 * Feeds a last known fix to the shadow LocationManager, starts LocationHelper and checks
 * getLatLng, which holds the latitude at index 0 and the longitude at index 1. A second round with
 * no fix must leave the first position in place.
 */
package com.callavo.pigtv.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.callavo.pigtv.app.PigTvApp;

/** A fix from the location service is kept as the user's position; no fix keeps the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class LocationHelperTest {

    @Test
    public void keepsTheLastFixAndIgnoresFailures() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is enabled and given a fix.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        LocationHelper helper = LocationHelper.getInstance();
        helper.startLocating();
        // Idling the main looper runs whatever the helper posted there, so the fix is read before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.23, helper.getLatLng()[0], 1e-6);
        assertEquals(121.47, helper.getLatLng()[1], 1e-6);

        // A null last-known location stands for a failed fix; after restartLocation the latitude
        // must still be 31.23.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        helper.restartLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.23, helper.getLatLng()[0], 1e-6);
    }
}
