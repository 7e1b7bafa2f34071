/*
 * Checks the launcher's routing. On the first start of the day it forwards to the unlock screen
 * and finishes; once today is saved as the last visit, it shows a menu whose buttons open the
 * organic and circles screens.
 */
package com.solsalio.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsalio.app.R;
import com.solsalio.apps.activity.OrganicSubscriberActivity;
import com.solsalio.apps.activity.UnlockFeaturesActivity;

import org.junit.Test;

import java.util.Calendar;

import unnamed.AppConstants;

public class LauncherTest extends AppTestBase {

    @Test
    public void firstStartOfTheDayOpensUnlockScreenThenTheMenu() {
        signIn("1");
        MainActivity first = start(MainActivity.class);
        assertEquals(UnlockFeaturesActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Saving today's day of the month as the last visit makes the next start count as a repeat
        // visit on the same day.
        prefs().putString(AppConstants.Prefs.LAST_VISIT_DAY, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        MainActivity menu = start(MainActivity.class);
        menu.findViewById(R.id.btnOrganic).performClick();
        assertEquals(OrganicSubscriberActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        menu.findViewById(R.id.btnCircles).performClick();
        assertEquals(CirclesActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }
}
