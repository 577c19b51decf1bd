// Stand-in for Firebase Instance ID (tokens need Google's servers): a random token made once and kept in java.io.tmpdir.
package com.google.firebase.iid;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The install's token; null if it can be neither read nor kept. */
    public synchronized String getToken() {
        File file = new File(System.getProperty("java.io.tmpdir"), "firebase-iid-token");
        try {
            if (file.isFile()) return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            Files.write(file.toPath(), token.getBytes(StandardCharsets.UTF_8));
            return token;
        } catch (IOException e) {
            return null;
        }
    }
}
