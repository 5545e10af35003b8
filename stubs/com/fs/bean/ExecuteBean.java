/* Stands in for the FS framework's ExecuteBean, which can't be had: runs its KnSQL over JDBC,
 * with the connection settings JDBC_URL, JDBC_USER and JDBC_PASSWORD read through GlobalVariable. */
package com.fs.bean;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ExecuteBean {
    private KnSQL knSQL = new KnSQL();
    private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    public KnSQL getKnSQL() {
        return knSQL;
    }

    /** Takes the request's fields into the bean: this bean has none of its own, so nothing is taken. */
    public void obtain(HttpSession session, HttpServletRequest request) {
    }

    /** For the action retrieve, runs the query and keeps the rows found. */
    public void transport(GlobalBean fsGlobal) throws Exception {
        rows.clear();
        if (!"retrieve".equals(fsGlobal.getFsAction())) {
            return;
        }
        try (Connection connection = DriverManager.getConnection((String) GlobalVariable.getVariable("JDBC_URL"),
                (String) GlobalVariable.getVariable("JDBC_USER"), (String) GlobalVariable.getVariable("JDBC_PASSWORD"));
             PreparedStatement statement = knSQL.prepareStatement(connection);
             ResultSet rs = statement.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), rs.getString(i));
                }
                rows.add(row);
            }
        }
    }

    public int effectedTransactions() {
        return rows.size();
    }

    /** That column of the first row. */
    public String getString(String column) {
        return rows.isEmpty() ? null : rows.get(0).get(column);
    }

}
