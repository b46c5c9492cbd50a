// Stand-in for Firebase Storage: a path in the bucket folder. An upload writes the file there;
// one whose source file can't be read fails.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Uploads write straight to a local file and return an already finished Task rather than the SDK's
 * UploadTask, and the snapshot's session URI is that file's URI.
 */
public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            return putBytes(Files.readAllBytes(Paths.get(uri.getPath())));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> result = new TaskCompletionSource<>();
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            result.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(file)));
        } catch (Exception e) {
            result.setException(e);
        }
        return result.getTask();
    }
}
