// Stand-in for Firebase Auth's FirebaseUser: an anonymous user made on this device.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private static final long TOKEN_LIFETIME_SECONDS = 60 * 60;

    private final String uid;
    private String token;
    private long tokenExpiresAt;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }


    /**
     * An unsigned token (there is no sign-in server to sign one) naming this user; it is kept until
     * it expires unless a refresh is forced.
     */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (token == null || forceRefresh || now >= tokenExpiresAt) {
            tokenExpiresAt = now + TOKEN_LIFETIME_SECONDS;
            String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
            String payload = "{\"sub\":\"" + uid + "\",\"user_id\":\"" + uid + "\",\"iat\":" + now
                    + ",\"exp\":" + tokenExpiresAt + ",\"firebase\":{\"sign_in_provider\":\"anonymous\"}}";
            token = encode(header) + "." + encode(payload) + ".";
        }
        return Tasks.forResult(new GetTokenResult(token));
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
