/*
 * Narrows OnResponseListener to String bodies; an implementation must cope with a null response in
 * onFailure, because the early-call case above passes one.
 */
package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Response;

/**
 * The caller's callback for Yodo1HttpManage get and post, called on the main thread. onFailure
 * gets both a request that failed in the queue and, with 0 and a null response, a call made
 * before initHttp or after onDestroy.
 */
public interface HttpStringListener extends OnResponseListener<String> {

    void onSucceed(int what, Response<String> response);

    void onFailure(int what, Response<String> response);
}
