/*
 * Runs one referral flow across two users. User 4 sends a referral request to id 1; user 1 then
 * lists three referrals and sets the first one's status to 1, getting the updated list back.
 */
package com.solsalio.apps.ViewModel;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.Bean.ReferMember;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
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
        // Any value passes the check, so the first result published is the one asserted.
        assertEquals("Success! Referral sent", awaitValue(model.getResultData(), p -> true).first);

        // Signing in again replaces the stored user, so the same model's next requests go out as
        // user 1.
        signIn("1");
        model.loadReferrals();
        assertEquals(3, awaitValue(model.getResultData(), p -> p.second != null).second.size());

        Map<String, String> update = new HashMap<>();
        update.put(AppConstants.Params.ID, "1");
        update.put(AppConstants.Params.STATUS, "1");
        model.submitReferralUpdate(update);
        Pair<String, List<ReferMember>> updated = awaitValue(model.getResultData(), p -> p.first.startsWith("Referral"));
        assertEquals("Referral updated successfully", updated.first);
        assertEquals("Carol", updated.second.get(0).user_name);
        assertEquals(1, updated.second.get(0).status);
    }
}
