/*
 * Shows the signed-in user's profile and coin count as a hub for the campaign, subscriber and
 * audience screens, with some screens gated on a usage status. onCreate binds the stored user and,
 * when autoplay is 0, starts an IronSource banner and asks UsageViewModel for the status, which
 * onDataLoaded keeps. The subscriber and audience cards open their screens only when that status
 * unlocks the audience or autoplay is 1; otherwise a bottom sheet shows login bonus progress with
 * routes to free coins or an upgrade. Campaign and channel taps first require a linked channel id.
 */
package com.solsalio.apps.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.solsalio.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.leo.simplearcloader.SimpleArcDialog;
import unnamed.PrefManager;
import unnamed.UsageStatus;
import unnamed.UsageViewModel;
import unnamed.UserInfo;

public class OrganicSubscriberActivity extends AppCompatActivity {

    public CircleImageView profileImage;
    public UserInfo userInfo;
    public PrefManager prefManager;
    public SimpleArcDialog loadingDialog;
    public ImageView channelImage;
    public TextView userName;
    public TextView userEmail;
    public TextView userCoin;
    public CardView cardCampaign;
    public CardView cardSubscribers;
    public CardView cardAudience;
    public LinearLayout adContainer;
    public UsageViewModel viewModel;
    /**
     * Stays null unless loadBanner ran, which bindUserData only does for autoplay 0; onDestroy
     * checks for this.
     */
    public IronSourceBannerLayout bannerLayout;
    /**
     * Starts as a new default status, so card taps before any reply still have an object to read;
     * a reply replaces it only when it carries a non-null status.
     */
    public UsageStatus usageStatus = new UsageStatus();


    private void onDataLoaded(Pair<String, UsageStatus> data) {
        dismissLoading();
        if (data.second != null) {
            usageStatus = data.second;
        }
        // Failure is judged by text: a message without lowercase "success" is toasted, while a
        // successful one stays silent. The spinner is closed first in every case.
        if (!data.first.contains("success")) {
            Toast.makeText(this, data.first, Toast.LENGTH_SHORT).show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds HTML for Html.fromHtml: <br> breaks lines and &raquo; renders as a bullet. For
     * example, firstCount 2 gives "( 2 / 3 days )".
     */
    public final String buildLockMessage() {
        // A null status yields empty text, so the sheet's message would be blank.
        if (usageStatus == null) {
            return "";
        }
        StringBuilder lockMessage = new StringBuilder();
        lockMessage.append("Daily login bonus:<br>")
                .append("&raquo; You claimed: ").append("( ").append(usageStatus.firstCount).append(" / 3 days ) <br>");
        return lockMessage.toString();
    }

    public final void loadBanner() {
        adContainer = findViewById(R.id.adContainer);
        bannerLayout = IronSource.createBanner(this, ISBannerSize.SMART);

        bannerLayout.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                Log.d("checkResult", "onAdLoaded: " + adInfo.getInstanceName());
                // The container is made visible only once an ad has loaded; a failed load is only
                // logged.
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("checkResult", "onAdLoadFailed: " + ironSourceError.getErrorMessage());
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {
                Log.d("checkResult", "onAdLeftApplication: " + adInfo.getInstanceName());

            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
                Log.d("checkResult", "onAdScreenPresented: " + adInfo.getRevenue());
            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {
                Log.d("checkResult", "onAdScreenDismissed: " + adInfo.getInstanceName());
            }
        });

        // The banner is attached to its container before loading starts.
        adContainer.addView(bannerLayout);
        IronSource.loadBanner(bannerLayout);
    }

    public final void initToolbar() {
        Window window = getWindow();
        // The status bar color is set only from API 23 on; older devices keep the theme's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        findViewById(R.id.imgBack).setOnClickListener(this::onBackClick);
    }

    public final void initViews() {
        profileImage = findViewById(R.id.profile_image);
        channelImage = findViewById(R.id.user_channel);
        userName = findViewById(R.id.user_name);
        userEmail = findViewById(R.id.user_email);
        userCoin = findViewById(R.id.user_coin);
        cardCampaign = findViewById(R.id.card_campaign);
        cardSubscribers = findViewById(R.id.card_subscribers);
        cardAudience = findViewById(R.id.card_audience);

        // Configured once here with the loading_data text; showLoading reuses it.
        loadingDialog = new SimpleArcDialog(this);
        ArcConfiguration arcloader = new ArcConfiguration(this);
        arcloader.setLoaderStyle(SimpleArcLoader.STYLE.SIMPLE_ARC);
        arcloader.setText(getResources().getString(R.string.loading_data));
        loadingDialog.setConfiguration(arcloader);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SimpleArcDialog(this);
        }
        // Skips showing while the activity is finishing, since a dialog window cannot be attached
        // to a closing screen.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public final void showLockDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_usage_dialog);

        // Views are looked up on the sheet, which can return null if the layout lacks them, so
        // each one is checked before use.
        TextView lockMessageView = dialog.findViewById(R.id.lockStatus);
        if (lockMessageView != null) {
            lockMessageView.setText(Html.fromHtml(buildLockMessage()));
        }

        View continueButton = dialog.findViewById(R.id.btn_continue);
        View upgradeButton = dialog.findViewById(R.id.btn_upgrade);

        if (continueButton != null) {
            // The sheet is passed along so the click handler can close it before leaving.
            continueButton.setOnClickListener(view -> this.onContinueClick(dialog, view));
        }
        if (upgradeButton != null) {
            upgradeButton.setOnClickListener(view -> this.onUpgradeClick(dialog, view));
        }

        dialog.show();
    }

    public final void bindUserData() {
        userInfo = prefManager.getUser();
        // The image loads only for a non-empty http or https address; otherwise the view keeps its
        // layout image.
        if (userInfo.user_profile != null &&
                !TextUtils.isEmpty(userInfo.user_profile) && URLUtil.isNetworkUrl(userInfo.user_profile)) {
            // Picasso reports load failures to the callback; the catch covers exceptions thrown
            // while the request is being set up.
            try {
                Picasso.get()
                        .load(userInfo.user_profile)
                        .resize(110, 110)
                        .centerCrop()
                        .noFade()
                        .placeholder(R.drawable.bg_placeholder)
                        .into(profileImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                //image loaded
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.d("checkResult", "onError: " + e.getMessage());
                            }
                        });
            } catch (Exception e) {
                Log.d("checkResult", "setNavigationData: " + e.getMessage());
            }
        }

        userName.setText(userInfo.user_name);
        userEmail.setText(userInfo.user_email);
        userCoin.setText(String.valueOf(userInfo.user_coin));

        channelImage.setOnClickListener(this::onChannelClick);

        // Only users with autoplay 0 get banners, and the SDK is initialized right before the
        // banner is created.
        if (userInfo.autoplay == 0) {
            IronSource.init(this, getString(R.string.app_key), IronSource.AD_UNIT.BANNER);
            loadBanner();
        }

        cardSubscribers.setOnClickListener(this::onSubscribersClick);
        cardAudience.setOnClickListener(this::onAudienceClick);
        cardCampaign.setOnClickListener(this::onCampaignClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organic_subscribers);

        prefManager = new PrefManager(this);
        userInfo = prefManager.getUser();

        initToolbar();
        initViews();
        bindUserData();

        viewModel = new UsageViewModel(getApplication());
        viewModel.getUsageData().observe(this, data -> onDataLoaded(data));

        // Users with autoplay 1 skip the usage request, since their card taps pass on the autoplay
        // check alone; the spinner shows only while the request is pending.
        if (userInfo.autoplay == 0) {
            showLoading();
            viewModel.loadUsage();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to IronSource to match the activity's lifecycle.
        IronSource.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The banner lives as long as the screen, so it shows again after a pause.
        if (bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onContinueClick(BottomSheetDialog sheetDialog, View v) {
        sheetDialog.dismiss();
        startActivity(new Intent(this, FreeCoinsActivity.class));
        // Closing this hub means backing out of free coins skips it.
        finish();
    }

    private void onUpgradeClick(BottomSheetDialog sheetDialog, View v) {
        sheetDialog.dismiss();
        Intent intent = new Intent(this, RemoveAdsActivity.class);
        intent.putExtra("title", "Upgrade");
        startActivity(intent);
        finish();
    }

    private void onChannelClick(View v) {
        // Without a channel id, AppUtils asks the user to link one.
        if (userInfo.channel_id == null) {
            AppUtils.requestChannelLink(this);
        } else {
            String channelUrl = "https://m.youtube.com/channel/" + userInfo.channel_id;
            // For a handle like @abc, removing /channel turns the path channel/@abc into /@abc.
            if (userInfo.channel_id.contains("@")) {
                channelUrl = channelUrl.replace("/channel", "");
            }
            // ACTION_VIEW lets the system choose an app or browser for the address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelUrl));
            startActivity(intent);
        }
    }

    private void onSubscribersClick(View v) {
        // Either flag alone opens the screen: an unlocked audience status or autoplay 1.
        if (usageStatus.audienceUnlocked || userInfo.autoplay == 1) {
            startActivity(new Intent(this, SubscribersActivity.class));
        } else {
            showLockDialog();
        }
    }

    private void onAudienceClick(View v) {
        // Uses the same gate as the subscribers card, so both cards unlock together.
        if (usageStatus.audienceUnlocked || userInfo.autoplay == 1) {
            startActivity(new Intent(this, AudienceActivity.class));
        } else {
            showLockDialog();
        }
    }


    private void onCampaignClick(View v) {
        if (userInfo.channel_id == null) {
            AppUtils.requestChannelLink(this);
        } else {
            Intent intent = new Intent(this, CreateCampaignActivity.class);
            // The extra marks the campaign screen as opened for an organic campaign.
            intent.putExtra("_isOrganicCampaign", true);
            startActivity(intent);
        }
    }
}
