/* Stands in for the FS framework's AccessorBean, which can't be had: who is signed in, with key, date and variables. */
package com.fs.bean.util;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class AccessorBean {
    private String fsKey;
    private String fsDate;
    private Map<String, Object> fsVars = new LinkedHashMap<String, Object>();

    public String getFsKey() {
        return fsKey;
    }

    public void setFsKey(String fsKey) {
        this.fsKey = fsKey;
    }

    public void setFsDate(String fsDate) {
        this.fsDate = fsDate;
    }

    public void setFsVar(String name, Object value) {
        fsVars.put(name, value);
    }

    /** Takes over the other accessor's key, date and variables. */
    public void wrap(AccessorBean accessor) {
        fsKey = accessor.fsKey;
        fsDate = accessor.fsDate;
        fsVars.putAll(accessor.fsVars);
    }

    /** Fills itself from an XML reply whose root's child elements name its fields. */
    public void loadXML(String xml) throws Exception {
        Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String name = node.getNodeName();
            if ("fsKey".equals(name)) {
                fsKey = node.getTextContent();
            } else if ("fsDate".equals(name)) {
                fsDate = node.getTextContent();
            } else {
                fsVars.put(name, node.getTextContent());
            }
        }
    }

    public String toJSON() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{\"fsKey\":\"").append(JSONUtility.parseJSONString(fsKey)).append("\"");
        buffer.append(", \"fsDate\":\"").append(JSONUtility.parseJSONString(fsDate)).append("\"");
        for (Map.Entry<String, Object> entry : fsVars.entrySet()) {
            Object value = entry.getValue();
            buffer.append(", \"").append(JSONUtility.parseJSONString(entry.getKey())).append("\":\"");
            buffer.append(JSONUtility.parseJSONString(value == null ? null : value.toString())).append("\"");
        }
        return buffer.append("}").toString();
    }

}
