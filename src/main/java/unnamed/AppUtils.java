package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solsalio.app.R;

public final class AppUtils {

    private AppUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The whole-number value of a reply's field; "120.0" reads as 120 and anything else as 0. */
    public static int parseInt(String value) {
        try {
            // The cast truncates toward zero: "2.9" gives 2 and "-2.9" gives -2. Values beyond int
            // range clamp to Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** Asks the user to link a YouTube channel before using a feature that needs one. */
    public static void requestChannelLink(Activity activity) {
        showToast(activity, "Please link your YouTube channel first");
    }

    public static void contactSupport(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(activity, "No email app found");
        }
    }
}
