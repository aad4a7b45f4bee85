/*
 * Stand-in for NoHttp's request queue (see com.drateno.nohttp.NoHttp): worker threads run the
 * requests in queue order and call each listener on the main thread.
 */
package com.drateno.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.drateno.nohttp.InitializationConfig;
import com.drateno.nohttp.NoHttp;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

    private final LinkedBlockingQueue<Work<?>> waiting = new LinkedBlockingQueue<>();
    /** Requests added and not yet delivered, waiting or running. */
    private final Set<Work<?>> unfinished = ConcurrentHashMap.newKeySet();
    private final Thread[] workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public RequestQueue(int threadPoolSize) {
        workers = new Thread[threadPoolSize];
        for (int i = 0; i < threadPoolSize; i++) {
            workers[i] = new Thread(this::work, "NoHttp-queue-" + i);
            workers[i].setDaemon(true);
        }
    }

    public void start() {
        for (Thread worker : workers) {
            worker.start();
        }
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        Work<T> work = new Work<>(what, request, listener);
        unfinished.add(work);
        waiting.add(work);
    }

    /**
     * Cancels the waiting and running requests that carry that sign: the waiting ones are dropped,
     * and no canceled request's listener is called.
     */
    public void cancelBySign(Object sign) {
        for (Work<?> work : unfinished) {
            if (work.request.getCancelSign() == sign) {
                work.request.cancel();
                if (waiting.remove(work)) {
                    unfinished.remove(work);
                }
            }
        }
    }

    /**
     * Ends the workers; requests still waiting are not run.
     */
    public void stop() {
        stopped = true;
        for (Thread worker : workers) {
            worker.interrupt();
        }
    }

    private void work() {
        while (!stopped) {
            try {
                waiting.take().run();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private final class Work<T> {
        final int what;
        final Request<T> request;
        final OnResponseListener<T> listener;

        Work(int what, Request<T> request, OnResponseListener<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        void run() {
            long start = System.currentTimeMillis();
            T result = null;
            Exception exception = null;
            try {
                InitializationConfig config = NoHttp.getInitializeConfig();
                result = request.parseResponse(config.getNetworkExecutor().execute(request, config));
            } catch (Exception e) {
                exception = e;
            }
            // Unlike NoHttp, whose response carries the headers the server sent, this stub passes
            // null headers and no status, so a 4xx or 5xx body still reaches onSucceed.
            final Response<T> response = new RestResponse<>(request, false, null, result,
                    System.currentTimeMillis() - start, exception);
            final boolean succeeded = exception == null;
            mainHandler.post(() -> {
                unfinished.remove(this);
                if (request.isCanceled()) {
                    return;
                }
                if (succeeded) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailure(what, response);
                }
            });
        }
    }
}
