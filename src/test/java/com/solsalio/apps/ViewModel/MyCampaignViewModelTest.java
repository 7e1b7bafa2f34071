/*
 * Runs the campaign list view model against the server. Default, by-type and by-id loads each
 * replace the items, while a failed load reports the connection message and keeps the previous
 * list.
 */
package com.solsalio.apps.ViewModel;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.solsalio.apps.AppTestBase;
import com.solsalio.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.Campaign;

public class MyCampaignViewModelTest extends AppTestBase {

    @Test
    public void loadsOwnOtherAndSingleCampaigns() {
        signIn("1");
        MyCampaignViewModel model = new MyCampaignViewModel(RuntimeEnvironment.getApplication());
        model.loadDefaultCampaignsAsync();
        awaitValue(model.items, list -> list != null && list.size() == 1);

        Map<String, String> request = new HashMap<>();
        request.put(AppConstants.Params.CAMPAIGN_TYPE, "2");
        model.loadCampaigns(request);
        // Waiting on the first id as well as the size rules out a stale list matching by chance.
        List<Campaign> ofType = awaitValue(model.items, list -> list.size() == 2 && list.get(0).id == 2);
        assertEquals(5, ofType.get(1).id);

        Campaign wanted = new Campaign();
        wanted.campaign_id = "CMP-4";
        model.loadCampaignById(wanted);
        assertEquals("Travel diary", awaitValue(model.items, list -> list.size() == 1).get(0).campaign_title);
    }

    @Test
    public void networkErrorKeepsTheList() {
        signIn("2");
        MyCampaignViewModel model = new MyCampaignViewModel(RuntimeEnvironment.getApplication());
        model.loadDefaultCampaigns();
        awaitValue(model.items, list -> list != null && list.size() == 2);
        // Stopping the server makes the next request fail at the network level.
        StubServer.stop();
        model.loadDefaultCampaigns();
        Pair<String, List<Campaign>> failed = awaitValue(model.result, p -> p.first.startsWith("Please check internet"));
        // The failure pair carries the two campaigns loaded before, not an empty list.
        assertEquals(2, failed.second.size());
    }
}
