/*
 * Keeps one request map from construction on and passes that same object to the listener, either
 * from the Send button or, with autoplay, from onStart without any tap. The public constructor
 * fills the map with the subscriber id and never autoplays; subclasses supply their own map and
 * flag.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows whom a request goes to; Send hands a new, mutable request map to the listener. In
 * autoplay the request is sent as soon as the dialog starts.
 */
public class SubscriberDialog extends DialogFragment {

    private final String name;
    private final Map<String, String> request;
    private final Listener listener;
    private final boolean autoplay;

    public SubscriberDialog(Activity activity, Subscriber subscriber, Listener listener) {
        this(subscriber.user_name, idRequest(subscriber.id), listener, false);
    }

    protected SubscriberDialog(String name, Map<String, String> request, Listener listener, boolean autoplay) {
        this.name = name;
        this.request = request;
        this.listener = listener;
        this.autoplay = autoplay;
    }

    /**
     * Holds one entry, the id as a decimal string under the ID parameter: id 42 becomes "42".
     */
    private static Map<String, String> idRequest(int id) {
        Map<String, String> request = new HashMap<>();
        request.put(AppConstants.Params.ID, String.valueOf(id));
        return request;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(name)
                .setMessage("Send a request to " + name + "?")
                .setPositiveButton("Send", (d, which) -> listener.onSend(request))
                .setNegativeButton("Cancel", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (autoplay) {
            // The dialog is dismissed before sending, with state loss allowed, so the call does
            // not fail once the activity has saved its state; no button is ever pressed on this
            // path.
            dismissAllowingStateLoss();
            listener.onSend(request);
        }
    }

    public interface Listener {
        void onSend(Map<String, String> request);
    }
}
