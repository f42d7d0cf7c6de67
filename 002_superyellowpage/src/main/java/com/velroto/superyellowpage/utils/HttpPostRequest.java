/*
 * Builds the whole multipart body in memory and sends it in one go. The constructor opens the
 * connection and sets the boundary header. After that, addHeader, addParameter and addFile may be
 * called in any order. execute must come last and run only once, because it appends the closing
 * boundary, writes the body, reads the reply and disconnects.
 */
package com.velroto.superyellowpage.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data 的 POST 请求：依次加入请求头、文本字段和文件，execute() 发送并返回响应的各行。
 * 设置了 Java 系统属性 velroto.server（如 http://127.0.0.1:8099）时，请求发往该服务器，保留原 URL 的路径和查询串。
 */
public class HttpPostRequest {

    private static final String LINE_END = "\r\n";

    private final HttpURLConnection connection;
    private final String charset;
    /**
     * Each request takes its own boundary from the clock; the boundary string must not occur
     * inside any parameter value or file content.
     */
    private final String boundary = "----VelrotoFormBoundary" + System.currentTimeMillis();
    /**
     * Parts collect here rather than on the connection, so a large file is held fully in memory
     * until execute.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public HttpPostRequest(String requestUrl, String charset) throws IOException {
        this.charset = charset;
        this.connection = (HttpURLConnection) new URL(targetUrl(requestUrl)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    private static String targetUrl(String requestUrl) throws IOException {
        String server = System.getProperty("velroto.server");
        if (server == null || server.length() == 0) {
            return requestUrl;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + new URL(requestUrl).getFile();
    }

    public void addHeader(String name, String value) {
        // Headers must be set before execute, because HttpURLConnection rejects request properties
        // once it has connected.
        connection.setRequestProperty(name, value);
    }

    public void addParameter(String name, String value) throws IOException {
        write("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END
                + value + LINE_END);
    }

    public void addFile(String name, File file) throws IOException {
        write("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
        InputStream in = new FileInputStream(file);
        try {
            FileUtil.copy(in, body);
        } finally {
            in.close();
        }
        write(LINE_END);
    }

    /**
     * 发送请求；响应码不是 2xx 时抛出 IOException
     */
    public List<String> execute() throws IOException {
        // The closing "--boundary--" delimiter ends the body, so no part added after execute would
        // be sent.
        write("--" + boundary + "--" + LINE_END);
        OutputStream out = connection.getOutputStream();
        try {
            body.writeTo(out);
        } finally {
            out.close();
        }
        List<String> lines = new ArrayList<String>();
        // The charset used to encode the body also decodes the reply, and readLine drops the line
        // breaks from each returned line.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
            connection.disconnect();
        }
        return lines;
    }

    private void write(String s) throws IOException {
        body.write(s.getBytes(charset));
    }
}
