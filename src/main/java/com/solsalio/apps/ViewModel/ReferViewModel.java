/*
 * Lists the user's referrals and sends referral requests and updates, publishing each reply with
 * the server message. Each public entry point sets the method key, then queues a runner on the
 * shared executor. Every runner calls sendRequest, which adds the user id and auth token before
 * posting. handleResponse posts any decoded member list before the message, and the message in
 * status drives postResult to pair it with the list.
 */
package com.solsalio.apps.ViewModel;

import android.app.Application;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.solsalio.apps.Bean.ReferMember;
import com.solsalio.apps.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiConstants;
import unnamed.ApiResponse;
import unnamed.AppConstants;
import unnamed.BaseViewModel;
import unnamed.LiveValue;
import unnamed.MediatorValue;
import unnamed.UserInfo;

public class ReferViewModel extends BaseViewModel {

    public final MediatorValue<Pair<String, List<ReferMember>>> resultData = new MediatorValue<>();
    public final LiveValue<List<ReferMember>> referList = new LiveValue<>();

    public ReferViewModel(Application app){
        super(app);
        // Every status message is published together with the current list
        resultData.addSource(status, this::postResult);
    }

    /**
     * Needs no extra parameters. The map holds only the method here, and sendRequest adds the user
     * fields on the executor thread.
     */
    public void loadReferrals(){
        Map<String, String> postData = new HashMap<>();
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.REFERRAL_LIST);
        MyApplication.getExecutor().submit(() -> postRequest(postData));
    }

    /**
     * The caller's map is changed here and again on the executor thread, so it should not be
     * reused or changed after this call. Any method value already in it is replaced.
     */
    public void submitReferralRequest(Map<String, String> postData){
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.REFERRAL_REQUEST);
        MyApplication.getExecutor().submit(() -> runReferralRequest(postData));
    }

    public void submitReferralUpdate(Map<String, String> postData){
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.REFERRAL_UPDATE);
        MyApplication.getExecutor().submit(() -> runReferralUpdate(postData));
    }

    public final void sendRequest(Map<String, String> postData){
        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);

        ApiClient.post(postData,
                jsonObject -> handleResponse((ApiResponse) jsonObject),
                volleyError -> onRequestError((VolleyError) volleyError));
    }

    private void handleResponse(ApiResponse jsonObject){
        // Request and update replies share this handler, so if either of them returns DATA it also
        // replaces referList.
        if (jsonObject.containsKey(ApiConstants.Keys.DATA)){
            Type type = new TypeToken<List<ReferMember>>(){}.getType();
            List<ReferMember> friendList = new Gson().fromJson(ApiClient.toJson(jsonObject.get(ApiConstants.Keys.DATA)), type);
            referList.post(friendList);
        }
        status.post(String.valueOf(jsonObject.get(ApiConstants.Keys.MESSAGE)));
    }

    private void postResult(String result){
        resultData.set(Pair.create(result, referList.get()));
    }

    public MediatorValue<Pair<String, List<ReferMember>>> getResultData() {
        return resultData;
    }

    private void postRequest(Map<String, String> postData) {
        sendRequest(postData);
    }

    private void runReferralRequest(Map<String, String> postData) {
        sendRequest(postData);
    }

    private void runReferralUpdate(Map<String, String> postData) {
        sendRequest(postData);
    }
}
