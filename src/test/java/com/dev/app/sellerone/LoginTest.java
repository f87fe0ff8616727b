/*
 * Fills Login's user and password fields, taps the button and waits for the next started activity.
 * It then builds MainActivity from that same intent and checks that the home screen shows the
 * user's full name returned by the backend. The login answer is awaited by polling rather than
 * read at once.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dev.app.sellerone.View.Login;
import com.dev.app.sellerone.View.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: a user logs in through Login's fields and button against the stand-in and lands on the home screen. */
public class LoginTest extends AppTest {
    @Test
    public void loginThroughTheStandInOpensTheHomeScreenWithTheUsersName() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.userField.setText("jmartinez");
        login.passwordField.setText("7310");
        login.findViewById(R.id.btnLogin).performClick();
        // peek leaves the intent queued, so it can be read again on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).peekNextStartedActivity();
        assertNotNull("no screen opened after the login", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building the home screen from the login's own intent keeps whatever extras it carries.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("José Antonio Martínez", ((TextView) home.findViewById(R.id.textViewNombre)).getText().toString());
    }
}
