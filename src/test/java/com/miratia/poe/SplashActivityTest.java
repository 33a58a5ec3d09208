/*
 * Each test drives SplashActivity against the stub server of the Stub rule: it writes the ad JSON
 * the app will fetch, starts the app through the manifest's launcher intent, then moves the main
 * looper's clock with Host. It checks the screen's views, the activities started
 * (Stub.nextStarted, which hands each started intent out once) and the URLs asked for
 * (stub.waitFor). Timed checks probe just before and just after a deadline, such as 2900 and 3100
 * ms for a 3000 ms wait.
 */
package com.miratia.poe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.miratia.poe.ui.AdWebViewActivity;
import com.miratia.poe.ui.MainActivity;
import com.miratia.poe.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A JSON fragment written with single quotes, which Stub.put turns into double quotes; it is
     * spliced into native_ads or a video element as that ad's clickurl.
     */
    private static final String LANDING = "'clickurl':'http://www.adplatform.example/landing.html'";
    /**
     * A fresh temp data folder and server for each test, so files put by one test never reach
     * another.
     */
    @Rule
    public Stub stub = new Stub();

    /** A splash image ad (showtype 0) with impression and click tracking. */
    static String ad(String actiontype, String nativeAds, String more) {
        // The ad sits under key '4'. The click URL holds two placeholders that the app fills from
        // the touch: the down event's x and the up event's y. The more argument is appended after
        // thclkurl inside the same object, so it must begin with a comma.
        return "{'4':{'showtype':'0','actiontype':'" + actiontype + "','native_ads':{'imgurl':"
                + "'http://img.adplatform.example/files/splash.png'," + nativeAds + "},"
                + "'imgtracking':['http://track.adplatform.example/track/imp'],'thclkurl':"
                + "['http://track.adplatform.example/track/clk?ax=__A__CLICK__DOWN__X__&ry=__R__CLICK__UP__Y__']" + more + "}}";
    }

    /** The app's start: App, then the launcher activity of the manifest. */
    private SplashActivity start() {
        // The asserts pin the start path: the application class is App and the launcher intent
        // names SplashActivity, before setup() creates, starts and resumes it.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertOpens(SplashActivity.class, launch);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private SplashActivity showAd(String ads) throws Exception {
        stub.put("ads.json", ads);
        SplashActivity a = start();
        // Wall-clock wait of up to 5 s, stepping the looper a frame at a time so the ad fetch on
        // network threads can answer.
        assertTrue(Host.until(() -> a.findViewById(R.id.ad_window).getVisibility() == View.VISIBLE, 5000));
        return a;
    }

    static void tap(View v) {
        // Down at (30, 40) and up at (31, 41), 50 ms apart, so a tracking URL shows which
        // coordinate came from which event.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 31, 41, 0));
    }

    static Intent waitStarted() throws InterruptedException {
        // nextStarted removes the intent it returns, so the condition stores it here rather than
        // reading it a second time.
        Intent[] started = new Intent[1];
        assertTrue(Host.until(() -> (started[0] = Stub.nextStarted()) != null, 5000));
        return started[0];
    }

    static void assertOpens(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void withoutAnAdMainOpensAfterThreeSeconds() throws Exception {
        // No ad at all; both the ad request and the pangolin switch request must still go out, and
        // Main opens once the 3000 ms no-ad wait ends.
        stub.put("ads.json", "{}");
        long t0 = SystemClock.uptimeMillis();
        SplashActivity a = start();
        assertTrue(stub.waitFor("https://api.adplatform.example/thirdparty/partner/advertisement/v2/getadvertisement"));
        assertTrue(stub.waitFor("/advertisement/pangolin"));
        Host.advanceTo(t0 + 2900);
        assertNull(Stub.nextStarted());
        Host.advanceTo(t0 + 3100);
        assertOpens(MainActivity.class, Stub.nextStarted());
        assertTrue(a.isFinishing());
    }

    @Test
    public void imageAdCountsDownFiveSecondsAfterItsImpression() throws Exception {
        SplashActivity a = showAd(ad("3", LANDING, ""));
        // The five-second countdown runs from the moment the ad window is seen.
        long shown = SystemClock.uptimeMillis();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_img).getVisibility());
        Host.advanceTo(shown + 2500);
        // Halfway through the countdown, the ring's progress field must lie between 400 and 600,
        // which leaves room for the 50 ms steps of Host.advance.
        int progress = ReflectionHelpers.getField(a.findViewById(R.id.jump_end_admob), "progress");
        assertTrue(String.valueOf(progress), progress > 400 && progress < 600);
        Host.advanceTo(shown + 4900);
        assertNull(Stub.nextStarted());
        assertTrue(stub.waitFor("/track/imp"));
        Host.advanceTo(shown + 5100);
        assertOpens(MainActivity.class, Stub.nextStarted());
    }

    @Test
    public void adWithoutImpressionTrackingIsNotShown() throws Exception {
        // With an empty impression list the ad is never shown: the window stays GONE and Main
        // opens at the no-ad 3 s mark.
        stub.put("ads.json", ad("3", LANDING, "").replace("['http://track.adplatform.example/track/imp']", "[]"));
        long t0 = SystemClock.uptimeMillis();
        SplashActivity a = start();
        assertTrue(stub.waitFor("/v2/getadvertisement"));
        Host.advanceTo(t0 + 3100);
        assertEquals(View.GONE, a.findViewById(R.id.ad_window).getVisibility());
        assertOpens(MainActivity.class, Stub.nextStarted());
    }

    @Test
    public void tapOnTheRingSkipsTheCountdown() throws Exception {
        SplashActivity a = showAd(ad("3", LANDING, ""));
        // No clock is advanced here, so Main can only have started because of the click itself.
        a.findViewById(R.id.jump_end_admob).performClick();
        assertOpens(MainActivity.class, Stub.nextStarted());
    }

    @Test
    public void clickSendsTrackingWithTheTouchPointAndOpensTheBrowser() throws Exception {
        SplashActivity a = showAd(ad("3", LANDING, ""));
        tap(a.findViewById(R.id.ad_img));
        // The placeholders come back as ax=30 (down x) and ry=41 (up y).
        assertTrue(stub.waitFor("/track/clk?ax=30&ry=41"));
        Intent browser = Stub.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.adplatform.example/landing.html", browser.getDataString());
        // Even past the 5 s countdown nothing else starts: once clicked, the splash no longer
        // moves on to Main.
        Host.advance(6000, 0);
        assertNull("a clicked ad keeps the splash", Stub.nextStarted());
    }

    @Test
    public void deeplinkClickStartsTheAppThatHandlesIt() throws Exception {
        // Registers an activity for ACTION_VIEW on this deeplink, so the app finds a handler. The
        // deeplink intent must start before Main.
        Stub.appFor("reader://poem/1");
        SplashActivity a = showAd(ad("0", LANDING + ",'deeplink':'reader://poem/1',"
                + "'deeptracking':['http://track.adplatform.example/track/deep']", ""));
        tap(a.findViewById(R.id.ad_img));
        assertTrue(stub.waitFor("/track/deep"));
        assertEquals("reader://poem/1", Stub.nextStarted().getDataString());
        assertOpens(MainActivity.class, Stub.nextStarted());
    }

    @Test
    public void deeplinkWithoutAnAppOpensTheLandingPage() throws Exception {
        // With no handler for the deeplink, the clickurl opens in AdWebViewActivity, passed as the
        // weburltag extra with isstart true, and the splash finishes.
        SplashActivity a = showAd(ad("0", LANDING + ",'deeplink':'reader://poem/1'", ""));
        tap(a.findViewById(R.id.ad_img));
        Intent page = Stub.nextStarted();
        assertOpens(AdWebViewActivity.class, page);
        assertEquals("http://www.adplatform.example/landing.html", page.getStringExtra("weburltag"));
        assertTrue(page.getBooleanExtra("isstart", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void deeplinkWithoutAnAppOrALandingPageOpensMain() throws Exception {
        // With neither a handler nor a clickurl, the tap just moves on to Main.
        SplashActivity a = showAd(ad("0", "'deeplink':'reader://poem/1'", ""));
        tap(a.findViewById(R.id.ad_img));
        assertOpens(MainActivity.class, Stub.nextStarted());
    }

    @Test
    public void apkLandingPageIsDownloadedAndInstalled() throws Exception {
        // A clickurl ending in .apk sends the app to Main first, then starts an install intent for
        // a content URI. That URI relies on the Download folder and FileProvider reset made by
        // Host.device.
        SplashActivity a = showAd(ad("0", "'clickurl':'http://dl.adplatform.example/files/app.apk'", ""));
        tap(a.findViewById(R.id.ad_img));
        assertOpens(MainActivity.class, Stub.nextStarted());
        Intent install = waitStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void downloadAdTracksEachStepAndInstalls() throws Exception {
        // Conversion placeholders: the expected steps show __ACTION_ID__ as 5 at download begin
        // and 7 at download end, and __CLICK_ID__ as the clickid c9.
        String download = ",'download':{'d_url':'http://dl.adplatform.example/files/app.apk','clickid':'c9',"
                + "'d_begin_download':['http://track.adplatform.example/track/dl-begin'],"
                + "'d_finsh_download':['http://track.adplatform.example/track/dl-end'],"
                + "'d_begin_install':['http://track.adplatform.example/track/install-begin'],"
                + "'gdt_conversion_link':'http://track.adplatform.example/track/conv?a=__ACTION_ID__&c=__CLICK_ID__'}";
        SplashActivity a = showAd(ad("1", LANDING, download));
        tap(a.findViewById(R.id.ad_img));
        assertOpens(MainActivity.class, Stub.nextStarted());
        Intent install = waitStarted();
        // The APK is handed to the installer through the app's FileProvider authority with a read
        // grant.
        assertEquals("com.miratia.poe.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        for (String step : new String[]{"/track/dl-begin", "/track/conv?a=5&c=c9", "/files/app.apk",
                "/track/dl-end", "/track/conv?a=7&c=c9", "/track/install-begin"}) {
            assertTrue(step, stub.waitFor(step));
        }
        // The clicked download ad is expected as the last entry of App's ad list, keeping its
        // actiontype.
        assertEquals("1", App.getAdList().get(App.getAdList().size() - 1).getActiontype());
    }

    @Test
    public void gdtAdFetchesItsLinkAndClickIdBeforeDownloading() throws Exception {
        // For actiontype 2 the d_url is fetched first. The click id it answers with (clk1 here)
        // fills __CLICK_ID__, and the download then comes from the files path on that host.
        String download = ",'download':{'d_url':'http://gdt.adplatform.example/gdt/click?file=app.apk',"
                + "'d_begin_download':['http://track.adplatform.example/track/gdt?a=__ACTION_ID__&c=__CLICK_ID__'],"
                + "'d_active':['http://track.adplatform.example/track/act?c=__CLICK_ID__']}";
        SplashActivity a = showAd(ad("2", LANDING, download));
        tap(a.findViewById(R.id.ad_img));
        assertOpens(MainActivity.class, Stub.nextStarted());
        assertTrue(stub.waitFor("/track/gdt?a=5&c=clk1"));
        assertTrue(stub.waitFor("http://gdt.adplatform.example/files/app.apk"));
        assertEquals("application/vnd.android.package-archive", waitStarted().getType());
    }

    private SplashActivity showVideo() throws Exception {
        // A video ad (showtype 1) whose element gives a duration of 6, which the test below counts
        // as 6000 ms.
        stub.put("ads.json", "{'4':{'showtype':'1','actiontype':'3','video_ads':{'videotype':'1','element':"
                + "{'videourl':'http://img.adplatform.example/files/splash.mp4','duration':'6'," + LANDING + "}},"
                + "'imgtracking':['http://track.adplatform.example/track/imp'],"
                + "'thclkurl':['http://track.adplatform.example/track/clk']}}");
        SplashActivity a = start();
        assertTrue(Host.until(() -> a.findViewById(R.id.ad_video_parent).getVisibility() == View.VISIBLE, 5000));
        return a;
    }

    @Test
    public void videoAdPlaysCountsDownItsDurationAndTakesTaps() throws Exception {
        SplashActivity a = showVideo();
        VideoView video = a.findViewById(R.id.ad_video);
        assertEquals("http://img.adplatform.example/files/splash.mp4", shadowOf(video).getVideoURIString());
        // The skip ring stays hidden until the video actually renders.
        assertEquals(View.GONE, a.findViewById(R.id.jump_end_admob).getVisibility());
        assertTrue(stub.waitFor("/track/imp"));

        // Stands in for the platform player: prepared, then rendering starts, and the countdown
        // begins at that moment.
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.jump_end_admob).getVisibility());
        long rendering = SystemClock.uptimeMillis();
        Host.advanceTo(rendering + 5900);
        assertNull(Stub.nextStarted());
        Host.advanceTo(rendering + 6100);
        assertOpens(MainActivity.class, Stub.nextStarted());
        // Completion arrives after Main has opened; the video must still take a tap after it.
        shadowOf(video).getOnCompletionListener().onCompletion(player);

        // A lone ACTION_DOWN counts as a click on the video: it is tracked and opens the landing
        // page.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(stub.waitFor("/track/clk"));
        assertEquals("http://www.adplatform.example/landing.html", Stub.nextStarted().getDataString());
    }

    @Test
    public void videoThatCannotPlayOpensMain() throws Exception {
        VideoView video = showVideo().findViewById(R.id.ad_video);
        // The error listener reports the error as handled by returning true and sends the app on
        // to Main.
        assertTrue(shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertOpens(MainActivity.class, Stub.nextStarted());
    }

    @Test
    public void withoutAnAdTheSdkSplashShowsWhenPangolinIsOn() throws Exception {
        // With pangolin state 1 and no ad of its own, the app shows the SDK splash. The SDK here
        // ends its splash after 3000 ms, so Main opens 3 s after it shows.
        stub.put("ads.json", "{}").put("pangolin.json", "{'state':'1'}");
        SplashActivity a = start();
        FrameLayout window = a.findViewById(R.id.ad_window);
        // The single child is the SDK's ad view, whose text is checked below.
        assertTrue(Host.until(() -> window.getVisibility() == View.VISIBLE && window.getChildCount() == 1, 5000));
        long shown = SystemClock.uptimeMillis();
        assertEquals("广告", ((TextView) window.getChildAt(0)).getText().toString());
        Host.advanceTo(shown + 2900);
        assertNull(Stub.nextStarted());
        Host.advanceTo(shown + 3100);
        assertOpens(MainActivity.class, Stub.nextStarted());
    }
}
