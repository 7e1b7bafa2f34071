/*
 * Loads user 1's campaigns for verification and completes them one by one. After each completion
 * it waits on the saved user's coins rather than on a result value.
 */
package com.solsalio.apps.ViewModel;

import static org.junit.Assert.assertEquals;

import com.solsalio.apps.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.Campaign;

public class VerifyCampaignViewModelTest extends AppTestBase {

    @Test
    public void loadsCampaignsAndCompletesThemByValue() {
        signIn("1");
        VerifyCampaignViewModel model = new VerifyCampaignViewModel(RuntimeEnvironment.getApplication());
        model.loadCampaigns();
        List<Campaign> campaigns = awaitValue(model.getState(), p -> p.second != null).second;
        assertEquals(2, campaigns.size());

        // 30 per view goes through the configured completion, 10 through VERIFY_CAMPAIGN
        model.requestCampaignCompletion(campaigns.get(1));
        // From 200, the 30 brings the total to 230 and the next 10 to 240; the second request
        // starts only once the first is credited.
        waitFor("the reward", () -> prefs().getUser().user_coin == 230);
        model.requestCampaignCompletion(campaigns.get(0));
        waitFor("the second reward", () -> prefs().getUser().user_coin == 240);
        assertEquals("Success! You earned 10 coins", model.getState().getValue().first);
    }
}
