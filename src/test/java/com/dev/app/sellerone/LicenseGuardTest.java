/*
 * Checks how Login handles the licence dates. Outside the valid range it shows a non-cancelable
 * expiry dialog whose OK finishes the activity; inside the range it shows no dialog. Each pass
 * sets Robolectric's clock to noon of one day in the default zone, clears the recorded dialogs and
 * builds a fresh Login, so a dialog from an earlier pass is never mistaken for the current one.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;

import com.dev.app.sellerone.View.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Job 32, licence dates: SellerUtils is instrumented here, so its clock is Robolectric's (it starts in 1970)
 * and the test moves it forward through the dates; nothing else about the check is touched.
 */
@Config(instrumentedPackages = "com.dev.app.sellerone.Controller.SellerUtils")
public class LicenseGuardTest extends AppTest {
    @Test
    public void loginClosesOutsideTheLicenceDatesAndOpensInside() throws Exception {
        // The days straddle both edges of the range: a day before and the first day inside, then
        // the last day inside and the day after. A day near the clock's start is included as well.
        String[] days = {"1970-01-02", "2025-11-01", "2025-11-02", "2036-12-31", "2037-01-01"};
        boolean[] expired = {true, true, false, false, true};
        for (int i = 0; i < days.length; i++) {
            // Noon in the default zone keeps the instant well inside the intended local day.
            SystemClock.setCurrentTimeMillis(LocalDate.parse(days[i]).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            ShadowAlertDialog.reset();
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The day is used as the assertion message, so a failure names the pass that broke.
            assertEquals(days[i], expired[i], dialog != null);
            if (!expired[i]) continue;
            assertEquals("Licencia", shadowOf(dialog).getTitle().toString());
            assertEquals("La licencia a expirado, contacte con el administrador.", shadowOf(dialog).getMessage().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The finish can follow the click asynchronously, so the test polls before asserting.
            waitFor(login::isFinishing);
            assertTrue(days[i], login.isFinishing());
        }
    }
}
