/*
 * Keeps one shared connection to the cloud login service and tells registered listeners how each
 * login attempt ended. getAfterLoginInfo stores the credentials, and every Retrofit built
 * afterwards adds them as a Basic authorization header to each request. Calls run asynchronously:
 * methods return at once, and the connected flag and listener callbacks change only when the
 * response arrives. Listeners must be added before a login call to hear its result.
 */
package com.norvevia.beenary.service;

import android.util.Base64;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudService {
    private static final String BASE_URL = "http://backup.example:8080/";

    private static CloudService instance;
    private boolean connected;

    private String email = "";
    private String password = "";

    private List<CloudServiceListener> cloudServiceListeners;

    private CloudService() {
        connected = false;
        cloudServiceListeners = new LinkedList<>();
    }

    public static CloudService getInstance() {
        if (instance == null) {
            instance = new CloudService();
        }
        return instance;
    }

    private Retrofit getRetrofit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The header is fixed when this Retrofit is built, so credentials set later need a new
        // Retrofit; NO_WRAP keeps line breaks out of the header value.
        String authToken = "Basic " + Base64.encodeToString((email + ":" + password).getBytes(), Base64.NO_WRAP);

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // Rebuilding with the same method and body keeps the request as it was apart from
                // the added header.
                Request build = builder.header("Authorization", authToken).method(request.method(), request.body()).build();
                return chain.proceed(build);
            }
        });

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("beenary.backup.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    public void googleAuthenticate(String googleToken) {
        LoginInterface apiService =
                getRetrofit().create(LoginInterface.class);
        // The token is sent in the body as name-value pair text, URL-encoded as a whole; the
        // response is ignored and failures are only printed.
        Call<Void> call = apiService.googleLogin(URLEncoder.encode(new BasicNameValuePair("authToken", googleToken).toString()));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Always returns true at once; the real outcome reaches listeners later through
     * newLoginInfoAvailable or getAfterLoginInfoFailure.
     */
    public boolean getAfterLoginInfo(String email, String password) {
        this.email = email;
        this.password = password;

        LoginInterface apiService = getRetrofit().create(LoginInterface.class);

        // Login takes no parameters because the credentials travel in the header added by
        // getRetrofit.
        Call<LoginFO> call = apiService.login();
        call.enqueue(new Callback<LoginFO>() {
            @Override
            public void onResponse(Call<LoginFO> call, retrofit2.Response<LoginFO> response) {
                // An error status, such as a rejected login, is a failure and carries no login info
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                connected = true;
                // Listeners run on Retrofit's callback thread, which on Android is the main
                // thread.
                for (CloudServiceListener cloudServiceListener : cloudServiceListeners) {
                    cloudServiceListener.newLoginInfoAvailable(response.body());
                }
            }

            @Override
            public void onFailure(Call<LoginFO> call, Throwable t) {
                connected = false;
                for (CloudServiceListener cloudServiceListener : cloudServiceListeners) {
                    cloudServiceListener.getAfterLoginInfoFailure();
                }
            }
        });

        return true;
    }

    public boolean isConnectedToCloud() {
        return connected;
    }

    public void addListener(CloudServiceListener cloudServiceListener) {
        cloudServiceListeners.add(cloudServiceListener);
    }

    public void removeListener(CloudServiceListener cloudServiceListener) {
        cloudServiceListeners.remove(cloudServiceListener);
    }
}
