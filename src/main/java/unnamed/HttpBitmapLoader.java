package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.android.volley.toolbox.HurlStack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own HTTP calls: the catalogue API's form POSTs, image and file downloads. Every URL,
 * here and in the Volley queues (newHurlStack), goes through rewriteUrl first.
 */
public class HttpBitmapLoader {
    private static final int TIMEOUT_MS = 15000;

    /**
     * The wallpaper.server setting: when the JVM system property is set (e.g.
     * http://127.0.0.1:8089), the scheme, host and port of an http(s) URL are replaced with its
     * own; path and query stay. Unset, or for any other URL, the URL is returned unchanged.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty("wallpaper.server");
        if (url == null || server == null || server.trim().length() == 0) {
            return url;
        }
        try {
            URL original = new URL(url);
            String protocol = original.getProtocol();
            if (!"http".equals(protocol) && !"https".equals(protocol)) {
                return url;
            }
            URL target = new URL(server.trim());
            String file = original.getFile();
            if (file.length() == 0) {
                file = "/";
            }
            if (original.getRef() != null) {
                file += "#" + original.getRef();
            }
            return new URL(target.getProtocol(), target.getHost(), target.getPort(), file).toString();
        } catch (IOException e) {
            return url;
        }
    }

    /** The stack the app's Volley queues are built on: HttpURLConnection behind rewriteUrl. */
    public static HurlStack newHurlStack() {
        return new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return HttpBitmapLoader.rewriteUrl(originalUrl);
            }
        });
    }

    /** POSTs the params as a UTF-8 form and parses the reply as a JSON object. */
    public static JSONObject doPost(String url, Map<String, String> params) throws IOException, JSONException {
        HttpURLConnection connection = open(url);
        try {
            writeForm(connection, params);
            return new JSONObject(new String(read(connection, null), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches an image: a GET when params is null, else a form POST. Returns the decoded bitmap,
     * or null when the bytes are not an image.
     */
    public static Bitmap doPostReturnString(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            if (params != null) {
                writeForm(connection, params);
            }
            byte[] data = read(connection, null);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads a file into memory. While it reads, the handler (if any) gets the percentage done
     * as msg.what, 0 to 99, once per change and only when the length is known; the caller sends
     * 100 when it has stored the file. Returns null on any failure.
     */
    public static byte[] getFileByte(String url, Handler handler) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            return read(connection, handler);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(rewriteUrl(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static void writeForm(HttpURLConnection connection, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static byte[] read(HttpURLConnection connection, Handler progress) throws IOException {
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " from " + connection.getURL());
        }
        int total = connection.getContentLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 8192);
        InputStream in = connection.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null && total > 0) {
                    int percent = (int) Math.min(99, done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.sendEmptyMessage(percent);
                    }
                }
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
