/* Stands in for the FS framework's GlobalBean, which can't be had: the program, action and message of one call. */
package com.fs.bean.util;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class GlobalBean {
    private Map<String, Object> fsVars = new HashMap<String, Object>();
    private String fsProg;
    private String fsAction;
    private String fsMessage;
    private Throwable throwable;

    public Object getFsVar(String name) {
        return fsVars.get(name);
    }

    public void setFsVar(String name, Object value) {
        fsVars.put(name, value);
    }

    public String getFsProg() {
        return fsProg;
    }

    public void setFsProg(String fsProg) {
        this.fsProg = fsProg;
    }

    public String getFsAction() {
        return fsAction;
    }

    public void setFsAction(String fsAction) {
        this.fsAction = fsAction;
    }

    /** The message set, else the throwable's message. */
    public String getFsMessage() {
        if (fsMessage == null && throwable != null) {
            return throwable.getMessage();
        }
        return fsMessage;
    }

    public void setFsMessage(String fsMessage) {
        this.fsMessage = fsMessage;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /** The code that the throwable carries: an SQLException's error code, else -1. */
    public int parseErrorcode() {
        if (throwable instanceof SQLException) {
            return ((SQLException) throwable).getErrorCode();
        }
        return -1;
    }

    public void retain(HttpServletRequest request) {
        request.setAttribute("fsGlobal", this);
    }

}
