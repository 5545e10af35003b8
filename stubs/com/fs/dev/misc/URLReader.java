/* Stands in for the FS framework's URLReader, which can't be had: reads the reply of a URL. */
package com.fs.dev.misc;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class URLReader {
    private boolean postParameters;

    public void setPostParameters(boolean postParameters) {
        this.postParameters = postParameters;
    }

    /** The reply body; with post parameters on, the query string is sent as a form POST body. */
    public StringBuffer submit(String url) throws Exception {
        int idx = url.indexOf('?');
        HttpURLConnection connection;
        if (postParameters && idx >= 0) {
            connection = (HttpURLConnection) new URL(url.substring(0, idx)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(url.substring(idx + 1).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            connection = (HttpURLConnection) new URL(url).openConnection();
        }
        try (InputStream in = connection.getInputStream()) {
            return new StringBuffer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

}
