/*
 * Stand-in for NoHttp's global config (see NoHttp): timeouts and the network executor.
 */
package com.drateno.nohttp;

import android.content.Context;

public class InitializationConfig {

    private final int connectionTimeout;
    private final int readTimeout;
    private final URLConnectionNetworkExecutor networkExecutor;

    private InitializationConfig(Builder builder) {
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        networkExecutor = builder.networkExecutor;
    }

    /**
     * The context is ignored in this stub, unlike NoHttp, whose builder keeps the application
     * context for its default cache and cookie stores.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public URLConnectionNetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public static class Builder {
        private int connectionTimeout;
        private int readTimeout;
        private URLConnectionNetworkExecutor networkExecutor = new URLConnectionNetworkExecutor();

        public Builder connectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder networkExecutor(URLConnectionNetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
