/*
 * Holds two builders. NetworkApiBuilder makes a Retrofit service from a base URL and optional
 * OkHttp interceptors. ObservableBuilder wraps the observable such a service returns with steps
 * that check the common answer wrapper. The errors these steps raise suit ApiSubscriber, which
 * routes an ApiException to onApiError and anything else to onFailure.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.networkapi;

import com.jaltelio.reader.Int.retrofit.rthttp.ApiException;
import com.jaltelio.reader.Int.retrofit.rthttp.bean.CommonResponseBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the API classes: builds their Retrofit services (Gson bodies, RxJava 2 observables
 * that run the call on OkHttp's threads when subscribed) and turns server answers into data or
 * ApiException.
 */
public class BaseApi {

    public static NetworkApiBuilder newNetworkApiBuilder() {
        return new NetworkApiBuilder();
    }

    public static class NetworkApiBuilder {
        private String baseUrl;
        private List<Interceptor> interceptors;

        public NetworkApiBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public NetworkApiBuilder setInterceptors(List<Interceptor> interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        /**
         * Each call makes a new OkHttpClient, so separately built services share no client, and
         * interceptors run in list order. Retrofit rejects a null base URL or one whose path does
         * not end in "/".
         */
        public <T> T build(Class<T> service) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    client.addInterceptor(interceptor);
                }
            }
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .build()
                    .create(service);
        }
    }

    public static class ObservableBuilder {
        /**
         * A raw type: each add step replaces it with a mapped observable, so the steps run in the
         * order they were added.
         */
        private Observable observable;

        public ObservableBuilder(Observable observable) {
            this.observable = observable;
        }

        /**
         * A CommonResponseBean whose code is not 0 becomes ApiException(code, message).
         */
        @SuppressWarnings("unchecked")
        public ObservableBuilder addApiException() {
            observable = observable.map(answer -> {
                // Answers that are not a CommonResponseBean pass through unchanged.
                if (answer instanceof CommonResponseBean && ((CommonResponseBean<?>) answer).getCode() != 0) {
                    CommonResponseBean<?> bean = (CommonResponseBean<?>) answer;
                    throw new ApiException(bean.getCode(), bean.getMessage());
                }
                return answer;
            });
            return this;
        }

        /**
         * As addApiException, then hands on the bean's data; an answer without data gives an
         * empty Object, since an observable cannot carry null.
         */
        @SuppressWarnings("unchecked")
        public ObservableBuilder addCommonApiException() {
            // The code check runs first; otherwise an error answer without data would be passed on
            // as an empty Object and look like success.
            addApiException();
            observable = observable.map(answer -> {
                // The cast assumes every answer is a CommonResponseBean; anything else fails with
                // a ClassCastException, which reaches onError as a plain failure, not an
                // ApiException.
                Object data = ((CommonResponseBean<?>) answer).getData();
                return data != null ? data : new Object();
            });
            return this;
        }

        public Observable build() {
            return observable;
        }
    }
}
