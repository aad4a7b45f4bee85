/*
 * Stand-in for NoHttp's network executor (see NoHttp): sends a request over
 * java.net.HttpURLConnection.
 */
package com.drateno.nohttp;

import com.drateno.nohttp.rest.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class URLConnectionNetworkExecutor {

    /**
     * Sends the request with the config's timeouts and returns the body, whatever the status
     * code. Throws when the server can't be reached or doesn't answer in time.
     */
    public byte[] execute(Request<?> request, InitializationConfig config) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setRequestMethod(request.getRequestMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentType());
                OutputStream out = connection.getOutputStream();
                out.write(request.getBody().getBytes("UTF-8"));
                out.close();
            }
            // The status code only picks which stream to read and is then dropped, so callers
            // can't tell an error page from a normal body, unlike NoHttp, whose response reports
            // the code.
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
                in.close();
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
