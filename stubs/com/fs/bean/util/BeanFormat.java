/* Stands in for the FS framework's BeanFormat, which can't be had. */
package com.fs.bean.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BeanFormat {

    public String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

}
