/*
 * Adapts the queue's OnResponseListener to an HttpListener, passing each result straight through
 * with its what number and adding nothing of its own.
 */
package com.drateno.android.ops.net;

import android.content.Context;

import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;

/**
 * The queue's listener for a connect request: hands each result on to the HttpListener.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private final HttpListener<T> callback;

    public HttpResponseListener(Context context, Request<T> request, HttpListener<T> httpListener) {
        this.callback = httpListener;
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        callback.onSucceed(what, response);
    }

    @Override
    public void onFailure(int what, Response<T> response) {
        // The queue's onFailure maps to the listener's onFailed, since the method names differ
        // between the two interfaces.
        callback.onFailed(what, response);
    }
}
