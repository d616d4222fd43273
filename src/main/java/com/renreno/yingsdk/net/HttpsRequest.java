package com.renreno.yingsdk.net;

import com.renreno.yingsdk.util.FileUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与服务器交互: http或https的GET和表单POST,返回响应内容
 */
public class HttpsRequest {

    /**
     * Used for both the connect and the read timeout, in milliseconds: 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    public static String doHttpsGet(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("GET");
        return readResponse(conn);
    }

    public static String doHttpsPost(String url, HashMap<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are percent-encoded as UTF-8, and a null value is sent as an empty
            // one, so {a=null} becomes a=. Entries follow HashMap iteration order, so the
            // parameter order in the body is not fixed.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        byte[] data = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.close();
        return readResponse(conn);
    }

    private static String readResponse(HttpURLConnection conn) throws Exception {
        try {
            return FileUtil.readStream(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 把服务器消息中的\\uXXXX转为文字
     */
    public static String unescapeUnicode(String str, String charset) {
        if (str == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
