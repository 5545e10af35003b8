/*
 * Binds the "sftm001" path itself to the RestManager flow. GET and POST on it validate the session
 * token and then dispatch with the class's own simple name, "SFTM001", as the program id. Pages
 * therefore resolve to "/sftm001/sftm001_c.jsp", or to "/SFTM001/sftm001_c.jsp" when
 * DISPATCH_PAGE_UPPER_CASE is "true". POST form fields are passed along for the page.
 */
package com.fs.dev.rest.resource;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

/**
 * REST service resource implementation.
 */

@Path("sftm001")
public class SFTM001 extends RestManager {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public String doGetApplication(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            validateApplication(request, response);
            dispatchApplication(getClassName(), request, response);
            return null;
        } catch (Exception ex) {
            return handleException(ex, request, response);
        }
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public String doPostApplication(@Context HttpServletRequest request, @Context HttpServletResponse response, MultivaluedMap<String, String> formParameters) {
        try {
            validateApplication(request, response);
            dispatchApplication(getClassName(), request, response, formParameters);
            return null;
        } catch (Exception ex) {
            return handleException(ex, request, response);
        }
    }

    @Override
    public String fetchVersion() {
        // Appends this class's revision line to the inherited one, which has no trailing newline,
        // so both entries run together on one line.
        return super.fetchVersion() + SFTM001.class + "=$Revision: FS-20170622-142400 $\n";
    }

}
