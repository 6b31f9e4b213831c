// Stand-in for Firebase Auth (not served by any registry): the result of a successful sign-in.
// The app reads the signed-in user from FirebaseAuth.getCurrentUser() instead.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
