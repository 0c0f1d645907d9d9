/*
 * Checks that the service tab inside MainActivity, the standalone service screen and the activity
 * intro screen each load their page in a WebView. assertLoaded matches only part of the last
 * loaded URL, so the host and the query value may vary. It also requires JavaScript and DOM
 * storage to be on, and the app's own view and chrome clients to be installed.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.welvatro.a7ka.ui.activity.MainActivity;
import com.welvatro.a7ka.ui.activity.home.ActionDetailActivity;
import com.welvatro.a7ka.ui.activity.home.ServiceActivity;
import com.welvatro.a7ka.widget.webview.MyWebChromeClient;
import com.welvatro.a7ka.widget.webview.MyWebViewClient;

import org.junit.Test;

/** The service page (tab and screen) and the activity intro load in their WebViews. */
public class WebPagesTest extends AppTest {

    private static void assertLoaded(WebView web, String page) {
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(page));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
        assertTrue(shadowOf(web).getWebChromeClient() instanceof MyWebChromeClient);
    }

    @Test
    public void serviceTabAndScreen() {
        MainActivity main = open(MainActivity.class);
        WebView tab = main.findViewById(R.id.service_view_web);
        // Page 2 of the pager is the service tab; the WebView found before switching is the one
        // checked after.
        main.setVpItem(2);
        assertLoaded(tab, "/client?k=");
        WebView screen = open(ServiceActivity.class).findViewById(R.id.service_view_web);
        assertLoaded(screen, "/client?k=");
    }

    @Test
    public void activityIntroLoadsArticle() {
        ActionDetailActivity intro = open(ActionDetailActivity.class);
        // The intro screen sets its own head title and loads article 67 of the shop site.
        assertEquals("活动介绍", ((TextView) intro.findViewById(R.id.view_head_title)).getText().toString());
        assertLoaded(intro.findViewById(R.id.action_detail_view_web), "shop.example/mobile/article.php?id=67");
    }
}
