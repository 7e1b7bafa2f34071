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

import unnamed.e01;
import unnamed.i3;
import unnamed.ig1;
import unnamed.nn;
import unnamed.pj;
import unnamed.r11;
import unnamed.x41;

public class OfferViewModel extends i3 {

    public e01 offers = new e01();

    /**
     * Posts only when the response has the ig1.c.d key; otherwise offers keeps the null set in
     * loadOffers.
     */
    private void onOffersLoaded(pj ph) {
        if (ph.containsKey(ig1.c.d)) {
            List<x41> items = new Gson().fromJson(r11.e(ph.get(ig1.c.d)), new TypeToken<List<x41>>(){}.getType());
            offers.m(items);
        }
    }

    /**
     * Posts an empty list rather than null, so a failed load differs from the null posted while
     * loading.
     */
    private void onOffersFailed(VolleyError error) {
        List<x41> items = new ArrayList<>();
        offers.m(items);
    }

    public OfferViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadOffers(int size) {
            // Cleared before the request, so null means "loading" until a callback posts a list.
            offers.m(null);
            Map<String, String> params = new HashMap<>();
            params.put(nn.b.n, String.valueOf(size));
            params.put(ig1.c.a, nn.c.F);
            r11.i(params, ph -> {
                onOffersLoaded((pj)ph);
            }, error -> {
                onOffersFailed((VolleyError)error);
            });
    }

    public e01 getOffers() {
        return offers;
    }
}
