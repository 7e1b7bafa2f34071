/*
 * Checks task listing and processing against the server. The first completion of a campaign
 * succeeds and credits coins, a repeat is refused with code 0, and a network failure still yields
 * a failed ProcessResult.
 */
package com.solsalio.apps.ViewModel;

import static org.junit.Assert.assertEquals;

import com.solsalio.apps.AppTestBase;
import com.solsalio.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.ProcessResult;

public class TaskVerifyViewModelTest extends AppTestBase {

    /**
     * Builds a request that holds only the campaign id.
     */
    private static Map<String, String> campaign(String id) {
        Map<String, String> request = new HashMap<>();
        request.put(AppConstants.Params.CAMPAIGN_ID, id);
        return request;
    }

    @Test
    public void listsTasksAndProcessesEachOnce() {
        signIn("1");
        TaskVerifyViewModel model = new TaskVerifyViewModel(RuntimeEnvironment.getApplication());
        model.loadTasksAsync(new HashMap<>());
        assertEquals(4, awaitValue(model.getResultData(), p -> p.second != null).second.size());

        model.processTaskAsync(campaign("CMP-3"));
        ProcessResult done = awaitValue(model.getProcessResult(), r -> r != null);
        assertEquals(1, done.ResponseCode);
        // The coins are read from the server, not the saved user, so this checks the server-side
        // credit.
        assertEquals(210, server.coins("1"));

        model.processTask(campaign("CMP-3"));
        // Waiting for an object other than the first result skips the earlier value that the live
        // data still holds.
        ProcessResult again = awaitValue(model.getProcessResult(), r -> r != done);
        assertEquals(0, again.ResponseCode);
        assertEquals("Task already completed", again.ResponseMsg);
    }

    @Test
    public void networkErrorGivesAFailedResult() {
        signIn("1");
        StubServer.stop();
        TaskVerifyViewModel model = new TaskVerifyViewModel(RuntimeEnvironment.getApplication());
        model.processTask(campaign("CMP-3"));
        ProcessResult failed = awaitValue(model.getProcessResult(), r -> r != null);
        assertEquals(0, failed.ResponseCode);
        assertEquals("Please check internet connection or update the app!", failed.ResponseMsg);
    }
}
