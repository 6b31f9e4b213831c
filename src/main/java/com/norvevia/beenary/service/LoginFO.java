package com.norvevia.beenary.service;

/**
 * Login information returned by GET /login/info, read by Gson.
 */
public class LoginFO {

    private boolean authenticated;

    private String fullName;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getFullName() {
        return fullName;
    }
}
