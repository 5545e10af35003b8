/* Stands in for the FS framework's TheSession, which can't be had: keeps the live sessions. */
package com.fs.dev.servlet;

import com.fs.bean.util.AccessorBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;
import javax.servlet.http.HttpSessionListener;

public class TheSession implements HttpSessionListener, HttpSessionIdListener {
    private static final Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

    public void sessionCreated(HttpSessionEvent event) {
        sessions.put(event.getSession().getId(), event.getSession());
    }

    public void sessionDestroyed(HttpSessionEvent event) {
        sessions.remove(event.getSession().getId());
    }

    public void sessionIdChanged(HttpSessionEvent event, String oldSessionId) {
        sessions.remove(oldSessionId);
        sessions.put(event.getSession().getId(), event.getSession());
    }

    /** The accessor of a live session whose key equals the given key, else null. */
    public static AccessorBean getAccessorByKey(String key) {
        for (HttpSession session : sessions.values()) {
            Object accessor = session.getAttribute("fsAccessor");
            if (accessor instanceof AccessorBean && key.equals(((AccessorBean) accessor).getFsKey())) {
                return (AccessorBean) accessor;
            }
        }
        return null;
    }

}
