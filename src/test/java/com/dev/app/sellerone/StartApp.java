/*
 * Launches the Login screen in Robolectric from a plain main method and exits with 0 if that run
 * passes, or 1 if it fails. main sets system properties, starts a backend stub on a free port
 * unless a server address is given, then runs the nested Screen test through JUnitCore and prints
 * any failure traces. Screen builds Login, prints its visible texts through printTexts and draws
 * its decor view into a PNG.
 */
package com.dev.app.sellerone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dev.app.sellerone.View.Login;
import com.dev.app.sellerone.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, in Robolectric (the host): opens Login, prints the texts that its
 * screen shows and saves a PNG of it (target/login.png, or the path given as the first argument). The app
 * talks to the backend named by -Dsellerone.server; without it, a backend stand-in is started here.
 */
public class StartApp {
    public static void main(String[] args) {
        // The path is handed over as a system property because Screen runs inside the runner and
        // cannot see args.
        if (args.length > 0) System.setProperty("sellerone.png", args[0]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (System.getProperty("sellerone.server") == null) {
            try {
                // Port 0 makes the stub bind a free port; port() reports the one it got.
                BackendStub backend = BackendStub.start(0, new File("stubs/backend/data.json"));
                System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        System.out.println("== backend: " + System.getProperty("sellerone.server"));
        // Failures are printed with their stack traces because the exit code alone gives no
        // reason.
        Result r = JUnitCore.runClasses(Screen.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes draw produce real pixels instead of an empty bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            String png = System.getProperty("sellerone.png", "target/login.png");
            Activity activity = Robolectric.buildActivity(Login.class).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(root);
            // The size comes from the laid-out decor view; createBitmap throws if either side is
            // 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png);
        }
    }

    /**
     * Walks the tree depth-first, skipping any view that is not VISIBLE together with all its
     * children, and prints a TextView's text, or its hint when the text is empty.
     */
    static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) System.out.println(s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
