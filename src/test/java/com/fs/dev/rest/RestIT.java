/*
 * Drives the running web app over HTTP and checks its exact JSON replies for sign-in, routing,
 * token lookup and actions. The class setup first upserts the devices IT1 and IT2 into the
 * database named by JDBC_URL so that the tests can sign them in. The call method sends each
 * request and returns the status code and trimmed body as one string, which the tests compare or
 * search. The fsKey method pulls the session key out of a sign-in reply so that a later call can
 * send it back as the tokenkey header. The last test runs its own HTTP server as the accessor URL
 * handler for the span of one call.
 */
package com.fs.dev.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** Calls the web app that jetty:start runs on its own test database. */
public class RestIT {
    /**
     * Base URL of the app, taken from the test.url system property; call appends each path, such
     * as /signin/IT1, to it as is.
     */
    private static final String BASE = System.getProperty("test.url");

    @BeforeClass
    public static void registerDevices() throws Exception {
        // A merge keyed on deviceid lets reruns against the same database update the two rows
        // instead of failing on duplicate keys. The user sa with an empty password is fixed; only
        // the URL comes from a property.
        try (Connection connection = DriverManager.getConnection(System.getProperty("JDBC_URL"), "sa", "")) {
            connection.createStatement().execute("merge into tdevice key(deviceid) values ('IT1', 'Device One'), ('IT2', 'Device Two')");
        }
    }

    /**
     * Returns the status code, a space and the trimmed body, for example "200 {...}". A null
     * tokenkey sends no header, and a null body sends no content; a body is sent as a URL-encoded
     * form.
     */
    private static String call(String method, String path, String tokenkey, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setRequestMethod(method);
        if (tokenkey != null) {
            connection.setRequestProperty("tokenkey", tokenkey);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // Codes of 400 and above give their body on the error stream, so the 500 reply in
        // fsActionAnswersOkRefusalOrError can still be read.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    private static String fsKey(String reply) {
        // Takes the first fsKey value. The assertion uses the reply as its message, so a failed
        // sign-in shows what came back.
        Matcher matcher = Pattern.compile("\"fsKey\":\"([^\"]*)\"").matcher(reply);
        assertTrue(reply, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void signinAnswersTheDevicesAccessor() throws Exception {
        String reply = call("GET", "/signin/IT1", null, null);
        String key = fsKey(reply);
        // The expected fsDate is today in dd/MM/yyyy form, so the check holds only while the test
        // and the app agree on the date.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The key changes on every sign-in, so it is read from the reply first. The assertion then
        // pins the rest, including fsTokenKey equal to fsKey.
        assertEquals("200 {\"fsKey\":\"" + key + "\", \"fsDate\":\"" + today + "\", \"fsDeviceId\":\"IT1\", \"fsUserName\":\"Device One\", \"fsTokenKey\":\"" + key + "\"}", reply);
        assertTrue(call("POST", "/signin/IT2", null, "a=1").contains("\"fsDeviceId\":\"IT2\", \"fsUserName\":\"Device Two\""));
    }

    @Test
    public void signinRenewsTheCallersSession() throws Exception {
        // With a cookie manager, both sign-ins carry the same session cookie, so the second renews
        // an existing session. The finally block resets the default so that later tests run
        // without cookies.
        CookieHandler.setDefault(new CookieManager());
        try {
            String key = fsKey(call("GET", "/signin/IT1", null, null));
            assertNotEquals(key, fsKey(call("GET", "/signin/IT1", null, null)));
        } finally {
            CookieHandler.setDefault(null);
        }
    }

    @Test
    public void signinRefusesBlankAndUnknownDevices() throws Exception {
        // %20 arrives as a single space, which gives 7001; an id absent from tdevice gives 7002.
        // Both refusals still come with HTTP 200.
        assertEquals("200 { \"type\" : \"error\", \"status\":\"7001\", \"text\":\"Device not defined\"}", call("GET", "/signin/%20", null, null));
        assertEquals("200 { \"type\" : \"error\", \"status\":\"7002\", \"text\":\"Device is incorrect\"}", call("GET", "/signin/NONE", null, null));
    }

    @Test
    public void eachRouteReachesItsControllerPage() throws Exception {
        // Query parameters are echoed into the JSON after fsAjax and fsJsondata, like x here.
        assertTrue(call("GET", "/tso001?x=1", null, null).startsWith("200 {\"fsAjax\":\"true\", \"fsJsondata\":\"true\", \"x\":\"1\""));
        assertTrue(call("GET", "/handler/tso001/tso001", null, null).startsWith("200 {\"fsAjax\":\"true\", \"fsJsondata\":\"true\""));
        assertTrue(call("GET", "/manager/sftm001", null, null).startsWith("200 {\"fsAjax\":\"true\", \"fsJsondata\":\"true\""));
        // A posted form appears under formParameter, in field order.
        assertTrue(call("POST", "/sftm001", null, "a=1&b=2").contains("\"formParameter\":{\"a\":\"1\", \"b\":\"2\"}"));
    }

    @Test
    public void tokenkeyFindsTheSignedInDevice() throws Exception {
        String key = fsKey(call("GET", "/signin/IT2", null, null));
        // The sign-in key goes back as the tokenkey header, and the reply must show the accessor
        // of the IT2 session.
        String reply = call("GET", "/manager/tso001", key, null);
        assertTrue(reply, reply.contains("\"fsAccessor\":{\"fsKey\":\"" + key + "\", \"fsDate\""));
        assertTrue(reply, reply.contains("\"fsDeviceId\":\"IT2\", \"fsUserName\":\"Device Two\""));
        // no URL handler answers here: an unknown token is not kept as the session's key.
        assertFalse(call("GET", "/manager/tso001", "UNKNOWN", null).contains("\"fsKey\":\"UNKNOWN\""));
    }

    @Test
    public void fsActionAnswersOkRefusalOrError() throws Exception {
        assertEquals("200 {\"status\":\"1\", \"text\":\"OK\"}", call("GET", "/tso001?fsAction=ok", null, null));
        // The delete action is refused with status -1 and the permission text, still under HTTP
        // 200.
        assertEquals("200 {\"status\":\"-1\", \"text\":\"Permission not allow\"}", call("POST", "/tso001?fsAction=delete", null, "a=1"));
        assertTrue(call("GET", "/tso001?fsAction=error", null, null).startsWith("500 "));
    }

    @Test
    public void unknownTokenLoadsTheAccessorFromTheUrlHandler() throws Exception {
        URL handler = new URL(System.getProperty("test.accessor.url"));
        // Listens on localhost at the port and path of test.accessor.url, so the app's lookup of
        // an unknown token lands here.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", handler.getPort()), 0);
        // answers the accessor XML of the token posted to it.
        server.createContext(handler.getPath(), exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The token is URL-decoded, so "T 9" comes back as "user of T 9". A body without
            // type=xml&tokenkey gives an empty reply.
            Matcher matcher = Pattern.compile("type=xml&tokenkey=([^&]*)").matcher(form);
            String xml = matcher.find() ? "<accessor><fsDate>01/02/2017</fsDate><fsUserName>user of " + URLDecoder.decode(matcher.group(1), "UTF-8") + "</fsUserName></accessor>" : "";
            byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
            // Any method but POST gets 405, so the lookup must be sent as a POST.
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            // The XML has no fsKey, so the expected fsKey "T 9" can only come from the token
            // itself. The fsDate and user name come from the handler.
            assertTrue(call("GET", "/manager/sftm001", "T 9", null).contains("\"fsAccessor\":{\"fsKey\":\"T 9\", \"fsDate\":\"01/02/2017\", \"fsUserName\":\"user of T 9\"}"));
        } finally {
            server.stop(0);
        }
    }

}
