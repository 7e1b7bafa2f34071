/*
 * Uses the shared plain layout, titled by the "title" extra or by "Remove ads" when that extra is
 * missing. The warning view is revealed only when "showWarning" is true.
 */
package com.solsalio.apps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsalio.app.R;

/** The upgrade screen: shows the "title" extra and, with "showWarning", why it was opened. */
public class RemoveAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.titleView)).setText(title == null ? "Remove ads" : title);
        // getBooleanExtra defaults to false, so an intent without the extra leaves the warning
        // view as the layout defines it.
        if (getIntent().getBooleanExtra("showWarning", false)) {
            findViewById(R.id.warningView).setVisibility(View.VISIBLE);
        }
    }
}
