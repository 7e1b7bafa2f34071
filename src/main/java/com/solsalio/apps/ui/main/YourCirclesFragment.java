/*
 * Shows the user's circle by fetching the list of circles, displaying the first one with its
 * title, member count and thumbnail, and then fetching and listing its members. Control runs from
 * onViewCreated to loadCircles, onCirclesResponse, showCampaign, loadCampaign and
 * onMembersResponse. When no circle comes back or the list request fails, the create layout is
 * shown instead. The campaign and members fields are the shared state that play, share, refresh
 * and delete read, so those actions depend on showCampaign and a member response having run first.
 * Deletion checks each member's task status, asks for confirmation, posts a delete request, and
 * then shows the create layout or reloads the members.
 */
package com.solsalio.apps.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.solsalio.app.R;
import com.solsalio.apps.Bean.CircleMember;
import com.solsalio.apps.CirclesActivity;
import com.solsalio.apps.activity.CreateCircleActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiConstants;
import unnamed.ApiResponse;
import unnamed.AppUtils;
import unnamed.Campaign;
import unnamed.CircleMemberAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import androidx.activity.result.ActivityResult;
import unnamed.AppConstants;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PrefManager;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.UserInfo;
import unnamed.VideoUtils;

public class YourCirclesFragment extends Fragment {
    /**
     * Replaced as a whole by each successful member response; onDeleteClicked reads it, so before
     * any response it is the empty list created here.
     */
    public List members = new ArrayList();

    public Activity activity;
    /**
     * Null until showCampaign runs; loadCampaign, play, share and delete all read its fields.
     */
    public Campaign campaign;
    public PrefManager sessionHelper;

    public LinearLayout mainWindow;
    public RelativeLayout loadingWindow;
    public LinearLayout createLayout;
    public LinearLayout memberInviteLayout;
    public TextView memberCountText;
    public TextView campaignTitleText;

    public ImageView campaignImage;
    public ImageView shareButton;
    public ImageView deleteButton;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * The defaults 120 and 1 hold until showCampaign copies required_time and campaign_type from
     * the loaded circle; being static, the values are shared by every instance and outlive this
     * fragment.
     */
    public static int requiredTime = 120;
    public static int campaignType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sessionHelper = new PrefManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_your_circles, container, false);

        mainWindow = v.findViewById(R.id.mainWindow);
        loadingWindow = v.findViewById(R.id.loadingWindow);
        createLayout = v.findViewById(R.id.create_layout);
        memberInviteLayout = v.findViewById(R.id.memberInvite);
        memberCountText = v.findViewById(R.id.memberCount);
        campaignTitleText = v.findViewById(R.id.campaignTitle);


        campaignImage = v.findViewById(R.id.campaignImage);
        ImageView playButton = v.findViewById(R.id.btnPlay);
        shareButton = v.findViewById(R.id.btnShare);
        deleteButton = v.findViewById(R.id.btnDelete);
        Button inviteButton = v.findViewById(R.id.btn_invite);
        Button createChannelButton = v.findViewById(R.id.btn_create_channel);

        recyclerView = v.findViewById(R.id.recycler_view);

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        // A pull reloads only the members of the current campaign, not the circle list, so it
        // relies on showCampaign having already set campaign.
        swipeRefresh.setOnRefreshListener(() -> loadCampaign());

        inviteButton.setOnClickListener(this::onInviteClick);
        playButton.setOnClickListener(this::playCampaignVideo);
        shareButton.setOnClickListener(this::onShareClick);

        // Stays disabled until a member request succeeds, so onDeleteClicked never runs before
        // campaign and its members are known. A failed member request disables it again.
        deleteButton.setEnabled(false);

        deleteButton.setOnClickListener(this::onDeleteButtonClick);

        createChannelButton.setOnClickListener(this::onCreateChannelClick);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d("checkResult", "onViewCreated: YourCampaign");
        loadCircles();
    }


    private void onDeleteButtonClick(View v){
        onDeleteClicked();
    }

    private void onInviteClick(View v) {
        // Invite reuses the share button's handler, so both send the same join link.
        shareButton.performClick();
    }

    /**
     * Shows only the loading layout while asking the server for page 0 of the user's circles,
     * identified by the stored user id and auth token; the reply goes to onCirclesResponse and a
     * failure to onCirclesError.
     */
    public final void loadCircles() {
        if (mainWindow != null) {
            mainWindow.setVisibility(View.GONE);
        }

        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.VISIBLE);
        }

        if (createLayout != null) {
            createLayout.setVisibility(View.GONE);
        }

        Map<String, String> loginMap = new HashMap<>();
        UserInfo user = sessionHelper.getUser();

        loginMap.put(AppConstants.Params.USER_ID, user.user_id);
        loginMap.put(ApiConstants.Keys.AUTH, user.user_auth);
        loginMap.put(ApiConstants.Keys.METHOD, AppConstants.Methods.CIRCLE_LIST);
        loginMap.put(AppConstants.Params.PAGE, String.valueOf(0));

        ApiClient.post(loginMap, this::onCirclesResponse, this::onCirclesError);
    }

    /**
     * On failure the user sees the error text and the create layout, which is the same screen as
     * having no circle.
     */
    private void onCirclesError(VolleyError volleyError) {
        AppUtils.showToast(activity, "Error: " + volleyError.getMessage());
        hideWindows();
        showCreateWindow();
    }

    private void onCirclesResponse(ApiResponse result) {
        hideWindows();
        // String.valueOf turns a null message into the text "null", which is what the toast below
        // would then show.
        String status = String.valueOf(result.get(ApiConstants.Keys.MESSAGE));
        if (result.containsKey(ApiConstants.Keys.DATA)) {
            Gson gson = new Gson();
            // The data entry is serialised back to JSON and parsed again with Gson so it returns
            // as typed Campaign objects; the anonymous TypeToken keeps the List<Campaign> element
            // type at runtime.
            String resultString = ApiClient.toJson(result.get(ApiConstants.Keys.DATA));
            Type listType = new TypeToken<List<Campaign>>() {
            }.getType();
            List campaigns = gson.fromJson(resultString, listType);

            // Only the first circle is shown; for example, a reply with three circles displays
            // campaigns.get(0) and ignores the other two.
            if (campaigns.size() > 0) {
                showCampaign((Campaign) campaigns.get(0));
            } else {
                showCreateWindow();
            }
        } else {
            AppUtils.showToast(activity, status);
            showCreateWindow();
        }
    }

    /**
     * Hides the main and loading layouts first, so the create layout is the only one of the three
     * left visible.
     */
    public final void showCreateWindow() {
        hideWindows();
        if (createLayout != null) {
            createLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the circle for later actions and fills the title and count, so member_count 3 and
     * member_limit 10 give "#member: 3 / 10". It then loads the thumbnail and starts the member
     * request.
     */
    public final void showCampaign(Campaign campaign) {
        this.campaign = campaign;
        if (mainWindow != null) {
            mainWindow.setVisibility(View.VISIBLE);
        }
        campaignTitleText.setText(String.valueOf(campaign.campaign_title));
        memberCountText.setText(String.format(Locale.getDefault(), "#member: %d / %d", campaign.member_count, campaign.member_limit));

        requiredTime = this.campaign.required_time;
        campaignType = this.campaign.campaign_type;

        // Picasso fits the thumbnail into 480 by 270 with a centre crop, and onlyScaleDown leaves
        // smaller images at their own size; the placeholder stays until loading ends, and errors
        // are only logged.
        Picasso.get().load(VideoUtils.thumbnailUrl(this.campaign.campaign_url)).resize(480, 270).centerCrop().onlyScaleDown().placeholder(R.drawable.placeholder_image).into(campaignImage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                Log.d("checkResult", "onError: " + e.getMessage());
            }
        });

        // The member request starts only after campaign is set, because loadCampaign reads
        // campaign.id.
        loadCampaign();
    }

    private void playCampaignVideo(View v) {
        // Builds a vnd.youtube URI from campaign_url; if no app handles it, or campaign is still
        // null, the exception is caught and shown as a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + this.campaign.campaign_url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onShareClick(View v) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is a fixed invite address followed by the circle's join_link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://invite.example/" + this.campaign.join_link);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (Exception e) {
            Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered in a field initialiser, so registration happens while the fragment is
     * constructed, as AndroidX requires it before the fragment is created; only RESULT_OK from the
     * create screen reloads the circle list.
     */
    public final ActivityResultLauncher<Intent> createCircleLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCreateResult);

    private void onCreateResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            loadCircles();
        }
    }

    private void onCreateChannelClick(View v) {
        // Without a channel id on the current channel, the user is asked for a channel link
        // instead of reaching the create screen.
        if (CirclesActivity.currentChannel.channel_id == null) {
            AppUtils.requestChannelLink(activity);
        } else {
            Intent intent = new Intent(activity, CreateCircleActivity.class);
            createCircleLauncher.launch(intent);
        }
    }

    /**
     * Shows the loading layout, hides the invite layout, and requests page 0 of the members of
     * campaign.id, so campaign must already be set by showCampaign.
     */
    public final void loadCampaign() {
        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.VISIBLE);
        }

        if (memberInviteLayout != null) {
            memberInviteLayout.setVisibility(View.GONE);
        }


        Map<String, String> loginMap = new HashMap<>();
        UserInfo user = sessionHelper.getUser();

        loginMap.put(AppConstants.Params.USER_ID, user.user_id);
        loginMap.put(ApiConstants.Keys.AUTH, user.user_auth);
        loginMap.put(AppConstants.Params.PAGE, String.valueOf(0));
        loginMap.put(AppConstants.Params.CAMPAIGN_ID, String.valueOf(this.campaign.id));
        loginMap.put(ApiConstants.Keys.METHOD, AppConstants.Methods.CIRCLE_MEMBERS);

        ApiClient.post(loginMap, this::onMembersResponse, this::onMembersError);
    }

    private void onMembersError(VolleyError volleyError) {
        // Stops the pull-to-refresh spinner whether or not the request came from a pull.
        swipeRefresh.setRefreshing(false);
        Log.d("checkResult", "loadMembers: " + volleyError.getMessage());
        FirebaseCrashlytics.getInstance().recordException(volleyError);
        // showEmptyWindow enables the delete button, so the disabling line must come after it;
        // swapping the two would leave deletion open after a failed request.
        showEmptyWindow();
        deleteButton.setEnabled(false);
    }

    private void onMembersResponse(ApiResponse result) {
        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.GONE);
        }

        swipeRefresh.setRefreshing(false);

        if (result.containsKey(ApiConstants.Keys.DATA)) {
            Gson gson = new Gson();
            String resultString = ApiClient.toJson(result.get(ApiConstants.Keys.DATA));
            Type listType = new TypeToken<List<CircleMember>>() {
            }.getType();
            // Replacing the list outright means onDeleteClicked always checks the most recently
            // fetched members.
            members = gson.fromJson(resultString, listType);

            if (members.size() > 0) {
                // A new layout manager and adapter are set on each non-empty reply, so a refresh
                // rebuilds the list rather than updating the old adapter.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new CircleMemberAdapter(members, activity));

                deleteButton.setEnabled(true);
            } else {
                // An empty list goes to showEmptyWindow, which leaves delete enabled; with no
                // members, the loop in onDeleteClicked finds nothing to block and goes straight to
                // the confirmation dialog.
                showEmptyWindow();
            }
        } else {
            showEmptyWindow();
            // As in onMembersError, disabling follows showEmptyWindow so that it overrides the
            // enable done there.
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Hides loading, shows the invite layout and enables delete; callers that must keep delete off
     * disable it after this call.
     */
    public final void showEmptyWindow() {
        deleteButton.setEnabled(true);
        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.GONE);
        }
        if (memberInviteLayout != null) {
            memberInviteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, statuses 2, 4, 3 allow deletion, while 2, 1, 4 stop at the second member and
     * show the running task dialog.
     */
    public final void onDeleteClicked() {
        boolean canDelete = true;

        // Deletion is allowed only when every member's task has reached status 2, 3 or 4
        for (CircleMember member : (List<CircleMember>) members) {
            if (!(member.task_status == 2 || member.task_status == 3 || member.task_status == 4)) {
                canDelete = false;
                break;
            }
        }

        if (canDelete) {
            showDeleteDialog();
        } else {
            showRunningTaskDialog();
        }
    }

    public final void showRunningTaskDialog() {
        // A dialog needs a live activity window, so this returns quietly when there is none or it
        // is finishing.
        if (activity == null)
            return;

        if (activity.isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("You have running task.");
        builder.setMessage("You can only delete your circles once all of them are done!");
        builder.setCancelable(false);

        // Close only dismisses, while Contact Us dismisses and then opens support through
        // AppUtils.
        builder.setPositiveButton("Close", YourCirclesFragment::onRunningTaskClose);

        builder.setNegativeButton("Contact Us", (this::onContactUsClick));

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the buttons only once show has built the dialog, so their casing is
        // changed after show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    private void onContactUsClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        AppUtils.contactSupport(activity);
    }

    private static void onRunningTaskClose(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Uses the same activity guards; the dialog cannot be cancelled, so the user must choose
     * Confirm Delete, which leads to deleteCircle, or Close, which only dismisses.
     */
    public final void showDeleteDialog() {
        if (activity == null)
            return;

        if (activity.isFinishing())
            return;


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Are you sure?");
        builder.setMessage("If you delete your circle, you will not get back your coins if the circle is not completed. Also you can't undo!");
        builder.setCancelable(false);

        builder.setPositiveButton("Confirm Delete", (this::onDeleteConfirmed));

        builder.setNegativeButton("Close", (YourCirclesFragment::onDeleteCancel));

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    private static void onDeleteCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        deleteCircle();
    }

    /**
     * Shows the loading layout and posts a delete request for campaign.id with page 0 and a status
     * value of 6; the reply goes to onDeleteResponse.
     */
    public final void deleteCircle() {
        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.VISIBLE);
        }

        if (memberInviteLayout != null) {
            memberInviteLayout.setVisibility(View.GONE);
        }


        Map<String, String> loginMap = new HashMap<>();
        UserInfo user = sessionHelper.getUser();

        loginMap.put(AppConstants.Params.USER_ID, user.user_id);
        loginMap.put(ApiConstants.Keys.AUTH, user.user_auth);
        loginMap.put(AppConstants.Params.PAGE, String.valueOf(0));
        loginMap.put(AppConstants.Params.STATUS, String.valueOf(6));
        loginMap.put(AppConstants.Params.CAMPAIGN_ID, String.valueOf(this.campaign.id));
        loginMap.put(ApiConstants.Keys.METHOD, AppConstants.Methods.DELETE_CIRCLE);

        ApiClient.post(loginMap, this::onDeleteResponse, this::onDeleteError);
    }

    private void onDeleteError(VolleyError volleyError) {
        AppUtils.showToast(activity, "Deletion failed");
        // The circle still exists, so its members are shown again.
        loadCampaign();
    }

    private void onDeleteResponse(ApiResponse result) {
        String status = String.valueOf(result.get(ApiConstants.Keys.MESSAGE));
        // Success is judged by a case-sensitive "Success" substring in the message; anything else,
        // including a missing message read as "null", counts as failure and reloads the members.
        if (status.contains("Success")) {
            AppUtils.showToast(activity, "Circle Deleted!");
            // The create layout takes over, while the campaign field still holds the deleted
            // circle until another one loads.
            showCreateWindow();
        } else {
            AppUtils.showToast(activity, "Deletion failed");
            loadCampaign();
        }
    }

    /**
     * Hides the main, loading and create layouts; the invite layout is left as it is.
     */
    public final void hideWindows() {
        if (mainWindow != null) {
            mainWindow.setVisibility(View.GONE);
        }

        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.GONE);
        }

        if (createLayout != null) {
            createLayout.setVisibility(View.GONE);
        }
    }
}
