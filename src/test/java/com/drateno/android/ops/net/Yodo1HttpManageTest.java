/*
 * Exercises Yodo1HttpManage against a local HTTP server that records every request it receives and
 * answers with a counter. Tests queue requests and idle the main looper until the Recorder has the
 * expected number of callbacks. They then compare what the server saw with what was delivered.
 * Because answers are numbered in arrival order, the answer texts also show that requests run in
 * the order they were queued. Each test ends by destroying the manager and stopping the server.
 */
package com.drateno.android.ops.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateno.MainLooper;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Response;
import com.drateno.nohttp.rest.RestResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Yodo1HttpManageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Yodo1HttpManage http = Yodo1HttpManage.getInstance();
    /** What the server saw of each request: "METHOD uri | content type | X-Token | body". */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String url;

    /** Records each callback as "ok:body" or "fail:what". */
    private static class Recorder implements HttpStringListener {
        /**
         * Written only from callbacks, which arrive on the main thread.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the response of the latest failure, so each later failure overwrites it.
         */
        Response<String> failure;

        @Override
        public void onSucceed(int what, Response<String> response) {
            events.add("ok:" + response.get());
        }

        @Override
        public void onFailure(int what, Response<String> response) {
            failure = response;
            events.add("fail:" + what);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The whole body is read before answering, so posts are recorded with their full
                // text.
                in.transferTo(body);
            }
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " | "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " | "
                    + exchange.getRequestHeaders().getFirst("X-Token") + " | " + body);
            // The answer counts the requests seen so far, so the n-th request gets "answer"
            // followed by n; the first gets answer1.
            byte[] answer = ("answer" + seen.size()).getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p";
    }

    @After
    public void stop() {
        http.onDestroy();
        server.stop(0);
    }

    private static void awaitEvents(Recorder recorder, int count) throws InterruptedException {
        MainLooper.idleUntil(() -> recorder.events.size() >= count);
    }

    @Test
    public void getSendsParamsAndHeadersAndDeliversTheBody() throws Exception {
        http.initHttp(context, true);
        Recorder recorder = new Recorder();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        http.get(url, params, recorder);
        // This overload puts X-Token in the headers, and its empty params still leave a "?" on the
        // path.
        http.get(url, Collections.singletonMap("X-Token", "t1"), new LinkedHashMap<>(), recorder);
        awaitEvents(recorder, 2);

        // Params keep their insertion order, a space is sent as "+", and every pair, the last one
        // included, ends with "&".
        assertEquals("GET /p?a=1&b=x+y& | null | null | ", seen.get(0));
        assertEquals("GET /p? | null | t1 | ", seen.get(1));
        assertEquals(List.of("ok:answer1", "ok:answer2"), recorder.events);
    }

    @Test
    public void eachPostFormSendsItsBodyContentTypeAndHeaders() throws Exception {
        http.initHttp(context);
        Recorder recorder = new Recorder();
        Map<String, String> header = Collections.singletonMap("X-Token", "t2");
        http.post(url, "a", recorder);
        http.post(url, new JSONObject().put("k", 1), recorder);
        http.post(url, "b", "application/json", recorder);
        // An empty content type falls back to text/plain;charset=UTF-8, the same as the forms that
        // take no content type.
        http.post(url, "c", "", recorder);
        http.post(url, header, "d", recorder);
        http.post(url, header, "e", "application/xml", recorder);
        awaitEvents(recorder, 6);

        assertEquals(List.of(
                "POST /p | text/plain;charset=UTF-8 | null | a",
                "POST /p | text/plain;charset=UTF-8 | null | {\"k\":1}",
                "POST /p | application/json | null | b",
                "POST /p | text/plain;charset=UTF-8 | null | c",
                "POST /p | text/plain;charset=UTF-8 | t2 | d",
                "POST /p | application/xml | t2 | e"), seen);
        // Only the last callback is checked; answer6 shows that it belongs to the sixth request
        // the server saw.
        assertEquals("ok:answer6", recorder.events.get(5));
    }

    @Test
    public void connectDeliversTheResultThroughHttpListener() throws Exception {
        http.initHttp(context);
        List<String> results = new ArrayList<>();
        // The what number 7 given here comes back in the callback.
        http.connect(7, NoHttp.createStringRequest(url, RequestMethod.GET), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                results.add(what + ":" + response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                results.add("failed:" + what);
            }
        }, false);
        MainLooper.idleUntil(() -> !results.isEmpty());

        assertEquals(List.of("7:answer1"), results);
    }

    @Test
    public void requestsFailBeforeInitAfterDestroyAndWhenUnreachable() throws Exception {
        Recorder recorder = new Recorder();
        http.get(url, new LinkedHashMap<>(), recorder);
        http.post(url, "x", recorder);
        // Before initHttp, both calls fail at once with what 0, with no looper idling needed.
        assertEquals(List.of("fail:0", "fail:0"), recorder.events);

        http.initHttp(context);
        http.get(url, new LinkedHashMap<>(), recorder);
        // Waits until the server has the request, so that onDestroy below cancels a request that
        // is in flight.
        while (seen.isEmpty()) {
            Thread.sleep(5);
        }
        // The request in flight is canceled, so its answer is never delivered.
        http.onDestroy();
        http.get(url, new LinkedHashMap<>(), recorder);
        // Index 2 is the call made after onDestroy, so the canceled request added no event.
        assertEquals("fail:0", recorder.events.get(2));
        // A call made after onDestroy passes a null response, unlike a failure in the queue.
        assertNull(recorder.failure);

        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        http.initHttp(context);
        http.get("http://127.0.0.1:" + closedPort + "/p", new LinkedHashMap<>(), recorder);
        awaitEvents(recorder, 4);
        // Exactly four events shows that nothing else was delivered, the canceled answer included.
        assertEquals(4, recorder.events.size());
        assertTrue(recorder.events.get(3).startsWith("fail:"));
        // A failure in the queue carries a response that holds its exception.
        assertNotNull(recorder.failure.getException());
    }

    @Test
    public void getResponseObjectReadsTheAnswer() throws Exception {
        // A non-zero error_code gives status false, its code, the "error" text as the message, and
        // no response.
        Yodo1SDKResponse error = http.getResponseObject(1, response("{\"error_code\":3,\"error\":\"x\"}"));
        assertFalse(error.isStatus());
        assertEquals(3, error.getCode());
        assertEquals("x", error.getMessage());
        assertNull(error.getResponse());

        Yodo1SDKResponse success = http.getResponseObject(2, response("{\"error_code\":0,\"data\":{\"v\":1}}"));
        assertTrue(success.isStatus());
        assertEquals(0, success.getCode());
        // The whole answer is kept as the response, so data is read from under it.
        assertEquals(1, success.getResponse().getJSONObject("data").getInt("v"));

        Yodo1SDKResponse notJson = http.getResponseObject(3, response("<html>"));
        assertFalse(notJson.isStatus());
        // A body that is not JSON gives 10102 and keeps the text as raw data; an empty body and a
        // null response also give 10102.
        assertEquals(10102, notJson.getCode());
        assertEquals("<html>", notJson.getRawData());

        assertEquals(10102, http.getResponseObject(4, response("")).getCode());
        assertEquals(10102, http.getResponseObject(5, null).getCode());
    }

    private static Response<String> response(String body) {
        // Only the body matters here, so the other arguments are left null, false or 0.
        return new RestResponse<>(null, false, null, body, 0, null);
    }
}
