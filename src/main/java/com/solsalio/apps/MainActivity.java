/*
 * Checks the day before showing the launcher menu. Today's day of the month is compared as text
 * with the LAST_VISIT_DAY preference. When they differ, or nothing is saved, the unlock screen
 * opens and this activity closes. Otherwise two buttons open the organic subscriber screen and the
 * circles screen.
 */
package com.solsalio.apps;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solsalio.app.R;
import com.solsalio.apps.activity.OrganicSubscriberActivity;
import com.solsalio.apps.activity.UnlockFeaturesActivity;

import java.util.Calendar;

import unnamed.AppConstants;
import unnamed.PrefManager;

/**
 * The launcher: the first start of a day shows the unlock screen, which records the day; after
 * that the menu shows.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is the day of the month as text, e.g. "7" on the 7th. A null saved value never
        // equals it.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        if (!today.equals(new PrefManager(this).getString(AppConstants.Prefs.LAST_VISIT_DAY, null))) {
            startActivity(new Intent(this, UnlockFeaturesActivity.class));
            // finish and return skip the menu layout and take this activity off the back stack, so
            // Back from the unlock screen does not come here.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnOrganic).setOnClickListener(v -> startActivity(new Intent(this, OrganicSubscriberActivity.class)));
        findViewById(R.id.btnCircles).setOnClickListener(v -> startActivity(new Intent(this, CirclesActivity.class)));
    }
}
