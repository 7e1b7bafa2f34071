/*
 * Fetches one page of the user's subscribers and exposes it with the server message.
 * loadSubscribers posts the user id, auth token, page and a method name read from the session
 * config, straight from the calling thread. handleResponse decodes DATA into subscriberList and
 * then posts the message to status. resultData turns each message into a message-and-list pair
 * through postResult.
 */
package com.solsalio.apps.ViewModel;

import android.app.Application;
import android.util.Log;
import android.util.Pair;

import com.android.volley.VolleyError;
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
import unnamed.BaseViewModel;
import unnamed.LiveValue;
import unnamed.MediatorValue;
import unnamed.Subscriber;
import unnamed.UserInfo;

public class SubscriberViewModel extends BaseViewModel {

    public final MediatorValue<Pair<String, List<Subscriber>>> resultData = new MediatorValue<>();
    public final LiveValue<List<Subscriber>> subscriberList = new LiveValue<>();

    public SubscriberViewModel(Application app){
        super(app);
        // Every status message is published together with the current list
        resultData.addSource(status, this::postResult);
    }

    public void loadSubscribers(int index){
        Map<String, String> postData = new HashMap<>();
        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        postData.put(AppConstants.Params.PAGE, String.valueOf(index));
        // The method name comes from the session's config object rather than from a constant.
        postData.put(ApiConstants.Keys.METHOD, session.getConfig().list_subscriber);
        ApiClient.post(postData,
                jsonObject -> handleResponse((ApiResponse) jsonObject),
                volleyError -> onRequestError((VolleyError) volleyError));
    }

    private void handleResponse(ApiResponse jsonObject){

        try{
            if (jsonObject.containsKey(ApiConstants.Keys.DATA)){
                java.lang.reflect.Type type = new TypeToken<List<Subscriber>>(){}.getType();
                List<Subscriber> result = new Gson().fromJson(ApiClient.toJson(jsonObject.get(ApiConstants.Keys.DATA)), type);
                subscriberList.post(result);
            }
            status.post(String.valueOf(jsonObject.get(ApiConstants.Keys.MESSAGE)));
        }catch (Exception mE){
            Log.d("checkResult", "initLoadTasks: "+mE.getMessage());
            status.post("Failed to load");
            FirebaseCrashlytics.getInstance().recordException(mE);
        }
    }

    private void postResult(String result){
        // Pairs a message with null if no reply has carried DATA yet.
        resultData.set(Pair.create(result, subscriberList.get()));
    }

    public MediatorValue<Pair<String, List<Subscriber>>> getResultData() {
        return resultData;
    }
}
