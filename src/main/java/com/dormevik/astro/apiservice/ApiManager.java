/*
 * Eagerly created singleton that builds the Retrofit ApiService for the backend. Each
 * getApiService call assembles a new OkHttpClient with a 10 s connect timeout, a 30 s read
 * timeout, a UserAuthenticator and an interceptor. The interceptor stamps JSON, app-version,
 * API-version and platform headers on every request. The base URL comes from the base_url string
 * resource read through AstroApp. The interceptor checks UserService's login state each time a
 * request is sent, not when the service is built. Because of that, a service created before login
 * still sends uid and token once the user is logged in.
 */
package com.dormevik.astro.apiservice;

import com.blankj.utilcode.util.AppUtils;
import com.dormevik.astro.AstroApp;
import com.dormevik.astro.R;
import com.dormevik.astro.service.UserService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    private static ApiManager INSTANCE = new ApiManager();

    private ApiManager() {
        getInstance();
    }

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is cached, so each call yields a separate client and Retrofit instance; callers that
     * keep the returned service avoid rebuilding them.
     */
    public ApiService getApiService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp hands 401 responses to the authenticator, so token renewal or re-login on that
        // status is UserAuthenticator's job.
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .authenticator(new UserAuthenticator())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder()
                                .header("Content-Type", "application/json")
                                .header("Accept", "application/json")
                                .header("Version", AppUtils.getAppVersionName())
                                .header("ApiVersion", "1.0")
                                .header("System", "android");
                        // With a logged-in user, uid (the numeric id as a string) and token are
                        // added. Otherwise the request goes out with only the common headers.
                        if (UserService.getInstance().isLogin()) {
                            requestBuilder.header("uid", String.valueOf(UserService.getInstance().getUser().getUid()))
                                    .header("token", UserService.getInstance().getUser().getToken())
                                    .method(original.method(), original.body())
                                    .build();
                        } else {
                            requestBuilder.method(original.method(), original.body())
                                    .build();
                        }
                        // header() replaces any header of the same name already on the original
                        // request, so these values always win over per-call ones.
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                });
        OkHttpClient okHttpClient = builder.build();
        // Endpoint paths in ApiService are relative, such as "api/user/login", and resolve against
        // this base URL, which Retrofit requires to end with "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AstroApp.getInstance().getString(R.string.base_url))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
