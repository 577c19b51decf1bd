// Stand-in for Firebase Storage's StorageReference (its servers are not reachable here): a path to a local file.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String s : childPath.split("/")) {
            if (!s.isEmpty()) joined.append(joined.length() > 0 ? "/" : "").append(s);
        }
        return new StorageReference(joined.toString());
    }

    /** Writes the bytes to the file; the listeners hear of it on the main thread. */
    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> upload = new TaskCompletionSource<>();
        File file = file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            upload.setResult(new UploadTask.TaskSnapshot(this));
        } catch (IOException e) {
            upload.setException(e);
        }
        return new UploadTask(upload.getTask());
    }

    /** A file:// Uri of the stored file. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.<Uri>forException(new FileNotFoundException("Object does not exist at location " + path));
    }

    private File file() {
        return new File(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"), path);
    }
}
