/*
 * Abstract Robolectric base class. Each test gets its own copy of the backend data file, a
 * BackendStub on a port the system picks, an empty DatabaseHelper, granted permissions, and the
 * sellerone.server property pointing at the stub. Subclasses drive screens with logIn,
 * pickFromContextMenu and waitFor, and can swap the stub for a fixed-answer server with answerAll.
 * stopBackend shuts down both servers after each test.
 */
package com.dev.app.sellerone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.View.Login;
import com.dev.app.sellerone.stub.BackendStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app's jobs: the backend stand-in of stubs/ on a free local port,
 * with a fresh copy of its data, and the app's server setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendStub backend;
    /**
     * The per-test copy: tests read it to see what the stub received, and may edit it between
     * stopping and restarting the stub.
     */
    protected File data;
    private HttpServer other;

    @Before
    public void startBackend() throws Exception {
        File dir = Files.createTempDirectory("backend").toFile();
        data = new File(dir, "data.json");
        // Copying keeps the file under stubs/backend unchanged by anything a test writes.
        Files.copy(new File("stubs/backend/data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the system choose a free port, which port() then reports.
        backend = BackendStub.start(0, data);
        System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");
        // The helper is a process-wide singleton: each test starts on its own empty database.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new helper.
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (other != null) other.stop(0);
    }

    /** Puts in the stand-in's place a server that answers every request with this HTTP code and body. */
    protected void answerAll(int code, String body) throws IOException {
        // A second call stops the previous fixed-answer server first; BackendStub keeps running
        // until stopBackend.
        if (other != null) other.stop(0);
        other = HttpServer.create(new InetSocketAddress(0), 0);
        other.createContext("/", x -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count: "año" is 3 characters but 4 bytes.
            x.sendResponseHeaders(code, bytes.length);
            x.getResponseBody().write(bytes);
            x.close();
        });
        other.start();
        System.setProperty("sellerone.server", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
    }

    /** Long-presses a list row as the user does and picks the item with that title from the context menu shown. */
    protected static void pickFromContextMenu(View row, String title) {
        row.performLongClick();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Titles are compared exactly, and case-sensitively, with each adapter item's
            // toString.
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Logs in through Login's own fields and button; returns the screen it opens. */
    protected static Intent logIn(String user, String password) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.userField.setText(user);
        login.passwordField.setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // peek leaves the started intent queued so the check can repeat; getNextStartedActivity
        // then takes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (answers from the stand-in arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 seconds, and returns without failing when time
        // runs out, so callers assert the condition afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle always runs, even when the condition held at once, to handle work already
        // posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
