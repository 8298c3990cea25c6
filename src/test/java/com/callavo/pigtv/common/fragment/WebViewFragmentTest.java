/*
 * Hosts WebViewFragment in Good4GuardActivity and reads the platform WebView that the x5 view
 * holds as its first child; that WebView's shadow records loaded urls and destroy calls. One test
 * checks the url and title that a page opens with. The other two close a page, once through the
 * bar's left button and once through the JavaScript bridge's closeView called off the main thread,
 * and expect the web view to be destroyed.
 */
package com.callavo.pigtv.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.ui.activity.Good4GuardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An in-app web page opens with the signed-in token added to its url and its title in the bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class WebViewFragmentTest {

    /**
     * UserSession.token is static, so it is reset after each test.
     */
    @After
    public void logout() {
        UserSession.reset();
    }

    /** A page of an activity url, shown in its host. */
    private static WebViewFragment openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Good4GuardActivity.class);
        Good4GuardActivity host = Robolectric.buildActivity(Good4GuardActivity.class, intent).setup().get();
        WebViewFragment page = WebViewFragment.newInstance(host, "http://127.0.0.1/act");
        // Idling the main looper runs pending work, so the page's view exists when the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void pageLoadsWithTheTokenAndShowsItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Good4GuardActivity.class);
        // The host's own title extra differs from the page title, so the bar check below shows
        // which of the two is displayed.
        intent.putExtra("title", "守护");
        Good4GuardActivity host = Robolectric.buildActivity(Good4GuardActivity.class, intent).setup().get();
        // The token is set before the page is created and loads.
        UserSession.token = "tk";
        WebViewFragment page = WebViewFragment.newInstanceWithTitle(host, "http://127.0.0.1/act?id=3", "活动");
        shadowOf(Looper.getMainLooper()).idle();

        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) page.getView().findViewById(R.id.webView);
        WebView web = (WebView) x5.getChildAt(0);
        // The url already has ?id=3, so the token is joined with '&' as token=tk.
        assertEquals("http://127.0.0.1/act?id=3&token=tk", shadowOf(web).getLastLoadedUrl());
        assertEquals("活动", ((TextView) page.getView().findViewById(R.id.bar_text_middle)).getText().toString());
    }

    @Test
    public void closingThePageDestroysItsWebView() {
        WebViewFragment page = openPage();
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) page.getView().findViewById(R.id.webView);
        WebView web = (WebView) x5.getChildAt(0);

        page.getView().findViewById(R.id.bar_text_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void aPageThatClosesItselfThroughTheBridgeIsClosed() throws Exception {
        WebViewFragment page = openPage();
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) page.getView().findViewById(R.id.webView);
        WebView web = (WebView) x5.getChildAt(0);

        // The web view calls the page's bridge on a background thread of its own.
        final Throwable[] failure = new Throwable[1];
        // The bridge call runs on its own thread; any exception it throws is caught in failure
        // instead of being lost.
        Thread bridge = new Thread(() -> page.new JsInterface().closeView());
        bridge.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        bridge.start();
        // join waits for the bridge call to finish; idling the main looper then runs whatever it
        // posted there before the asserts.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failure[0]);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
