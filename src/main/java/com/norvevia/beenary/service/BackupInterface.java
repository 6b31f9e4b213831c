/*
 * Retrofit endpoints for reading and uploading a hive's backup, addressed by the hive id placed
 * into the path.
 */
package com.norvevia.beenary.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BackupInterface {

    @GET("/backup/hiveId/{hiveId}")
    public Call<String> getBackup(@Path("hiveId") int hiveId);

    @POST("/backup/hiveId/{hiveId}")
    public Call<Void> uploadBackup(@Path("hiveId") int hiveId, @Body String backupInfo);

}
