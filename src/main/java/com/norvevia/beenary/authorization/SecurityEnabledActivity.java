/*
 * Activity contract that SecurityManager calls back into, supplying the sign-in request code and
 * showing login, progress or success states.
 */
package com.norvevia.beenary.authorization;

import androidx.appcompat.app.AppCompatActivity;

public abstract class SecurityEnabledActivity extends AppCompatActivity {

    public abstract int getGoogleSignInRequestCode();
    public abstract void showAuthenticationScreen();
    public abstract void showLoginProgressIndicator();
    public abstract void hideLoginProgressIndicator();
    public abstract void handleAuthenticationSuccessful();

}
