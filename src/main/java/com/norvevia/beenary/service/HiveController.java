/*
 * Retrofit endpoints for hives: creating one posts it as JSON and returns its remote id, and
 * updating puts it under an existing id.
 */
package com.norvevia.beenary.service;

import com.norvevia.beenary.model.Hive;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface HiveController {

    @Headers({
            "Content-Type: application/json"
    })
    @POST("/hives")
    Call<Integer> createHive(@Body Hive hive);

    @PUT("/hives/{hiveId}")
    Call<Void> updateHive(@Path("hiveId") int hiveId, @Body Hive hive);
}
