/*
 * Stand-in for NoHttp's response (see com.drateno.nohttp.NoHttp): the result or the failure;
 * the other arguments are taken as NoHttp takes them and not kept.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.Headers;

public class RestResponse<T> implements Response<T> {

    private final T result;
    private final Exception exception;

    public RestResponse(Request<T> request, boolean fromCache, Headers headers, T result, long networkMillis, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
