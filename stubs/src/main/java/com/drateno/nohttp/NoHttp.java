/*
 * Stand-in for the NoHttp library, which no registry here serves: a small working replacement
 * with only the members this SDK calls.
 */
package com.drateno.nohttp;

import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.StringRequest;

public class NoHttp {

    private static InitializationConfig initializeConfig;

    public static void initialize(InitializationConfig config) {
        initializeConfig = config;
    }

    /**
     * The global config, null until initialize.
     */
    public static InitializationConfig getInitializeConfig() {
        return initializeConfig;
    }

    /**
     * A started queue with that many worker threads.
     */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        RequestQueue queue = new RequestQueue(threadPoolSize);
        queue.start();
        return queue;
    }

    public static StringRequest createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }
}
