/*
 * Stand-in for the WebView's page engine under Robolectric, which renders nothing: loading a page
 * fetches it over HTTP and calls the clients as a browser would (onPageStarted, onReceivedTitle with
 * the page's <title>, onPageFinished); a javascript: URL is kept in scripts and leaves the page as it
 * is; going back or reloading finishes that page again; click(url) follows a link on the page.
 * Registered for WebView in src/test/resources/robolectric.properties.
 */
package stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class PageEngine extends ShadowWebView {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    @RealObject
    private WebView webView;

    public final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A javascript: URL is only recorded here and never run, while a real WebView evaluates
        // the script in the page.
        if (url.startsWith("javascript:")) {
            scripts.add(url);
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
        pushEntryToHistory(url);
        finish(url);
    }

    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            finish(getUrl());
        }
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        finish(getUrl());
    }

    /** A link on the page: the app may take it over, else the page opens. */
    public void click(String url) {
        if (!getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            loadUrl(url, null);
        }
    }

    private void finish(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getWebViewClient().onPageStarted(webView, url, null);
                String title = title(url);
                if (title != null && getWebChromeClient() != null) {
                    getWebChromeClient().onReceivedTitle(webView, title);
                }
                getWebViewClient().onPageFinished(webView, url);
            }
        });
    }

    private static String title(String url) {
        // as a browser does, a URL without a path asks for "/"
        try (InputStream in = new URL(new URL(url).getPath().isEmpty() ? url + "/" : url).openStream()) {
            Matcher matcher = TITLE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return matcher.find() ? matcher.group(1).trim() : null;
        } catch (Exception e) {
            // A page that fails to load still gets onPageStarted and onPageFinished, only without
            // a title. A real WebView reports the failure through an error callback.
            return null;
        }
    }

    /**
     * Runs the main looper until done holds and a moment after, as the app's answers come in from
     * other threads.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0, settle = 0; i < 400 && settle < 8; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            settle = done.getAsBoolean() ? settle + 1 : 0;
        }
        ShadowLooper.idleMainLooper();
    }
}
