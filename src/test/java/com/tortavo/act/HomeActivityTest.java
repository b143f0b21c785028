/*
 * Robolectric tests that start HomeActivity against local stub servers, with PageEngine as the
 * WebView shadow, and drive it by link clicks, key events and button clicks. Each launch chooses
 * the settings answer, clears the request log, then waits until the settings request arrives, so
 * the domain step has finished. After each action the main looper is idled, so that posted UI work
 * has run before the asserts.
 */
package com.tortavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.tortavo.view.MainWebView;
import com.tortavo.view.widget.WaitingDialog;
import com.valrovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stubs.PageEngine;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity activity;
    private WebView web;
    private PageEngine engine;

    /**
     * The servers start once per class; per-test state is reset in launch instead.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** Starts the screen with sysconfig.php answering settings (null: stubs/sysconfig.json). */
    private void launch(String settings) throws Exception {
        StubServers.sysconfig = settings;
        StubServers.requests.clear();
        // setup runs create, start and resume, so the domain request has been sent and the waiting
        // dialog is up.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitingDialog);
        // Seeing the settings request proves onDomainSuccess ran, since only it asks for settings.
        PageEngine.await(() -> StubServers.requests.stream().anyMatch(r -> r.contains("/share/sysconfig.php")));
        web = activity.findViewById(R.id.layout_main_webview);
        // The shadow of the inner web view, used to click links and count reloads.
        engine = Shadow.extract(web);
    }

    private void open(String path) {
        engine.click(StubServers.DOMAIN + path);
        ShadowLooper.idleMainLooper();
    }

    private void pressBack() {
        // Both down and up are sent, like a real press; onKeyDown consumes the down while the back
        // image shows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startLoadsTheDomainThatRouteAnswers() throws Exception {
        launch(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The domain call is the first request, ahead of the settings one.
        assertTrue(StubServers.requests.get(0).startsWith("POST /route.php"));
        assertEquals(StubServers.DOMAIN, web.getUrl());
        assertEquals("首页", ((android.widget.TextView) activity.findViewById(R.id.title_bar_text)).getText().toString());
        assertFalse(shown(R.id.title_bar_back));
    }

    @Test
    public void noBackPathsHideTheBackImageAndBackGoesBack() throws Exception {
        // Listing /index.html as a no-back path hides the back image there, even with history
        // behind it.
        launch("{\"nobackpaths\": [\"/index.html\"]}");
        open("/list.html");
        open("/index.html");
        assertTrue(web.canGoBack());
        assertFalse(shown(R.id.title_bar_back));
        open("/list.html");
        assertTrue(shown(R.id.title_bar_back));
        assertEquals("列表", ((android.widget.TextView) activity.findViewById(R.id.title_bar_text)).getText().toString());

        // The first back steps history from list to index, because the back image was showing.
        pressBack();
        assertFalse(activity.isFinishing());
        assertEquals(StubServers.DOMAIN + "/index.html", web.getUrl());
        assertFalse(shown(R.id.title_bar_back));
        // with the back image hidden, the back key does what it always does
        pressBack();
        assertTrue(activity.isFinishing());

        // Refresh reaches the web view's reload, which the engine counts.
        activity.findViewById(R.id.title_bar_refresh).performClick();
        assertEquals(1, engine.getReloadInvocations());
    }

    @Test
    public void withoutNoBackPathsTheHistoryAloneRulesAndAnEmptySharePathNeverShares() throws Exception {
        // An empty sharepath matches no page, so the share button stays hidden on a detail page.
        launch("{\"sharepath\": \"\"}");
        open("/index.html");
        assertTrue(shown(R.id.title_bar_back));
        activity.findViewById(R.id.title_bar_back).performClick();
        ShadowLooper.idleMainLooper();
        // Back from index returns to the bare domain, the first page, where there is no history
        // and so no back image.
        assertEquals(StubServers.DOMAIN, web.getUrl());
        assertFalse(shown(R.id.title_bar_back));
        open("/detail/7.html");
        assertFalse(shown(R.id.home_share));
    }

    @Test
    public void settingsThatCannotBeReadShowTheFailure() throws Exception {
        // Unparsable settings reach onNetFailure, whose toast shows the error text.
        launch("not json");
        ShadowLooper.idleMainLooper();
        assertEquals("server error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonFollowsSharePathAndSharesThePageInfoElseItsUrl() throws Exception {
        launch(null);
        open("/detail/7.html");
        assertTrue(shown(R.id.home_share));
        open("/list.html");
        assertFalse(shown(R.id.home_share));
        open("/detail/7.html");
        // Back lands on list, a new page, which clears the share info and hides the button.
        activity.findViewById(R.id.title_bar_back).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shown(R.id.home_share));

        ((MainWebView) activity.findViewById(R.id.home_web_view)).showShare("abc");
        ShadowLooper.idleMainLooper();
        assertTrue(shown(R.id.home_share));
        activity.findViewById(R.id.home_share).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(StubServers.DOMAIN + "/share/index.php?token=YOUR_SHARE_TOKEN&shareInfo=abc", web.getUrl());

        // A new page drops abc, so sharing falls back to the encoded page URL.
        open("/detail/7.html");
        activity.findViewById(R.id.home_share).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(StubServers.DOMAIN + "/share/index.php?token=YOUR_SHARE_TOKEN&shareInfo="
                + URLEncoder.encode(StubServers.DOMAIN + "/detail/7.html", "UTF-8"), web.getUrl());
    }
}
