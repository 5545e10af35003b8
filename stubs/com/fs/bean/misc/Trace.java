/* Stands in for the FS framework's Trace, which can't be had: log lines on standard output. */
package com.fs.bean.misc;

public class Trace {

    public static void debug(Object message) {
        System.out.println(message);
    }

    public static void debug(Object caller, Object message) {
        System.out.println(caller.getClass().getName() + " : " + message);
    }

    public static void error(Throwable ex) {
        ex.printStackTrace(System.out);
    }

}
