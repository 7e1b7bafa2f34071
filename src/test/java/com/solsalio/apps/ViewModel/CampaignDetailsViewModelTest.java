/*
 * Loads a campaign's members through the view model, then a later page, and checks both against
 * the server's seed data for user 1.
 */
package com.solsalio.apps.ViewModel;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.Bean.CircleMember;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class CampaignDetailsViewModelTest extends AppTestBase {

    @Test
    public void loadsMembersAndLaterPages() {
        signIn("1");
        CampaignDetailsViewModel model = new CampaignDetailsViewModel(RuntimeEnvironment.getApplication(), "CMP-1");
        model.loadDetails();
        Pair<String, List<CircleMember>> first = awaitValue(model.getResultData(), p -> p.second != null);
        assertEquals("Loaded members successfully", first.first);
        assertEquals(3, first.second.size());
        assertEquals("Auto Player", first.second.get(0).user_name);

        model.loadPage(2);
        // The wait is for a single-member result, because the first page had three members. The
        // first matching value is therefore page 2.
        Pair<String, List<CircleMember>> rest = awaitValue(model.getResultData(), p -> p.second.size() == 1);
        assertEquals(3, rest.second.get(0).task_status);
    }
}
