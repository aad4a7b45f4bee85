/*
 * Stand-in for NoHttp's response listener (see com.drateno.nohttp.NoHttp): RequestQueue calls it
 * on the main thread.
 */
package com.drateno.nohttp.rest;

public interface OnResponseListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailure(int what, Response<T> response);
}
