/*
 * Sends hives to the remote server and reports results to a HivesRemoteManager. Each call builds a
 * fresh Retrofit whose interceptor stamps every request with the owner's e-mail from HivesManager.
 * createHive stores the id the server returns on the hive before passing it on, and updateHive
 * sends to that stored id, so a hive must be created remotely before it can be updated.
 */
package com.norvevia.beenary.service;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.persistence.HivesRemoteManager;
import com.norvevia.beenary.serializer.HiveSerializer;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HivesRemoteService {
    private static final String BASE_URL = "http://backup.example:8080/";
    private String email = "";
    private String password = "";
    /**
     * Receives the hive after a successful create or update; it is not told about failures.
     */
    private HivesRemoteManager hivesRemoteManager;

    public HivesRemoteService(HivesRemoteManager hivesRemoteManager) {
        this.hivesRemoteManager = hivesRemoteManager;
    }

    private Retrofit getRetrofit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // The owner's e-mail is sent as the authorization value
                String owner = HivesManager.getInstance().getOwnerEmail();
                builder = builder.header("Authorization", owner);
                Request build = builder.method(request.method(), request.body()).build();
                return chain.proceed(build);
            }
        });

        Gson gson = new Gson();
        // Uses a plain Gson, so hives go out in the same field form that HiveSerializer.serialize
        // writes.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();
    }

    /**
     * Returns true as soon as the request is queued; the remote id arrives later in the callback.
     */
    public boolean createHive(String email, final Hive hive) {
        this.email = email;

        HiveController controller = getRetrofit().create(HiveController.class);
        String modelStr = HiveSerializer.serialize(hive);
        Call<Integer> call = controller.createHive(hive);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, retrofit2.Response<Integer> response) {
                // Only a successful answer carries the remote id the hive is stored with
                if (response.isSuccessful() && response.body() != null) {
                    hive.remoteId = response.body();
                    hivesRemoteManager.remoteHiveCreated(hive);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // Network failures are only printed; the hive keeps no remote id and nothing is
                // retried.
                t.printStackTrace();
            }
        });
        return true;
    }

    public boolean updateHive(String email, final Hive hive) {
        this.email = email;

        HiveController controller = getRetrofit().create(HiveController.class);
        String modelStr = HiveSerializer.serialize(hive);
        // Sends to the id saved by an earlier createHive; an error status only skips the manager
        // notice.
        Call<Void> call = controller.updateHive(hive.remoteId, hive);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (response.isSuccessful()) hivesRemoteManager.remoteHiveUpdated(hive);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
            }
        });
        return true;
    }
}
