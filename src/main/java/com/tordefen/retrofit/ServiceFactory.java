/*
 * Holds one shared Retrofit instance, created lazily by getInstance, from which createService
 * builds the API interfaces. Each call goes through an OkHttp client with 30-second connect, read
 * and write timeouts. The call is adapted to an rx Observable, and the reply body is turned into
 * the declared type by the Gson converter below.
 */
package com.tordefen.retrofit;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit services of MianServise.BASE_URL: calls return rx Observables and JSON
 * replies are read with Gson.
 */
public class ServiceFactory {

    private static final int TIMEOUT_SECONDS = 30;
    private static ServiceFactory instance;

    private final Retrofit retrofit;

    private ServiceFactory() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(MianServise.BASE_URL)
                .client(client)
                .addConverterFactory(new GsonReplyConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * synchronized, so two threads calling first at the same time cannot build two clients; every
     * later call returns the same instance.
     */
    public static synchronized ServiceFactory getInstance() {
        if (instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }

    /**
     * Every service made here shares the base URL, client, timeouts and converters set in the
     * constructor.
     */
    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Reads reply bodies as JSON of the declared type. Request bodies are okhttp RequestBody
     * objects, which Retrofit sends as they are.
     */
    private static final class GsonReplyConverterFactory extends Converter.Factory {
        private final Gson gson;

        GsonReplyConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        // The body is closed in finally, so the reply is released whether Gson
                        // parses it or throws; a parse exception still passes on to the caller.
                        return gson.fromJson(value.charStream(), type);
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }
}
