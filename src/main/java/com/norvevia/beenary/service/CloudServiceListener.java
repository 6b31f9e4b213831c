/*
 * Callbacks that CloudService uses to report the outcome of each login.
 */
package com.norvevia.beenary.service;

public interface CloudServiceListener {

    void newLoginInfoAvailable(LoginFO loginFO);

    void getAfterLoginInfoFailure();
}
