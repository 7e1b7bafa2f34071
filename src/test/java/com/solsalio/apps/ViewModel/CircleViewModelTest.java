/*
 * Checks that loading circles yields the one seeded campaign. It also checks that each load,
 * synchronous and async, sends one ACTION.UPDATE_USER_COIN local broadcast after the stored coin
 * count has been replaced by the server's.
 */
package com.solsalio.apps.ViewModel;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solsalio.apps.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.Campaign;
import unnamed.UserInfo;

public class CircleViewModelTest extends AppTestBase {

    @Test
    public void loadsCirclesAndBroadcastsTheCoins() {
        UserInfo user = signIn("1");
        // The stored coins are set to 5, unlike the server's 200. A broadcast that sees 200 shows
        // the app saved the server's count before sending.
        user.user_coin = 5;
        prefs().saveUser(user);
        List<Integer> coinsSeen = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the stored coin count at the moment each broadcast arrives.
                coinsSeen.add(prefs().getUser().user_coin);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter("ACTION.UPDATE_USER_COIN"));

        CircleViewModel model = new CircleViewModel(RuntimeEnvironment.getApplication());
        model.loadCircle();
        Pair<String, List<Campaign>> result = awaitValue(model.getResultData(), p -> p.second != null);
        assertEquals("Morning vlog circle", result.second.get(0).campaign_title);
        assertEquals(1, result.second.size());
        waitFor("the broadcast", () -> coinsSeen.size() == 1);

        // The async load must also broadcast, which makes a second entry.
        model.loadCircleAsync();
        waitFor("the second broadcast", () -> coinsSeen.size() == 2);
        broadcasts.unregisterReceiver(receiver);
        assertEquals(List.of(200, 200), coinsSeen);
    }
}
