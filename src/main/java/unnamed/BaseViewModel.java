/*
 * Base for the screen models. It builds a PrefManager from the application and exposes one status
 * value that observers show as a message. onRequestError is the shared path for failed requests:
 * it posts a fixed connection message and records the error with Crashlytics.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Gives each screen model the session and one status value for the server's messages.
 */
public class BaseViewModel extends AndroidViewModel {

    protected final PrefManager session;
    public final LiveValue<String> status = new LiveValue<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
        session = new PrefManager(application);
    }

    public Context getAppContext() {
        return getApplication().getApplicationContext();
    }

    protected void onRequestError(VolleyError error) {
        // post rather than a direct set lets this run from any thread; observers receive the value
        // on the main thread.
        status.post("Please check internet connection or update the app");
        FirebaseCrashlytics.getInstance().recordException(error);
    }
}
