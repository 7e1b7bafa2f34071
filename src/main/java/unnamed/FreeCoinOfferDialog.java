/*
 * Builds an alert saying that a request costs 20 coins. The positive button starts
 * FreeCoinsActivity from the activity given to the constructor, and the negative one only closes
 * the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.solsalio.apps.activity.FreeCoinsActivity;

/** Tells the user that coins are short and offers the free coins screen. */
public class FreeCoinOfferDialog extends DialogFragment {

    private final Activity activity;

    public FreeCoinOfferDialog(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder and the started screen both use the activity held by this fragment. The null
        // listener on "Later" means that button only closes the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle("Not enough coins")
                .setMessage("A request costs 20 coins. Earn free coins to keep sending.")
                .setPositiveButton("Get free coins", (d, which) -> activity.startActivity(new Intent(activity, FreeCoinsActivity.class)))
                .setNegativeButton("Later", null)
                .create();
    }
}
