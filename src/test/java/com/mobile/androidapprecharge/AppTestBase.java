/*
 * Every test gets a fresh StandInServer on port 8093 and runs the app under Robolectric against
 * it. The helpers log in through MainActivity, follow the intents that screens start into new
 * activities, read dialog and field text, and make direct HTTP requests as another client would.
 * Server replies arrive on other threads while Robolectric's main looper is paused, so waitFor is
 * how the app's callbacks get to run, and tests call it after every action that waits on the
 * server. main is set only by login, so open needs a login first.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sreercharipaynein.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

// Runs the app against the stand-in server: a login through MainActivity, then the screens its buttons open.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * These are the credentials the server accepts. get sends them on every direct request, and
     * PASSWORD is the text that assertPasswordNotInUrl searches for.
     */
    static final String USER = "retailer", PASSWORD = "secret123", PIN = "1234";
    StandInServer server;
    MainActivity main;

    @Before
    public void startServer() {
        // A new server per test, so balances and lists start from the same state each time; get
        // hard-codes the same port.
        server = StandInServer.start(8093);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SharedPreferences prefs() {
        // The app's preferences file, which tests read to check what the app stored after a server
        // reply.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    // lets the main looper run until the condition holds (the server answers on other threads)
    static void waitFor(BooleanSupplier condition) {
        // The 15-second limit is wall time, not looper time, so a condition that never holds fails
        // the test instead of blocking it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the paused main looper by 20 ms before each check, so posted callbacks and
            // delays up to that long run. With a condition that is already true, this gives
            // exactly one idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short real sleep gives the server threads time to answer before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // starts MainActivity and logs in; the menu shows when the server has answered
    MainActivity login(String user, String password) {
        // setup takes the activity through create, start and resume, so its views exist before any
        // typing.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.etUserName, user);
        type(main, R.id.etPassword, password);
        main.findViewById(R.id.bttnLogin).performClick();
        return main;
    }

    void loginAsRetailer() {
        login(USER, PASSWORD);
        // Login counts as done when the menu layout becomes visible, which happens only after the
        // server's reply was handled.
        waitFor(() -> main.findViewById(R.id.ll_menu).getVisibility() == View.VISIBLE);
    }

    // follows the intent that an activity started, as Android would
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes, and removes, the next intent the activity started; asserting its target class
        // catches a screen that started something else.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built with that intent, so it sees the same extras Android would
        // deliver.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // taps a menu button of the start screen and opens the screen it starts
    <T extends Activity> T open(int button, Class<T> type) {
        main.findViewById(button).performClick();
        return follow(main, type);
    }

    // the message of the last dialog shown (the app's my_dialog layouts, or a plain message)
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Layouts with tvDialogText give their text directly. Any other dialog is read as an
        // AlertDialog message, and a dialog of a different kind would fail the cast.
        TextView text = dialog.findViewById(R.id.tvDialogText);
        return text != null ? text.getText().toString() : shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    // waits for a new dialog after the given one, and gives its message
    static String nextDialogText(Dialog before) {
        // Passing null as the earlier dialog accepts the first dialog shown. The wait skips
        // progress dialogs and dialogs already closed, so it returns on the message shown after a
        // server reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return dialogText();
    }

    // the app asked for the page, and never with the password in its URL, which logs on the way keep
    void assertPasswordNotInUrl(String page) {
        // The page must have been requested at least once, so the check cannot pass just because
        // the app never called it.
        assertTrue(page, server.requests.stream().anyMatch(uri -> uri.startsWith("/" + page)));
        for (String uri : server.requests) {
            assertFalse(uri, uri.startsWith("/" + page) && uri.contains(PASSWORD));
        }
    }

    // a plain request to the stand-in, as another client of the server would make it
    static String get(String path, String... params) throws Exception {
        // UserName and Password always come first in the query, followed by params taken as name
        // and value pairs. For example, get("x.aspx", "Amount", "250") asks for
        // x.aspx?UserName=...&Password=...&Amount=250.
        StringBuilder url = new StringBuilder("http://127.0.0.1:8093/" + path + "?UserName=" + USER + "&Password=" + PASSWORD);
        for (int i = 0; i < params.length; i += 2) {
            // Only the values are URL-encoded and the names go in as written; an odd number of
            // params fails on the missing value.
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            // The whole response body is read and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
