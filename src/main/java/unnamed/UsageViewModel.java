/*
 * Fetches the signed-in user's usage status from the server and exposes it both alone and paired
 * with the server's message. Each message posted to the inherited status value triggers the
 * mediator, which pairs the message with whatever usageStatus holds at that moment.
 */
package unnamed;

import android.app.Application;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the user's usage status and publishes each server message paired with the latest status.
 */
public class UsageViewModel extends BaseViewModel {

    public final MediatorValue<Pair<String, UsageStatus>> usageData = new MediatorValue<>();
    public final LiveValue<UsageStatus> usageStatus = new LiveValue<>();

    public UsageViewModel(Application app) {
        super(app);
        // The status is read when the message arrives. A response without data therefore pairs its
        // message with the previous status, or with null before any status has loaded.
        usageData.addSource(status, message -> usageData.set(Pair.create(message, usageStatus.get())));
    }

    public void loadUsage() {
        Map<String, String> postData = new HashMap<>();
        UserInfo u = session.getUser();
        postData.put(AppConstants.Params.USER_ID, u.user_id);
        postData.put(ApiConstants.Keys.AUTH, u.user_auth);
        postData.put(ApiConstants.Keys.METHOD, AppConstants.Methods.USAGE_STATUS);
        // The request carries the user id, the auth token and the usage-status method; the reply
        // and any error return through the two callbacks.
        ApiClient.post(postData, this::handleResponse, this::onRequestError);
    }

    /** The status is posted before the message, which reads it. */
    private void handleResponse(ApiResponse response) {
        if (response.containsKey(ApiConstants.Keys.DATA)) {
            usageStatus.post(new Gson().fromJson(ApiClient.toJson(response.get(ApiConstants.Keys.DATA)), UsageStatus.class));
        }
        status.post(String.valueOf(response.get(ApiConstants.Keys.MESSAGE)));
    }

    public MediatorValue<Pair<String, UsageStatus>> getUsageData() {
        return usageData;
    }
}
