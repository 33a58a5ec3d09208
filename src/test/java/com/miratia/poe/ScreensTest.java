/*
 * Opens the detail, search, browser and ad landing activities straight from intents, with the Stub
 * rule serving canned data and recording started activities. The tests check the text each screen
 * shows and the URL its WebView loads. They also check how the landing page's WebViewClient routes
 * ordinary, APK and custom-scheme links, and how back behaves depending on the isstart extra. The
 * last tests cover how the page's file chooser and MyWebView's draw listener report back.
 */
package com.miratia.poe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratia.poe.ui.AdWebViewActivity;
import com.miratia.poe.ui.MainActivity;
import com.miratia.poe.ui.MyWebView;
import com.miratia.poe.ui.common.BrowserActivity;
import com.miratia.poe.ui.peotry.PoemDetailAty;
import com.miratia.poe.ui.peotry.SearchAty;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String LANDING = "http://www.adplatform.example/landing.html";
    @Rule
    public Stub stub = new Stub();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Sets the target class on the given intent, so callers pass only extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AdWebViewActivity landingPage(boolean fromSplash) {
        // fromSplash becomes the isstart extra, which decides whether back returns to
        // MainActivity.
        return open(AdWebViewActivity.class, new Intent().putExtra("webtitletag", "精彩推荐")
                .putExtra("weburltag", LANDING).putExtra("isstart", fromSplash));
    }

    @Test
    public void poemDetailShowsThePoemOfItsId() throws Exception {
        PoemDetailAty a = open(PoemDetailAty.class, new Intent().putExtra("poeId", "3"));
        // Fails unless the title shows within 5000, and the author and body are read only after
        // that.
        assertTrue(Host.until(() -> text(a, R.id.tvName).equals("登鹳雀楼"), 5000));
        assertEquals("唐/王之涣", text(a, R.id.tvAuth));
        // Both lines of the poem appear in one text view, split by a newline.
        assertEquals("白日依山尽，黄河入海流。\n欲穷千里目，更上一层楼。", text(a, R.id.tvContent));
    }

    @Test
    public void searchListsThePoemsFoundAndOpensOne() throws Exception {
        SearchAty a = open(SearchAty.class, new Intent());
        ((EditText) a.findViewById(R.id.etKeyword)).setText("明月");
        a.findViewById(R.id.btnSearch).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // One hit is expected for the keyword, and it is laid out before its row is read.
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 1, 5000));
        Host.advance(100, 0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("静夜思", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // A tap on the row's content text opens the detail for poem 1.
        row.findViewById(R.id.tvContent).performClick();
        Intent detail = Stub.nextStarted();
        assertEquals(PoemDetailAty.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("poeId"));
    }

    @Test
    public void browserShowsItsUrlUnderItsTitle() {
        BrowserActivity a = open(BrowserActivity.class, new Intent()
                .putExtra("_url", "http://www.miratia.example/about.html").putExtra("_title", "关于"));
        assertEquals("关于", text(a, R.id.title));
        assertEquals("http://www.miratia.example/about.html",
                shadowOf((WebView) a.findViewById(R.id.problem_webview)).getLastLoadedUrl());
        // The back image must finish the browser.
        a.findViewById(R.id.backimage).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void landingPageLoadsAndItsBackReturnsToMainOnlyFromTheSplash() {
        AdWebViewActivity fromSplash = landingPage(true);
        assertEquals("精彩推荐", text(fromSplash, R.id.title));
        WebView web = fromSplash.findViewById(R.id.problem_webview);
        assertEquals(LANDING, shadowOf(web).getLastLoadedUrl());
        // The landing page's WebView blocks mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        fromSplash.findViewById(R.id.backimage).performClick();
        // When the page was opened from the splash, back starts MainActivity.
        assertEquals(MainActivity.class.getName(), Stub.nextStarted().getComponent().getClassName());

        AdWebViewActivity fromList = landingPage(false);
        fromList.findViewById(R.id.backimage).performClick();
        // When the page was opened from a list, back only finishes the activity.
        assertNull(Stub.nextStarted());
        assertTrue(fromList.isFinishing());

        // A URL ending in loginKey= is loaded exactly as given.
        AdWebViewActivity keyed = open(AdWebViewActivity.class, new Intent().putExtra("weburltag", LANDING + "?loginKey="));
        assertEquals(LANDING + "?loginKey=", shadowOf((WebView) keyed.findViewById(R.id.problem_webview)).getLastLoadedUrl());
    }

    @Test
    public void landingPageHandsApkAndDeeplinkLinksOn() {
        // Registered before the page opens, so the custom-scheme link below has an app to hand it
        // to.
        Stub.appFor("reader://poem/1");
        AdWebViewActivity a = landingPage(false);
        WebView web = a.findViewById(R.id.problem_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ordinary page link returns false, so the WebView loads it itself and nothing is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.adplatform.example/next.html"));
        assertNull(Stub.nextStarted());
        // An APK link is consumed and passed on as the data of a started intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://dl.adplatform.example/files/app.apk"));
        assertEquals("http://dl.adplatform.example/files/app.apk", Stub.nextStarted().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "reader://poem/1"));
        assertEquals("reader://poem/1", Stub.nextStarted().getDataString());
        // An unknown scheme is still consumed, but it starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "unknown://x"));
        assertNull(Stub.nextStarted());
    }

    @Test
    public void backKeyWalksThePageHistoryFirst() {
        AdWebViewActivity a = landingPage(true);
        WebView web = a.findViewById(R.id.problem_webview);
        // While the page can go back, the back key goes back once and starts nothing.
        shadowOf(web).setCanGoBack(true);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(Stub.nextStarted());
        // With no history left, back from a splash-opened page starts MainActivity.
        shadowOf(web).setCanGoBack(false);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), Stub.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aChosenFileReachesThePage() {
        AdWebViewActivity a = landingPage(false);
        WebView web = a.findViewById(R.id.problem_webview);
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        ValueCallback<Uri[]> callback = chosen::set;
        // Returning true tells the WebView that the page keeps the callback and will answer it.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The chooser asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/1");
        // The chosen uri must reach the callback as a one-element array.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen.get());
    }

    @Test
    public void webViewReportsEachFinishedDraw() {
        MyWebView web = landingPage(false).findViewById(R.id.problem_webview);
        AtomicInteger draws = new AtomicInteger();
        web.setDf(draws::incrementAndGet);
        // Gives the view a size before it is drawn.
        web.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        web.draw(canvas);
        web.draw(canvas);
        // Each of the two draws must call the listener once.
        assertEquals(2, draws.get());
    }
}
