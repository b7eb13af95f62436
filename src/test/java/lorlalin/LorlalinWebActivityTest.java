/*
 * Tests how LorlalinActivity opens links and how LorlalinWebActivity handles its WebView. Plain
 * links from the game go to an outside browser. startLorlalinWebActivity opens the in-app page,
 * whose WebViewClient sends marked links and .apk links outside, ignores tel: links and loads the
 * rest in place. The tests also cover the loading label, back handling and the JavaScript bridge
 * named "lorlalin", whose calls run on the main thread.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zj.linkup5.DDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LorlalinWebActivityTest {

    /** The WebView inside the activity's root layout and its web layout. */
    private static WebView webViewOf(LorlalinWebActivity web) {
        // Walks from the content frame to the activity's root, then to the web layout, then to
        // that layout's first child. A change in the layout's nesting breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void webPagesOpenInsideOrOutsideByTheirLinks() {
        DDActivity game = Robolectric.buildActivity(DDActivity.class).setup().get();
        LorlalinActivity.openWebBrowser("http://127.0.0.1/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/news"), view.getData());

        // Robolectric does not launch the started activity, so the test builds it from the
        // captured intent.
        LorlalinActivity.startLorlalinWebActivity("http://127.0.0.1/page");
        Intent start = shadowOf(game).getNextStartedActivity();
        LorlalinWebActivity web = Robolectric.buildActivity(LorlalinWebActivity.class, start).setup().get();
        WebView webView = webViewOf(web);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.1/page", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.loadingView.getVisibility());
        assertEquals("载入中...", web.loadingView.getText().toString());

        WebViewClient client = shadow.getWebViewClient();
        // A link ending in &DDEXT is opened outside with the marker removed, and the client
        // reports it as handled.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/a?b=1&DDEXT"));
        assertEquals(Uri.parse("http://127.0.0.1/a?b=1"), shadowOf(game).getNextStartedActivity().getData());
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/game.apk");
        assertEquals(Uri.parse("http://127.0.0.1/game.apk"), shadowOf(game).getNextStartedActivity().getData());
        // A tel: link starts nothing and does not replace the page that was last loaded.
        client.shouldOverrideUrlLoading(webView, "tel:10086");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("http://127.0.0.1/page", shadow.getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/next");
        assertEquals("http://127.0.0.1/next", shadow.getLastLoadedUrl());
        // When a page finishes, the loading label is made invisible rather than gone.
        client.onPageFinished(webView, "http://127.0.0.1/next");
        assertEquals(View.INVISIBLE, web.loadingView.getVisibility());

        // Back steps through the page history while the view can go back, and finishes the
        // activity otherwise.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void javaScriptGoesBackOrReturnsToTheGame() throws Exception {
        // The intent carries the URL under this extra key.
        Intent start = new Intent().putExtra("lorlalin.startLorlalinWebActivity.url", "http://127.0.0.1/page");
        ActivityController<LorlalinWebActivity> controller = Robolectric.buildActivity(LorlalinWebActivity.class, start).setup();
        final LorlalinWebActivity web = controller.get();
        ShadowWebView shadow = shadowOf(webViewOf(web));
        // The activity registers itself as the JavaScript object "lorlalin".
        assertSame(web, shadow.getJavascriptInterface("lorlalin"));
        shadow.setCanGoBack(true);
        // JavaScript calls arrive on a thread other than the main one. jsGoBack only posts its
        // work, so goBack runs when the main looper idles.
        Thread script = new Thread(new Runnable() {
            public void run() {
                web.jsGoBack();
            }
        });
        script.start();
        script.join();
        assertEquals(0, shadow.getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadow.getGoBackInvocations());
        web.jsBackToGame("done");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());

        // once destroyed, the loading line's timer no longer ticks
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String loading = web.loadingView.getText().toString();
        // This waits in real time so the label's timer would have had time to tick if it were
        // still running.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loading, web.loadingView.getText().toString());
    }
}
