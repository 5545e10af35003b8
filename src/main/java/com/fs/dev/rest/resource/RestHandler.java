/*
 * Exposes JSON endpoints under "handler" that turn a program id, and an optional sub id, into a
 * JSP path and forward the servlet request there, so the page writes the response. GET and POST
 * each have a one-id route and a two-id route, and POST form fields are copied into request
 * attributes before the forward. Every overload of dispatchApplication funnels into the
 * five-argument version. Any exception from it is turned by handleException into a JSON status
 * string. Unlike RestManager, no session or token check runs before dispatch.
 */
package com.fs.dev.rest.resource;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.JSONUtility;
import com.fs.interfaces.VersionInterface;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

/**
 * REST service resource implementation.
 */

@Path("handler")
public class RestHandler implements VersionInterface {
    /**
     * Fixed success body, with the status written as the quoted string "1".
     */
    public static final String JSON_OK_STATUS = "{\"status\":\"1\", \"text\":\"OK\"}";

    /**
     * Reads the JVM system property, which is the operating system account running the server, not
     * the HTTP caller.
     */
    public static String getCurrentUser() {
        return System.getProperty("user.name");
    }

    /**
     * Uses the runtime class, so a subclass gets its own simple name. For example,
     * "com.fs.dev.rest.resource.RestHandler" becomes "RestHandler", and a name with no dot is
     * returned unchanged.
     */
    protected String getClassName() {
        String className = getClass().getName();
        int idx = className.lastIndexOf(".");
        if (idx > 0) {
            className = className.substring(idx + 1);
        }
        return className;
    }

    /**
     * Shorter overloads pass null for the missing sub id or form map, which the full version
     * treats as absent.
     */
    public void dispatchApplication(String pid, HttpServletRequest request, HttpServletResponse response) throws Exception {
        dispatchApplication(pid, null, request, response, null);
    }

    public void dispatchApplication(String pid, String subpid, HttpServletRequest request, HttpServletResponse response) throws Exception {
        dispatchApplication(pid, subpid, request, response, null);
    }

    public void dispatchApplication(String pid, HttpServletRequest request, HttpServletResponse response, MultivaluedMap<String, String> formParameters)
            throws Exception {
        dispatchApplication(pid, null, request, response, formParameters);
    }

    /**
     * Requires a non-null pid; a null pid throws NullPointerException at toLowerCase, and the
     * calling endpoint passes that exception to handleException.
     */
    public void dispatchApplication(String pid, String subpid, HttpServletRequest request, HttpServletResponse response, MultivaluedMap<String, String> formParameters)
            throws Exception {

        String upperCase = (String) GlobalVariable.getVariable("DISPATCH_PAGE_UPPER_CASE");
        // Example: pid "Sftm001" with no sub id gives "/sftm001/sftm001_c.jsp". A blank or
        // whitespace-only sub id counts as absent, while sub id "Detail" gives
        // "/sftm001/detail_c.jsp".
        String page = "/" + pid.toLowerCase() + "/" + pid.toLowerCase() + "_c.jsp";
        if (subpid != null && subpid.trim().length() > 0) {
            page = "/" + pid.toLowerCase() + "/" + subpid.toLowerCase() + "_c.jsp";
        }
        // When the global flag is "true" in any letter case, only the folder is upper-cased,
        // giving "/SFTM001/sftm001_c.jsp".
        if (upperCase != null && "true".equalsIgnoreCase(upperCase)) {
            page = "/" + pid.toUpperCase() + "/" + pid.toLowerCase() + "_c.jsp";
            if (subpid != null && subpid.trim().length() > 0) {
                page = "/" + pid.toUpperCase() + "/" + subpid.toLowerCase() + "_c.jsp";
            }
        }

        String dispatchPage = (String) GlobalVariable.getVariable("DISPATCH_PAGE_HANDLER");
        Trace.debug(this, "dispatch pid : " + pid + ", handler : " + dispatchPage + ", page : " + page);
        if (formParameters != null) {
            // The single-valued map keeps the first value of each key, so a=1&a=2 yields a="1".
            // The full multivalued map is stored as well.
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> it = formParameters.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, formParameters.getFirst(key));
            }
            request.setAttribute("formParameter", map);
            request.setAttribute("formParameters", formParameters);
        }
        // With a handler page configured, the JSP path is URL-encoded into its page parameter, so
        // "/sftm001/sftm001_c.jsp" becomes "%2Fsftm001%2Fsftm001_c.jsp". Otherwise the request is
        // forwarded to the JSP directly. Both routes add fsAjax=true and fsJsondata=true.
        if (dispatchPage != null && dispatchPage.trim().length() > 0) {
            String fwpage = URLEncoder.encode(page, "UTF-8");
            request.getRequestDispatcher(dispatchPage + "?fsAjax=true&fsJsondata=true&page=" + fwpage).forward(request, response);
        } else {
            request.getRequestDispatcher(page + "?fsAjax=true&fsJsondata=true").forward(request, response);
        }
    }

    @GET
    @Path("/{pid}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public String doGetApplication(@PathParam("pid") String pid, @Context HttpServletRequest request, @Context HttpServletResponse response) {
        // Null is returned after a successful forward because the forwarded page supplies the
        // response body; only failures return a JSON string.
        try {
            dispatchApplication(pid, null, request, response);
            return null;
        } catch (Exception ex) {
            return handleException(ex, request, response);
        }
    }

    @GET
    @Path("/{pid}/{subpid}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public String doGetSubApplication(@PathParam("pid") String pid, @PathParam("subpid") String subpid, @Context HttpServletRequest request,
                                      @Context HttpServletResponse response) {
        try {
            dispatchApplication(pid, subpid, request, response);
            return null;
        } catch (Exception ex) {
            return handleException(ex, request, response);
        }
    }

    @POST
    @Path("/{pid}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public String doPostApplication(@PathParam("pid") String pid, @Context HttpServletRequest request, @Context HttpServletResponse response,
                                    MultivaluedMap<String, String> formParameters) {
        try {
            dispatchApplication(pid, null, request, response, formParameters);
            return null;
        } catch (Exception ex) {
            return handleException(ex, request, response);
        }
    }

    @POST
    @Path("/{pid}/{subpid}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public String doPostSubApplication(@PathParam("pid") String pid, @PathParam("subpid") String subpid, @Context HttpServletRequest request,
                                       @Context HttpServletResponse response, MultivaluedMap<String, String> formParameters) {
        try {
            dispatchApplication(pid, subpid, request, response, formParameters);
            return null;
        } catch (Exception ex) {
            return handleException(ex, request, response);
        }
    }

    @Override
    public String fetchVersion() {
        return RestHandler.class + "=$Revision: FS-20170430-143000 $";
    }

    /**
     * The code and message come from GlobalBean, which derives them from the throwable. A
     * non-empty RESPONSE_ERROR_CODE that parses as an integer replaces the code, while a
     * non-numeric one is ignored and the parsed code stays. The message is passed through
     * JSONUtility.parseJSONString before it goes into the quoted text field, and the status is
     * also emitted as a quoted string.
     */
    public String handleException(Throwable ex, HttpServletRequest request, HttpServletResponse response) {
        Trace.error(ex);
        GlobalBean fsGlobal = new GlobalBean();
        fsGlobal.setThrowable(ex);
        int fs_errorcode = fsGlobal.parseErrorcode();
        String fs_errormessage = fsGlobal.getFsMessage();
        Trace.debug("handle exception : " + fs_errormessage);

        // RESPONSE_ERROR_CODE
        Object responseErrorCode = GlobalVariable.getVariable("RESPONSE_ERROR_CODE");
        if (responseErrorCode != null && responseErrorCode.toString().length() > 0) {
            try {
                fs_errorcode = Integer.parseInt(responseErrorCode.toString());
            } catch (Exception ignore) {
            }
        }

        return "{\"status\":\"" + fs_errorcode + "\", \"text\":\"" + JSONUtility.parseJSONString(fs_errormessage) + "\"}";
    }

}
