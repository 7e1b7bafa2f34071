/*
 * Holds process-wide singletons: the Application instance, set in onCreate, one cached thread pool
 * and a Volley request queue built on first use. ApiClient reaches the queue through getInstance,
 * which returns null until onCreate has run.
 */
package com.solsalio.apps;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

    /**
     * A cached pool makes threads as they are needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The one executor that the screen models send their requests from. */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /**
     * This is synchronized so that two threads asking at once create only one queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
