package com.solsalio.apps.ViewModel;

import static org.junit.Assert.assertEquals;

import com.solsalio.apps.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;

public class ReferViewModelTest extends AppTestBase {

    @Test
    public void listsRequestsAndUpdatesReferrals() {
        signIn("4");
        ReferViewModel model = new ReferViewModel(RuntimeEnvironment.getApplication());
        Map<String, String> request = new HashMap<>();
        request.put(AppConstants.Params.ID, "1");
        model.submitReferralRequest(request);
        assertEquals("Success! Referral sent", awaitValue(model.getResultData(), p -> true).first);

        signIn("1");
        model.loadReferrals();
        assertEquals(3, awaitValue(model.getResultData(), p -> p.second != null).second.size());

        Map<String, String> update = new HashMap<>();
        update.put(AppConstants.Params.ID, "1");
        update.put(AppConstants.Params.STATUS, "1");
        model.submitReferralUpdate(update);
        assertEquals("Referral updated successfully", awaitValue(model.getResultData(), p -> p.first.startsWith("Referral")).first);
    }
}
