/*
 * Stand-in for NoHttp's headers (see NoHttp): names and values in the order they were set.
 */
package com.drateno.nohttp;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class Headers extends LinkedHashMap<String, String> {

    public String toJSONString() {
        return new JSONObject(this).toString();
    }
}
