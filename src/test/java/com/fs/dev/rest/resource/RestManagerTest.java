/*
 * Checks the page that RestManager and RestHandler forward to, and the error JSON of RestHandler,
 * while system properties switch their settings. The request is a proxy that records the first
 * argument of every call made on it. It returns a dispatcher that does nothing, so each asserted
 * string is exactly the page a dispatch asked for. clearSettings removes the three properties
 * after each test so that none leaks into another test.
 */
package com.fs.dev.rest.resource;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Test;

public class RestManagerTest {
    /**
     * Pages in call order; the four dispatches of the first test fill indexes 0 to 3.
     */
    private final List<String> pages = new ArrayList<String>();
    // records the page that each dispatch forwards to.
    private final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                // Every call on the request, whatever its method, is recorded as a page string and
                // answered with the no-op dispatcher.
                pages.add((String) args[0]);
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {RequestDispatcher.class}, (p, m, a) -> null);
            });

    @After
    public void clearSettings() {
        System.clearProperty("DISPATCH_PAGE_HANDLER");
        System.clearProperty("DISPATCH_PAGE_UPPER_CASE");
        System.clearProperty("RESPONSE_ERROR_CODE");
    }

    @Test
    public void dispatchPageFollowsHandlerAndUpperCaseSettings() throws Exception {
        // Without settings the page is /program/sub_c.jsp plus the ajax flags, and RestHandler
        // lower-cases SFTM001 (index 1).
        new RestManager().dispatchApplication("sftm001", "sub1", request, null);
        new RestHandler().dispatchApplication("SFTM001", request, null);
        // Set only after two calls, so the expectations show that the settings are read at each
        // dispatch. The handler page takes over, and the real page, with its folder upper-cased,
        // rides along URL-encoded as page.
        System.setProperty("DISPATCH_PAGE_HANDLER", "/tso001/tso001_c.jsp");
        System.setProperty("DISPATCH_PAGE_UPPER_CASE", "true");
        new RestManager().dispatchApplication("sftm001", request, null);
        new RestHandler().dispatchApplication("sftm001", "sub1", request, null);
        assertEquals("/sftm001/sub1_c.jsp?fsAjax=true&fsJsondata=true", pages.get(0));
        assertEquals("/sftm001/sftm001_c.jsp?fsAjax=true&fsJsondata=true", pages.get(1));
        assertEquals("/tso001/tso001_c.jsp?fsAjax=true&fsJsondata=true&page=%2FSFTM001%2Fsftm001_c.jsp", pages.get(2));
        assertEquals("/tso001/tso001_c.jsp?fsAjax=true&fsJsondata=true&page=%2FSFTM001%2Fsub1_c.jsp", pages.get(3));
    }

    @Test
    public void responseErrorCodeReplacesTheErrorCode() {
        System.setProperty("RESPONSE_ERROR_CODE", "500");
        // With RESPONSE_ERROR_CODE set, status carries 500 in place of the error code, while text
        // keeps the exception's message.
        assertEquals("{\"status\":\"500\", \"text\":\"Permission not allow\"}", new RestHandler().handleException(new Exception("Permission not allow"), null, null));
    }

}
