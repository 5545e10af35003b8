/* Stands in for the FS framework's KnSQL, which can't be had: SQL text with named markers such as ?deviceid. */
package com.fs.bean.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KnSQL {
    private static final Pattern MARKER = Pattern.compile("\\?(\\w+)");
    private StringBuilder sql = new StringBuilder();
    private Map<String, Object> parameters = new HashMap<String, Object>();

    public void clear() {
        sql.setLength(0);
        parameters.clear();
    }

    public void append(String text) {
        sql.append(text);
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /** The statement with each named marker turned into ? and bound by name. */
    public PreparedStatement prepareStatement(Connection connection) throws SQLException {
        List<String> names = new ArrayList<String>();
        Matcher matcher = MARKER.matcher(sql);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        PreparedStatement statement = connection.prepareStatement(matcher.replaceAll("?"));
        for (int i = 0; i < names.size(); i++) {
            statement.setObject(i + 1, parameters.get(names.get(i)));
        }
        return statement;
    }

}
