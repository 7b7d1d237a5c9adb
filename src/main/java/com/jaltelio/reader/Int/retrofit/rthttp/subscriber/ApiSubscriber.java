/*
 * A base RxJava Observer for requests. Subclasses implement onNext and may override onFailure and
 * onApiError, whose defaults only log through RthttpLog. onError splits errors by type, so an
 * ApiException raised by BaseApi's addApiException goes to onApiError, and any other throwable
 * goes to onFailure.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.subscriber;

import com.jaltelio.reader.Int.retrofit.rthttp.ApiException;
import com.jaltelio.reader.Int.retrofit.rthttp.util.RthttpLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one request's answer: onNext with the data, onApiError when the server answered with
 * an error code, onFailure when no usable answer came (network, HTTP status, unreadable body).
 */
public abstract class ApiSubscriber<T> implements Observer<T> {
    private static final String TAG = "ApiSubscriber";
    private static ErrorHandlingInterface errorHandling;

    /**
     * An app-wide error handler, kept by setErrorHandling.
     */
    public interface ErrorHandlingInterface {
    }

    public static void setErrorHandling(ErrorHandlingInterface errorHandlingInterface) {
        errorHandling = errorHandlingInterface;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        // The test is instanceof, so an ApiException subclass also goes to onApiError, while an
        // ApiException wrapped inside another exception goes to onFailure.
        if (e instanceof ApiException) {
            onApiError((ApiException) e);
        } else {
            onFailure(e);
        }
    }

    @Override
    public void onComplete() {
    }

    protected void onFailure(Throwable t) {
        // Logs only after RthttpLog.setLoggable(true); otherwise a failure is silent unless a
        // subclass overrides this method.
        RthttpLog.e(TAG, "request failed: " + t);
    }

    protected void onApiError(ApiException e) {
        RthttpLog.e(TAG, "server error " + e.getCode() + ": " + e.getMessage());
    }
}
