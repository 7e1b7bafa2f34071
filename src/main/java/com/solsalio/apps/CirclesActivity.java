/*
 * Keeps the signed-in user in a static field and shows one of two circle fragments in a single
 * container. onCreate loads the user from preferences and then listens for tab selections. Each
 * selection replaces the container's fragment with a new one: position 0 gets YourCirclesFragment
 * and any other position gets PendingCirclesFragment.
 */
package com.solsalio.apps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solsalio.app.R;
import com.solsalio.apps.ui.main.PendingCirclesFragment;
import com.solsalio.apps.ui.main.YourCirclesFragment;

import unnamed.PrefManager;
import unnamed.UserInfo;

/** The user's circles and the member tasks waiting for review, one tab each. */
public class CirclesActivity extends AppCompatActivity {

    /** The signed-in user, whose channel new circles are made for. */
    public static UserInfo currentChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circles);
        // This runs before any fragment is shown, so fragments that read currentChannel find the
        // user. PrefManager.getUser gives an empty UserInfo rather than null when nobody has
        // signed in.
        currentChannel = new PrefManager(this).getUser();
        TabLayout tabs = findViewById(R.id.circleTabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // This runs only on a fresh start. After a recreation the fragment manager restores the
        // container's last fragment itself, and replacing it here would swap it for a new
        // first-tab fragment.
        if (savedInstanceState == null) showTab(0);
    }

    private void showTab(int position) {
        // A new fragment is built on every selection and none is reused, so a tab's fragment state
        // is gone once another tab is chosen. Reselecting a tab does nothing.
        Fragment fragment = position == 0 ? new YourCirclesFragment() : new PendingCirclesFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.circleContainer, fragment).commit();
    }
}
