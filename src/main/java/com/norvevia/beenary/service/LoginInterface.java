/*
 * Retrofit endpoints for login: fetching login info under header credentials, and posting a Google
 * token or requesting a profile with Google credentials.
 */
package com.norvevia.beenary.service;

import com.norvevia.beenary.profile.BeekeeperProfile;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginInterface {

    @GET("/login/info")
    Call<LoginFO> login();

    @POST("profile/google")
    BeekeeperProfile getBeekeeperProfileWithGoogleCredentials();

    @POST("/google/login")
    Call<Void> googleLogin(@Body String authToken);
}
