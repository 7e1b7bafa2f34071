/*
 * Shows a loading animation while UsageViewModel fetches usage status, then lists two unlockable
 * features with their lock state and enables both buttons. onCreate stores the current time under
 * "usage_last_date", binds views (which also starts IronSource and loads a banner), then observes
 * and calls loadUsage. Both buttons store today's day of month under LAST_VISIT_DAY and leave the
 * screen. Continue opens MainActivity, and claim bonus also opens FreeCoinsActivity. IronSource
 * pause and resume follow the activity's lifecycle.
 */
package com.solsalio.apps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solsalio.app.R;
import com.solsalio.apps.MainActivity;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.Calendar;

import unnamed.AppConstants;
import unnamed.PrefManager;
import unnamed.UsageStatus;
import unnamed.UsageViewModel;

public class UnlockFeaturesActivity extends AppCompatActivity {
    public UsageViewModel viewModel;
    public PrefManager sharedPrefManager;
    public UsageStatus unlockModel;
    public Button btnContinue, btnClaimBonus;
    public TextView lockStatus;
    public IronSourceBannerLayout banner;
    public LinearLayout adsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_feature);

        sharedPrefManager = new PrefManager(this);
        bindView();

        // Stored as epoch milliseconds at the moment the screen is created.
        long millis = Calendar.getInstance().getTimeInMillis();
        sharedPrefManager.putLong("usage_last_date", millis);

        viewModel = new UsageViewModel(getApplication());
        viewModel.getUsageData().observe(this, this::onStatusLoaded);
        viewModel.loadUsage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with IronSource.onResume in onResume.
        IronSource.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The banner is released once the screen goes away, so it still shows after a pause.
        if (banner != null)
            IronSource.destroyBanner(banner);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * The status may be null, in which case showUnlockState leaves the feature text unchanged. A
     * toast appears only when the message does not contain "success".
     */
    private void onStatusLoaded(Pair<String, UsageStatus> data) {
        unlockModel = data.second;
        showUnlockState();
        if (!data.first.contains("success"))
            Toast.makeText(this, data.first, Toast.LENGTH_SHORT).show();
    }

    private void onContinueClick(View v) {
        goToMain();
    }

    private void onClaimClick(View v) {
        onClaimBonus();
    }

    /**
     * goToMain starts MainActivity first, so FreeCoinsActivity, started next, opens on top of it.
     */
    public final void onClaimBonus() {
        goToMain();
        sharedPrefManager.putString(AppConstants.Prefs.LAST_VISIT_DAY, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        startActivity(new Intent(this, FreeCoinsActivity.class));
        finish();
    }

    public final void goToMain() {
        // Remember today's day of month so the screen is not shown again the same day
        sharedPrefManager.putString(AppConstants.Prefs.LAST_VISIT_DAY, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public final void loadBanner() {
        // The banner must be attached to adContainer before loading, and onDestroy releases it.
        banner = IronSource.createBanner(this, ISBannerSize.SMART);

        adsLayout.addView(banner);
        IronSource.loadBanner(banner);
    }

    public final void showUnlockState() {
        // Both buttons are enabled whatever the result, so the user can leave even when loading
        // fails.
        btnContinue.setEnabled(true);
        btnClaimBonus.setEnabled(true);
        findViewById(R.id.animation_loading).setVisibility(View.GONE);
        findViewById(R.id.animation_check).setVisibility(View.VISIBLE);

        if (unlockModel == null) return;

        lockStatus.setText(Html.fromHtml(buildFeatureText()));
    }

    /**
     * Both feature lines are driven by the same audienceUnlocked flag and firstCount value. For
     * example, audienceUnlocked false with firstCount 2 gives "Locked ( 2 / 3 days )" on each
     * line. An unlocked feature gets a green mark instead.
     */
    public final String buildFeatureText() {
        if (unlockModel == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Features that you can unlock:<br>");
        if (unlockModel.audienceUnlocked) {
            builder.append("<font color='#04d104'>&#8730;</font> All Subscribers: UnLocked <br>");
        } else {
            builder.append("&raquo; All Subscribers: Locked ( ").append(unlockModel.firstCount).append(" / 3 days ) <br>");
        }

        if (unlockModel.audienceUnlocked) {
            builder.append("<font color='#04d104'>&#8730;</font> New audience: UnLocked <br>");
        } else {
            builder.append("&raquo; New audience: Locked ( ").append(unlockModel.firstCount).append(" / 3 days ) <br>");
        }

        return builder.toString();
    }

    /**
     * Needs sharedPrefManager, which onCreate sets first. The IronSource user id is set before
     * init, and init runs before loadBanner.
     */
    public final void bindView() {
        lockStatus = findViewById(R.id.lockStatus);
        btnClaimBonus = findViewById(R.id.btnClaimBonus);
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this::onContinueClick);
        btnClaimBonus.setOnClickListener(this::onClaimClick);
        adsLayout = findViewById(R.id.adContainer);
        IronSource.setUserId(sharedPrefManager.getUser().user_id);
        IronSource.init (this, getString(R.string.app_key), IronSource.AD_UNIT.BANNER);
        loadBanner();
    }
}
