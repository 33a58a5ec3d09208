/*
 * Tests the ad module against an OkHttp MockWebServer that setUp also registers as the JVM-wide
 * HTTP and HTTPS proxy, so requests the module addresses to named ad hosts still arrive at this
 * one server. Ad replies are posted to a main-looper handler whose copies collect in replies.
 * askForAd queues a CONNECT answer ahead of the ad body, which is why the tunnel request line is
 * recorded before the POST. The other tests read what the server received through next() to check
 * tracking pings, macro substitution in links, APK download and install intents, app launch with
 * activation, and persisted splash-ad settings.
 */
package com.miratia.poe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.miratia.poe.ad4a.OnlineDataManager.HTTPConnection;
import com.miratia.poe.ad4a.OnlineDataManager.OnlineDataInfoProvider;
import com.miratia.poe.ad4a.OnlineDataManager.ResponseHandler;
import com.miratia.poe.ad4a.OnlineDataManager.SystemSettingsInfoProvider;
import com.miratia.poe.ad4a.domain.AdvertisementBean;
import com.miratia.poe.ad4a.domain.MCAdGetParam;
import com.miratia.poe.ad4a.utils.BaseJump;
import com.miratia.poe.ad4a.utils.Platform;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The ad module against OkHttp's mockwebserver, reached directly or as the HTTP(S) proxy. */
@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    /**
     * JUnit 4 creates a new instance for each test method, so every test gets its own server and
     * its own replies list.
     */
    private MockWebServer server = new MockWebServer();
    private List<Message> replies = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, clearing its what and obj,
            // so a copy is stored instead of msg itself.
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        // Started before the proxy properties below read its port.
        server.start();
        // These standard system properties feed the JVM's default proxy selector, and both schemes
        // point at the mock server, so even requests to named ad hosts reach it without any name
        // lookup.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        Host.device(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * takeRequest with a timeout returns null when nothing arrives within five seconds, so a
     * missing request fails at the caller's next dereference instead of blocking the test.
     */
    private RecordedRequest next() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /** Asks for an ad of type 2 (over HTTPS, through the server as the proxy) and returns what reaches the handler. */
    private Message askForAd(String reply) throws Exception {
        // The second argument makes the server act as a tunnelling proxy: it expects a CONNECT
        // first and serves what follows over TLS with the StubServer context.
        server.useHttps(StubServer.sslContext().getSocketFactory(), true);
        // The first queued answer replies to the CONNECT and then switches the socket to TLS, so
        // the second answer is read over HTTPS.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        // Single quotes let callers write JSON inside Java literals, and each one is turned into a
        // double quote, so a reply cannot contain a literal apostrophe.
        server.enqueue(new MockResponse().setBody(reply.replace('\'', '"')));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OnlineDataInfoProvider().getStartAdmobData(activity, handler, "2");
        // Fails unless Host.until reports a message within 5000, and only the first posted message
        // is inspected.
        assertTrue(Host.until(() -> !replies.isEmpty(), 5000));
        // Every caller, the no-ad cases included, expects this same code; only obj differs between
        // an ad and none.
        assertEquals(274, replies.get(0).what);
        return replies.get(0);
    }

    @Test
    public void adRequestPostsTheDeviceAndHandsOnTheAdOfThisChannel() throws Exception {
        // The body is keyed by the same channel id the POST is checked for below, with returncode
        // 200, and both the native and the video payload must come through into the bean.
        Message reply = askForAd("{'poe0001':{'returncode':'200','showtype':'0','actiontype':'3',"
                + "'native_ads':{'imgurl':'http://img.example/a.png'},'video_ads':{'vast':{'vastxml':'<VAST/>'}}}}");
        AdvertisementBean ad = (AdvertisementBean) reply.obj;
        assertEquals("http://img.example/a.png", ad.getNative_ads().getImgurl());
        assertEquals("<VAST/>", ad.getVideo_ads().getVast().getVastxml());
        // The first recorded request is the tunnel request, which proves the module reached the ad
        // host on port 443 through the proxy.
        assertEquals("CONNECT api.adplatform.example:443 HTTP/1.1", next().getRequestLine());
        RecordedRequest request = next();
        assertEquals("POST", request.getMethod());
        assertEquals("/thirdparty/partner/advertisement/v2/getadvertisement", request.getPath());
        // A non-null TLS version shows that the POST travelled inside the upgraded tunnel.
        assertNotNull(request.getTlsVersion());
        // The body is read as UTF-8 JSON; adtype must match the argument given to
        // getStartAdmobData, and ua must match the module's own user agent.
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals("2", sent.getString("adtype"));
        assertEquals("poe0001", sent.getString("channelid"));
        assertEquals("com.miratia.poe", sent.getString("pkgname"));
        assertEquals("BANNER_PUB_ID", sent.getString("adspaceid"));
        assertEquals("1", sent.getString("conn"));
        assertEquals(Platform.getUa(), sent.getString("ua"));
    }

    @Test
    public void lteWithoutAProxyIsReportedAs4G() {
        // Only the HTTP proxy host is removed; the HTTPS properties stay set.
        System.clearProperty("http.proxyHost");
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The shadow factory takes no type-name argument, so the name is written into the private
        // field by reflection.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // Reading the telephony network type needs this permission on recent API levels, so it is
        // granted before the parameters are built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Connectivity and telephony both report LTE, and getConn must map that to the 4G
        // constant.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(MCAdGetParam.NETWORKTYPE_4G, new MCAdGetParam(Robolectric.buildActivity(Activity.class).setup().get()).getConn());
    }

    @Test
    public void noAdReachesTheHandlerAsNull() throws Exception {
        // Three no-ad shapes: an answer keyed by a different channel, the right channel with a
        // returncode other than 200, and a body that is not JSON. Each must still post the
        // message, with a null obj.
        for (String reply : new String[]{"{'other':{'returncode':'200'}}", "{'poe0001':{'returncode':'204'}}", "<html>"}) {
            // askForAd reads replies.get(0), so messages from the previous round are dropped
            // first.
            replies.clear();
            // The reply text serves as the assertion message, naming the case that failed.
            assertNull(reply, askForAd(reply).obj);
        }
    }

    @Test
    public void withoutNetworkNoAdIsAskedFor() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        new OnlineDataInfoProvider().getStartAdmobData(Robolectric.buildActivity(Activity.class).setup().get(), handler, "4");
        // The condition is never true, so the call just uses up its 300 limit, giving any stray
        // request or reply time to arrive; its result is ignored.
        Host.until(() -> false, 300);
        assertEquals(0, server.getRequestCount());
        assertTrue(replies.isEmpty());
    }

    @Test
    public void trackingSendsEachUrlWithTheAppsUserAgent() throws Exception {
        // Two impression URLs plus the conversion link below make three requests in all.
        BaseJump.AdUrlTacking(Arrays.asList(server.url("/imp/1").toString(), server.url("/imp/2").toString()));
        // Worked example: with click id "c9" and action id "7", the link must be sent as a=7&c=c9,
        // so the second argument fills the click macro and the third fills the action macro.
        BaseJump.AdUrlTacking_gdt(server.url("/conv").toString() + "?a=__ACTION_ID__&c=__CLICK_ID__", "c9", "7");
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RecordedRequest request = next();
            assertEquals(Platform.getUa(), request.getHeader("User-Agent"));
            paths.add(request.getPath());
        }
        // Compared as a set, so the test does not depend on the order in which the three requests
        // arrive.
        assertTrue(paths.containsAll(Arrays.asList("/imp/1", "/imp/2", "/conv?a=7&c=c9")));
    }

    @Test
    public void macrosAreReplacedInEachLink() {
        Map<String, Integer> touch = new HashMap<>();
        String[] keys = {"A__CLICK__DOWN__X", "A__CLICK__DOWN__Y", "A__CLICK__UP__X", "A__CLICK__UP__Y",
                "R__CLICK__DOWN__X", "R__CLICK__DOWN__Y", "R__CLICK__UP__X", "R__CLICK__UP__Y"};
        StringBuilder link = new StringBuilder("http://t.example/c?");
        // Each key maps to its index, and the link gets kN=__KEY__& for it; for i 0 that is
        // k0=__A__CLICK__DOWN__X__&, which must become k0=0.
        for (int i = 0; i < keys.length; i++) {
            touch.put(keys[i], i);
            link.append("k").append(i).append("=__").append(keys[i]).append("__&");
        }
        // A mutable ArrayList is passed in, and the first entry of the result is checked.
        List<String> clicks = BaseJump.gdt_conversion_c(new ArrayList<>(Arrays.asList(link.toString())), touch);
        assertEquals("http://t.example/c?k0=0&k1=1&k2=2&k3=3&k4=4&k5=5&k6=6&k7=7&", clicks.get(0));

        List<String> steps = new ArrayList<>(Arrays.asList("http://t.example/d?a=__ACTION_ID__&c=__CLICK_ID__"));
        // An empty action id leaves its macro untouched while the click macro is still filled. A
        // copy is passed so that the next call starts from the unreplaced link, whatever the
        // helper does to its list.
        assertEquals("http://t.example/d?a=__ACTION_ID__&c=k1", BaseJump.gdt_conversion_d(new ArrayList<>(steps), "", "k1").get(0));
        assertEquals("http://t.example/d?a=6&c=k1", BaseJump.gdt_conversion_d(steps, "6", "k1").get(0));
    }

    @Test
    public void downloadFollowsARedirectAndSavesTheApkForTheInstaller() throws Exception {
        // The download URL redirects, and the saved file must take its name from the redirected
        // path, app.apk, not from /go.
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", server.url("/pkg/app.apk")));
        server.enqueue(new MockResponse().setBody("APK"));
        // A one-element array is a writable holder that the anonymous callback can assign to.
        String[] saved = new String[1];
        HTTPConnection.getInstance().downloadRequest(server.url("/go").toString(), "ua-test", new ResponseHandler() {
            @Override
            public void onResponse(int code, Boolean success, String filepath, String response) {
                saved[0] = filepath;
            }

            @Override
            public void onFailure(int code, Boolean success, String msg) {
                saved[0] = "failed " + code;
            }
        });
        assertTrue(Host.until(() -> saved[0] != null, 5000));
        // The file must land in the public Downloads directory.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertEquals(apk.getPath(), saved[0]);
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath())));
        // Only the first request, the one to the redirecting URL, is checked for the caller's user
        // agent.
        assertEquals("ua-test", next().getHeader("User-Agent"));

        BaseJump.installApk(RuntimeEnvironment.getApplication(), saved[0], new AdvertisementBean());
        Intent install = Stub.nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI under the app's file provider authority rather than a
        // file path.
        assertEquals("content://com.miratia.poe.fileProvider/external/Download/app.apk", install.getDataString());
    }

    @Test
    public void downloadReportsAFailedAnswer() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        List<String> calls = new ArrayList<>();
        HTTPConnection.getInstance().downloadRequest(server.url("/gone.apk").toString(), "ua", new ResponseHandler() {
            @Override
            public void onResponse(int code, Boolean success, String filepath, String response) {
                calls.add("response");
            }

            @Override
            public void onFailure(int code, Boolean success, String msg) {
                calls.add("failure " + code);
            }
        });
        assertTrue(Host.until(() -> !calls.isEmpty(), 5000));
        // After the first callback, 200 more are spent so that a second call would be caught;
        // exactly one failure, with code 404, is allowed.
        Host.until(() -> false, 200);
        assertEquals(Arrays.asList("failure 404"), calls);

        // an ad's failed downloads, more than the pool's three core threads, leave room for a good one
        AdvertisementBean ad = new AdvertisementBean();
        ad.setDownload(new AdvertisementBean.DownloadBean());
        ad.getDownload().setD_url(server.url("/gone.apk").toString());
        // Each attempt uses up one queued 404.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
            BaseJump.jumpDownLoad(RuntimeEnvironment.getApplication(), ad);
        }
        // Eight toasts for four attempts, and the latest one must be the failure text.
        assertTrue(Host.until(() -> ShadowToast.shownToastCount() == 8, 5000));
        assertEquals("应用下载失败", ShadowToast.getTextOfLatestToast());
        // Queued only after the failures are done, so the good download gets the 200 answer.
        server.enqueue(new MockResponse().setBody("APK"));
        ad.getDownload().setD_url(server.url("/good.apk").toString());
        BaseJump.jumpDownLoad(RuntimeEnvironment.getApplication(), ad);
        // The installer starting on good.apk shows that the fifth download ran despite the earlier
        // failures.
        assertEquals("content://com.miratia.poe.fileProvider/external/Download/good.apk",
                SplashActivityTest.waitStarted().getDataString());
        File good = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "good.apk");
        assertEquals("APK", new String(Files.readAllBytes(good.toPath())));
    }

    @Test
    public void openAppStartsTheInstalledAppAndSendsItsActivation() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // A launcher activity is registered for the package so that the package manager can
        // resolve a launch intent for it.
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(pm).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(game, launcher);
        AdvertisementBean ad = new AdvertisementBean();
        ad.setDownload(new AdvertisementBean.DownloadBean());
        ad.getDownload().setD_pkgname("com.example.game");
        ad.getDownload().setD_active(Arrays.asList(server.url("/active").toString()));
        BaseJump.open_app(RuntimeEnvironment.getApplication(), ad);
        // The launched component must be the registered main activity, and the activation URL is
        // requested next.
        assertEquals(game, Stub.nextStarted().getComponent());
        assertEquals("/active", next().getPath());

        // For a package with no launcher activity, nothing is started.
        ad.getDownload().setD_pkgname("com.example.absent");
        BaseJump.open_app(RuntimeEnvironment.getApplication(), ad);
        assertNull(Stub.nextStarted());
    }

    @Test
    public void settingsKeepTheStartAdUrlTimeAndShowCounts() {
        // The values set here are read back through a second getInstance call.
        SystemSettingsInfoProvider settings = SystemSettingsInfoProvider.getInstance(RuntimeEnvironment.getApplication());
        settings.setStartAdmobUrl("http://img.example/s.png");
        settings.setStartAdmobTime("20261217");
        settings.setStartAdmobShowTime("ad-1", 3);
        SystemSettingsInfoProvider again = SystemSettingsInfoProvider.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("http://img.example/s.png", again.getStartAdmobUrl());
        assertEquals("20261217", again.getStartAdmobTime());
        assertEquals(3, again.getStartAdmobShowTime("ad-1"));
        // A key that was never set reads as 0.
        assertEquals(0, again.getStartAdmobShowTime("ad-2"));
    }
}
