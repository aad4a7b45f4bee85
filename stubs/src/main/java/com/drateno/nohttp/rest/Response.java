/*
 * Stand-in for NoHttp's response (see com.drateno.nohttp.NoHttp).
 */
package com.drateno.nohttp.rest;

public interface Response<T> {

    /**
     * The result, null when the request failed.
     */
    T get();

    /**
     * Why the request failed, null when it succeeded.
     */
    Exception getException();
}
