/*
 * Wraps each API call in a Volley StringRequest on the application's shared queue. post sends
 * params as the form body and parses the reply text with one shared Gson into an ApiResponse. A
 * Gson failure or an empty reply goes to errorListener as a ParseError; anything else goes to
 * listener. toJson uses the same Gson.
 */
package unnamed;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.solsalio.app.R;
import com.solsalio.apps.MyApplication;

import java.util.Map;

/**
 * Sends a form POST to the API URL (string resource api_url) and hands the reply's JSON object
 * to the listener; network and parse errors go to the error listener.
 */
public final class ApiClient {

    /**
     * LONG_OR_DOUBLE turns untyped JSON numbers into Long when they are whole and Double
     * otherwise, e.g. 120 becomes Long 120 and 1.5 becomes Double 1.5.
     */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private ApiClient() {
    }

    public static void post(Map<String, String> params, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        // getInstance is set in MyApplication.onCreate, so post must not be called before the
        // application exists.
        MyApplication app = MyApplication.getInstance();
        StringRequest request = new StringRequest(StringRequest.Method.POST, app.getString(R.string.api_url), body -> {
            ApiResponse response;
            try {
                response = GSON.fromJson(body, ApiResponse.class);
            } catch (RuntimeException e) {
                errorListener.onErrorResponse(new ParseError(e));
                return;
            }
            // Gson returns null rather than throwing for an empty body, so that case is turned
            // into a parse error here.
            if (response == null) {
                errorListener.onErrorResponse(new ParseError(new IllegalStateException("Empty reply")));
            } else {
                listener.onResponse(response);
            }
        }, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Replies to these requests are not stored in Volley's cache.
        request.setShouldCache(false);
        app.getRequestQueue().add(request);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
