/*
 * Stand-in for NoHttp's string request (see com.drateno.nohttp.NoHttp): the body as UTF-8 text.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.RequestMethod;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
