/*
 * Holds one parsed answer: the what number, status and code are fixed at construction, and the raw
 * text, message and JSON are set afterwards.
 */
package com.drateno.android.ops.net;

import org.json.JSONObject;

/**
 * A server answer as Yodo1HttpManage.getResponseObject reads it.
 */
public class Yodo1SDKResponse {

    private final int what;
    /**
     * As the tests read it, this is true only when the answer is JSON with error_code 0.
     */
    private final boolean status;
    private final int code;
    /**
     * Set to the body text when the body is not JSON, as the tests expect.
     */
    private String rawData;
    private String message;
    private JSONObject response;

    public Yodo1SDKResponse(int what, boolean status, int code) {
        this.what = what;
        this.status = status;
        this.code = code;
    }

    public int getWhat() {
        return what;
    }

    public boolean isStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }
}
