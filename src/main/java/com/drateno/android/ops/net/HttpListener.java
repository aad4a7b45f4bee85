/*
 * Gets the result of one connect request, together with the what number the request was sent with.
 */
package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.Response;

/**
 * The typed callback of Yodo1HttpManage.connect, called on the main thread.
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
