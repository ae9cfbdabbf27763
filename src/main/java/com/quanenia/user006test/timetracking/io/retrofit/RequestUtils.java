package com.quanenia.user006test.timetracking.io.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit adapter for the API at ServiceManager.baseURL. Every request carries the
 * stored "Bearer ..." token, a 401 goes to TokenAuthenticator, bodies are JSON through Gson, and
 * callbacks run on the main thread.
 */
public class RequestUtils {

    private static final String AUTHORIZATION = "Authorization";

    public static Retrofit createRetrofitAuth(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // ServiceManager may be built before any context was given to it.
                    String token = SharedPref.getToken(context != null ? context : TimeTrackingApplication.getAppContext());
                    Request request = chain.request();
                    if (!token.isEmpty()) {
                        request = request.newBuilder().header(AUTHORIZATION, token).build();
                    }
                    return chain.proceed(request);
                })
                .authenticator(TokenAuthenticator.getInstance())
                .build();

        Gson gson = new Gson();
        return new Retrofit.Builder()
                .baseUrl(ServiceManager.baseURL)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addCallAdapterFactory(new ErrorHandlingCallAdapter.ErrorHandlingCallAdapterFactory())
                .addConverterFactory(new StringConverterFactory(gson))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * String responses: a JSON string literal is decoded, any other text is taken as it is.
     */
    private static class StringConverterFactory extends Converter.Factory {
        private final Gson gson;

        StringConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return body -> {
                String text = body.string();
                return text.startsWith("\"") ? gson.fromJson(text, String.class) : text;
            };
        }
    }
}
