// Stand-in for Google's sign-in service (the Play services side of play-services-auth, which a
// test machine does not run): it makes the result Intent that the service hands back to the
// activity that launched GoogleSignInClient.getSignInIntent(). The account's ID token is the
// backend stand-in's form, "google-stand-in." + base64url(JSON {sub, email, name}); no Google
// server signs it.
package com.alvanor.stub;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInService {
    private GoogleSignInService() {}

    /** The result of a successful sign-in of the Google account [email]. */
    public static Intent signedIn(String email, String name) throws JSONException {
        String sub = Integer.toHexString(email.hashCode());
        String claims = new JSONObject().put("sub", sub).put("email", email).put("name", name).toString();
        String idToken = "google-stand-in." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        long expiresAt = System.currentTimeMillis() / 1000 + 3600;
        GoogleSignInAccount account = GoogleSignInAccount.zaa(
                sub, idToken, email, name, null, null, null, expiresAt, sub, Collections.emptySet());
        return new Intent().putExtra("googleSignInAccount", account);
    }
}
