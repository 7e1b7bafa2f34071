/*
 * Loads the member list of one campaign, either the first details page or a later page, and
 * publishes it with the server message. loadDetails and loadPage build a map with the campaign id,
 * page and method, then hand it to the shared executor. Both runners end in requestDetails, which
 * adds the user id and auth token and posts the request. handleResponse stores any decoded member
 * list before posting the message, and the message then drives resultData through postResult.
 */
package com.solsalio.apps.ViewModel;

import android.app.Application;
import android.util.Pair;

import com.solsalio.apps.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiConstants;
import unnamed.ApiResponse;
import unnamed.AppConstants;
import unnamed.BaseViewModel;
import com.solsalio.apps.Bean.CircleMember;
import unnamed.LiveValue;
import unnamed.MediatorValue;
import unnamed.UserInfo;

public class CampaignDetailsViewModel extends BaseViewModel {

    /**
     * Set at construction, so every request from this instance is for this campaign.
     */
    public final String campaignId;
    public final MediatorValue<Pair<String, List<CircleMember>>> resultData = new MediatorValue<>();
    public final LiveValue<List<CircleMember>> memberList = new LiveValue<>();

    public CampaignDetailsViewModel(Application application, String id){
        super(application);
        campaignId = id;
        // Every status message is published together with the current list
        resultData.addSource(status, this::postResult);
    }

    public void loadDetails(){
        Map<String, String> postData = new HashMap<>();
        postData.put(AppConstants.Params.CAMPAIGN_ID, campaignId);
        // The first load always asks for page 0 under the details method. Later pages go through
        // loadPage with the page method.
        postData.put(AppConstants.Params.PAGE, String.valueOf(0));
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.CAMPAIGN_DETAILS);
        MyApplication.getExecutor().submit(() -> runDetailsRequest(postData));
    }

    public void loadPage(int index){
        Map<String, String> postData = new HashMap<>();
        postData.put(AppConstants.Params.CAMPAIGN_ID, campaignId);
        postData.put(AppConstants.Params.PAGE, String.valueOf(index));
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.CAMPAIGN_DETAILS_PAGE);
        MyApplication.getExecutor().submit(() -> runPageRequest(postData));
    }

    /**
     * Adds the user fields to the map it is given and replaces any values already under those
     * keys. When reached through the load methods, it runs on the executor thread.
     */
    public final void requestDetails(Map<String, String> postData){
        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        ApiClient.post(postData,
                jsonObject -> handleResponse((ApiResponse) jsonObject),
                volleyError -> onRequestError(volleyError));
    }

    private void handleResponse(ApiResponse jsonObject){
        if (jsonObject.containsKey(ApiConstants.Keys.DATA)){
            java.lang.reflect.Type type = new TypeToken<List<CircleMember>>(){}.getType();
            List<CircleMember> result = new Gson().fromJson(ApiClient.toJson(jsonObject.get(ApiConstants.Keys.DATA)), type);
            memberList.post(result);
        }
        status.post(String.valueOf(jsonObject.get(ApiConstants.Keys.MESSAGE)));
    }

    private void postResult(String result){
        // memberList is read when the message arrives, so a message from a reply without DATA is
        // paired with the previous list.
        resultData.set(Pair.create(result, memberList.get()));
    }

    public MediatorValue<Pair<String, List<CircleMember>>> getResultData() {
        return resultData;
    }


    private void runPageRequest(Map<String, String> postData){
        requestDetails(postData);
    }

    private void runDetailsRequest(Map<String, String> postData){
        requestDetails(postData);
    }
}
