/*
 * Shows the shared plain layout with its title view set to "Create campaign". Nothing else is set
 * up, so the screen only shows that title.
 */
package com.solsalio.apps.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsalio.app.R;

public class CreateCampaignActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.titleView)).setText("Create campaign");
    }
}
