/*
 * REST resource at "tso001" whose GET and POST branch on the fsAction request parameter. "error"
 * throws before the try block, so it leaves the method uncaught. "delete" throws inside it, so
 * handleException builds the reply. "ok" returns JSON_OK_STATUS at once. Any other value is
 * validated and then dispatched under getClassName(), and the method returns null.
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

@Path("tso001")
public class TSO001 extends RestManager{
	@GET
	@Produces({MediaType.APPLICATION_JSON })
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED })
	public String doGetApplication(@Context HttpServletRequest request,@Context HttpServletResponse response) throws Exception {
		System.out.println(this + " do get application ...");
		String action = request.getParameter("fsAction");
		// This throw is outside the try, so it skips handleException and propagates through the
		// declared throws Exception.
		if ("error".equals(action)) throw new Exception("Application error");
		try {
			// Thrown inside the try, so handleException formats it like any other application
			// error.
			if ("delete".equals(action)) throw new Exception("Permission not allow");
			if ("ok".equals(action)) return JSON_OK_STATUS;
			// Please make sure the Content-Type from client is "application/x-www-form-urlencoded"
			
			validateApplication(request,response);
            // Validation runs first; if it throws, dispatch never happens and the catch handles
            // it.
            dispatchApplication(getClassName(), request, response);
            return null;
		} catch (Exception ex) {
			return handleException(ex,request,response);
		}
		
	}

	@POST
	@Produces({MediaType.APPLICATION_JSON })
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED })
	public String doPostApplication(@Context HttpServletRequest request,@Context HttpServletResponse response,MultivaluedMap<String,String> formParameters) throws Exception {
		System.out.println(this + " do post application ...");
		String action = request.getParameter("fsAction");
		if ("error".equals(action)) throw new Exception("Application error");
		try {
			if ("delete".equals(action)) throw new Exception("Permission not allow");
			if ("ok".equals(action)) return JSON_OK_STATUS;
			// Please make sure the Content-Type from client is "application/x-www-form-urlencoded"
			
			validateApplication(request,response);
            // POST passes the decoded form fields to the dispatch overload; GET calls the variant
            // without them.
            dispatchApplication(getClassName(), request, response,formParameters);
            return null;
		} catch (Exception ex) {
			return handleException(ex,request,response);
		}
		
	}
	
	@Override
	public String fetchVersion(){
		StringBuilder sb = new StringBuilder();
		sb.append(super.fetchVersion());
		// Adds this class's revision line to the parent's version text.
		sb.append(TSO001.class); sb.append("=$Revision: FS-20170622-142400 $\n");
		return sb.toString();
	}
	
}
