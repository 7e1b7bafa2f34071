/*
 * Sends campaign requests to the server from the application executor and turns each reply into
 * posted UI state. loadCampaigns and requestCampaignCompletion each build a request map, and
 * sendRequest then adds the stored user's id and auth before posting it through ApiClient. From a
 * reply, any coin value is saved to the session user and announced by a local broadcast, any data
 * array is parsed into campaigns for items, and the message goes to status. A network failure
 * posts a fixed hint to status instead.
 */
package com.solsalio.apps.ViewModel;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.android.volley.VolleyError;
import com.solsalio.apps.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseListViewModel;
import unnamed.Campaign;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.ApiConstants;
import unnamed.MediatorValue;
import unnamed.UserInfo;

public class VerifyCampaignViewModel extends BaseListViewModel {

    private void handleResult(ApiResponse result) {
        if (result.containsKey(ApiConstants.Keys.COIN)) {
            UserInfo userInfo = session.getUser();
            // String.valueOf accepts whatever object the reply holds under the coin key, so the
            // count is parsed from its text form.
            userInfo.user_coin = AppUtils.parseInt(String.valueOf(result.get(ApiConstants.Keys.COIN)));
            session.saveUser(userInfo);

            // The intent carries no extras, so a receiver can only get the new count from the
            // saved user.
            Intent intent = new Intent();
            intent.setAction("ACTION.UPDATE_USER_COIN");
            LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
        }

        if (result.containsKey(ApiConstants.Keys.DATA)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<Campaign> type at runtime,
            // which Gson needs to build Campaign objects rather than plain maps.
            Type listType = new TypeToken<List<Campaign>>() {
            }.getType();
            // The data value is turned back into JSON text so Gson can map it onto the campaign
            // list type.
            List<Campaign> campaignList = gson.fromJson(ApiClient.toJson(result.get(ApiConstants.Keys.DATA)), listType);
            items.post(campaignList);
        }

        // Posted for every reply, whether or not coin or data keys were present.
        status.post(String.valueOf(result.get(ApiConstants.Keys.MESSAGE)));
    }

    private void onError(VolleyError error) {
        Log.d("checkResult", "initLoadCampaigns: " + error.getMessage());
        // The user sees only this fixed hint; the real error text goes to the debug log and the
        // exception to Crashlytics.
        status.post("Please check internet connection or update the app");
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    public void loadCampaigns() {
        Map<String, String> request = new HashMap<>();
        request.put(ApiConstants.Keys.METHOD, AppConstants.Methods.LOAD_CAMPAIGNS);
        // This listing always asks for campaign type 1.
        request.put(AppConstants.Params.CAMPAIGN_TYPE, String.valueOf(1));

        // The map is built on the caller's thread; sending happens on the shared executor.
        MyApplication.getExecutor().submit(() -> dispatchRequest(request));
    }

    private void dispatchRequest(Map<String, String> request) {
        sendRequest(request);
    }

    /**
     * Adds user id and auth into the caller's own map, reading the session user fresh on each
     * call.
     */
    public final void sendRequest(Map<String, String> request) {
        UserInfo userInfo = session.getUser();

        request.put(AppConstants.Params.USER_ID, userInfo.user_id);
        request.put(ApiConstants.Keys.AUTH, userInfo.user_auth);

        ApiClient.post(
                request,
                response -> handleResult((ApiResponse) response),
                error -> onError((VolleyError) error));
    }

    public void requestCampaignCompletion(Campaign campaign) {
        Map<String, String> request = new HashMap<>();
        request.put(ApiConstants.Keys.METHOD, AppConstants.Methods.VERIFY_CAMPAIGN);

        // The second put overwrites the method key: a campaign paying 25 per view sends the
        // config's request_complete name, while one paying 10 keeps VERIFY_CAMPAIGN.
        if (campaign.campaign_per_view >= 20) {
            request.put(ApiConstants.Keys.METHOD, session.getConfig().request_complete);
        }

        request.put(AppConstants.Params.CAMPAIGN_ID, campaign.campaign_id);
        request.put(AppConstants.Params.CAMPAIGN_TYPE, String.valueOf(campaign.campaign_type));

        MyApplication.getExecutor().submit(() -> dispatchCampaignRequest(request));
    }

    private void dispatchCampaignRequest(Map<String, String> request) {
        sendRequest(request);
    }

    public VerifyCampaignViewModel(Application application) {
        super(application);
    }

    /**
     * Exposes the inherited result value, typed as a message paired with a campaign list.
     */
    public MediatorValue<android.util.Pair<String, List<Campaign>>> getState() {
        return result;
    }
}
