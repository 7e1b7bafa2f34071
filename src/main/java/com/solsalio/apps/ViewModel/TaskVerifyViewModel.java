/*
 * Handles the task screen, both loading a list of tasks and submitting one task for processing.
 * Both calls take a map built by the caller, add the user id, auth token and method name, and post
 * it. They post either directly or through the Async wrappers, which queue them on the shared
 * executor. Task lists flow through taskList and status into resultData. Processing results flow
 * only through processResult, where a ProcessResult with ResponseCode 0 stands for a parse or
 * network failure.
 */
package com.solsalio.apps.ViewModel;

import android.app.Application;
import android.util.Log;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.solsalio.apps.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiConstants;
import unnamed.ApiResponse;
import unnamed.AppConstants;
import unnamed.BaseViewModel;
import unnamed.Campaign;
import unnamed.LiveValue;
import unnamed.MediatorValue;
import unnamed.ProcessResult;
import unnamed.UserInfo;

public class TaskVerifyViewModel extends BaseViewModel {

    /**
     * Receives one ProcessResult for each processTask reply or error. The process path never posts
     * to status, so it does not touch resultData.
     */
    public final LiveValue<ProcessResult> processResult = new LiveValue<>();
    public final LiveValue<List<Campaign>> taskList = new LiveValue<>();
    public final MediatorValue<Pair<String, List<Campaign>>> resultData = new MediatorValue<>();

    public TaskVerifyViewModel(Application app){
        super(app);
        // Every status message is published together with the current task list
        resultData.addSource(status, this::postResult);
    }

    public final void loadTasks(Map<String, String> postData){
        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.TASK_LIST);
        ApiClient.post(postData,
                jsonObject -> handleTaskList((ApiResponse) jsonObject),
                volleyError -> onRequestError((VolleyError) volleyError));
    }

    /**
     * Failures here go to handleError rather than onRequestError, so the screen learns of them
     * through processResult.
     */
    public final void processTask(Map<String, String> postData){

        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.PROCESS_TASK);
        ApiClient.post(postData,
                jsonObject -> handleProcessResult((ApiResponse) jsonObject),
                volleyError -> handleError((VolleyError) volleyError));
    }

    private void handleTaskList(ApiResponse jsonObject){

        try{
            if (jsonObject.containsKey(ApiConstants.Keys.DATA)){
                java.lang.reflect.Type type = new TypeToken<List<Campaign>>(){}.getType();
                List<Campaign> result = new Gson().fromJson(ApiClient.toJson(jsonObject.get(ApiConstants.Keys.DATA)), type);
                taskList.post(result);
            }
            status.post(String.valueOf(jsonObject.get(ApiConstants.Keys.MESSAGE)));
        }catch (Exception mE){
            Log.d("checkResult", "initLoadTasks: "+mE.getMessage());
            status.post("Failed to load");
            FirebaseCrashlytics.getInstance().recordException(mE);
        }
    }

    private void handleProcessResult(ApiResponse jsonObject){
        try{
            // DATA is turned back into JSON text and decoded as a single ProcessResult, not a
            // list.
            String data = ApiClient.toJson(jsonObject.get(ApiConstants.Keys.DATA));
            java.lang.reflect.Type type = new TypeToken<ProcessResult>(){}.getType();
            ProcessResult result = new Gson().fromJson(data, type);
            processResult.post(result);
        }catch (Exception iE){
            Log.d("checkResult", "initProcessTask: "+iE.getMessage());
            ProcessResult result = new ProcessResult();
            result.ResponseCode = 0;
            result.ResponseMsg = "Failed to load";
            processResult.post(result);
            FirebaseCrashlytics.getInstance().recordException(iE);
        }
    }

    /**
     * A network failure uses the same ResponseCode 0 shape with a connection message. Observers
     * can handle both failure kinds the same way and tell them apart only by ResponseMsg.
     */
    private void handleError(VolleyError volleyError){
        Log.d("checkResult", "onErrorResponse: "+volleyError.getMessage());
        FirebaseCrashlytics.getInstance().recordException(volleyError);
        ProcessResult myError = new ProcessResult();
        myError.ResponseCode = 0;
        myError.ResponseMsg = "Please check internet connection or update the app!";
        processResult.post(myError);
    }

    public MediatorValue<Pair<String, List<Campaign>>> getResultData() {
        return resultData;
    }

    public LiveValue<ProcessResult> getProcessResult() {
        return processResult;
    }

    private void postResult(String result){
        resultData.set(Pair.create(result, taskList.get()));
    }

    private void runProcessTask(Map<String, String> postData) {
        processTask(postData);
    }

    /**
     * Queues loadTasks on the executor. The caller's map is then filled on that thread, so it
     * should not be changed after this call.
     */
    public void loadTasksAsync(Map<String, String> postData){
        MyApplication.getExecutor().submit(() -> runLoadTasks(postData));
    }

    private void runLoadTasks(Map<String, String> postData) {
        loadTasks(postData);
    }

    public void processTaskAsync(Map<String, String> postData){
        MyApplication.getExecutor().submit(() -> runProcessTask(postData));
    }
}
