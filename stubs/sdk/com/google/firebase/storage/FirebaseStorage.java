// Stand-in for Firebase Storage, which is not served here: files live on the app's API server
// under /storage/ (the stub server in stubs/server on this machine).
package com.google.firebase.storage;

public final class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }
}
