/* Stands in for the FS framework's Tracker, which can't be had: a log line of each refused or done action. */
package com.fs.bean.ctrl;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalBean;

public class Tracker {

    public static void track(GlobalBean fsGlobal) {
        log("refused", fsGlobal);
    }

    public static void trace(GlobalBean fsGlobal) {
        log("done", fsGlobal);
    }

    private static void log(String state, GlobalBean fsGlobal) {
        Trace.debug("Tracker " + state + " : program=" + fsGlobal.getFsProg() + ", action=" + fsGlobal.getFsAction()
                + ", address=" + fsGlobal.getFsVar("fsAddress") + ", message=" + fsGlobal.getFsMessage());
    }

}
