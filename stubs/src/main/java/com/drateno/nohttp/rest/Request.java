/*
 * Stand-in for NoHttp's request (see com.drateno.nohttp.NoHttp): URL, method, headers, an
 * optional body with its content type, and the sign that RequestQueue.cancelBySign matches.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.Headers;
import com.drateno.nohttp.RequestMethod;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod requestMethod;
    private final Headers headers = new Headers();
    private String body;
    private String contentType;
    private Object cancelSign;
    private volatile boolean canceled;

    public Request(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod;
    }

    /**
     * Turns the body the server answered into the result.
     */
    public abstract T parseResponse(byte[] body);

    public String getUrl() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setDefineRequestBody(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
