/* Stands in for the FS framework's GlobalVariable, which can't be had: settings from global.properties,
 * each overridden by a system property of the same name. */
package com.fs.bean.util;

import com.fs.bean.misc.Trace;

import java.io.InputStream;
import java.util.Properties;

public class GlobalVariable {
    private static final Properties settings = new Properties();

    static {
        try (InputStream in = GlobalVariable.class.getResourceAsStream("/global.properties")) {
            settings.load(in);
        } catch (Exception ex) {
            Trace.error(ex);
        }
    }

    public static Object getVariable(String name) {
        return System.getProperty(name, settings.getProperty(name));
    }

}
