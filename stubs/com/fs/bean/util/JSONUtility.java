/* Stands in for the FS framework's JSONUtility, which can't be had. */
package com.fs.bean.util;

public class JSONUtility {

    /** The text escaped for a JSON string literal; null gives "". */
    public static String parseJSONString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                buffer.append('\\').append(c);
            } else if (c < ' ') {
                buffer.append(String.format("\\u%04x", (int) c));
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

}
