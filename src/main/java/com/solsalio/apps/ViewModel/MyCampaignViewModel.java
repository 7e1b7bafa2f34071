/*
 * Loads campaign lists for the user, whether their own campaigns, a list built from caller
 * parameters, or a single campaign by id, all through one request path. Each load method adds the
 * user id, auth token and a method name, then submitRequest queues sendRequest on the shared
 * executor. handleResponse updates the stored coin balance when present, posts any campaign list
 * to the inherited items, then posts the server message to status. Network failures post a fixed
 * message to status instead. Results are read through getCampaignResult.
 */
package com.solsalio.apps.ViewModel;

import android.app.Application;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.solsalio.apps.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiConstants;
import unnamed.ApiResponse;
import unnamed.AppConstants;
import unnamed.BaseListViewModel;
import unnamed.Campaign;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MediatorValue;
import unnamed.AppUtils;
import unnamed.UserInfo;

public class MyCampaignViewModel extends BaseListViewModel {

    public MyCampaignViewModel(Application app){
        super(app);
    }

    public final void loadDefaultCampaigns(){
        Map<String, String> postData = new HashMap<>();
        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.MY_CAMPAIGNS);
        submitRequest(postData);
    }

    /**
     * Uses the caller's map as extra parameters and writes the user fields and the CAMPAIGN_LIST
     * method into it, so caller entries under those keys are replaced. The map is then used on the
     * executor thread.
     */
    public void loadCampaigns(Map<String, String> postData){
        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.CAMPAIGN_LIST);
        submitRequest(postData);
    }

    public void loadCampaignById(Campaign camp){
        UserInfo u = session.getUser();
        Map<String, String> postData = new HashMap<>();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        // Only campaign_id is read from camp, and nothing else from that object is sent.
        postData.put(AppConstants.Params.CAMPAIGN_ID, camp.campaign_id);
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.CAMPAIGN_BY_ID);
        submitRequest(postData);
    }

    private void sendRequest(Map<String, String> postData){
        ApiClient.post(postData,
                jsonObject -> handleResponse((ApiResponse) jsonObject),
                volleyError -> handleError((VolleyError) volleyError));
    }

    private void handleResponse(ApiResponse jsonObject){

        if (jsonObject.containsKey(ApiConstants.Keys.COIN)){
            UserInfo currentUser = session.getUser();
            currentUser.user_coin = AppUtils.parseInt(String.valueOf(jsonObject.get(ApiConstants.Keys.COIN)));
            session.saveUser(currentUser);
            //Send Broadcast
            Intent intent = new Intent();
            intent.setAction("ACTION.UPDATE_USER_COIN");
            LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
        }

        if (jsonObject.containsKey(ApiConstants.Keys.DATA)){
            java.lang.reflect.Type type = new TypeToken<List<Campaign>>(){}.getType();
            List<Campaign> result = new Gson().fromJson(ApiClient.toJson(jsonObject.get(ApiConstants.Keys.DATA)), type);
            items.post(result);
        }

        status.post(String.valueOf(jsonObject.get(ApiConstants.Keys.MESSAGE)));
    }

    /**
     * A network error produces only a status message, items keep their previous value, and the
     * error is recorded in Crashlytics.
     */
    private void handleError(VolleyError volleyError){
        status.post("Please check internet connection or update the app");
        FirebaseCrashlytics.getInstance().recordException(volleyError);
    }

    public MediatorValue getCampaignResult() {
        return result;
    }

    public final void submitRequest(Map<String, String> postData){
        MyApplication.getExecutor().submit(() -> sendRequest(postData));
    }

    /**
     * Queues loadDefaultCampaigns on the executor, which then queues the request itself as a
     * further task.
     */
    public void loadDefaultCampaignsAsync(){
        MyApplication.getExecutor().submit(this::loadDefaultCampaigns);
    }
}
