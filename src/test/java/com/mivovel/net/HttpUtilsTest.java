/*
 * Runs real HTTP requests through HttpUtils against a JDK HttpServer bound to a free local port,
 * which is started before and stopped after each test. The server records each request's body and
 * raw query and answers with a JSON object, or with a JSON array for paths ending in "list", plus
 * a cookie header. Got receives onComplete and lets the test wait for it. The tests check a form
 * POST, the encoding of GET parameters, parsing into a generic list, and the failure callback once
 * the server is gone.
 */
package com.mivovel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivovel.annotation.JSON;
import com.sun.net.httpserver.HttpServer;
import com.weldanor.app.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** HttpUtils: a request to a local server, its reply parsed by HttpParser. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @JSON
    public static class Reply {
        public int code;
        public String msg;
    }

    @JSON
    public static class Row {
        public String name;
    }

    /**
     * Recreated for each test by startServer, which also refreshes base.
     */
    private HttpServer server;
    private String base;
    /**
     * The handler runs on a server thread while the assertions run on the test thread, so the last
     * request body and query are passed between them through atomic references.
     */
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<String> query = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", ex -> {
            body.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            query.set(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            // Paths ending in "list" get a two-element array, for example /api/list. Any other
            // path under /api, such as /api/login, gets the code/msg object.
            byte[] out = (path.endsWith("list") ? "[{\"name\":\"a\"},{\"name\":\"b\"}]"
                    : "{\"code\":200,\"msg\":\"成功\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Set-Cookie", "sid=1");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Listener that keeps the reply; HttpUtils reads T from the subclass's type argument. */
    private static class Got<T> extends HttpUtils.OnHttpListener<T> {
        T result;
        Header headers;
        /**
         * Stays null until onComplete runs, so a non-null value means the callback has fired,
         * whether the request succeeded or failed.
         */
        Boolean success;

        @Override
        public void onComplete(HttpParams p, Header headers, T result, boolean success) {
            this.result = result;
            this.headers = headers;
            this.success = success;
        }

        /**
         * Fails the test if no callback arrives within 8000 ms, and returns this so the reply can
         * be read in the same expression.
         */
        Got<T> await() {
            assertTrue("no reply", TestServer.waitFor(() -> success != null, 8000));
            return this;
        }
    }

    @Test
    public void postsAFormAndParsesTheJsonReply() {
        HttpParams params = new HttpParams(base + "/api/login");
        params.post();
        params.addParameter("phone", "138");
        // The empty braces create an anonymous subclass, so Reply is kept as the type argument in
        // the class's generic superclass, where HttpUtils can find it at runtime.
        Got<Reply> got = new Got<Reply>() { };
        HttpUtils.get().request(params, got);
        got.await();
        assertTrue(got.success);
        // A POST sends its parameters as a form body, so the server sees phone=138 in the body
        // rather than in the query.
        assertEquals("phone=138", body.get());
        assertEquals(200, got.result.code);
        assertEquals("成功", got.result.msg);
        // The server sent "Set-Cookie" but the lookup asks for "Set-cookie", so the test expects
        // the header lookup to ignore case.
        assertEquals("sid=1", got.headers.getHeader("Set-cookie"));
    }

    /** A GET parameter travels encoded, so a space, '&' or '#' stays part of its value. */
    @Test
    public void getEncodesItsParameterValues() {
        HttpParams params = new HttpParams(base + "/api/login");
        params.addParameter("q", "a b&c#d");
        Got<Reply> got = new Got<Reply>() { };
        HttpUtils.get().request(params, got);
        got.await();
        // The space, '&' and '#' arrive as %20, %26 and %23, so the server reads one parameter q
        // instead of a split or cut-off query.
        assertEquals("q=a%20b%26c%23d", query.get());
    }

    @Test
    public void parsesAJsonArrayAndReportsAFailedRequest() {
        Got<ArrayList<Row>> rows = new Got<ArrayList<Row>>() { };
        HttpUtils.get().request(new HttpParams(base + "/api/list"), rows);
        rows.await();
        assertEquals(2, rows.result.size());
        assertEquals("b", rows.result.get(1).name);

        // With the server stopped, the request at the same base address cannot connect. The
        // listener must then report success false and a null result.
        server.stop(0);
        Got<Reply> down = new Got<Reply>() { };
        HttpUtils.get().request(new HttpParams(base + "/api/login"), down);
        assertFalse(down.await().success);
        assertNull(down.result);
    }
}
