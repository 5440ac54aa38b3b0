/*
 * Builds one Retrofit instance, shared through a lazily created singleton, over an OkHttp client
 * with 30-second connect, write and read timeouts, Gson conversion and ApiInterceptor. Services
 * are created from that Retrofit on each createService call.
 */
package app.network;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static ApiClient instance;
    public static final OkHttpClient.Builder clientBuilder;
    public Retrofit retrofit;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // OkHttp timeouts default to 10 seconds, so each is raised to 30 here.
        clientBuilder = builder.connectTimeout(30L, unit).writeTimeout(30L, unit).readTimeout(30L, unit);
    }

    public ApiClient() {
        // The interceptor is added to the shared builder before the client is built.
        OkHttpClient.Builder builder = clientBuilder;
        builder.addInterceptor(ApiInterceptor.INSTANCE);
        retrofit = new Retrofit.Builder().client(builder.build()).baseUrl("http://api.example")
                .addConverterFactory(GsonConverterFactory.create(new Gson())).build();
    }

    /**
     * Synchronized, so concurrent first calls construct only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService createService() {
        // Returns a new proxy on each call, all backed by the same client.
        return retrofit.create(ApiService.class);
    }
}
