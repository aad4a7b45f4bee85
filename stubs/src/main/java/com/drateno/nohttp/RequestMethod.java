/*
 * Stand-in for NoHttp's request methods (see NoHttp).
 */
package com.drateno.nohttp;

public enum RequestMethod {
    GET,
    POST
}
