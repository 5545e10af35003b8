/*
 * Signs a device in and keeps its identity in the HTTP session. GET and POST on
 * "signin/{deviceid}" both call doSignin. It looks the device up in the tdevice table. On a match
 * it rotates the session id, fills an AccessorBean and stores it in the session under
 * "fsAccessor", then returns that bean as JSON. Failures return a JSON error with status 7001 for
 * a blank id, 7002 for an unknown device and 7003 for a failed lookup; any other exception goes to
 * handleException.
 */
package com.fs.dev.rest.resource;

import com.fs.bean.ExecuteBean;
import com.fs.bean.ctrl.Tracker;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.JSONUtility;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

@Path("signin")
public class SIGNIN extends RestManager{

	BeanFormat formater = new BeanFormat();
	
	@Override
	@GET
	@Path("/{deviceid}")
	@Produces({MediaType.APPLICATION_JSON })
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED })
	public String doGetApplication(@PathParam("deviceid") String deviceid,@Context HttpServletRequest request, @Context HttpServletResponse response){
		// GET has no form body, so it passes null; doSignin never reads formParameters.
		return doSignin(deviceid, request, response,null);
	}
	   
	@Override
	@POST
	@Path("/{deviceid}")
	@Produces({MediaType.APPLICATION_JSON })
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED })
	public String doPostApplication(@PathParam("deviceid") String deviceid, @Context HttpServletRequest request, @Context HttpServletResponse response, MultivaluedMap<String,String> formParameters)   {
		return doSignin(deviceid,request, response,formParameters);
	}
	
	public String doSignin(String deviceid, HttpServletRequest request, HttpServletResponse response,MultivaluedMap<String,String> formParameters)   {
		try{
	        HttpSession session = request.getSession();
	        AccessorBean fsAccessor = (AccessorBean)session.getAttribute("fsAccessor");
	        // An accessor already in the session is reused and its fields overwritten; a new one
	        // is only built when none exists.
	        if ( fsAccessor == null ) {
		        fsAccessor = new AccessorBean();
	        }
			// An id of only spaces, e.g. "  ", trims to length 0, so the request returns 7001
			// before any database work.
			if ( deviceid.trim().length() <= 0 ) {
				String fs_msg = "Device not defined";
				return "{ \"type\" : \"error\", \"status\":\"7001\", \"text\":\""+JSONUtility.parseJSONString(fs_msg)+"\"}";
			}
		        
			ExecuteBean fsExecuteBean = new ExecuteBean();
			GlobalBean fsGlobal = new GlobalBean();
			
			fsGlobal.setFsVar("fsAddress", request.getRemoteAddr());
			fsGlobal.setFsProg("signin");
			
					
			try {
				fsGlobal.setFsAction("retrieve");
				
				KnSQL sql = fsExecuteBean.getKnSQL();
				
				sql.clear();
				sql.append("select * from  tdevice "); 
				sql.append("where deviceid = ?deviceid ");

	            // The id is bound to the named ?deviceid placeholder instead of being concatenated
	            // into the SQL text.
	            sql.setParameter("deviceid",deviceid);
				
	   			fsExecuteBean.obtain(session,request);
	   			fsExecuteBean.transport(fsGlobal);
	   			
   				String fs_msg = "Device is incorrect";
	   			boolean found = false;
	   			// At least one matching row counts as found; that row's devicename column is read
	   			// later when the accessor is filled.
	   			if ( fsExecuteBean.effectedTransactions() > 0 ) 	found = true;
	   			
				if ( found == false ) {
					fsGlobal.setFsMessage(fs_msg);
					Tracker.track(fsGlobal);
					return "{ \"type\" : \"error\", \"status\":\"7002\", \"text\":\""+JSONUtility.parseJSONString(fs_msg)+"\"}";
				}
	   			
			} catch (Exception ex ) {
				fsGlobal.setThrowable(ex);
				// Some exceptions have a null message, so the class name is sent instead to keep
				// the error text non-empty.
				String msg = ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage();
				return "{ \"type\" : \"error\", \"status\":\"7003\", \"text\" : \""+JSONUtility.parseJSONString(msg)+"\"}";
			}
			// The session id is rotated only after the device is confirmed, and before
			// session.getId() is read, so fsKey and fsTokenKey both hold the new id rather than
			// the pre-signin one.
			request.changeSessionId();
			Date date = new Date();
			fsAccessor.setFsDate(this.formater.formatDate(date, "dd/MM/yyyy"));
			fsAccessor.setFsKey(session.getId());
			fsAccessor.setFsVar("fsDeviceId", deviceid);
			fsAccessor.setFsVar("fsUserName", fsExecuteBean.getString("devicename"));
			fsAccessor.setFsVar("fsTokenKey", session.getId());
			Trace.debug(fsAccessor);
   			fsGlobal.retain(request);
   			Tracker.trace(fsGlobal);
			// The accessor is stored only after every field is set, so the session never holds a
			// partly filled one.
			session.setAttribute("fsAccessor", fsAccessor);
		        
			return fsAccessor.toJSON();
		} catch ( Exception ex ) {
			return handleException(ex,request,response);
		} 
	}


	@Override
	public String fetchVersion(){
		StringBuilder sb = new StringBuilder();
		sb.append(super.fetchVersion());
		// Adds this class's revision line to the parent's version text.
		sb.append(SIGNIN.class); sb.append("=$Revision: FS-20170703-141500 $\n");
		return sb.toString();
	}
	
}
