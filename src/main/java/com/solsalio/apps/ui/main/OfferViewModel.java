/*
 * Fetches the offer list from the API and publishes it through the offers LiveValue. loadOffers
 * first posts null, then either the parsed list on success or an empty list on failure, so null
 * marks a pending request.
 */
package com.solsalio.apps.ui.main;

import android.app.Application;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LiveValue;
import unnamed.BaseViewModel;
import unnamed.ApiConstants;
import unnamed.AppConstants;
import unnamed.ApiResponse;
import unnamed.ApiClient;
import unnamed.Offer;

public class OfferViewModel extends BaseViewModel {

    /**
     * Holds null while a request is pending, then the latest list; getOffers returns this same
     * instance.
     */
    public LiveValue offers = new LiveValue();

    /**
     * Posts only when the response has the ApiConstants.Keys.DATA key; otherwise offers keeps the null set in
     * loadOffers.
     */
    private void onOffersLoaded(ApiResponse ph) {
        if (ph.containsKey(ApiConstants.Keys.DATA)) {
            // Round-trips the DATA value through JSON so Gson can map it into Offer objects, with
            // the TypeToken keeping the List<Offer> element type.
            List<Offer> items = new Gson().fromJson(ApiClient.toJson(ph.get(ApiConstants.Keys.DATA)), new TypeToken<List<Offer>>(){}.getType());
            offers.post(items);
        }
    }

    /**
     * Posts an empty list rather than null, so observers leave the pending state even when the
     * request fails.
     */
    private void onOffersFailed(VolleyError error) {
        List<Offer> items = new ArrayList<>();
        offers.post(items);
    }

    public OfferViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadOffers(int size) {
            // Clears any earlier result so observers see null until one of the callbacks posts.
            offers.post(null);
            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.Params.STATUS, String.valueOf(size));
            params.put(ApiConstants.Keys.METHOD, AppConstants.Methods.OFFER_LIST);
            ApiClient.post(params, ph -> {
                onOffersLoaded((ApiResponse)ph);
            }, error -> {
                onOffersFailed((VolleyError)error);
            });
    }

    public LiveValue getOffers() {
        return offers;
    }
}
