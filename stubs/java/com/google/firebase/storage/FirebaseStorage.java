// Stand-in for Firebase Storage (not served by the reachable registries; no server is reached):
// the bucket is a local folder, the one the system property "firebase.storage.dir" names, else
// firebase-storage in the temporary folder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        String dir = System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        return new StorageReference(new File(dir));
    }
}
