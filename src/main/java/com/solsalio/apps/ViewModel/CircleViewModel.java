/*
 * Loads the campaigns in the user's circle and keeps the user's stored coin balance in step with
 * the server. loadCircle builds the request, and submitRequest queues sendRequest on the shared
 * executor, which posts it through ApiClient. handleResponse applies, in order, a coin update, a
 * new list and the server message. The message in status then fires postResult, which publishes
 * the message with the current list.
 */
package com.solsalio.apps.ViewModel;

import android.app.Application;
import android.content.Intent;
import android.util.Pair;

import com.android.volley.VolleyError;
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
import unnamed.Campaign;
import unnamed.LiveValue;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MediatorValue;
import unnamed.AppUtils;
import unnamed.UserInfo;

public class CircleViewModel extends BaseViewModel {

    public final MediatorValue<Pair<String, List<Campaign>>> resultData = new MediatorValue<>();
    public final LiveValue<List<Campaign>> circleList = new LiveValue<>();

    public CircleViewModel(Application app){
        super(app);
        // Every status message is published together with the current list
        resultData.addSource(status, this::postResult);
    }

    public final void loadCircle(){
        Map<String, String> postData = new HashMap<>();
        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.CIRCLE_LIST);
        submitRequest(postData);
    }

    private void sendRequest(Map<String, String> postData){
        ApiClient.post(postData,
                jsonObject -> handleResponse((ApiResponse) jsonObject),
                volleyError -> onRequestError((VolleyError) volleyError));
    }

    private void handleResponse(ApiResponse jsonObject){
        // When the reply carries a coin value, the session's user is updated and saved, then a
        // local broadcast with action ACTION.UPDATE_USER_COIN tells in-app receivers to refresh.
        // The list and message steps below run whether or not this branch ran.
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
            List<Campaign> circleMembers = new Gson().fromJson(ApiClient.toJson(jsonObject.get(ApiConstants.Keys.DATA)), type);
            circleList.post(circleMembers);
        }
        status.post(String.valueOf(jsonObject.get(ApiConstants.Keys.MESSAGE)));
    }

    private void postResult(String result){
        resultData.set(Pair.create(result, circleList.get()));
    }

    public MediatorValue<Pair<String, List<Campaign>>> getResultData() {
        return resultData;
    }

    public final void submitRequest(Map<String, String> postData){
        MyApplication.getExecutor().submit(() -> sendRequest(postData));
    }

    /**
     * Runs loadCircle on the executor, and loadCircle then queues the network call as a second
     * executor task. Calling loadCircle directly reads the session on the caller's thread instead.
     */
    public void loadCircleAsync(){
        MyApplication.getExecutor().submit(this::loadCircle);
    }
}
