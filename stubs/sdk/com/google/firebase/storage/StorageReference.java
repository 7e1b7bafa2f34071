// Stand-in for Firebase Storage (see FirebaseStorage.java): one stored file.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.solsalio.app.R;
import com.solsalio.apps.MyApplication;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** Asks the server whether the file exists; completes with its address or an exception. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        String api = MyApplication.getInstance().getString(R.string.api_url);
        MyApplication.getExecutor().submit(() -> {
            try {
                URL url = new URL(new URL(api), "/storage/" + path);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code == HttpURLConnection.HTTP_OK) {
                    source.setResult(Uri.parse(url.toString()));
                } else {
                    // A missing file fails the task with FileNotFoundException here, whereas
                    // Firebase Storage fails it with a StorageException.
                    source.setException(new FileNotFoundException("Object does not exist at location: " + path));
                }
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
