/*
 * Checks OfferViewModel's LiveData: null while loading, then the offers, or an empty list when the
 * server is gone.
 */
package com.solsalio.apps.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsalio.apps.AppTestBase;
import com.solsalio.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.Offer;

public class OfferViewModelTest extends AppTestBase {

    @Test
    public void postsNullWhileLoadingThenTheOffers() {
        // No signIn(): the server's dispatch answers the offer list even without a valid user.
        OfferViewModel model = new OfferViewModel(RuntimeEnvironment.getApplication());
        model.loadOffers(2);
        assertNull(model.getOffers().getValue());
        List<Offer> offers = (List<Offer>) awaitValue(model.getOffers(), v -> v != null);
        assertEquals(2, offers.size());
        assertEquals("Invite a friend", offers.get(1).title);
        assertEquals(100, offers.get(1).coins);
    }

    @Test
    public void failedLoadPostsAnEmptyList() {
        // With the server stopped the request fails, and the model is still expected to post an
        // empty list rather than leave null.
        StubServer.stop();
        OfferViewModel model = new OfferViewModel(RuntimeEnvironment.getApplication());
        model.loadOffers(2);
        assertEquals(0, ((List<?>) awaitValue(model.getOffers(), v -> v != null)).size());
    }
}
