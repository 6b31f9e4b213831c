// Stand-in for Firebase Auth (not served by any registry): a sign-in credential, here the Google
// ID token and access token it was built from.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
