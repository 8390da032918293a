/*
 * Runs the app under Robolectric as a one-off. It builds MainActivity, logs in with the user and
 * password system properties when they are given, waits for the menu, then draws the window into a
 * PNG. The test asserts nothing: it passes whenever the screen could be drawn and written.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sreercharipaynein.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The app's host here: starts the launcher activity against the running stand-in server, logs in when
// -Duser and -Dpassword are given, and leaves a picture of the screen in target/screen.png.
// Run by name only (README): mvn test -Dtest=LaunchApp -Duser=retailer -Dpassword=secret123
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Unlike AppTestBase, this test starts no server, so logging in needs a server already
        // listening on the port the app calls.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the user property decides whether to log in.
        if (System.getProperty("user") != null) {
            ((TextView) main.findViewById(R.id.etUserName)).setText(System.getProperty("user"));
            ((TextView) main.findViewById(R.id.etPassword)).setText(System.getProperty("password"));
            main.findViewById(R.id.bttnLogin).performClick();
            // Waits at most 250 rounds of 20 ms, about five seconds, for the menu. If the menu
            // never shows, the loop just ends and the current screen is drawn.
            for (int i = 0; i < 250 && main.findViewById(R.id.ll_menu).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes the draw below render real pixels, and the bitmap is sized to
        // the decor view as setup laid it out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there. PNG
        // is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
