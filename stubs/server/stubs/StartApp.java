/*
 * The start command (README): starts the stand-ins of StubServers (none with -Dbackend=off), then the
 * app inside Robolectric as Android would, MyApplication and then the manifest's launcher activity, and
 * prints what the screen then holds.
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrovan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (!"off".equals(System.getProperty("backend"))) {
            StubServers.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        PageEngine.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        WebView webView = activity.findViewById(R.id.layout_main_webview);
        System.out.println("application:  " + app.getClass().getName());
        System.out.println("activity:     " + activity.getClass().getName());
        System.out.println("title:        " + ((TextView) activity.findViewById(R.id.title_bar_text)).getText());
        System.out.println("URL loaded:   " + webView.getUrl());
        System.out.println("back image:   " + shown(activity, R.id.title_bar_back));
        System.out.println("refresh:      " + shown(activity, R.id.title_bar_refresh));
        System.out.println("share button: " + shown(activity, R.id.home_share));
        System.out.println("toast:        " + ShadowToast.getTextOfLatestToast());
    }

    private static String shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
