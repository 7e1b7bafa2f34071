/*
 * Covers UnlockFeaturesActivity's three outcomes: locked features with the bonus path, unlocked
 * features with continue, and a refused status request. The usage text comes from the server's
 * per-user usage seed.
 */
package com.solsalio.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalio.app.R;
import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.AppConstants;

public class UnlockFeaturesActivityTest extends AppTestBase {

    @Test
    public void showsLockedFeaturesAndClaimsBonus() {
        signIn("1");
        UnlockFeaturesActivity activity = start(UnlockFeaturesActivity.class);
        TextView status = activity.findViewById(R.id.lockStatus);
        waitFor("the usage status", () -> status.getText().toString().contains("All Subscribers: Locked ( 1 / 3 days )"));
        // The status load is expected to have stored a positive usage_last_date.
        assertTrue(prefs().getLong("usage_last_date", 0) > 0);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildCount());

        activity.findViewById(R.id.btnClaimBonus).performClick();
        // Claiming starts two activities in this order, FreeCoinsActivity then MainActivity, and
        // stores today's day of month as the last visit day.
        assertEquals(FreeCoinsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), prefs().getString(AppConstants.Prefs.LAST_VISIT_DAY, null));
    }

    @Test
    public void showsUnlockedFeaturesAndContinues() {
        signIn("2");
        UnlockFeaturesActivity activity = start(UnlockFeaturesActivity.class);
        TextView status = activity.findViewById(R.id.lockStatus);
        waitFor("the usage status", () -> status.getText().toString().contains("New audience: UnLocked"));
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void refusedStatusShowsTheServerMessage() {
        signIn("1");
        // The server's dispatch replies "Invalid user" when the auth doesn't match, and the
        // activity shows that message as its toast.
        expireAuth();
        UnlockFeaturesActivity activity = start(UnlockFeaturesActivity.class);
        waitFor("the toast", () -> "Invalid user".equals(ShadowToast.getTextOfLatestToast()));
        // A refused status must not strand the user: continue stays enabled.
        assertTrue(activity.findViewById(R.id.btn_continue).isEnabled());
    }
}
