package com.norvevia.beenary.service;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BackupInterface {

    @GET("/backup/hiveId/{hiveId}")
    public String getBackup(@Path("hiveId") int hiveId);

    @POST("/backup/hiveId/{hiveId}")
    public void uploadBackup(@Path("hiveId") int hiveId, String backupInfo);

}
